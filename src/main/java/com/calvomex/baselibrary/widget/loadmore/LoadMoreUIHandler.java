/*
 * Callbacks for showing load-more state: loading, waiting to load, and a finished load with its
 * empty and has-more flags.
 */
package com.calvomex.baselibrary.widget.loadmore;

public interface LoadMoreUIHandler {

    int STATUS_LOADED_EMPTY = 1;
    int STATUS_LOADED_NO_MORE = 2;

    void onLoading(LoadMoreContainer container);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);
}
