// Plain stand-in for the home gateway and the cloud server (not rebuilt: a small in-memory home on 127.0.0.1 so the app's SDK can run).
package com.dorvivo.standin;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 帧格式："@#$%" + 4 位小写十六进制长度（json 的 UTF-8 字节数 & 0xFFFF）+ json。
 * 接收时按 "@#$%"（也认 "===="）找帧头，跳过 4 位长度，再按括号配对取出 JSON 对象。
 */
final class Frames {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final String HEAD = "@#$%";

    private static final byte[] HEAD_BYTES = HEAD.getBytes(UTF_8);
    private static final byte[] HEAD2_BYTES = "====".getBytes(UTF_8);
    private static final int INCOMPLETE = -1;
    private static final int BROKEN = -2;

    private byte[] buf = new byte[0];

    private Frames() {
    }

    static Frames parser() {
        return new Frames();
    }

    static byte[] wrap(String json) {
        int len = json.getBytes(UTF_8).length & 0xFFFF;
        return (HEAD + String.format("%04x", len) + json).getBytes(UTF_8);
    }

    /**
     * 追加收到的字节，返回其中已完整的各帧 JSON
     */
    List<String> feed(byte[] data, int len) {
        byte[] joined = Arrays.copyOf(buf, buf.length + len);
        System.arraycopy(data, 0, joined, buf.length, len);
        buf = joined;
        List<String> frames = new ArrayList<>();
        int pos = 0;
        while (true) {
            int head = findHead(pos);
            if (head < 0) {
                pos = Math.max(pos, buf.length - (HEAD_BYTES.length - 1));
                break;
            }
            int start = head + HEAD_BYTES.length + 4;
            if (start > buf.length) {
                pos = head;
                break;
            }
            int end = jsonEnd(start);
            if (end == INCOMPLETE) {
                pos = head;
                break;
            }
            if (end == BROKEN) {
                pos = head + HEAD_BYTES.length;
                continue;
            }
            frames.add(new String(buf, start, end - start, UTF_8));
            pos = end;
        }
        buf = Arrays.copyOfRange(buf, Math.min(pos, buf.length), buf.length);
        return frames;
    }

    private int findHead(int from) {
        for (int i = from; i + HEAD_BYTES.length <= buf.length; i++) {
            if (matches(i, HEAD_BYTES) || matches(i, HEAD2_BYTES)) {
                return i;
            }
        }
        return -1;
    }

    private boolean matches(int at, byte[] pattern) {
        for (int j = 0; j < pattern.length; j++) {
            if (buf[at + j] != pattern[j]) {
                return false;
            }
        }
        return true;
    }

    private int jsonEnd(int start) {
        int i = start;
        while (i < buf.length && (buf[i] == ' ' || buf[i] == '\r' || buf[i] == '\n' || buf[i] == '\t')) {
            i++;
        }
        if (i >= buf.length) {
            return INCOMPLETE;
        }
        if (buf[i] != '{') {
            return BROKEN;
        }
        int depth = 0;
        boolean inString = false;
        for (; i < buf.length; i++) {
            byte b = buf[i];
            if (inString) {
                if (b == '\\') {
                    i++;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{' || b == '[') {
                depth++;
            } else if (b == '}' || b == ']') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            } else if (b == '@' || b == '=') {
                // JSON 字符串外不会出现，说明这一帧不完整，后面是下一帧
                return BROKEN;
            }
        }
        return INCOMPLETE;
    }
}
