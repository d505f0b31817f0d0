package com.calvomex.chat.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images by URL through Glide.
 */
public class BitmapLoader {

    private BitmapLoader() {
    }

    public static BitmapLoader ins() {
        return InstanceHolder.instance;
    }

    /**
     * Shows the image in the view, with the placeholder while loading and on error.
     */
    public void loadImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads the bitmap and waits for it, so it must not be called on the main thread. Null when
     * it cannot be loaded.
     */
    public Bitmap getImageBitmap(String url) {
        try {
            return Glide.with(Utils.getApp()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the bitmap in the background and hands it to the listener on the main thread; the
     * listener is not called when loading fails.
     */
    public void getImageBitmap(String url, final OnCompleteListener listener) {
        Glide.with(Utils.getApp()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onComplete(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    private static class InstanceHolder {
        private static BitmapLoader instance = new BitmapLoader();
    }
}
