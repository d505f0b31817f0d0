/*
 * Declares three image loads into an ImageView: by url, by url for preview, and from an album
 * resource string.
 */
package com.calvomex.chat.helper;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String url, boolean scale, boolean fullFromNet);

    void loadPreviewImage(Context context, ImageView imageView, String url, boolean scale, boolean fullFromNet);

    void loadAlbumImage(Context context, ImageView imageView, String resource);
}
