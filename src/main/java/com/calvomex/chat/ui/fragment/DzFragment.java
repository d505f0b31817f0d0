/*
 * Shows a paged list of praise entries for one dynamic post, with pull-to-refresh and automatic
 * load-more. newInstance packs the category and post id into the arguments, and getIntentValue
 * reads them back. bindView wires the views, hands the adapter the shared squarePraises list and
 * requests the first page. refresh and onRefreshBegin answer through refreshCallback, which
 * replaces the list, while onLoadMore steps currentPage and answers through moreCallback, which
 * appends to it. Requests are only sent when category equals the dz_text string.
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
import com.calvomex.chat.model.SquarePraise;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DzRespnse;
import com.calvomex.chat.ui.adapter.DynamicPraiseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态点赞列表的Fragment
 */
public class DzFragment extends BaseLazyFragment implements PtrHandler, LoadMoreHandler {
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private RecyclerView rv_home;
    private EmptyLayout emptyLayout;
    /**
     * Owned by this fragment but also held by the adapter, so the callbacks change it in place
     * with clear and addAll and then notify the adapter, rather than assigning a new list.
     */
    private List<SquarePraise> squarePraises = new ArrayList<>();
    private DynamicPraiseAdapter dynamicPraiseAdapter;
    private String dynamicid;
    private String category; //评论和赞
    /**
     * One-based page number shared by both request paths: reset to 1 on pull-to-refresh, raised
     * before each load-more, and lowered again when a load-more fails.
     */
    private int currentPage = 1;


    /**
     * 获取一个实例
     */
    public static DzFragment newInstance(String category, String dynamic_id) {
        DzFragment fragment = new DzFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in getIntentValue, or category and dynamicid stay
        // null.
        bundle.putString("category", category);
        bundle.putString("dynamicid", dynamic_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and the category.equals checks in refresh,
        // onLoadMore and onRefreshBegin would then fail, so every instance should be built through
        // newInstance.
        if (bundle != null) {
            category = bundle.getString("category");
            dynamicid = bundle.getString("dynamicid");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).
                color(getResources().getColor(R.color.fensi_color_value)).
                size((int) (getResources().getDimension(R.dimen.d1))).
                build());
        rv_home.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing true stops a sideways drag from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);


        // The header is both the pull view and a UI handler, so it follows the pull progress and
        // the refresh state.
        FrameHeader frameHeader = new FrameHeader(getContext());
        refresh_layout.setHeaderView(frameHeader);
        refresh_layout.addPtrUIHandler(frameHeader);

        // The empty layout wraps the refresh layout and shows a loading state until the first
        // response picks content or empty.
        emptyLayout = new EmptyLayout(getContext(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // The retry button reuses refresh, so a retry asks for the current page number and
                // answers through refreshCallback.
                refresh();
            }
        });
        dynamicPraiseAdapter = new DynamicPraiseAdapter(getContext(), squarePraises);
        // The adapter is attached before the first request, so the callback's notifyDataSetChanged
        // reaches a bound list.
        rv_home.setAdapter(dynamicPraiseAdapter);
        refresh();
    }

    /**
     * 加载数据
     */
    public void refresh() {
        // Only the praise category sends a request; for any other category nothing is loaded and
        // the loading state stays on screen.
        if (category.equals(getString(R.string.dz_text))) {
            Api_FriendCircle.ins().getLikeList(TAG, dynamicid, currentPage, refreshCallback);
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorNo, String errorMsg, int requestCode, boolean fromCache) {
            // The spinner is stopped first so it ends on both success and failure.
            refresh_layout.refreshComplete();
            if (errorNo == HttpResponseCode.HTTP_SUCCESS) {
                if (squarePraises != null) {
                    // The list is cleared before parsing, so an empty result always shows the
                    // empty layout, even if rows were on screen before.
                    squarePraises.clear();
                }
                DzRespnse dzRespnse = new Gson().fromJson(response, DzRespnse.class);
                if (dzRespnse.getData().getResult() == null || dzRespnse.getData().getResult().size() <= 0) {
                    // An empty page passes false as the second argument and a page with rows
                    // passes true.
                    load_more.loadMoreFinish(false, false);
                    if (squarePraises == null || squarePraises.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    squarePraises.clear();
                    squarePraises.addAll(dzRespnse.getData().getResult());
                    if (squarePraises.isEmpty()) {

                    }
                    dynamicPraiseAdapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // On failure the old rows stay on screen, and the empty layout only appears when
                // there is nothing to show.
                ToastUtil.showShort(errorMsg);
                if (squarePraises == null || squarePraises.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };

    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorNo, String errorMsg, int requestCode, boolean fromCache) {
            refresh_layout.refreshComplete();
            // On a failed page no message is shown, and currentPage is stepped back so the page is
            // requested again.
            if (errorNo == HttpResponseCode.HTTP_SUCCESS) {
                // Rows are appended and the list is never cleared; for example, page 2 adds its
                // rows after those of page 1.
                DzRespnse dzRespnse = new Gson().fromJson(response, DzRespnse.class);
                if (dzRespnse.getData().getResult() == null || dzRespnse.getData().getResult().size() <= 0) {
                    load_more.loadMoreFinish(false, false);
                    // During paging the list usually already has rows, so an empty page normally
                    // just ends the load-more without showing the empty layout.
                    if (squarePraises == null || squarePraises.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {

                    squarePraises.addAll(dzRespnse.getData().getResult());
                    if (squarePraises.isEmpty()) {

                    }
                    dynamicPraiseAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // For example, if page 3 fails, currentPage drops back to 2, so the next
                // onLoadMore raises it to 3 again.
                currentPage--;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };


    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The page is raised before the request, so moreCallback lowers it again on failure.
        currentPage++;
        if (category.equals(getString(R.string.dz_text))) {
            Api_FriendCircle.ins().getLikeList(TAG, dynamicid, currentPage, moreCallback);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the recycler view rather than the content argument, so a pull only starts when the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always starts again from the first page, and refreshCallback then replaces the
        // whole list.
        currentPage = 1;
        if (category.equals(getString(R.string.dz_text))) {
            Api_FriendCircle.ins().getLikeList(TAG, dynamicid, currentPage, refreshCallback);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_ds_list;
    }
}
