package com.calvomex.chat.view.flashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * An image carousel that goes round without end and turns a page by itself between
 * startAutoFlow and stopAutoFlow. With more than one image the pager's positions run past the
 * list, so listeners take a position modulo the number of images.
 */
public class LoopViewPager extends ViewPager {

    /** Time a picture stays before the next one. */
    private static final long FLOW_INTERVAL = 3000;
    /** Rounds of the list on each side of the start, more than anyone swipes. */
    private static final int ROUNDS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> imageUrls = new ArrayList<>();
    private OnPageClickListener onPageClickListener;
    private boolean flowing;

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (flowing && imageUrls.size() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                handler.postDelayed(this, FLOW_INTERVAL);
            }
        }
    };

    public LoopViewPager(@NonNull Context context) {
        super(context);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the images from the first one; the listener (may be null) hears taps on a picture.
     */
    public void setPages(ArrayList<String> imageUrls, OnPageClickListener listener) {
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        this.onPageClickListener = listener;
        setAdapter(new LoopAdapter());
        if (this.imageUrls.size() > 1) {
            setCurrentItem(ROUNDS / 2 * this.imageUrls.size(), false);
        }
    }

    public void startAutoFlow() {
        stopAutoFlow();
        flowing = true;
        handler.postDelayed(flowTask, FLOW_INTERVAL);
    }

    public void stopAutoFlow() {
        flowing = false;
        handler.removeCallbacks(flowTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlow();
        super.onDetachedFromWindow();
    }

    public interface OnPageClickListener {
        /**
         * position is the image's index in the list.
         */
        void onPageClick(int position);
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size() > 1 ? imageUrls.size() * ROUNDS : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int index = position % imageUrls.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(imageUrls.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(index);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
