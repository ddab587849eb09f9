/*
 * Hashes a string's UTF-8 bytes with SHA-1 and writes the digest as hex text, two digits per byte.
 */
package com.fentezo.baselib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA 摘要
 */
public class ShaHelper {

    private ShaHelper() {
    }

    /**
     * @return UTF-8 文本的 SHA-1，40 位小写十六进制
     */
    public static String getStringSha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble comes first and masking with 0xf drops the sign, so byte -1
                // gives "ff" and byte 10 gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply SHA-1, so this path is treated as an impossible
            // state and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
