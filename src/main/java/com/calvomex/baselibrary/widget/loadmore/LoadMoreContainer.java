/*
 * Declares the operations a list container exposes for paged loading: reporting a finished load,
 * attaching views and handlers, and toggling automatic loading.
 */
package com.calvomex.baselibrary.widget.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    /**
     * Takes whether the finished load returned nothing and whether more pages remain.
     */
    void loadMoreFinish(boolean empty, boolean hasMore);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void setAutoLoadMore(boolean autoLoadMore);

    void setShowLoadingForFirstPage(boolean showLoading);

    void setOnScrollListener(AbsListView.OnScrollListener listener);
}
