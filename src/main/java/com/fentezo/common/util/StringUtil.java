/*
 * Splits a string into consecutive fixed-length pieces, the last of which may be shorter.
 */
package com.fentezo.common.util;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 按固定长度切分字符串，最后一段可能不足 len，如 ("0102030", 2) 得 {"01", "02", "03", "0"}
     */
    public static String[] strToStrArr(String str, int len) {
        // Ceiling division: length 7 with len 2 gives (7 + 1) / 2 = 4 pieces. An empty string
        // gives an empty array, and len must be positive.
        int count = (str.length() + len - 1) / len;
        String[] arr = new String[count];
        for (int i = 0; i < count; i++) {
            // Math.min clips the last piece: for i = 3 the range is 6 to min(7, 8) = 7, which
            // gives "0".
            arr[i] = str.substring(i * len, Math.min(str.length(), (i + 1) * len));
        }
        return arr;
    }
}
