/*
 * Keeps the logical state in checked and the drawn position in progress, a value from 0 to 1 that
 * setChecked either sets at once or animates over 200 ms. onDraw reads progress to place the thumb
 * along the track and to blend the track colour between the off and on colours, so frames in the
 * middle of an animation show an in-between position and colour. The view is clickable but has no
 * click handling of its own. getChecked reports the new state at once, before any animation ends.
 */
package com.calvomex.chat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb: green with the thumb on the
 * right when on, grey with the thumb on the left when off. A tap does not flip it: the screen's
 * click listener decides and calls setChecked.
 */
public class CustomSwitch extends View {

    private static final long ANIMATION_DURATION = 200;
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    /** 0 = thumb at the left (off), 1 = at the right (on). */
    private float progress;
    private ValueAnimator animator;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * With animate the thumb slides to its new side, otherwise it jumps there.
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancelling first stops an earlier animation from writing progress after this call; the
        // new animation starts from wherever that one stopped, so a quick on-off-on reverses
        // smoothly.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults of 50x30 dp, unless the parent asks for an exact size or allows a smaller
        // maximum.
        int width = resolveSize(dp(50), widthMeasureSpec);
        int height = resolveSize(dp(30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Half the inner height, which makes the ends of the track semicircles.
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = dp(2);
        // The thumb's radius is 2 dp less than the track end's, so a ring of track colour shows
        // around it.
        float thumbRadius = radius - inset;
        // The thumb's centre travels between the centres of the two ends: with width 100 and
        // height 60 (radius 30), cx runs from left + 30 at progress 0 to left + 70 at progress 1.
        float cx = track.left + radius + (width - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }

    /**
     * Blends each channel linearly and drops alpha; at 0.5 each channel is the truncated midpoint
     * of the two colours.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
