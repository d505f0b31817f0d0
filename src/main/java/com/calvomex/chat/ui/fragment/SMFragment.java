/*
 * Shows a pull-to-refresh, paged feed of square items and auto-plays the video item that is fully
 * on screen. bindView registers three event listeners, wires the refresh and load-more handlers
 * and starts the first page request. refreshCallback replaces dynamicList with page 1, while
 * onLoadMore and moreCallback append later pages, using currentPage as shared paging state. The
 * scroll listener, onResume and the refresh callback call into the auto-play methods, which track
 * the playing row in lastItem. onDestroy removes the listeners that bindView registered.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.EmptyLayout;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreContainer;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreHandler;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrDefaultHandler;
import com.calvomex.baselibrary.widget.refresh.PtrFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrHandler;
import com.calvomex.baselibrary.widget.refresh.header.FrameHeader;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DynamicSquareResult;
import com.calvomex.chat.ui.adapter.DynamicSquareAdapter;

import java.util.ArrayList;
import java.util.List;

public class SMFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener {

    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;

    private List<DynamicSquare> dynamicList;
    private DynamicSquareAdapter dynamicAdapter;
    private EmptyLayout emptyLayout;

    /**
     * Taken from the latest non-empty response, then passed on to the adapter.
     */
    private int realnameAuthState;
    /**
     * Holds the most recently parsed response from either the refresh or the load-more callback.
     */
    private DynamicSquareResult dynamicResult;
    private DynamicSquare dynamicSquare;
    /**
     * One-based number of the last page requested; the load-more path moves it forward before the
     * request and back again on failure.
     */
    private int currentPage = 1;


    // 4168: a square item was unlocked
    EventListener unlockListener = (eventCode, arg1, arg2, event) -> {
        if (eventCode == EventTag.DETAIL_UNLOCK_DATE) {
            String movement_id = (String) event;
            for (int i = 0; i < dynamicList.size(); i++) {
                if (movement_id.equals(dynamicList.get(i).getId())) {
                    dynamicList.get(i).setUnlock(1);
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Each registration has a matching removeListener in onDestroy.
        EventManager.ins().registListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
        EventManager.ins().registListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().registListener(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, updateMtListener);
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);

        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        FrameHeader header = new FrameHeader(getActivity());
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);

        // The empty layout wraps refresh_layout and starts in the loading state until the first
        // response arrives.
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        // The retry button on the empty view shows loading again and re-requests page 1.
        emptyLayout.setEmptyButtonClickListener((view) -> {
            emptyLayout.showLoading();
            refresh();
        });
        // Creates the list only once, so the adapter and both callbacks keep working on the same
        // instance for the fragment's lifetime.
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }

        LinearLayoutManager recyclerLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(recyclerLinearLayoutManager);
        // The adapter gets realnameAuthState as it is now; the callbacks hand it each later value.
        dynamicAdapter = new DynamicSquareAdapter(getActivity(), dynamicList, realnameAuthState);
        rv_home.setAdapter(dynamicAdapter);
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play is chosen only when scrolling settles, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleAutoPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // refresh() and onRefreshBegin both restart from page 1.
        refresh();
    }

    public void refresh() {
        currentPage = 1;
        Api_FriendCircle.ins().movementList(TAG, "2", currentPage, refreshCallback);
    }

    /**
     * Clears the auto-play flag on every item. Only the rows that callers then notify are redrawn,
     * so any other row that was showing as playing keeps its old view until it rebinds.
     */
    private void resetAutoPlay(List<DynamicSquare> dataList) {
        if (dataList != null && dataList.size() > 0) {
            for (DynamicSquare userInfoSquare : dataList) {
                userInfoSquare.setAutoPlay(false);
            }
        }
    }

    /**
     * Index of the row currently flagged to auto-play, or -1 for none. An equal index makes the
     * auto-play methods return early, so a row is not restarted.
     */
    int lastItem = -1;

    /**
     * Prefers the first completely visible row and falls back to the last completely visible one
     * only when the first index is out of range. It acts only if that row has fileType 2 (marked
     * as video). For example, with lastItem 3 and row 5 the first fully visible video, it clears
     * all flags, flags row 5, redraws rows 5 and 3 and stores 5. A second call that again finds
     * row 5 returns at once. Rows of any other type leave the current playback as it is.
     */
    private void _setAutoPlay(RecyclerView recyclerView) {
        Log.e("check_play", "_setAutoPlay:");
        LinearLayoutManager recyclerLinearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (recyclerLinearLayoutManager1 != null) {
            int last_vis = recyclerLinearLayoutManager1.findLastCompletelyVisibleItemPosition();
            int first_item = recyclerLinearLayoutManager1.findFirstCompletelyVisibleItemPosition();
            Log.e("check_play", "eddVisibleItem:" + last_vis + ",first_item:" + first_item);
            if (first_item >= 0 && first_item < dynamicList.size()) {
                DynamicSquare dynamicSquare = dynamicList.get(first_item);
                if (dynamicSquare.getFileType() == 2) {//视频
                    if (lastItem == first_item) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    dynamicAdapter.getDataList().get(first_item).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(first_item);
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = first_item;
                }
            } else if (last_vis >= 0 && last_vis < dynamicList.size()) {
                DynamicSquare dynamicSquare = dynamicList.get(last_vis);
                if (dynamicSquare.getFileType() == 2) {//视频
                    if (lastItem == last_vis) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    dynamicAdapter.getDataList().get(last_vis).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(last_vis);
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = last_vis;
                }
            }
        }
    }

    /**
     * Uses only the last completely visible row. A video row takes over playback in the same way
     * as in _setAutoPlay. An image row (fileType 1) stops the previous row and resets lastItem to
     * -1, so a later return to that video starts it again. Any other type, or a -1 index when no
     * row is fully visible, changes nothing.
     */
    private void handleAutoPlay(RecyclerView recyclerView) {
        LinearLayoutManager recyclerLinearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (recyclerLinearLayoutManager1 != null) {
            int last_vis = recyclerLinearLayoutManager1.findLastCompletelyVisibleItemPosition();
            if (last_vis >= 0 && last_vis < dynamicList.size()) {
                DynamicSquare dynamicSquare = dynamicList.get(last_vis);
                if (dynamicSquare.getFileType() == 2) {//视频
                    if (lastItem == last_vis) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    dynamicAdapter.getDataList().get(last_vis).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(last_vis);
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = last_vis;
                } else if (dynamicSquare.getFileType() == 1) {
                    //图片
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        Log.e("check_video", "notify_hide");
                        dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                        lastItem = -1;
                    }
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_sm_circle;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes rv_home rather than the given content view, so pulling down starts a refresh only
        // when the list itself is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        currentPage = 1;
        Api_FriendCircle.ins().movementList(TAG, "2", currentPage, refreshCallback);
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int resendConputs, boolean isIntercept) {
            // Closing the pull header comes first, so it closes on success, on an empty page and
            // on failure alike.
            refresh_layout.refreshComplete();
            if (errno == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                dynamicResult = new Gson().fromJson(response, DynamicSquareResult.class);
                // With an empty first page, the items already shown stay in place, and the empty
                // view appears only if there were none.
                if (dynamicResult.getData().getPage().getResult() == null || dynamicResult.getData().getPage().getResult().size() <= 0) {//没有数据
                    load_more.loadMoreFinish(false, false);
                    if (dynamicList == null || dynamicList.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    realnameAuthState = dynamicResult.getData().getRealnameAuthState();
                    dynamicAdapter.setRealnameAuthState(realnameAuthState);
                    dynamicList.clear();
                    // Reset before the list is replaced, because the old index would otherwise
                    // point into the new data and block auto-play at that position.
                    lastItem = -1;
                    // Adding at index 0 into the just-cleared list keeps the server's order.
                    dynamicList.addAll(0, dynamicResult.getData().getPage().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    // Picks the row to play once the new rows are laid out in the list.
                    _setAutoPlay(rv_home);
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // isIntercept suppresses the toast; the empty view is still shown when nothing is
                // listed.
                if (!isIntercept) {
                    ToastUtils.showShort(errmsg);
                }
                if (dynamicList == null || dynamicList.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the playing row again on return; if it is still lastItem, nothing is redrawn.
        _setAutoPlay(rv_home);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
        EventManager.ins().removeListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().removeListener(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, updateMtListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Incremented before the request, so the response callback decides whether the step
        // sticks.
        currentPage++;
        Api_FriendCircle.ins().movementList(TAG, "2", currentPage, moreCallback);
    }


    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int resendConputs, boolean isIntercept) {
            if (errno == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                dynamicResult = new Gson().fromJson(response, DynamicSquareResult.class);
                // An empty page keeps currentPage at the number just requested and reports false
                // as the second loadMoreFinish argument, where success passes true.
                if (dynamicResult.getData().getPage().getResult() == null || dynamicResult.getData().getPage().getResult().size() <= 0) {//没有数据
                    load_more.loadMoreFinish(false, false);
                } else {
                    realnameAuthState = dynamicResult.getData().getRealnameAuthState();
                    dynamicAdapter.setRealnameAuthState(realnameAuthState);
                    // Appends to the end, so earlier pages and the current lastItem index stay
                    // valid.
                    dynamicList.addAll(dynamicResult.getData().getPage().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // Rolls the page back so the next load-more requests the same page again. For
                // example, a failure while requesting page 3 leaves currentPage at 2, and the
                // retry asks for 3.
                currentPage--;
                load_more.loadMoreFinish(false, true);
                if (!isIntercept) {
                    ToastUtils.showShort(errmsg);
                }
            }
            return false;
        }
    };

    // 4182: the square list needs reloading
    EventListener updateMtListener = (eventCode, arg1, arg2, event) -> {
        // Reloads from page 1 through the same path as a pull-down refresh.
        if (eventCode == EventTag.DYNAMIC_UPDATE_MT_CIRCLE) {
            refresh();
        }
    };

    // 4177: a single square item was updated
    EventListener dynamicUpdateListener = (eventCode, arg1, arg2, event) -> {
        if (eventCode == EventTag.DETAIL_UPDATE_DATE) {
            // A null payload is ignored.
            DynamicSquare dynamicSquare = (DynamicSquare) event;
            if (dynamicSquare != null) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynamicSquare.getId().equals(dynamicList.get(i).getId())) {
                        // Removing the old item and inserting the new one at the same index keeps
                        // its position. The loop stops after the first match, and items not
                        // already listed are not added.
                        dynamicList.remove(dynamicList.get(i));
                        dynamicList.add(i, dynamicSquare);
                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    };
}
