/*
 * Reports the size of the app's internal cache directory in megabytes. getFolderSize adds up file
 * lengths recursively, and getFormatSize divides by 1048576, rounding half-up to two decimals.
 */
package com.calvomex.chat.helper;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小:应用内部缓存目录(清除缓存清的就是它)
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        return getFormatSize(cacheSize);
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles returns null for something that is not a directory or cannot be listed. Its
        // own length is then used, which is 0 for a path that does not exist.
        if (fileList == null) {
            return file.length();
        }
        for (File f : fileList) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 例如 1572864 字节为 "1.50(MB)",空缓存为 "0(MB)"
     */
    private static String getFormatSize(long size) {
        if (size == 0) {
            return "0(MB)";
        }
        BigDecimal megaByte = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        return megaByte.toPlainString() + "(MB)";
    }
}
