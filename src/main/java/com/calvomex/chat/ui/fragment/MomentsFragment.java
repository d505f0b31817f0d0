/*
 * Shows one user's moments feed, with the uid taken from the fragment arguments, in a
 * RecyclerView, loading pages of 10 from Api_FriendCircle: refreshCallback replaces the list with
 * page 1 and moreCallback appends later pages. After each scroll stop, resume or refresh, the
 * autoplay logic flags one visible item of file type 2 and clears the flag on every item in
 * dynamicList, remembering its position in lastItem so the same item is not flagged and notified
 * twice. EventManager listeners are registered in bindView and removed in onDestroy; they reload
 * the list, remove a deleted item, mark an item unlocked or play a short animation dialog. The
 * publish button first checks ID-card auth and then opens publishing or one of two dialogs.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreContainer;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreHandler;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.baselibrary.widget.refresh.PtrDefaultHandler;
import com.calvomex.baselibrary.widget.refresh.PtrFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrHandler;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DynamicSquareReult;
import com.calvomex.chat.ui.activity.DynamicDetailActivity;
import com.calvomex.chat.ui.activity.MineAuthTwoActivity;
import com.calvomex.chat.ui.activity.moments.PublishMomentsActivity;
import com.calvomex.chat.ui.adapter.DynamicSquareAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 朋友圈
 */
