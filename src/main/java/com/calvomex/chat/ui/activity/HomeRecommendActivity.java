/*
 * Shows a paged, pull-to-refresh list of Recommend entries from findMoreRecommend, with no choice
 * of category. start passes only the real-name state, and getIntentValue reads it back. bindView
 * sets up the refresh layout, load-more container, empty view and adapter, then calls refresh().
 * Page-1 loads go through refreshCallback, which replaces datas, while load-more asks for the next
 * page through moreCallback, which appends to it. currentPage is shared by both paths and is moved
 * back when a load-more request fails.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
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
import com.calvomex.chat.model.Recommend;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.HomeBottomRespnse;
import com.calvomex.chat.ui.adapter.HomeHotGirlAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部推荐列表
 * */
public class HomeRecommendActivity extends BaseActivity implements PtrHandler, LoadMoreHandler, RippleView.OnRippleCompleteListener {

    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView hot_girl;
    private LoadMoreRecycleViewContainer load_more;
    private EmptyLayout emptyLayout;
    /**
     * Given to the adapter at creation; the callbacks clear and add to it in place and then notify
     * the adapter.
     */
    private List<Recommend> datas = new ArrayList<>();
    private HomeHotGirlAdapter adapter;
    /**
     * Page of the latest request: a pull sets it to 1, and each load-more raises it by one.
     */
    private int currentPage = 1;
    /**
     * Not used here; it is only passed on to the profile screen.
     */
    private int  realnameAuthState;    //实名制

    public static void start(Context context, int realnameAuthState) {
        Intent intent = new Intent(context, HomeRecommendActivity.class);
        intent.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            realnameAuthState=intent.getIntExtra("realnameAuthState",0);
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("全部推荐");
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);

        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        // Horizontal drags do not start a pull.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The footer is hidden, and this activity is the handler the container calls for further
        // pages.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        FrameHeader mHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(mHeader);
        refresh_layout.addPtrUIHandler(mHeader);

        // Shows loading until the first response, then switches to content or to the empty view.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a pull, this retry calls refresh(), which sends whatever currentPage
                // holds instead of resetting it to 1.
                emptyLayout.showLoading();
                refresh();
            }
        });
        hot_girl = (WrapRecyclerView) mRootView.findViewById(R.id.hot_girl);
        hot_girl.setLayoutManager(new LinearLayoutManager(this));

        CustomItemDecoration decoration = new CustomItemDecoration(this);
        // Adds a transparent gap of 15dp, converted to pixels, between rows.
        decoration.setDividerSpace(DisplayUtil.dip2px(15));
        decoration.setDividerColor(Color.TRANSPARENT);
        hot_girl.addItemDecoration(decoration);

        adapter = new HomeHotGirlAdapter(this, datas);
        hot_girl.setAdapter(adapter);
        // The first call sends page 1, because currentPage starts at 1.
        refresh();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fast repeated taps are ignored, so one tap opens one profile.
                if (ClickUtil.isFastDoubleClick())
                    return;
                // position is used directly as an index into datas to get the uid to open.
                UserInfoDetailActivityV2.start(HomeRecommendActivity.this,datas.get(position).getUid(), realnameAuthState,"no");
            }
        });
    }

    //刚进来的结果
    private void refresh() {
        // No page size is passed to findMoreRecommend, unlike the category list's requests.
        Api_Home.ins().findMoreRecommend(TAG, currentPage,refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Advanced before the request and rolled back if that request fails.
        currentPage++;
        Api_Home.ins().findMoreRecommend(TAG, currentPage,moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when hot_girl is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, hot_girl, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always restarts from page 1.
        currentPage=1;
        Api_Home.ins().findMoreRecommend(TAG, currentPage,refreshCallback);

    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errcode, String errmsg, int total, boolean appended) {
            // Runs on every response, including the one for the first request.
            refresh_layout.refreshComplete();
            if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                // The list is cleared and redrawn before parsing, so a successful response with no
                // rows leaves the list empty. datas is never null, so this check always passes.
                if (datas != null) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                HomeBottomRespnse entity = new Gson().fromJson(response, HomeBottomRespnse.class);

                // No rows: load-more is ended, and because datas was just cleared, the empty view
                // is always shown.
                if (entity.getData().getResult() == null || entity.getData().getResult().size() <= 0) {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size()==0)
                        emptyLayout.showEmpty();
                } else {
                    // Cleared again before adding, so only this response's rows remain.
                    datas.clear();
                    datas.addAll(entity.getData().getResult());
                    adapter.notifyDataSetChanged();
                    if (datas.isEmpty()){
                        adapter.setEmptyView();
                    }
                    // Replaces the loading or empty state with the list.
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // On an error the old rows stay; the empty view appears only when there are none.
                ToastUtil.showShort(errmsg);
                if (datas.isEmpty())
                    emptyLayout.showEmpty();
            }
            return false;
        }
    };
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errcode, String errmsg, int total, boolean appended) {
            refresh_layout.refreshComplete();
            // Non-200 load-more responses roll the page back without a message.
            if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                // getData() is used without a null check, so a success body must carry data.
                HomeBottomRespnse entity = new Gson().fromJson(response, HomeBottomRespnse.class);
                if (entity.getData().getResult() == null || entity.getData().getResult().size() <= 0) {
                    // No further rows: load-more is ended and the rows already shown stay.
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size()==0)
                        emptyLayout.showEmpty();
                } else {
                    // New rows are added after the existing ones, with no check for duplicates.
                    datas.addAll(entity.getData().getResult());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // Example: a failed page 4 goes back to 3, so the next onLoadMore asks for 4
                // again.
                currentPage--;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onComplete(RippleView rippleView) {
        // Fast repeated taps on the back button are ignored.
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.home_recommend_list;
    }
}
