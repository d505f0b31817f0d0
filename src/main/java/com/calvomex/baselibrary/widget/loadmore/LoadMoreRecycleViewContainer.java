/*
 * Loading is gated by two flags. mLoading is set by loadMore and cleared by loadMoreFinish;
 * mHasMore is set only by loadMoreFinish. Both the RecyclerView scroll listener and the footer
 * click funnel into loadMore, which notifies the UI handler before the load handler. Since
 * mHasMore starts false, nothing loads until the caller reports a page with loadMoreFinish(...,
 * true).
 */
package com.calvomex.baselibrary.widget.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Wraps a RecyclerView (its direct child) and asks the LoadMoreHandler for the next page when the
 * last item comes into view, once per page: only while more data is announced by loadMoreFinish
 * and no load is running. A footer view, if set, sits at the bottom and follows the state.
 */
public class LoadMoreRecycleViewContainer extends FrameLayout implements LoadMoreContainer {

    private RecyclerView mRecyclerView;
    private LoadMoreHandler mLoadMoreHandler;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private View mFooterView;
    private boolean mAutoLoadMore = true;
    private boolean mLoading;
    private boolean mHasMore;

    public LoadMoreRecycleViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first RecyclerView child is tracked, whether it arrives by XML inflation or by
        // addView, and it gets the scroll listener once.
        if (child instanceof RecyclerView && mRecyclerView == null) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // onScrolled fires on every scroll step, so this check repeats often; the
                    // guards in onReachEnd keep it to one load per page.
                    if (isLastItemVisible()) {
                        onReachEnd();
                    }
                }
            });
        }
    }

    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // With no layout manager or no items, the end is never reported.
        int count = layoutManager == null ? 0 : layoutManager.getItemCount();
        if (count == 0) {
            return false;
        }
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span and the largest counts; for
            // example, spans ending at 17 and 19 with 20 items give 19 >= 19, so the end is
            // reached.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            // Other layout managers fall back to asking whether the list can still scroll down.
            return !mRecyclerView.canScrollVertically(1);
        }
        return last >= count - 1;
    }

    private void onReachEnd() {
        if (mLoading || !mHasMore) {
            return;
        }
        // With auto-loading off, reaching the end only asks the UI to offer a manual load; a
        // footer click then calls loadMore.
        if (mAutoLoadMore) {
            loadMore();
        } else if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    private void loadMore() {
        // Set before the handlers run, so a loadMoreFinish called synchronously inside onLoadMore
        // is not overwritten, and later scroll events are ignored in the meantime.
        mLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    /**
     * Adds the built-in footer (a line of text) with the given visibility.
     */
    public void useDefaultFooter(int visibility) {
        final TextView footer = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setVisibility(visibility);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading(LoadMoreContainer container) {
                footer.setText("加载中...");
            }

            @Override
            public void onWaitToLoadMore(LoadMoreContainer container) {
                footer.setText("点击加载更多");
            }

            @Override
            public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
                // Empty takes precedence over hasMore; when more pages remain, the footer text is
                // cleared.
                footer.setText(empty ? "暂无数据" : hasMore ? "" : "没有更多了");
            }
        });
    }

    @Override
    public void loadMoreFinish(boolean empty, boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, empty, hasMore);
        }
    }

    /**
     * The view sits at the bottom; a click on it loads the next page when one is announced.
     */
    @Override
    public void setLoadMoreView(View view) {
        // Any previous footer is removed first so that only one sits at the bottom; the new view's
        // own click listener is replaced.
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoading && mHasMore) {
                    loadMore();
                }
            }
        });
        // Added to this frame at the bottom edge, drawn over the RecyclerView rather than as an
        // adapter row.
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /**
     * The footer follows the state from the first page on; nothing to switch.
     */
    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
    }

    /**
     * A RecyclerView takes no AbsListView listener; scrolling is followed through the RecyclerView.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
    }
}
