// Stand-in for com.hyfun.preview's FunPreview: shows an image or plays a video full screen over the
// activity; a tap closes it.
package com.hyfun.preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

/**
 * Each preview is a full-screen Dialog; images load through Glide, while a video starts only once
 * prepared, and its playback stops whenever the dialog is dismissed.
 */
public class FunPreview {

    /** The flag is accepted and not used. */
    public static void previewImage(Activity activity, String url, boolean flag) {
        Dialog dialog = fullScreenDialog(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        Glide.with(activity).load(url).into(image);
        dialog.show();
    }

    public static void previewVideo(Activity activity, String url) {
        Dialog dialog = fullScreenDialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(activity);
        frame.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> video.stopPlayback());
        video.setVideoURI(Uri.parse(url));
        video.setOnPreparedListener(mp -> video.start());
        dialog.show();
    }

    private static Dialog fullScreenDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
