/*
 * Draws one rounded bar near its bottom edge. The bar's left and right ends are interpolated
 * between the current title view and the next one by the pager's scroll offset, so the bar
 * stretches and slides as pages move. The navigator hands it the title views, then passes scrolls
 * and selections through onPageScrolled, which only stores the position and redraws. The mode
 * picks which horizontal span of a title the bar covers, and the colour cycles through the colour
 * list by page index.
 */
package com.calvomex.chat.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded bar under the selected tab title that slides along with the pager.
 */
public class DrawableIndicator extends View implements IPagerIndicator {

    /** The bar is as wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The bar is as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The bar has a fixed width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titleViews = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float yOffset;
    /**
     * Thickness of the bar, 3 dp, whose half is also the corner radius.
     */
    private final float lineHeight;
    /**
     * Width of the bar in MODE_EXACTLY only; the other modes take their width from the titles.
     */
    private final float lineWidth;
    private int[] colors = new int[0];
    private int position;
    /**
     * Fraction from 0 to 1 of the way from the title at position to the next one.
     */
    private float positionOffset;

    public DrawableIndicator(Context context) {
        super(context);
        lineHeight = dp(3);
        lineWidth = dp(16);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Distance between the bar and the bottom edge.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /**
     * Colours of the bar by page, taken in turn; one colour serves every page.
     */
    public void setColors(int... colors) {
        this.colors = colors == null ? new int[0] : colors;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until titles exist, or while the position lies outside them, which
        // keeps the get calls below in range.
        if (titleViews.isEmpty() || position < 0 || position >= titleViews.size()) {
            return;
        }
        View current = titleViews.get(position);
        // The last title has no next one, so it serves as its own next and the bar stays put
        // whatever the offset.
        View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
        // Linear interpolation: with current spanning 0 to 100, next spanning 100 to 250 and
        // offset 0.4, left = 0 + 100 * 0.4 = 40 and right = 100 + 150 * 0.4 = 160.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        float bottom = getHeight() - yOffset;
        rect.set(left, bottom - lineHeight, right, bottom);
        // White when no colours are set; with colours {A, B}, page 0 gets A, page 1 gets B and
        // page 2 gets A again.
        paint.setColor(colors.length == 0 ? 0xFFFFFFFF : colors[position % colors.length]);
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paint);
    }

    private float left(View title) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                // The title's padded inner area, which for a title sized to its text is the width
                // of the text.
                return title.getLeft() + title.getPaddingLeft();
            case MODE_EXACTLY:
                // Centred under the title: a title from 100 to 200 with a 48 px line gives 126 to
                // 174.
                return (title.getLeft() + title.getRight() - lineWidth) / 2;
            default:
                return title.getLeft();
        }
    }

    private float right(View title) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return title.getRight() - title.getPaddingRight();
            case MODE_EXACTLY:
                return (title.getLeft() + title.getRight() + lineWidth) / 2;
            default:
                return title.getRight();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
