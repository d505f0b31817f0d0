/*
 * Video view that always measures to a fixed size taken from dimension resources, regardless of
 * the parent's constraints or the video's proportions.
 */
package com.calvomex.chat.ui.activity.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.calvomex.chat.R;

public class SmallVideoView extends VideoView {
    public SmallVideoView(Context context) {
        super(context);
    }

    public SmallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super.onMeasure computed; the width comes from dp_100 and the height
        // from dp_140, both resolved to pixels.
        setMeasuredDimension(getResources().getDimensionPixelSize(R.dimen.dp_100),getResources().getDimensionPixelSize(R.dimen.dp_140));
    }

}
