/*
 * Moves a header and one content child down by a pulled distance and drives a four-step status
 * that the PtrUIHandlers follow. dispatchTouchEvent decides on each move whether the gesture
 * belongs to the frame or to the content. It feeds the resisted distance to setPos, which is the
 * one place that shifts the views, updates the PtrIndicator and notifies the handlers. On release,
 * onRelease either starts loading at the header height or animates back to zero. animateTo drives
 * setPos through a ValueAnimator, and at its end tryToReset returns to INIT. The app must call
 * refreshComplete to leave LOADING.
 */
package com.calvomex.baselibrary.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvomex.baselibrary.widget.refresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame around one content view. A downward drag (allowed when the PtrHandler's
 * checkCanDoRefresh says so) pulls the content and the header down; released past the header
 * height it starts a refresh (PtrHandler.onRefreshBegin) and keeps the header in view until
 * refreshComplete, otherwise it springs back. The PtrUIHandlers follow each step.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * The first pixel of pull moves INIT to PREPARE. A release past the offset moves PREPARE to
     * LOADING, and refreshComplete moves LOADING to COMPLETE. PREPARE and COMPLETE return to INIT
     * once the position is back at zero.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    // The content moves by the finger's distance divided by this.
    private static final float RESISTANCE = 1.7f;

    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mDisableWhenHorizontalMove;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * Exact float position. The indicator holds its int truncation, so small resisted steps add up
     * here instead of being lost to rounding.
     */
    private float mPos;
    private boolean mUnderTouch;
    private boolean mDragging;
    private boolean mHorizontalMove;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // Duplicates are ignored, so each handler hears each event once.
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /**
     * With true, a gesture that starts sideways is left to the content (e.g. a horizontal pager).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        // Index 0 makes the header the first child drawn, so the content draws over it. getContent
        // skips the header by identity, not by index.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ends a refresh: the header shows completion and the content goes back up. Does nothing when
     * no refresh is running.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        // The loop runs over a copy, so a handler that adds another handler during the callback
        // does not break the iteration.
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        // The animation ends in tryToReset, which turns COMPLETE back into INIT and calls
        // onUIReset.
        animateTo(0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int getOffsetToRefresh() {
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            return mHeaderView.getMeasuredHeight();
        }
        // With no header, or before it is measured, the threshold is 60dp, which is 180 px at
        // density 3.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts every child back at its unshifted spot, so the current pull offset
        // is applied again after each layout. Without this, a layout pass during a pull would snap
        // the content back to the top.
        int pos = mIndicator.getCurrentPosY();
        // The header sits just above the content, which is moved down by the pulled distance.
        if (mHeaderView != null) {
            // A header 150 px tall is moved to -150 at pos 0, fully hidden. At pos 150 its top is
            // at 0.
            mHeaderView.offsetTopAndBottom(pos - mHeaderView.getMeasuredHeight());
        }
        View content = getContent();
        if (content != null) {
            content.offsetTopAndBottom(pos);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContent();
        if (!isEnabled() || content == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = e.getY();
                mUnderTouch = true;
                mDragging = false;
                mHorizontalMove = false;
                super.dispatchTouchEvent(e);
                // Returning true on DOWN keeps the rest of the gesture coming to this frame even
                // when no child takes the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                // While loading or completing, or once the gesture is judged sideways, moves go to
                // the content and the frame does not pull.
                if (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE || mHorizontalMove) {
                    return super.dispatchTouchEvent(e);
                }
                if (!mDragging) {
                    float totalX = Math.abs(e.getX() - mDownX);
                    float totalY = e.getY() - mDownY;
                    // Sideways wins only when the horizontal travel passes the touch slop and
                    // exceeds the vertical travel. For example, 30 px across and 10 px down with a
                    // slop of 24 is sideways.
                    if (mDisableWhenHorizontalMove && totalX > mTouchSlop && totalX > Math.abs(totalY)) {
                        mHorizontalMove = true;
                        return super.dispatchTouchEvent(e);
                    }
                    // pullDown needs a downward travel past the slop and the handler's permission.
                    // With no handler set, the frame never starts a new pull.
                    boolean pullDown = totalY > mTouchSlop && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
                    // catchBack lets a finger that lands while the header is still showing, such
                    // as during a spring-back, grab it in either direction. The running animation
                    // is cancelled just below.
                    boolean catchBack = mIndicator.getCurrentPosY() > 0 && Math.abs(totalY) > mTouchSlop;
                    if (!pullDown && !catchBack) {
                        return super.dispatchTouchEvent(e);
                    }
                    mDragging = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    // The content's children lose the press that the drag has taken over.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Each move adds dy / 1.7 to the float position and clamps it at 0. A 34 px finger
                // move pulls 20 px, and moving up past the top stops at 0 instead of going
                // negative.
                setPos(Math.max(0, mPos + dy / RESISTANCE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                // Only a gesture the frame took over ends in onRelease; any other UP or CANCEL
                // goes on to the content as usual.
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void onRelease() {
        // A release past the threshold while in PREPARE starts loading and holds the content at
        // the header height. Any other release animates to zero, where tryToReset turns PREPARE
        // back into INIT.
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            animateTo(getOffsetToRefresh());
            // UI handlers hear onUIRefreshBegin before the PtrHandler's onRefreshBegin, so the
            // header already shows its refreshing state when the loading work starts.
            for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
                handler.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void setPos(float pos) {
        int old = mIndicator.getCurrentPosY();
        int now = (int) pos;
        mPos = pos;
        // The threshold is refreshed on every step so it follows the header's current measured
        // height.
        mIndicator.setOffsetToRefresh(getOffsetToRefresh());
        // PREPARE is entered on the step that leaves zero, and only from INIT, so the steps of a
        // spring-back never re-enter it.
        if (old == 0 && now > 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        }
        // Views move only on whole-pixel changes. A float step that keeps the same int leaves the
        // views and the handlers untouched.
        if (now == old) {
            return;
        }
        mIndicator.setCurrentPos(now);
        if (mHeaderView != null) {
            // Offsets are relative from old to new: going from 40 to 55 shifts both views 15 px
            // down.
            mHeaderView.offsetTopAndBottom(now - old);
        }
        View content = getContent();
        if (content != null) {
            content.offsetTopAndBottom(now - old);
        }
        invalidate();
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
        }
    }

    private void animateTo(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the exact float position, so interrupting a drag or another
        // animation causes no jump. Every distance takes 200 ms.
        mAnimator = ValueAnimator.ofFloat(mPos, to);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPos((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so a drag that cancels a spring-back also
                // reaches tryToReset. tryToReset acts only at position zero.
                tryToReset();
            }
        });
        mAnimator.start();
    }

    /**
     * Back at the top after a pull or a finished refresh: the header is told to reset.
     */
    private void tryToReset() {
        if (mIndicator.getCurrentPosY() == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so it no longer calls setPos on a detached view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
