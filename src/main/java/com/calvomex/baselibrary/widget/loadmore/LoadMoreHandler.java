/*
 * Single callback that receives the requesting container when another page is wanted.
 */
package com.calvomex.baselibrary.widget.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
