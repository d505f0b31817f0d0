/*
 * Keeps one process-wide, size-bounded in-memory cache of bitmaps keyed by decoded url, loading
 * through BitmapLoader on a miss.
 */
package com.calvomex.chat.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.calvomex.chat.utils.BitmapLoader;
import com.calvomex.chat.utils.StringUtil;

public class BitmapCacheHelper {

    private LruCache<String, Bitmap> bitmapLruCache;

    private BitmapCacheHelper() {
        // Budget in KB, a quarter of the max heap: a 256 MB heap gives 65536 KB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
        bitmapLruCache = new LruCache<String,
                Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in KB to match maxSize; a 1080x1920 ARGB_8888 bitmap has 4320 row
                // bytes, so 4320*1920/1024 = 8100.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static BitmapCacheHelper ins() {
        return InstanceHolder.instance;
    }

    public Bitmap getBitmap(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        // Decoding first makes encoded and plain forms of one url share an entry.
        String key = Uri.decode(url);
        if (bitmapLruCache.get(key) != null) {
            return bitmapLruCache.get(key);
        } else {
            bitmapLruCache.put(key, BitmapLoader.ins().getImageBitmap(key));
            return bitmapLruCache.get(key);
        }
    }

    private static class InstanceHolder {
        /**
         * Built once, on the first ins() call, through class initialization.
         */
        private static BitmapCacheHelper instance = new BitmapCacheHelper();

    }

}
