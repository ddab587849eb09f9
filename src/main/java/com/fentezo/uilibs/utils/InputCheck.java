/*
 * Classifies a name input as valid, empty or too long, judged after trimming.
 */
package com.fentezo.uilibs.utils;

import android.text.TextUtils;

/**
 * 名称输入检查：去掉首尾空格后不能为空，且不超过 12 个字符
 */
public class InputCheck {
    public static final int MAX_LENGTH = 12;

    private InputCheck() {
    }

    public enum InputError {
        /**
         * 合法
         */
        NONE,
        /**
         * 为空
         */
        EMPTY,
        /**
         * 超过长度
         */
        OVER_LENGTH
    }

    public static InputError checkLength(String input) {
        // Null, "" and "   " all count as empty.
        if (input == null || TextUtils.isEmpty(input.trim())) {
            return InputError.EMPTY;
        }
        // Counts Java chars after trimming: "  abcdefghijkl  " trims to 12 and passes, while 13
        // chars fails.
        if (input.trim().length() > MAX_LENGTH) {
            return InputError.OVER_LENGTH;
        }
        return InputError.NONE;
    }
}
