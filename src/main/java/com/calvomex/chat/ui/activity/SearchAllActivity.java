/*
 * Shows the full list of users matching one search term, paged from the server and displayed in a
 * pull-to-refresh list that loads more as the user scrolls. The term and a real-name state come in
 * through the launching Intent. Refreshes and page loads both call Api_Home.indexSearch with the
 * shared currentPage counter. refreshCallback replaces the list contents, while moreCallback
 * appends to them. Both callbacks switch the EmptyLayout between its loading, content and empty
 * states. Tapping a row opens that user's detail screen, passing along the stored real-name state.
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
import com.calvomex.chat.model.UsersList;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.SearchFragmentRespnse;
import com.calvomex.chat.ui.adapter.SearchAllAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own pull-to-refresh handler, load-more handler and back-ripple listener, so
 * every list gesture lands in the methods below.
 */
public class SearchAllActivity extends BaseActivity implements PtrHandler, LoadMoreHandler, RippleView.OnRippleCompleteListener {
    private RippleView ripple_back;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private EmptyLayout emptyLayout;
    private WrapRecyclerView hot_girl;

    /**
     * The adapter is built around this same list instance, so the callbacks change rows by
     * mutating it in place and then notifying the adapter.
     */
    private List<UsersList> datas = new ArrayList<>();
    private SearchAllAdapter adapter;
    /**
     * Pages are numbered from 1. onRefreshBegin resets the counter to 1, and onLoadMore increments
     * it before each request.
     */
    private int currentPage = 1;
    private String tempSearch;
    private int realnameAuthState;

    /**
     * The search term and real-name state travel as Intent extras under these keys, which
     * getIntentValue reads back.
     */
    public static void start(Context context, String tempSearch, int realnameAuthState) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("tempSearch", tempSearch);
        intent.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        Intent intent = getIntent();
        if (intent != null) {
            tempSearch = intent.getStringExtra("tempSearch");
            // If the extra is missing, the state defaults to 0. It is only forwarded to
            // UserInfoDetailActivityV2.
            realnameAuthState = intent.getIntExtra("realnameAuthState", 0);
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.home_recommend_list;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("查看全部");

        ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        // Horizontal drags do not start a refresh, so sideways swipes inside rows are not taken as
        // pulls.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The default footer is created but hidden. Auto-load triggers onLoadMore when the list
        // nears its end.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        FrameHeader header = new FrameHeader(this);
        // The same FrameHeader is both the visible header and a UI handler, so it animates as the
        // pull progresses.
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);

        // The EmptyLayout wraps the refresh layout and shows a loading state until the first
        // response. Its button shows loading again and re-requests through refresh().
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });

        hot_girl = mRootView.findViewById(R.id.hot_girl);
        hot_girl.setLayoutManager(new LinearLayoutManager(this));
        CustomItemDecoration customItemDecoration = new CustomItemDecoration(this);
        customItemDecoration.setDividerSpace(DisplayUtil.dip2px(15));
        customItemDecoration.setDividerColor(Color.TRANSPARENT);
        hot_girl.addItemDecoration(customItemDecoration);
        adapter = new SearchAllAdapter(this, datas);
        hot_girl.setAdapter(adapter);

        // This first request uses currentPage as it stands, which is 1 at this point. The item
        // click listener is attached afterwards, but no row can be tapped before data arrives.
        refresh();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes into datas directly, so it relies on the adapter rows
                // matching the list one to one.
                UserInfoDetailActivityV2.start(SearchAllActivity.this, datas.get(position).getId(), realnameAuthState, "no");
            }
        });

    }

    /**
     * The current page is sent without being reset, unlike onRefreshBegin. A retry from the empty
     * state after some pages have loaded therefore asks for that later page.
     */
    private void refresh() {
        Api_Home.ins().indexSearch(TAG, tempSearch,currentPage, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        currentPage++;
        Api_Home.ins().indexSearch(TAG, tempSearch,currentPage, moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // This checks hot_girl rather than the passed view, so a pull is only allowed once the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, hot_girl, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        currentPage = 1;
        Api_Home.ins().indexSearch(TAG, tempSearch,currentPage, refreshCallback);
    }

    @Override
    public void onComplete(RippleView view) {
        // A second tap in quick succession is ignored, so the activity is not closed twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    /**
     * This handles both the first load and pull-to-refresh, and the list is replaced rather than
     * appended to. Returning false leaves any further handling to StringResponseCallback.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int id, String errorMsg, int requestType, boolean isCache) {
            // The pull indicator is closed first, whatever the outcome.
            refresh_layout.refreshComplete();
            if (id == HttpResponseCode.HTTP_SUCCESS) {
                if (datas != null) {
                    datas.clear();
                }
                Gson gson = new Gson();
                SearchFragmentRespnse respnse = gson.fromJson(response, SearchFragmentRespnse.class);
                // A page counts as non-empty only when getSize() is above zero. For example, a
                // size of 0 falls to the else branch: the list, already cleared above, ends up
                // empty and the empty state is shown.
                if (respnse.getData().getUsers() != null && respnse.getData().getUsers().getSize() > 0) {
                    datas.clear();
                    datas.addAll(respnse.getData().getUsers().getResult());
                    adapter.notifyDataSetChanged();
                    if (datas.isEmpty()) {
                        adapter.setEmptyView();
                    }
                    emptyLayout.showContent();
                    // The second argument is true after a page with users, so auto-load can fetch
                    // the next page. In the else branch it is false, which stops further loads.
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                // On failure, the rows already shown are kept. The empty state appears only when
                // nothing has loaded yet.
                ToastUtil.showShort(errorMsg);
                if (datas == null || datas.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };

    /**
     * This appends the next page to datas. It shares the page counter with refreshCallback, so the
     * two must not reset or skip pages on each other.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int id, String errorMsg, int requestType, boolean isCache) {
            refresh_layout.refreshComplete();
            if (id == HttpResponseCode.HTTP_SUCCESS) {
                Gson gson = new Gson();
                SearchFragmentRespnse respnse = gson.fromJson(response, SearchFragmentRespnse.class);
                // An empty page ends paging by passing false. The empty layout is shown only if no
                // rows exist at all.
                if (respnse.getData().getUsers() != null && respnse.getData().getUsers().getSize() > 0) {
                    datas.addAll(respnse.getData().getUsers().getResult());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                // The failed page is asked for again on the next load.
                currentPage--;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };
}
