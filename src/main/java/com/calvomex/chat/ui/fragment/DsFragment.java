/*
 * Shows a paged, pull-to-refresh list of SquareAdmire entries for one dynamic, fetched with
 * Api_FriendCircle.getRewardList. newInstance stores category and dynamicid in the arguments,
 * getIntentValue reads them back, and bindView sets up the views and fires the first request. A
 * pull-down (onRefreshBegin), the empty layout's button and the first bind all request a page
 * through refreshCallback, which replaces the list. Reaching the list end (onLoadMore) requests
 * the next page through moreCallback, which appends to it. currentPage is the one counter these
 * paths share, and the adapter reads the same list instance the callbacks change.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseLazyFragment;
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
import com.calvomex.chat.model.SquareAdmire;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DsRespnse;
import com.calvomex.chat.ui.adapter.DynamicAdmireAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description:打赏列表
 */
public class DsFragment extends BaseLazyFragment implements PtrHandler, LoadMoreHandler {

    private PtrClassicFrameLayout refresh_layout;
    private RecyclerView rv_home;
    private LoadMoreRecycleViewContainer load_more;
    private DynamicAdmireAdapter dynamicAdmireAdapter;
    /**
     * Handed by reference to DynamicAdmireAdapter, so callbacks change this instance in place and
     * then notify the adapter; assigning a new list would leave the adapter showing the old one.
     */
    private List<SquareAdmire> squareAdmires = new ArrayList<>();


    /**
     * Page of the latest request: reset to 1 by onRefreshBegin, raised by onLoadMore and lowered
     * again when a load-more fails; refresh() sends whatever value it holds.
     */
    private int currentPage = 1;
    /**
     * Requests go out only when this equals the ds_text string resource; with any other value
     * every request path does nothing and the empty layout stays in its loading state.
     */
    private String category;//区分打赏点赞的类型
    private String dynamicid;
    private EmptyLayout emptyLayout;


    /**
     * Values travel in the argument Bundle so they are still there when the fragment is
     * re-created; getIntentValue reads them back under the same two keys.
     */
    public static DsFragment newInstance(String category, String dynamicid) {
        DsFragment fragment = new DsFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("dynamicid", dynamicid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Bundle arguments = getArguments();
        if (null != arguments) {
            category = arguments.getString("category");
            dynamicid = arguments.getString("dynamicid");

        }
    }

    @Override
    public void bindView(Bundle bundle) {
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.fensi_color_value)).size((int) getResources().getDimension(R.dimen.d1)).build();
        rv_home.addItemDecoration(itemDecoration);

        rv_home.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // With auto load-more on, reaching the end of the list calls onLoadMore on this fragment
        // without a tap.
        load_more.useDefaultFooter(8);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        // The header is registered both as the view and as a UI handler, so it receives the pull
        // and refresh-state callbacks that drive its look.
        FrameHeader frameHeader = new FrameHeader(getContext());
        refresh_layout.setHeaderView(frameHeader);
        refresh_layout.addPtrUIHandler(frameHeader);


        // Wraps the refresh layout and starts in the loading state; the refresh callback later
        // switches it to content or empty.
        emptyLayout = new EmptyLayout(getContext(), refresh_layout);

        emptyLayout.showLoading();
        // Retry path: back to loading, then the same request refresh() makes, with the current
        // page number.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });


        dynamicAdmireAdapter = new DynamicAdmireAdapter(getContext(), squareAdmires);
        rv_home.setAdapter(dynamicAdmireAdapter);
        refresh();

    }

    /**
     * Sends currentPage unchanged to refreshCallback; on the first bind that is page 1.
     */
    public void refresh() {

        if (category.equals(getString(R.string.ds_text))) {
            //查看打赏列表
            Api_FriendCircle.ins().getRewardList(TAG, dynamicid,currentPage, refreshCallback);
        }

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Raised before the request so the reply belongs to the new page; e.g. after page 1 this
        // asks for page 2, and if that fails moreCallback brings it back to 1 so the next scroll
        // asks for page 2 again.
        currentPage = currentPage + 1;
        if (category.equals(getString(R.string.ds_text))) {
            //查看打赏列表
            Api_FriendCircle.ins().getRewardList(TAG, dynamicid, currentPage, moreCallback);
        }
    }

    /**
     * 刷新回调
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String message, int tag, boolean cached) {
            // Ends the pull animation on every reply, success or not, so the header does not stay
            // spinning.
            refresh_layout.refreshComplete();
            if (code == HttpResponseCode.HTTP_SUCCESS) {
                if (squareAdmires != null) {
                    // The list is emptied before parsing, so when the first page comes back empty
                    // its size is 0 and the else branch below shows the empty layout.
                    squareAdmires.clear();
                }
                DsRespnse dsRespnse = new Gson().fromJson(response, DsRespnse.class);
                if (dsRespnse.getData().getResult() != null && dsRespnse.getData().getResult().size() > 0) {
                    squareAdmires.clear();
                    squareAdmires.addAll(dsRespnse.getData().getResult());
                    dynamicAdmireAdapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    // A true second argument keeps load-more armed for the next page; the else
                    // branch passes false because an empty page means nothing follows.
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (squareAdmires == null || squareAdmires.size() == 0)
                        emptyLayout.showEmpty();

                }

            } else {
                // On failure only the server message is shown; the list, the page number and the
                // empty layout keep their current state.
                ToastUtil.showShort(message);
            }
            return false;
        }
    };

    /**
     * Appends the next page to the list already shown. A non-200 code steps the page back and
     * ends the load without any message. An empty page stops further loading and keeps the current entries.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String message, int tag, boolean cached) {

            refresh_layout.refreshComplete();
            if (code == HttpResponseCode.HTTP_SUCCESS) {
                DsRespnse dsRespnse = new Gson().fromJson(response, DsRespnse.class);
                if (dsRespnse.getData().getResult() != null && dsRespnse.getData().getResult().size() > 0) {
                    // Appended after the entries already shown, so page 2 follows page 1 in the
                    // same list.
                    squareAdmires.addAll(dsRespnse.getData().getResult());
                    dynamicAdmireAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (squareAdmires == null || squareAdmires.size() == 0)
                        emptyLayout.showEmpty();

                }

            } else {
                currentPage = currentPage - 1;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.fragment_ds_list;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Checks rv_home rather than the passed content view, so a pull-down starts only while the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, rv_home, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull always restarts from page 1 and goes through refreshCallback, which replaces the
        // whole list.
        currentPage = 1;
        if (category.equals(getString(R.string.ds_text))) {
            //查看打赏列表
            Api_FriendCircle.ins().getRewardList(TAG, dynamicid,currentPage, refreshCallback);

        }

    }


}
