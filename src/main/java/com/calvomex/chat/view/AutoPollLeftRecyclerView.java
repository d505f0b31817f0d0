package com.calvomex.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that keeps rolling on its own between startRoll and stopRoll, the content
 * moving to the left. Its adapter repeats the items without end.
 */
public class AutoPollLeftRecyclerView extends RecyclerView {

    /** One step every frame. */
    private static final long TIME_AUTO_POLL = 16;
    /** Pixels moved per step. */
    protected static final int STEP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(scrollStep(), 0);
                handler.postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollLeftRecyclerView(Context context) {
        super(context);
    }

    public AutoPollLeftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollLeftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Horizontal pixels of one step; positive moves the content to the left.
     */
    protected int scrollStep() {
        return STEP;
    }

    /**
     * Starts rolling, or restarts it when it already rolls.
     */
    public void startRoll() {
        stopRoll();
        running = true;
        handler.postDelayed(pollTask, TIME_AUTO_POLL);
    }

    /**
     * Stops rolling. Any thread may call it.
     */
    public void stopRoll() {
        running = false;
        handler.removeCallbacks(pollTask);
    }
}
