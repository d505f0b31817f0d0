/*
 * Builds the state view (spinner, message, retry button) once in the constructor. The three show
 * methods go through showState, which first calls wrapTarget to splice a FrameLayout holding the
 * target and the state view into the target's old slot. Later calls only toggle the visibility of
 * those two children, so the wrapping happens at most once per instance.
 */
package com.calvomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error state in place of a target view, and the target again with
 * showContent. The target is wrapped in a frame that takes its place in its parent, the first
 * time a state is shown while it has a parent.
 */
public class EmptyLayout {

    private final View mTarget;
    private FrameLayout mFrame;
    private final LinearLayout mStateView;
    private final ProgressBar mProgress;
    private final TextView mMessage;
    private final Button mButton;

    public EmptyLayout(Context context, View target) {
        mTarget = target;
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(LinearLayout.VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        // Being clickable, the state view takes the touches, so the target under it in the frame
        // gets none while a state is shown.
        mStateView.setClickable(true);
        mProgress = new ProgressBar(context);
        mStateView.addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.parseColor("#666666"));
        mMessage.setGravity(Gravity.CENTER);
        mStateView.addView(mMessage);
        mButton = new Button(context);
        mButton.setText("重新加载");
        mStateView.addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void showLoading() {
        showState(true, "加载中...");
    }

    public void showEmpty() {
        showState(false, "暂无数据");
    }

    /**
     * Code -1 (no connection) shows the error state, any other code the empty state.
     */
    public void showEmptyOrError(int errcode) {
        if (errcode == -1) {
            showState(false, "网络不给力，请检查网络后重试");
        } else {
            showEmpty();
        }
    }

    /**
     * Until a state has been shown, the state view is not in the hierarchy, so this only makes the
     * target visible.
     */
    public void showContent() {
        mStateView.setVisibility(View.GONE);
        mTarget.setVisibility(View.VISIBLE);
    }

    /**
     * If the target has no ViewGroup parent yet, nothing changes, not even the message; call again
     * once the target is attached.
     */
    private void showState(boolean loading, String message) {
        if (!wrapTarget()) {
            return;
        }
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        mMessage.setText(message);
        mTarget.setVisibility(View.INVISIBLE);
        mStateView.setVisibility(View.VISIBLE);
    }

    private boolean wrapTarget() {
        if (mFrame != null) {
            return true;
        }
        if (!(mTarget.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        // The index and layout params are read before removal, so the frame takes exactly the
        // target's position and sizing in the parent, while the target fills the frame.
        int index = parent.indexOfChild(mTarget);
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        parent.removeViewAt(index);
        mFrame = new FrameLayout(mTarget.getContext());
        // The target goes in first and the state view second, so the state view is drawn on top.
        mFrame.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrame.addView(mStateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mFrame, index, params);
        return true;
    }
}
