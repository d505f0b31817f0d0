/*
 * Video view whose surface buffer size and measured size can be fixed from a DynamicSquare item.
 * setFitSize records the item and fixes the surface size, and onMeasure then applies the item's
 * temp width and height.
 */
package com.calvomex.chat.ui.activity.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.calvomex.chat.model.DynamicSquare;

public class ItemVideoView extends VideoView {
    private DynamicSquare dynamicSquare;

    public ItemVideoView(Context context) {
        super(context);
    }

    public ItemVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 记录动态数据并设置 surface 的固定尺寸
     *
     * @param width
     * @param height
     * @param dynamicSquare
     */
    public void setFitSize(int width, int height, DynamicSquare dynamicSquare) {
        this.dynamicSquare = dynamicSquare;
        getHolder().setFixedSize(width, height);
    }


    /*
     * 需要在measure的时候设置实际使用的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dynamicSquare != null
                && (dynamicSquare.getTempWidth() != 0 && dynamicSquare.getTempHeight() != 0)) {
            // Applies only when both temp sizes are non-zero. For example, 300 and 400 make the
            // view 300 by 400 pixels whatever the parent asked, while a zero in either keeps
            // VideoView's own measurement.
            setMeasuredDimension(dynamicSquare.getTempWidth(), dynamicSquare.getTempHeight());
        }
    }

}
