/*
 * Shows a pull-to-refresh, load-more list of square posts fetched page by page through
 * Api_FriendCircle.movementList, and flags one item of file type 2 for auto-play when scrolling
 * settles. bindView wires the views, registers four event listeners and calls refresh.
 * refreshCallback replaces dynamicList with the first page, and moreCallback appends later pages
 * to the same list the adapter draws. currentPage and lastItem are shared by these paths: the
 * refresh paths set currentPage to 1 and load-more increments it, while lastItem remembers the
 * flagged position. The listeners registered in bindView are removed in onDestroy.
 */
package com.calvomex.chat.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DynamicSquareResult;
import com.calvomex.chat.ui.adapter.DynamicSquareAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own refresh handler, load-more handler, child attach listener and item click
 * listener, so each of those callbacks is a method of this class.
 */
public class MTFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, DynamicSquareAdapter.OnItemClickListener {
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private EmptyLayout emptyLayout;
    private DynamicSquareAdapter dynamicAdapter;
    /**
     * The same list instance is handed to the adapter, and the callbacks only clear, add to or
     * replace items in it, never reassign it. That is why mutating it and then calling a notify
     * method is enough to update the screen.
     */
    private List<DynamicSquare> dynamicList;
    private DynamicSquareResult dynamicResult;
    /**
     * One-based number of the page last requested. Failed load-more responses roll it back so the
     * same page is asked for again.
     */
    private int currentPage = 1;
    private int realnameAuthState;
    /**
     * Adapter position currently flagged for auto-play, or -1 when none. It is reset on pause and
     * on every successful refresh, because a stale position would make the auto-play methods
     * return early or unflag the wrong row.
     */
    private int lastItem = -1;

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Each listener is registered under its own tag and removed in onDestroy with the same
        // field. The fields are initialized when the instance is constructed, so they already
        // exist at this point.
        EventManager.ins().registListener(EventTag.SHOW_DIALOG_ANIMAL, ShowDialogListen);
        EventManager.ins().registListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
        EventManager.ins().registListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().registListener(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, updateMtListener);
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        //Refresh head
        FrameHeader header = new FrameHeader(getActivity());
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);

        //Loading / empty view
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        // The loading view stays up until the first response decides between content and the empty
        // view.
        emptyLayout.showLoading();
        // The empty view's button shows loading again and re-requests page 1, so the user can
        // retry after an error or an empty result.
        emptyLayout.setEmptyButtonClickListener(v -> {
            emptyLayout.showLoading();
            refresh();
        });

        // The check keeps a list that already exists on this instance instead of replacing it with
        // a new one.
        if (null == dynamicList) {
            dynamicList = new ArrayList<>();
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(manager);
        // realnameAuthState is an int passed by value; the callbacks hand the adapter each value
        // read later from a response.
        dynamicAdapter = new DynamicSquareAdapter(getActivity(), dynamicList, realnameAuthState);
        dynamicAdapter.setOnItemClickListener(this);
        // Auto-play is re-evaluated only when scrolling comes to rest (SCROLL_STATE_IDLE), not on
        // every scrolled pixel.
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                handleAutoPlay(recyclerView);
                                            }
                                        }

                                        @Override
                                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);
                                        }
                                    }
        );
        rv_home.setAdapter(dynamicAdapter);

        // Loads the first page as soon as the views are bound.
        refresh();

    }

    /**
     * Looks at the last completely visible row. For example, if rows 3 to 5 are fully visible, row
     * 5 has file type 2 and lastItem is 3, every flag is cleared and row 5 is flagged and redrawn.
     * Row 3 is then unflagged and redrawn, and lastItem becomes 5. If lastItem is already 5, the
     * method returns without redrawing. If row 5 has file type 1 instead, the old row is unflagged
     * and lastItem goes back to -1. For other file types, nothing changes.
     */
    private void handleAutoPlay(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            //只播放最后完全可见视频
            int edd_visible = layoutManager.findLastCompletelyVisibleItemPosition();
            // findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible. The
            // range check covers that case and also an empty list.
            if (edd_visible >= 0 && edd_visible < dynamicList.size()) {
                DynamicSquare dm = dynamicList.get(edd_visible);
                if (dm.getFileType() == 2) {
                    if (lastItem == edd_visible) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    ((DynamicSquare) dynamicAdapter.getDataList().get(edd_visible)).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(edd_visible);
                    // resetAutoPlay cleared the old row's flag without notifying the adapter, so
                    // the old row must be redrawn here or it would keep its playing state on
                    // screen.
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        ((DynamicSquare) dynamicAdapter.getDataList().get(lastItem)).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = edd_visible;
                } else if (dm.getFileType() == 1) {
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        Log.e("check_video", "notify_hide");
                        ((DynamicSquare) dynamicAdapter.getDataList().get(lastItem)).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                        lastItem = -1;
                    }

                }


            }
        }
    }

    private void clearPlay() {
        if (rv_home != null) {
            resetAutoPlay(dynamicList);
            dynamicAdapter.notifyDataSetChanged();
            lastItem = -1;
        }
    }


    /**
     * Prefers the first completely visible row. It falls back to the last completely visible row
     * only when the first position is out of range, for example -1 when no row is fully visible.
     * If the first row is in range but does not have file type 2, nothing is flagged and the
     * fallback is not tried.
     */
    private void _setAutoPlay(RecyclerView recyclerView) {
        Log.e("check_play", "_setAutoPlay:");
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int edd_visible = layoutManager.findLastCompletelyVisibleItemPosition();
            int first_item = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.e("check_play", "eddVisibleItem:" + edd_visible + ",first_item:" + first_item);
            if (first_item >= 0 && first_item < dynamicList.size()) {
                DynamicSquare dm = dynamicList.get(first_item);
                if (dm.getFileType() == 2) {
                    if (lastItem == first_item) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    ((DynamicSquare) dynamicAdapter.getDataList().get(first_item)).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(first_item);
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        ((DynamicSquare) dynamicAdapter.getDataList().get(lastItem)).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = first_item;
                }
            } else if (edd_visible >= 0 && edd_visible < dynamicList.size()) {
                DynamicSquare dm = dynamicList.get(edd_visible);
                if (dm.getFileType() == 2) {
                    if (lastItem == edd_visible) {
                        return;
                    }
                    resetAutoPlay(dynamicList);
                    ((DynamicSquare) dynamicAdapter.getDataList().get(edd_visible)).setAutoPlay(true);
                    dynamicAdapter.notifyItemChanged(edd_visible);
                    if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                        ((DynamicSquare) dynamicAdapter.getDataList().get(lastItem)).setAutoPlay(false);
                        dynamicAdapter.notifyItemChanged(lastItem);
                    }
                    lastItem = edd_visible;


                }
            }
        }
    }

    /**
     * Clears the flag on every item without notifying the adapter. Callers redraw the positions
     * they change. A null or empty list is left alone.
     */
    private void resetAutoPlay(List<DynamicSquare> dynamicSquares) {
        if (dynamicSquares != null && dynamicSquares.size() > 0) {
            for (DynamicSquare data : dynamicSquares) {
                data.setAutoPlay(false);
            }
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {

    }


    /**
     * Reloads page 1 when another screen signals that this list changed.
     */
    EventListener updateMtListener = (eventId, arg, arg1, data) -> {
        if (eventId == EventTag.DYNAMIC_UPDATE_MT_CIRCLE) {
            refresh();
        }

    };


    /**
     * The event payload is the id of an unlocked post. Only the first item with that id is marked
     * unlocked and the whole list is redrawn. With no match, nothing changes.
     */
    EventListener unlockListener = (eventId, arg, arg1, data) -> {
        if (eventId == EventTag.DETAIL_UNLOCK_DATE) {
            String unLockDynamicId = (String) data;

            for (int i = 0; i < dynamicList.size(); i++) {
                if (unLockDynamicId.equals(dynamicList.get(i).getId())) {
                    dynamicList.get(i).setUnlock(1);
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Swaps in the updated post at the index of the first item with the same id, so the list keeps
     * its order. A null payload or an unknown id is ignored.
     */
    EventListener dynamicUpdateListener = (eventId, arg, arg1, data) -> {
        if (eventId == EventTag.DETAIL_UPDATE_DATE) {
            DynamicSquare dynamicSquare = (DynamicSquare) data;
            if (null != dynamicSquare) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynamicSquare.getId().equals(dynamicList.get(i).getId())) {
                        dynamicList.remove(dynamicList.get(i));
                        dynamicList.add(i, dynamicSquare);
                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Plays the one-second overlay animation in showGiftGoin.
     */
    EventListener ShowDialogListen = (eventId, arg, arg1, data) -> {
        if (eventId == EventTag.SHOW_DIALOG_ANIMAL) {
            showGiftGoin();
        }

    };

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(@Nullable String response, int errCode, String errDesc, int id, boolean isSilentErr) {
            // The refresh header is released first, on success and failure alike, so it never
            // stays stuck in the loading state.
            refresh_layout.refreshComplete();
            Log.e("check_play", "onStringResponse:" + response);
            if (errCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                // Positions from the previous list no longer apply once it is replaced, so the
                // auto-play memory is cleared before the new data arrives.
                lastItem = -1;
                dynamicResult = new Gson().fromJson(response, DynamicSquareResult.class);
                if (dynamicResult.getData().getPage().getResult() != null && dynamicResult.getData().getPage().getResult().size() > 0) {
                    realnameAuthState = dynamicResult.getData().getRealnameAuthState();
                    dynamicAdapter.setRealnameAuthState(realnameAuthState);
                    // A non-empty first page replaces the whole list. After the redraw,
                    // _setAutoPlay flags a row of the new content.
                    dynamicList.clear();
                    dynamicList.addAll(0, dynamicResult.getData().getPage().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    _setAutoPlay(rv_home);
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                } else {
                    // An empty first page keeps whatever was already shown and switches to the
                    // empty view only when there is nothing to show. moreCallback passes the same
                    // arguments for an empty page.
                    load_more.loadMoreFinish(false, false);
                    if (dynamicList == null || dynamicList.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                // On failure the old items stay on screen. The error text is toasted unless the
                // request was marked silent.
                if (!isSilentErr) {
                    ToastUtils.showShort(errDesc);
                }
                if (dynamicList == null || dynamicList.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requests page 1 with refreshCallback, which replaces the list. Called at start,
     * from the empty-view button and on event 4182.
     */
    public void refresh() {
        currentPage = 1;
        Api_FriendCircle.ins().movementList(TAG, "1", currentPage, refreshCallback);
    }


    /**
     * Layout inflated by BaseFragment into mRootView, where bindView looks up the views.
     */
    @Override
    public int getContentLayout() {
        return R.layout.fragment_mt_circle;
    }

    @Override
    public void onResume() {
        // onPause set lastItem to -1, so the same row is flagged and redrawn again here instead of
        // being skipped by the lastItem check.
        super.onResume();
        _setAutoPlay(rv_home);

    }

    private void showGiftGoin() {
        // Builds a full-width dialog pinned to the top with no background dimming, so the page
        // stays visible behind the animation.
        View messageView = getLayoutInflater().inflate(R.layout.gold_animal_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        // The content view and layout attributes are applied after show(), on the window the shown
        // dialog uses.
        mDialog.getWindow().setDimAmount(0f);
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(messageView);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.TOP);
            window.setAttributes(layoutParams);

        }


        RelativeLayout relativeLayout = (RelativeLayout) messageView.findViewById(R.id.anim_layout);
        relativeLayout.setBackgroundResource(R.drawable.ds_animal);
        // The background resource set on anim_layout is cast to AnimationDrawable so it can be
        // started and stopped by hand.
        final AnimationDrawable animationDrawable = (AnimationDrawable) relativeLayout.getBackground();
        animationDrawable.start();

        // A one-shot Timer: its task stops the animation, dismisses the dialog and cancels the
        // timer, so the timer's background thread ends after this single run.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                animationDrawable.stop();
                mDialog.dismiss();
                timer.cancel();
            }
        };
        //1秒后停止动画并关闭对话框
        timer.schedule(timerTask, 1000);

    }

    @Override
    public void onDestroy() {
        // Removes the same four listeners bindView registered, so events after destruction no
        // longer reach this fragment.
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHOW_DIALOG_ANIMAL, ShowDialogListen);
        EventManager.ins().removeListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
        EventManager.ins().removeListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().removeListener(EventTag.DYNAMIC_UPDATE_MT_CIRCLE, updateMtListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forgets the flagged row so that onResume's _setAutoPlay flags and redraws it again.
        lastItem = -1;
    }

    @Override
    public void onItemClick(DynamicSquare dynamicSquare) {
        dynamicSquare.getUid().equals(UserManager.ins().getUserId());
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page number advances before the request. Only refresh and onRefreshBegin set it back to 1.
        currentPage++;
        Api_FriendCircle.ins().movementList(TAG, "1", currentPage, moreCallback);
    }

    /**
     * Appends the next page to the end of the list. lastItem is left as it is because the
     * positions of existing rows do not change when rows are added after them.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(@Nullable String response, int errCode, String errDesc, int id, boolean isSilentErr) {
            if (errCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                dynamicResult = new Gson().fromJson(response, DynamicSquareResult.class);
                if (dynamicResult.getData().getPage().getResult() != null && dynamicResult.getData().getPage().getResult().size() > 0) {
                    realnameAuthState = dynamicResult.getData().getRealnameAuthState();
                    dynamicAdapter.setRealnameAuthState(realnameAuthState);
                    dynamicList.addAll(dynamicResult.getData().getPage().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    // An empty page leaves currentPage advanced and passes false as the second
                    // loadMoreFinish argument, where a non-empty page passes true.
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                // Rolls back the increment from onLoadMore. For example, if the request for page 3
                // fails, currentPage drops back to 2, and the next load-more asks for page 3 again
                // instead of skipping it.
                currentPage--;
                // Uses the same loadMoreFinish arguments as a successful page, so load-more can be
                // triggered again for a retry.
                load_more.loadMoreFinish(false, true);
                if (!isSilentErr) {
                    ToastUtils.showShort(errDesc);
                }
            }
            return false;
        }
    };


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks rv_home rather than the content view it is given, so a pull starts a refresh only
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Sends the same page-1 request as refresh(), so a pull-to-refresh also replaces the list
        // through refreshCallback.
        currentPage = 1;
        Api_FriendCircle.ins().movementList(TAG, "1", currentPage, refreshCallback);
    }

}
