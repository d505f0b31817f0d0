package com.calvomex.chat.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * Glide shortcuts for the image shapes the screens use. A placeholder also stands in when the
 * image fails to load.
 */
public class GlideUtils {

    /** The blur radius the screens use for locked pictures ("mohu"); RenderScript allows 25 at most. */
    private static final int BLUR_RADIUS = 25;

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * With centerCrop the image fills the view and is cropped to it.
     */
    public static void loadImage(Context context, String url, int placeholder, boolean centerCrop, ImageView imageView) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
        if (centerCrop) {
            builder = builder.centerCrop();
        }
        builder.into(imageView);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * A circle with a white ring around it.
     */
    public static void loadRingCircleImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .apply(RequestOptions.bitmapTransform(
                        new CropCircleWithBorderTransformation(DensityUtils.dp2px(context, 2), Color.WHITE)))
                .into(imageView);
    }

    /**
     * Cropped to the view, with the 7.5 dp corners of the other cards.
     */
    public static void loadRoundedCornersImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, 7.5f)))
                .into(imageView);
    }

    public static void loadImageWithMohuTrans(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(BLUR_RADIUS)))
                .into(imageView);
    }

    /**
     * A stronger blur for a radius above 25: the image is scaled down by radius / 25 before the
     * blur of radius 25.
     */
    public static void loadImageWithMohuTrans(Context context, String url, int radius, ImageView imageView) {
        int sampling = Math.max(1, radius / BLUR_RADIUS);
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(Math.min(radius, BLUR_RADIUS), sampling)))
                .into(imageView);
    }
}
