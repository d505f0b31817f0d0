/*
 * Implements the picture selector's ImageEngine with Glide, as a single instance returned by
 * createGlideEngine. The instance is built when InstanceHolder is first loaded. Folder and grid
 * thumbnails are scaled down and centre-cropped, with the selector's placeholder, and GIFs load as
 * animations. The preview overloads load a Bitmap into a custom target and report the start and
 * end of loading to an optional callback. showPreview then chooses between the plain view and the
 * zoomable long-image view.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture selector's image loading, done with Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Private, so createGlideEngine is the only way to get an engine.
     */
    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The preview: a very tall picture goes to the zoomable long-image view, any other to the
     * plain view. The callback shows a loading state until the picture is there.
     */
    @Override
    public void loadImage(Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loaded as a Bitmap so that its width and height are known for the tall-image test in
        // showPreview.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load only ends the loading state; both views keep whatever they showed
                // before.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                showPreview(resource, imageView, longImageView);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView) {
        // Passing a null callback means this overload reports no loading states.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Scaled to 180 × 180 pixels and cropped to a square before the corners are rounded with
        // an 8-pixel radius.
        Glide.with(context).asBitmap().load(url)
                .override(180, 180)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells use a 200 × 200 pixel centre crop.
        Glide.with(context).load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    private static void showPreview(Bitmap bitmap, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Without a long-image view, isLong is false, so even a very tall picture goes to the
        // plain view.
        boolean isLong = longImageView != null && MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
        if (longImageView != null) {
            longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
        }
        // Exactly one of the two views is left visible.
        imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
        if (isLong) {
            longImageView.setQuickScaleEnabled(true);
            longImageView.setZoomEnabled(true);
            longImageView.setImage(ImageSource.cachedBitmap(bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static class InstanceHolder {
        private static GlideEngine instance = new GlideEngine();
    }
}
