/*
 * Frames a JSON string for sending by putting the protocol head constant and a four-digit hex
 * length in front of it.
 */
package com.fentezo.baselib.message.core;

import com.fentezo.baselib.constants.BwMsgConstant;

import java.nio.charset.Charset;

/**
 * 帧格式："@#$%" + 4 位小写十六进制长度（json 的 UTF-8 字节数 & 0xFFFF）+ json
 */
public class ProtocolWrapper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ProtocolWrapper() {
    }

    public static String wrapMsg(String json) {
        // The length counts UTF-8 bytes, not chars, and keeps only the low 16 bits. For example,
        // 300 bytes gives "012c".
        int len = json.getBytes(UTF_8).length & 0xFFFF;
        String hex = Integer.toHexString(len);
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        return BwMsgConstant.MSG_PROTOCOL_HEAD + hex + json;
    }
}
