// Stand-in for Daguerre's ImageLoader: the app supplies how album, grid and preview images are loaded.
package com.jay.daguerre.provider;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String url, boolean isGif, boolean isVideo);

    void loadPreviewImage(Context context, ImageView previewImage, String url, boolean isGif, boolean isVideo);

    void loadAlbumImage(Context context, ImageView imageView, String url);
}
