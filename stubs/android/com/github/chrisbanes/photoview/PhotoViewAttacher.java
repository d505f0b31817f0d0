// Stand-in for chrisbanes' PhotoViewAttacher: pinch to zoom an ImageView (1x to 3x), double tap to
// return to 1x.
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Scales the whole view from 1x to 3x with no panning; a double tap always resets to 1x, where
 * PhotoView steps through its medium and maximum scales.
 */
public class PhotoViewAttacher {

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        setScale(scale * detector.getScaleFactor());
                        return true;
                    }
                });
        final GestureDetector tapDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        setScale(1f);
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            tapDetector.onTouchEvent(event);
            return true;
        });
    }

    private void setScale(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
