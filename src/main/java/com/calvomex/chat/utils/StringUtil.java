package com.calvomex.chat.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * True for null and for a string of length 0.
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
