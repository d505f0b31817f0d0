/*
 * Shows a text line and a spinner in a centered row at least 60dp tall, and updates both as
 * PtrFrameLayout reports each step. The spinner is visible only between onUIRefreshBegin and the
 * next onUIRefreshComplete or onUIRefreshPrepare.
 */
package com.calvomex.baselibrary.widget.refresh.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.refresh.PtrFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrUIHandler;
import com.calvomex.baselibrary.widget.refresh.indicator.PtrIndicator;

/**
 * Refresh header: a line of text, with a spinner while refreshing.
 */
public class FrameHeader extends LinearLayout implements PtrUIHandler {

    private final ProgressBar mProgress;
    private final TextView mText;

    public FrameHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The minimum makes the measured height, which the frame uses as its refresh threshold, at
        // least 60dp.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#666666"));
        // The text sits half a spinner width, 10dp, to the right of the spinner.
        mText.setPadding(size / 2, 0, 0, 0);
        addView(mText);
        // Called with null to set the starting text; the method never reads its frame argument.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only while the finger is down in PREPARE does the text switch to a second text at the
        // threshold, and back to the onUIReset text below it. During animations the text is left
        // as it is.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            mText.setText(ptrIndicator.isOverOffsetToRefresh() ? "释放立即刷新" : "下拉刷新");
        }
    }
}
