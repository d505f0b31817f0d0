package com.calvomex.chat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern NUMERIC = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    /**
     * True for a plain decimal number such as "350" or "350.8" (the distance the server puts in
     * the city field).
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * The first run of digits in the string as an int, so "350.8" gives 350; 0 when there is
     * none.
     */
    public static int getIntegerFromStr(String str) {
        if (str == null) {
            return 0;
        }
        Matcher matcher = DIGITS.matcher(str);
        if (!matcher.find()) {
            return 0;
        }
        return Integer.parseInt(matcher.group());
    }
}