public class MomentsFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, View.OnClickListener,DynamicSquareAdapter.OnItemClickListener{

    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private DynamicSquareAdapter dynamicAdapter;
    /**
     * Page last requested: reset to 1 on refresh, incremented before each load-more request and
     * decremented again when that request fails.
     */
    private  int  currentPage = 1;
    /**
     * Backing list handed to the adapter's constructor; the callbacks and listeners change it and
     * then notify the adapter.
     */
    private List<DynamicSquare> dynamicList;
    private DynamicSquareReult dynamicResult;
    private NestedScrollView noMomentsContainer;
    private TextView publishText;
    /**
     * Read from the "not_view_detail" argument and only forwarded to the adapter.
     */
    private boolean notViewDetail = false;
    /**
     * Position currently flagged for autoplay, or -1 when none is; the autoplay methods compare
     * against it to skip re-notifying the same item.
     */
    private int lastItem =-1;
    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_in_detail;
    }

    String uid;

    @Override
    public void bindView(Bundle bundle) {
        EventManager.ins().registListener(EventTag.MINE_REFRESH_MOMENTS, updateDynamicListListener);
        EventManager.ins().registListener(EventTag.DETAIL_DELETE_CIRCLE, updateDynamicListListener);
        EventManager.ins().registListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
        EventManager.ins().registListener(EventTag.SHOW_DIALOG_ANIMAL, ShowDialogListen);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        load_more.setLoadMoreHandler(this);
        // getArguments() must be set by whoever creates the fragment; "uid" selects whose moments
        // are requested.
        uid = getArguments().getString("uid");
        notViewDetail = getArguments().getBoolean("not_view_detail");
        // An existing list is kept, so binding the view again reuses the items already loaded.
        if(dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_home.setLayoutManager(manager);
        dynamicAdapter = new DynamicSquareAdapter(getActivity(),dynamicList, 2);
        dynamicAdapter.setOnItemClickListener(this);
        dynamicAdapter.setNotViewDetail(notViewDetail);
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is chosen only once scrolling settles, not on every scrolled frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    handleAutoPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rv_home.setAdapter(dynamicAdapter);

        noMomentsContainer = (NestedScrollView)mRootView.findViewById(R.id.container_no_moments);
        publishText = (TextView)mRootView.findViewById(R.id.publish_moments);
        publishText.setOnClickListener(this);
        // First page is fetched as soon as the views are bound.
        requestList();
    }

    @Override
    public void onResume() {
        super.onResume();
        //拿到recycleview中第一个显示的item在列表中的索引值
        _setAutoPlay(rv_home);
    }

    @Override
    public void onPause() {
        // Forgetting the flagged position lets onResume re-trigger autoplay on the same item.
        lastItem =-1;
        super.onPause();
    }

    /**
     * Picks the last completely visible item. Example: positions 3 to 5 fully visible, item 5 has
     * file type 2 and lastItem is 2, so all flags are cleared, item 5 is flagged and redrawn, item
     * 2 is unflagged and redrawn, and lastItem becomes 5. A position of -1 (nothing fully visible)
     * or past the list does nothing.
     */
    private void handleAutoPlay(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(layoutManager == null)
            return;
        int  lastVisibleItem  = layoutManager.findLastCompletelyVisibleItemPosition();
        if(lastVisibleItem>=0&&lastVisibleItem<dynamicList.size()) {
            DynamicSquare square = dynamicList.get(lastVisibleItem);
            if (square.getFileType() == 2) {//视频进行自动播放
                // Already flagged on a previous pass, so no redraw is needed.
                if (lastItem == lastVisibleItem) {
                    return;
                }
                // Clears the flag on every item in dynamicList before the chosen one is set.
                resetAutoPlay(dynamicList);
                dynamicAdapter.getDataList().get(lastVisibleItem).setAutoPlay(true);
                dynamicAdapter.notifyItemChanged(lastVisibleItem);
                if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                    dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                    dynamicAdapter.notifyItemChanged(lastItem);
                }
                lastItem = lastVisibleItem;
            }else if(square.getFileType() == 1){
                if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                    Log.e("check_video","notify_hide");
                    dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                    dynamicAdapter.notifyItemChanged(lastItem);
                    lastItem = -1;
                }
            }
        }
    }
    /**
     * Prefers the first completely visible item; the last completely visible one is used only when
     * the first position is out of range, such as -1 when no item is fully visible. If the first
     * item is in range but not of file type 2, nothing changes, even when the last visible item is
     * a video.
     */
    private void _setAutoPlay(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(layoutManager == null)
            return;
        int  lastVisibleItem  = layoutManager.findLastCompletelyVisibleItemPosition();
        int first_item = layoutManager.findFirstCompletelyVisibleItemPosition();
        Log.e("check_play","eddVisibleItem:"+lastVisibleItem+",first_item:"+first_item);
        if(first_item>=0&&first_item<dynamicList.size()) {
            if (dynamicList.get(first_item).getFileType() == 2) {//进行自动播放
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
        }else if(lastVisibleItem>=0&&lastVisibleItem<dynamicList.size()){
            if (dynamicList.get(lastVisibleItem).getFileType() == 2) {//进行自动播放
                //底部视频只需要拉滑到底部展示就立马自动播放
                if (lastItem == lastVisibleItem) {
                    return;
                }
                resetAutoPlay(dynamicList);
                dynamicAdapter.getDataList().get(lastVisibleItem).setAutoPlay(true);
                dynamicAdapter.notifyItemChanged(lastVisibleItem);
                if (lastItem >= 0 && lastItem < dynamicAdapter.getDataList().size()) {
                    dynamicAdapter.getDataList().get(lastItem).setAutoPlay(false);
                    dynamicAdapter.notifyItemChanged(lastItem);
                }
                lastItem = lastVisibleItem;
            }
        }
    }
    /**
     * 重置autoPly
     * @param list
     */
    private void resetAutoPlay(List<DynamicSquare> list){
        if(list!=null&&list.size()>0){
            for (DynamicSquare data:list){
                data.setAutoPlay(false);
            }
        }
    }
    /**
     * The event data is the moment's id string; the first matching item is marked unlocked and the
     * whole list is redrawn, while an unknown id changes nothing.
     */
    EventListener unlockListener = (code, filed, lParam, data) -> {
        if(code == EventTag.DETAIL_UNLOCK_DATE){
            String dynamicId = (String) data;
            for(int i=0; i < dynamicList.size();i++){
                if(dynamicId.equals(dynamicList.get(i).getId())){
                    dynamicList.get(i).setUnlock(1);
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    EventListener ShowDialogListen = (code, filed, lParam, data) -> {
        if(code == EventTag.SHOW_DIALOG_ANIMAL){
            showGiftGoin();
        }
    };

    /**
     * Shows a full-width dialog pinned to the top with no dimming, plays the frame animation set
     * as its background, and after 1000 ms stops the animation, dismisses the dialog and cancels
     * the Timer so its thread ends.
     */
    private void showGiftGoin(){
        // 启动动画
        View dialog = getLayoutInflater().inflate(R.layout.gold_animal_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(getContext(), R.style.txcloud_normalDialog).create();
        // Dim amount 0 keeps the screen behind the animation undarkened.
        mDialog.getWindow().setDimAmount(0f);
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(dialog);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度撑满
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.TOP);          //设置出现位置居于顶部
            window.setAttributes(layoutParams);
        }

        RelativeLayout container=(RelativeLayout)dialog.findViewById(R.id.anim_layout);
        container.setBackgroundResource(R.drawable.ds_animal);    //设置动画
        // The cast holds only while ds_animal is an animation drawable.
        final AnimationDrawable  mAnimationDrawable =(AnimationDrawable)container.getBackground();
        mAnimationDrawable.start();
        //定时任务
        final Timer timerDismiss = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mAnimationDrawable.stop();                    //停止动画
                mDialog.dismiss();
                timerDismiss.cancel();
            }
        };

        // One-shot run after 1000 ms; the task cancels its own Timer.
        timerDismiss.schedule(timerTask, 1000);

    }

    /**
     * Handles two tags: a refresh request reloads page 1, and a delete removes that object through
     * the adapter and shows the empty view once the adapter's list is empty.
     */
    EventListener updateDynamicListListener = (code, filed, lParam, data) -> {
        if(code == EventTag.MINE_REFRESH_MOMENTS) {
            requestList();
        }else if(code == EventTag.DETAIL_DELETE_CIRCLE){
            DynamicSquare dynamic = (DynamicSquare)data;
            if(dynamic != null){
                dynamicAdapter.remove(dynamic);
            }
            // Checked even when data was null, so an already empty list still shows the empty
            // view.
            if(dynamicAdapter.getDataList().size() <= 0){
                noMomentsContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Starts over from page 1; refreshCallback then replaces the list instead of appending.
     */
    public  void requestList(){
        currentPage = 1;
        Api_FriendCircle.ins().homepageMovement(TAG,uid,currentPage,10,refreshCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each tag and listener pair matches one registered in bindView, so none stays attached
        // after the fragment is gone.
        EventManager.ins().removeListener(EventTag.MINE_REFRESH_MOMENTS, updateDynamicListListener);
        EventManager.ins().removeListener(EventTag.DETAIL_DELETE_CIRCLE, updateDynamicListListener);
        EventManager.ins().removeListener(EventTag.SHOW_DIALOG_ANIMAL, ShowDialogListen);
        EventManager.ins().removeListener(EventTag.DETAIL_UNLOCK_DATE, unlockListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publish_moments:
                //发表动态
                Api_Apply.ins().checkIdCardAuth(TAG, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int statusCode, String errMsg, int id, boolean fromNet) {
                        if (statusCode == HttpResponseCode.HTTP_SUCCESS) {
                            //成功认证过
                            PublishMomentsActivity.start(getActivity());
                        } else if (statusCode == 116) {
                            //审核中
                            showAuthingDialog();
                        } else if (statusCode == 104) {
                            //去认证
                            showAuthDialog();
                        }
                        return false;
                    }

                });
                break;
        }
    }
    /**
     * Centered 246 by 170 dp dialog whose OK button only dismisses it; rapid repeat taps are
     * ignored by ClickUtil.
     */
    private void showAuthingDialog() {

        View dialog = getLayoutInflater().inflate(R.layout.dialog_authing, null);
        final android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialog);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(getActivity(),246);
            layoutParams.height = DensityUtils.dp2px(getActivity(),170);
            window.setGravity(Gravity.CENTER);          //设置出现位置居中
            window.setAttributes(layoutParams);
        }

        TextView okButton = (TextView) dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }
    /**
     * Same size as the pending dialog, but its button dismisses it and opens MineAuthTwoActivity.
     */
    private void showAuthDialog(){
        View dialog = getLayoutInflater().inflate(R.layout.dialog_check_auth, null);
        final android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialog);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(getContext(),246);
            layoutParams.height = DensityUtils.dp2px(getContext(),170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        ImageView auth_btn = dialog.findViewById(R.id.auth_btn);
        auth_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                MineAuthTwoActivity.start(getContext());
            }
        });
    }

    /**
     * Used both for the first load and for pull-to-refresh, and only ever receives page 1.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int statusCode, String errMsg, int id, boolean fromNet) {
            if (statusCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                // Old positions refer to the list being replaced, so the flagged position is
                // forgotten before autoplay is chosen again.
                lastItem = -1;
                dynamicResult = new Gson().fromJson(response,DynamicSquareReult.class);
                // A successful body is expected to carry a data object; only a non-empty result
                // replaces the list.
                if(dynamicResult.getData().getResult() != null && dynamicResult.getData().getResult().size() > 0) {
                    dynamicList.clear();
                    dynamicList.addAll(dynamicResult.getData().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    _setAutoPlay(rv_home);
                    noMomentsContainer.setVisibility(View.GONE);
                    // The second argument true tells the container more pages may follow.
                    load_more.loadMoreFinish(false, true);
                }else {
                    load_more.loadMoreFinish(false, false);
                    if(dynamicList == null || dynamicList.size() == 0) {
                        noMomentsContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The error toast is shown only when fromNet is false.
                if(!fromNet) {
                    ToastUtils.showShort(errMsg);
                }
            }
            return false;
        }
    };
    /**
     * Appends each later page to the current list without touching autoplay or the empty view.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int statusCode, String errMsg, int id, boolean fromNet) {
            if (statusCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                dynamicResult = new Gson().fromJson(response,DynamicSquareReult.class);
                if(dynamicResult.getData().getResult() != null && dynamicResult.getData().getResult().size() > 0){
                    dynamicList.addAll(dynamicResult.getData().getResult());
                    dynamicAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    // An empty page ends load-more with false as the second argument.
                    load_more.loadMoreFinish(false, false);
                }

            } else {
                // Rolls the page back so the next load-more asks for the same page again, e.g. a
                // failed page 2 leaves currentPage at 1 and the retry requests 2.
                currentPage--;
                // Leaves load-more enabled after a failure so the user can retry.
                load_more.loadMoreFinish(false, true);
                if(!fromNet) {
                    ToastUtils.showShort(errMsg);
                }
            }
            return false;
        }
    };

    @Override
    public void onItemClick(DynamicSquare dynamicSquare) {
        // Only the signed-in user's own moments open the detail screen; taps on others' items are
        // ignored.
        if(dynamicSquare.getUid().equals(UserManager.ins().getUserId())) {
            DynamicDetailActivity.start(getContext(), dynamicSquare);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Incremented before the request is sent; moreCallback undoes this when the request fails.
        currentPage++;
        Api_FriendCircle.ins().homepageMovement(TAG,uid,currentPage,10,moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when rv_home cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Same reset and request as requestList, answered by refreshCallback.
        currentPage = 1;
        Api_FriendCircle.ins().homepageMovement(TAG,uid,currentPage,10,refreshCallback);
    }

}
