// Stand-in for xw.repo's BubbleSeekBar (3.x listener): a seek bar over 0..100 with a float progress;
// every change, by hand or by setProgress, is reported, and releasing the thumb reports the final value.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    private static final float MAX = 100f;
    /** Steps of the underlying SeekBar, so float progress keeps one decimal. */
    private static final int STEPS = 1000;

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(Math.round(getProgressFloat()), getProgressFloat());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(Math.round(getProgressFloat()), getProgressFloat());
                    listener.getProgressOnFinally(Math.round(getProgressFloat()), getProgressFloat());
                }
            }
        });
    }

    public void setProgress(float progress) {
        setProgress(Math.round(Math.max(0f, Math.min(MAX, progress)) / MAX * STEPS));
    }

    private float getProgressFloat() {
        return getProgress() * MAX / STEPS;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
