/*
 * Shows nearby anchors in a two-column grid with pull-to-refresh, a load-more footer and an
 * EmptyLayout that switches between loading, content, empty and error states. bindView wires the
 * views and builds one anchorInfos list that the adapter and refreshCallback share, then starts
 * the first load. Pull gestures, the empty-state button and one activity-result case all go
 * through refresh(). refreshCallback clears and refills the shared list from the parsed response
 * and picks the EmptyLayout and footer state. Item clicks are debounced, and logged-out users are
 * sent to the phone login screen.
 */
package com.calvomex.chat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseLazyFragment;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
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
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Nearby;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.NearbyRespnse;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.adapter.NearbyAnchorAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.widget.RecyclerSpace;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseLazyFragment implements PtrHandler,LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, NearbyAnchorAdapter.OnItemClickListener {

    // 主播列表
    private List<Nearby> anchorInfos;
    // 主播列表的适配器
    private NearbyAnchorAdapter anchorAdapter;
    private EmptyLayout   emptyLayout;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_list_nearby ;
    }

    @Override
    public void bindView(Bundle view) {
        hasInit = true;
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        FrameHeader header = new FrameHeader(getActivity());
        // The header is set as the header view and also registered as a UI handler, so it is told
        // about pull state changes as well as being displayed.
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler( header);

        // Copies the RecyclerView's current layout params so that only the top margin changes; the
        // 6dp margin is converted to pixels for the device density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rv_home.getLayoutParams());
        params.setMargins(0, DensityUtils.dp2px(getActivity(),6), 0, 0);
        rv_home.setLayoutParams(params);

        // EmptyLayout wraps refresh_layout and starts in the loading state until a response picks
        // content, empty or error.
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown again before the retry, so the empty view does not stay up
                // while the request runs.
                emptyLayout.showLoading();
                refresh();
            }
        });
        // An existing list is kept, so the adapter and refreshCallback keep using the same
        // instance.
        if (anchorInfos == null){
            anchorInfos = new ArrayList<>();
        }
        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(manager);
        rv_home.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d6)));
        // The adapter holds this same list reference; refreshCallback edits it in place and then
        // calls notifyDataSetChanged instead of passing a new list.
        anchorAdapter = new NearbyAnchorAdapter(getContext(), anchorInfos);
        anchorAdapter.setOnItemClickListener(this);
        rv_home.setAdapter(anchorAdapter);

        // The first load starts only after the layout manager, decoration and adapter are
        // attached.
        refresh();
    }

    public void refresh(){
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Stops any running refresh header and closes the footer at once with
        // loadMoreFinish(false, false), without requesting another page.
        refresh_layout.refreshComplete();
        load_more.loadMoreFinish(false, false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests rv_home rather than the content argument, so a pull only starts when the grid is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }


    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errcode,String err, int requestId, boolean isCache) {
            // The refresh header is stopped first, whatever the outcome of the request.
            refresh_layout.refreshComplete();
            // Success needs both the success code and a non-empty body; anything else falls
            // through to the error branch.
            if (errcode ==HttpResponseCode.HTTP_SUCCESS&&! StringUtils.isEmpty(response)){
                if (anchorInfos != null){
                    // The list is cleared before parsing, so a refresh replaces the grid rather
                    // than appending to it.
                    anchorInfos.clear();
                }
                Gson gson = new Gson();
                NearbyRespnse respnse = gson.fromJson(response, NearbyRespnse.class);
                if (respnse.getData().size() != 0){
                    anchorInfos.addAll(respnse.getData());
                    anchorAdapter.notifyDataSetChanged();
                    rv_home.scheduleLayoutAnimation();
                    emptyLayout.showContent();
                }else {
                    emptyLayout.showEmpty();
                }
                // The footer state depends on whether this response had any items: a non-empty
                // page passes (false, true) and an empty one passes (true, false).
                if(respnse.getData().size()>0){
                    load_more.loadMoreFinish(false, true);
                }else{
                    load_more.loadMoreFinish(true, false);
                }
            } else if(!isCache){
                emptyLayout.showEmptyOrError(errcode);
                ToastUtil.showShort(err);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(Nearby anchorInfo) {
        // Repeated taps within the debounce window are dropped.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (UserManager.ins().isLogin()) {
            Integer.parseInt(anchorInfo.getId());
        } else {
            PhoneLoginActivity.start(getContext());
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // For this request and result code pair, it shows a toast that the anchor's room has
            // closed and then reloads the list.
            if (requestCode == 0x100 && resultCode == 0x101) {
                ToastUtil.showShort("主播直播间已关闭！");
                refresh();
            }

    }


}
