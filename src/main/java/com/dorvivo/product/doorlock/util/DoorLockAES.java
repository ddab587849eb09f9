package com.dorvivo.product.doorlock.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 开锁密码加密：门锁每次开锁前给出一次性随机码，密码与随机码一起用 AES 加密后随开锁命令发出
 */
public class DoorLockAES {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * AES-128 的密钥长度（字节）
     */
    private static final int KEY_LENGTH = 16;

    private DoorLockAES() {
    }

    /**
     * 明文为随机码在前、密码在后（UTF-8），密钥取 key 的 UTF-8 字节，不足 16 字节补 0、超出截断，
     * 结果为大写十六进制。例如随机码 "1A2B3C4D"、密码 "123456" 加密的是 "1A2B3C4D123456"。
     *
     * @param pwd        用户输入的开锁密码
     * @param randomCode 门锁给出的一次性随机码
     * @param key        加密密钥
     */
    public static String realEncrypt(String pwd, String randomCode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), KEY_LENGTH);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] encrypted = cipher.doFinal((randomCode + pwd).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
