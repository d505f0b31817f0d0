/*
 * Intercepts every touch, so its children never receive one. It records the down point in
 * onTouchEvent and lets the standard click handling call performClick, which starts the ripple and
 * notifies the listener at once rather than when the ripple ends. The ripple is a translucent
 * circle drawn over the children, its radius animated from 0 to the distance of the farthest
 * corner. rippleX and rippleY at -1 mean there is no touch point, so a click from code ripples
 * from the centre; the end of each animation resets them.
 */
package com.calvomex.chat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button made of the views it holds: a tap anywhere on it spreads a ripple from the touch
 * point and reports the tap through onComplete. It takes the touches of the views it holds.
 * A click from code (performClick) reports the same way, with the ripple from the centre.
 */
public class RippleView extends RelativeLayout {

    private static final long RIPPLE_DURATION = 300;
    private static final int RIPPLE_COLOR = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private float rippleX = -1;
    private float rippleY = -1;
    private float radius;
    private ValueAnimator animator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(RIPPLE_COLOR);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every touch routes taps on child views to this view's own onTouchEvent and
        // click.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down point is kept, so the ripple starts where the finger first landed.
            rippleX = event.getX();
            rippleY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Runs the standard click path, including any OnClickListener, before the ripple and the
        // listener.
        super.performClick();
        startRipple();
        if (onCompletionListener != null) {
            onCompletionListener.onComplete(this);
        }
        return true;
    }

    private void startRipple() {
        if (rippleX < 0 || rippleY < 0) {
            rippleX = getWidth() / 2f;
            rippleY = getHeight() / 2f;
        }
        // Distance to the farthest corner, so the circle ends up covering the whole view: a tap at
        // (30, 20) in a 200x100 view gives hypot(170, 80), about 188.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
        if (animator != null) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // reset the new touch point to -1 and clear the radius.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                rippleX = -1;
                rippleY = -1;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the ripple lies over them.
        if (radius > 0) {
            canvas.drawCircle(rippleX, rippleY, radius, paint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
