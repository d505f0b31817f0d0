/*
 * Draws a horizontal row of dots for a paged RecyclerView, one per page, filling the dot for the
 * current page. setViewPager computes the page count from the adapter's item count and the
 * row-by-column page size, hides the view when there is at most one page, and attaches a scroll
 * listener. When scrolling stops, the listener derives the page from the layout manager and calls
 * move, which stores it and redraws. Call setPageRowColumn before setViewPager, because both the
 * page count and the grid page index divide by the page size.
 */
package com.calvomex.baselibrary.widget.pagerecycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.R;

public class RecycleViewPageIndicator extends View {
    /**
     * Items per page is row times column, and both default to 1.
     */
    private int mPageColumn = 1;
    private int mPageRow = 1;

    protected float mRadius, mDistance;
    protected int mSelectedColor, mDefaultColor;
    private Paint paintDefault, paintSelect;
    private int mNum;
    private int mPosition;
    private int mItemWidth;

    public RecycleViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyleable(context, attrs);
        initPaint();
    }

    /**
     * Reads colors and sizes from the ViewPagerIndicator attributes; the default spacing is three
     * radii, so a radius of 9 gives a spacing of 27.
     */
    private void setStyleable(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        mSelectedColor = mTypedArray.getColor(R.styleable.ViewPagerIndicator_selected_color, Color.WHITE);
        mDefaultColor = mTypedArray.getColor(R.styleable.ViewPagerIndicator_default_color, 0xffcdcdcd);
        mRadius = mTypedArray.getDimension(R.styleable.ViewPagerIndicator_indicator_radius, 9);
        mDistance = mTypedArray.getDimension(R.styleable.ViewPagerIndicator_indicator_distance, mRadius * 3);
        mTypedArray.recycle();
    }

    /**
     * Must run after setStyleable, since the paints take the colors read there.
     */
    protected void initPaint() {
        paintDefault = new Paint();
        paintDefault.setStyle(Paint.Style.FILL);
        paintDefault.setColor(mDefaultColor);
        paintDefault.setAntiAlias(true);
        paintSelect = new Paint();
        paintSelect.setStyle(Paint.Style.FILL);
        paintSelect.setColor(mSelectedColor);
        paintSelect.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one page nothing is drawn, matching the GONE visibility set in
        // setViewPager.
        if (mNum <= 1) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Moving the origin to the view center lets the dot positions be laid out symmetrically
        // around zero.
        canvas.translate(width / 2, height / 2);
        for (int i = 0; i < mNum; i++) {
            // Dots are shifted left by half of (mNum - 1) * mDistance: 4 dots with spacing 27 sit at x =
            // -40.5, -13.5, 13.5, 40.5.
            float startX = i * mDistance + (-0.5f * (mNum - 1) * mDistance);
            canvas.drawCircle(startX, 0, mRadius, i == mPosition ? paintSelect : paintDefault);
        }
    }

    public void move(int position, float offset, boolean reDraw) {
        mPosition = position;
        invalidate();
    }

    public void setViewPager(RecyclerView mPager) {
        if (mPager == null) return;
        if (mPager.getAdapter() == null) return;
        // Rounding up counts a partial last page, so 10 items in 2x4 pages give 2 dots. A row
        // or column of zero throws.
        this.setViewPager(mPager, (mPager.getAdapter().getItemCount() + mPageRow * mPageColumn - 1) / (mPageRow * mPageColumn));
    }

    public void setViewPager(RecyclerView mPager, int num) {
        mNum = num;
        setVisibility(mNum > 1 ? View.VISIBLE : View.GONE);
        // Removing before adding keeps the listener registered only once when this is called again
        // on the same RecyclerView.
        mPager.removeOnScrollListener(mScrollListener);
        mPager.addOnScrollListener(mScrollListener);
        // The highlight resets to the first page on every new binding.
        this.mPosition = 0;
        invalidate();
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        private int lastValue = 0;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Layout managers of other types leave the position at 0.
                int position = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is checked first because it is a subclass of
                // LinearLayoutManager.
                if (layoutManager instanceof GridLayoutManager) {
                    // The first fully visible item is divided by the page size, so item 8 with 2x4
                    // pages gives page 1.
                    position = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() / (mPageRow * mPageColumn);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    // A plain linear layout treats each item as one page.
                    position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                move(position, 0.f, false);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 设置行列
     */
    public void setPageRowColumn(int mRow, int mColumn) {
        // This does not recompute the page count, so it must come before
        // setViewPager(RecyclerView).
        this.mPageRow = mRow;
        this.mPageColumn = mColumn;
    }

    public void setItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exactly one dot diameter, whatever the parent allows, while the width
        // takes the spec size.
        int heightSize = (int) (mRadius * 2);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }


}
