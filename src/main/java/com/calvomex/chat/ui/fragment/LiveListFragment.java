/*
 * Shows a paginated list of users for one of three categories chosen by a string argument, loaded
 * from the user API with pull-to-refresh and automatic load-more. newInstance stores the category
 * and an auth state in the arguments, getIntentValue reads them back, and bindView wires the views
 * and adapter and sends the first request. refresh and onRefreshBegin send requests answered by
 * refreshCallback, which replaces the rows; onLoadMore sends requests answered by moreCallback,
 * which appends them. Both callbacks share followDataList, which also backs the adapter, and
 * currentPage. Tapping a row opens the detail screen for that user's uid.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseLazyFragment;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.widget.EmptyLayout;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreContainer;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreHandler;
import com.calvomex.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.calvomex.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrDefaultHandler;
import com.calvomex.baselibrary.widget.refresh.PtrFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrHandler;
import com.calvomex.baselibrary.widget.refresh.header.FrameHeader;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.FollowData;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.FollowNewsRespnse;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.adapter.MyFansAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseLazyFragment implements PtrHandler,
        LoadMoreHandler {

    private PtrClassicFrameLayout refresh_layout;
    private RecyclerView rv_home;
    private LoadMoreRecycleViewContainer load_more;

    /**
     * The same list instance is handed to MyFansAdapter, so the callbacks change it in place and
     * then notify the adapter; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<FollowData> followDataList = new ArrayList<FollowData>();

    private MyFansAdapter mAdapter;

    private EmptyLayout emptyLayout;

    /**
     * A one-based page index. onRefreshBegin resets it to 1, onLoadMore raises it before sending,
     * and moreCallback lowers it again on failure. For example, if page 2 fails it drops back to
     * 1, so the next scroll asks for page 2 again.
     */
    private int currentPage = 1;

    /**
     * Compared with three localized strings to pick the endpoint, and also passed to the adapter.
     * A value matching none of them sends no request.
     */
    private String category;

    /**
     * Not used here except to pass it unchanged to the detail screen when a row is tapped.
     */
    private int realnameAuthState;

    /**
     * The bundle keys must match the ones read in getIntentValue.
     */
    public static LiveListFragment newInstance(String category, int realnameAuthState) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("realnameAuthState", realnameAuthState);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // Without arguments, both fields keep their defaults, null and 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            realnameAuthState = bundle.getInt("realnameAuthState");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_list_home;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        // The cast requires the layout's rv_home view to be a WrapRecyclerView.
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);

        //设置rv分割线
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.fensi_color_value))
                .size((int) getResources().getDimension(R.dimen.d1))
                .build();
        rv_home.addItemDecoration(dividerItemDecoration);

        rv_home.setLayoutManager(new LinearLayoutManager(getContext()));

        // Keeps a horizontal swipe from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        // The default footer stays hidden, and auto load-more calls onLoadMore when the list
        // reaches its end.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        FrameHeader header = new FrameHeader(this.getContext());
        refresh_layout.setHeaderView(header);
        // The header is added both as the view and as a UI handler, so it receives the pull
        // progress it draws.
        refresh_layout.addPtrUIHandler(header);

        // Wraps refresh_layout and shows a loading state until the first response switches it to
        // content or empty.
        emptyLayout = new EmptyLayout(getContext(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });

        // The adapter is attached before refresh() so that the asynchronous callback finds it set.
        mAdapter = new MyFansAdapter(getContext(), followDataList,category);
        rv_home.setAdapter(mAdapter);

        refresh();

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The position indexes followDataList, the same list the adapter draws from.
                UserInfoDetailActivityV2.start(getActivity(),followDataList.get(position).getUid(), realnameAuthState, "no");
            }
        });
    }

    /**
     * Unlike onRefreshBegin, this leaves currentPage as it is and requests that page.
     */
    public void refresh() {
        if (category.equals(getString(R.string.mine_miyou))) {
            Api_User.ins().chummyList(TAG, currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_guanzhu))) {
            Api_User.ins().attentionList(TAG, currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_fensi))) {
            Api_User.ins().fansList(TAG, currentPage, refreshCallback);
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String msg, int dataCode, boolean isCache) {
            // Ends the pull animation on both success and failure.
            refresh_layout.refreshComplete();
            if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                // The list is cleared before parsing, so an empty result leaves it empty and the
                // empty view appears.
                if (followDataList != null) followDataList.clear();
                Gson gson = new Gson();
                // Gson maps the whole body to FollowNewsRespnse; the rows come from
                // getData().getResult().
                FollowNewsRespnse userIncomeResponse = gson.fromJson(response, FollowNewsRespnse.class);
                if (userIncomeResponse.getData().getResult() == null || userIncomeResponse.getData().getResult().size() <= 0) {
                    // A null or zero-size result reports no more data to the load-more container.
                    load_more.loadMoreFinish(false, false);
                    if (followDataList == null || followDataList.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    // Replaces the rows with this page's rows rather than adding to them.
                    followDataList.clear();
                    followDataList.addAll(userIncomeResponse.getData().getResult());
                    if(followDataList.isEmpty()){
                        mAdapter.setEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    // Reports that more data may follow, keeping auto load-more active.
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // On failure it shows the server message and switches to the empty view only when
                // no rows are left.
                ToastUtil.showShort(msg);
                if (followDataList.isEmpty()) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page is raised before the request, so moreCallback must lower it if the call fails.
        currentPage++;
        if (category.equals(getString(R.string.mine_miyou))) {
            Api_User.ins().chummyList(TAG, currentPage, moreCallback);
        } else if (category.equals(getString(R.string.mine_guanzhu))) {
            Api_User.ins().attentionList(TAG, currentPage, moreCallback);
        } else if (category.equals(getString(R.string.mine_fensi))) {
            Api_User.ins().fansList(TAG, currentPage, moreCallback);
        }
    }

    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String msg, int dataCode, boolean isCache) {
            refresh_layout.refreshComplete();

            if (errorCode == HttpResponseCode.HTTP_SUCCESS) {
                Gson gson = new Gson();
                FollowNewsRespnse userIncomeResponse = gson.fromJson(response, FollowNewsRespnse.class);
                // An empty page leaves the existing rows in place; the empty view shows only if
                // there were none to begin with.
                if (userIncomeResponse.getData().getResult() == null || userIncomeResponse.getData().getResult().size() <= 0) {

                    load_more.loadMoreFinish(false, false);
                    if (followDataList == null || followDataList.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    // Appends to the rows already shown instead of replacing them.
                    followDataList.addAll(userIncomeResponse.getData().getResult());
                    if(followDataList.isEmpty()){
                        mAdapter.setEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // Undoes the increment from onLoadMore and keeps load-more enabled so the same
                // page can be tried again.
                currentPage--;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // A pull is allowed only when rv_home itself is scrolled to its top; the passed content
        // view is not used.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull always restarts from page 1, and refreshCallback replaces the list with that
        // page.
        currentPage = 1;
        if (category.equals(getString(R.string.mine_miyou))) {
            Api_User.ins().chummyList(TAG, currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_guanzhu))) {
            Api_User.ins().attentionList(TAG, currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_fensi))) {
            Api_User.ins().fansList(TAG, currentPage, refreshCallback);
        }
    }

}
