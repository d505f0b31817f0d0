/*
 * Loads images for the picker library's ImageLoader through Glide, with the disk cache turned off
 * for every request. Grid and album images are center-cropped and decoded at 120×120 pixels. The
 * preview has no size override, so Glide sizes it to the target view. The isGif and isVideo flags
 * do not change any request.
 */
package com.calvomex.chat.ui.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jay.daguerre.provider.ImageLoader;

public class MyImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, ImageView imageView, String url, boolean isGif, boolean isVideo) {
        // The 120×120 override makes Glide decode small thumbnails, not full-size bitmaps, and
        // with DiskCacheStrategy.NONE each load decodes from the source again.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(120, 120);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPreviewImage(Context context, ImageView previewImage, String url, boolean isGif, boolean isVideo) {
        // Without override or centerCrop, the image is fitted to the preview view's own size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(previewImage);
    }

    @Override
    public void loadAlbumImage(Context context, ImageView imageView, String url) {
        // Uses the same 120×120 center-crop options as loadImage.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(120, 120);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
