/*
 * Turns counts and millisecond durations into short Chinese display strings, using BigDecimal for
 * scaled values so the rounding is exact.
 */
package com.calvomex.chat.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TransferUtils {
    /**
     * Comparisons are strict, so 10000 itself stays "10000" while 12345 becomes 1.2345, rounded
     * HALF_UP to two places as "1.23万". Each divisor is a power of ten, so divide without a
     * MathContext always terminates. Zero and negative numbers fall through to the plain form.
     */
    public static String getTransferStr(long num) {
        String str = "";
        if (num > 10000000000L) {
            BigDecimal bigDecimal = new BigDecimal(num).divide(new BigDecimal(10000000000L)).setScale(2, RoundingMode.HALF_UP);
            str = bigDecimal.toPlainString() + "百亿";

        } else if (num > 100000000) {
            BigDecimal bigDecimal = new BigDecimal(num).divide(new BigDecimal(100000000)).setScale(2, RoundingMode.HALF_UP);
            str = bigDecimal.toPlainString() + "亿";
        } else if (num > 1000000) {
            BigDecimal bigDecimal = new BigDecimal(num).divide(new BigDecimal(1000000)).setScale(2, RoundingMode.HALF_UP);
            str = bigDecimal.toPlainString() + "百万";
        } else if (num > 10000) {
            BigDecimal bigDecimal = new BigDecimal(num).divide(new BigDecimal(10000)).setScale(2, RoundingMode.HALF_UP);
            str = bigDecimal.toPlainString() + "万";
        } else {
            BigDecimal bigDecimal = new BigDecimal(num);
            str = bigDecimal.toPlainString();
        }
        return str;
    }

    /**
     * Values above 100000 become "10W+". Values from 10001 to 100000 are rounded to whole
     * ten-thousands, so 15000 gives "2W", 14999 gives "1W" and 100000 gives "10W".
     */
    public static String transferDynamicCount(int num) {
        String str = "";
        if (num > 100000) {
            str = "10W+";
        } else if (num > 10000) {
            BigDecimal bigDecimal = new BigDecimal(num).divide(new BigDecimal(10000)).setScale(0, RoundingMode.HALF_UP);
            str = bigDecimal.toPlainString() + "W";
        } else {
            str = String.valueOf(num);
        }
        return str;
    }

    /**
     * 获取标签描述
     *
     * @param tag 服务器传过来的id
     */
    public static String getTag(String tag) {
        String music = "";
        switch (tag) {
            case "1":
                music = "贵族";
                break;
            case "2":
                music = "守护";
                break;
            case "3":
                music = "抢榜";
                break;
            case "4":
                music = "幸运";
                break;
            case "5":
                music = "周星";
                break;
            case "6":
                music = "豪气";
                break;
            default:
        }
        return music;
    }

    /**
     * Anything under one hour, including zero and negative values, reads "1小时". Partial units
     * round up: 5400000 (90 minutes) gives "2小时", and 25 hours gives "2天".
     */
    public static String getTimePoor(long diff) {
        long hour = 3600000;
        long day = hour * 24;
        String result = "";
        if (diff < hour) {
            result = "1小时";
        } else if (diff < day) {
            if (0 != (diff % hour)) {
                result = diff / hour + 1 + "小时";
            } else {
                result = diff / hour + "小时";
            }
        } else {
            if (0 != (diff % day)) {
                result = diff / day + 1 + "天";
            } else {
                result = diff / day + "天";
            }
        }
        return result;
    }
}
