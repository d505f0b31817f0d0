package com.calvomex.chat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.AnchorInfoBean;
import com.calvomex.chat.model.HotAnchorInfoBean;
import com.calvomex.chat.model.HotPageList;
import com.calvomex.chat.model.Recommend;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.HotFragmentRespnse;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.adapter.HotAnchorAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.widget.RecyclerSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页展示的直播页
 */
public class HotFragment extends BaseLazyFragment implements PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener {
    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView rv_hot;
    private LoadMoreRecycleViewContainer load_more;
    private HotAnchorAdapter hotAnchorAdapter;
    private EmptyLayout emptyLayout;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_hot;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        hasInit = true;
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_hot = (WrapRecyclerView) mRootView.findViewById(R.id.rv_hot);
        rv_hot.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rv_hot.getLayoutParams());
        params.setMargins(15, DensityUtils.dp2px(getActivity(), 6.0F), 15, 0);//4个参数按顺序分别是左上右下
        rv_hot.setLayoutParams(params);

        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        rv_hot.addOnChildAttachStateChangeListener(this);
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });

        GridLayoutManager mGridlayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_hot.setLayoutManager(mGridlayoutManager);
       rv_hot.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        hotAnchorAdapter = new HotAnchorAdapter(R.layout.hot_head_view,R.layout.cell_hot_anchor,new ArrayList<>());

        rv_hot.setAdapter(hotAnchorAdapter);
        refresh();

        hotAnchorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Recommend t = (Recommend) ((AnchorInfoBean) adapter.getItem(position)).t;//主播数据

                 if (ClickUtil.isFastDoubleClick())
                    return;
                PhoneLoginActivity.start(getContext());
            }
        });

    }

    public void refresh() {
         Api_Home.ins().roomPopularPage(TAG, refreshCallback);

    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        refresh_layout.refreshComplete();
        load_more.loadMoreFinish(false, false);
    }

        @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_hot, header);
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
        public boolean onStringResponse(String response, int errorCode, String msg, int id, boolean fromCache) {

            refresh_layout.refreshComplete();
            List<HotAnchorInfoBean> anchorInfoBeans = new ArrayList<>();
            if (errorCode == HttpResponseCode.HTTP_SUCCESS&&!StringUtils.isEmpty(response)) {
                HotFragmentRespnse hotFragmentRespnse = new Gson().fromJson(response, HotFragmentRespnse.class);

                if (hotFragmentRespnse.getData().getAdvertises()!=null&&hotFragmentRespnse.getData().getAdvertises().size()!=0){
                    hotAnchorAdapter.setBannerList(hotFragmentRespnse.getData().getAdvertises());
                    emptyLayout.showContent();
                }

                if (hotFragmentRespnse.getData().getPage().getResult().size()!=0){
                    for (HotPageList hotPageList:hotFragmentRespnse.getData().getPage().getResult()){
                           anchorInfoBeans.add(new HotAnchorInfoBean(hotPageList));
                    }
                    emptyLayout.showContent();
                }else if(hotFragmentRespnse.getData().getAdvertises()==null||hotFragmentRespnse.getData().getAdvertises().size()==0){
                    emptyLayout.showEmpty();

                }
                hotAnchorAdapter.setNewData(anchorInfoBeans);
                hotAnchorAdapter.notifyDataSetChanged();
                rv_hot.scheduleLayoutAnimation();
                if (anchorInfoBeans.size() > 0)
                {
                    load_more.loadMoreFinish(false, true);
                }else
                {
                    load_more.loadMoreFinish(true, false);
                }
            }
            else {
                if (!fromCache){
                    ToastUtil.showShort(msg);
                }


                if(hotAnchorAdapter.getItemCount()==0){
                    emptyLayout.showEmpty();

                }

            }
            return false;
        }
    };




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode == 257) {
            ToastUtil.showShort("主播直播间已关闭！");
            refresh();

        }
    }


}
