/*
 * Checks strings against two precompiled letter-and-digit patterns; both checks reject null.
 */
package com.fentezo.baselib.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 只含字母和数字，且两者都有
     */
    private static final Pattern NUMBER_AND_LETTER = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+$");
    /**
     * 只含字母和数字
     */
    private static final Pattern ONLY_NUM_AND_LETTER = Pattern.compile("^[0-9A-Za-z]+$");

    private RegexUtils() {
    }

    /**
     * 密码规则：由字母和数字组成，且至少各有一个
     */
    public static boolean isNumberAndLetter(String str) {
        // Example: "a1" passes, "abc" fails the digit lookahead and "a_1" fails the character
        // class.
        return str != null && NUMBER_AND_LETTER.matcher(str).matches();
    }

    /**
     * 是否只由字母和数字组成（非空）
     */
    public static boolean isOnlyContainNumAndLetter(String str) {
        return str != null && ONLY_NUM_AND_LETTER.matcher(str).matches();
    }
}
