/*
 * Shows a paged list of wallet records for one category that arrives as a fragment argument.
 * newInstance stores the category, getIntentValue reads it back, and bindView wires the
 * pull-to-refresh layout, the auto load-more container and the adapter, then starts the first
 * request. A refresh asks for page currentPage through refreshCallback, which replaces the rows. A
 * load-more raises currentPage and asks through moreCallback, which appends rows. Both callbacks
 * change mData in place and then notify the adapter, so mData must stay the same list object given
 * to the adapter.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.calvomex.chat.model.WalletData;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.WalletResponse;
import com.calvomex.chat.ui.adapter.WalletAdapter;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BaseLazyFragment implements PtrHandler, LoadMoreHandler {

    /**
     * One-based page number: pull-to-refresh sets it back to 1, load-more raises it, and a failed
     * load-more steps it back down.
     */
    private int currentPage = 1;
    private WalletAdapter mAdapter;
    /**
     * The display string that each request compares against four string resources to choose a type
     * code; if it matches none of them, no request is sent.
     */
    private String category;
    private EmptyLayout emptyLayout;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_wallet;
    /**
     * The one list handed to the adapter; callbacks clear or append to it and then call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<WalletData> mData = new ArrayList<>();

    /**
     * The category is stored under the "category" key, which getIntentValue reads back.
     */
    public static WalletFragment newInstance(String param) {
        WalletFragment fragment = new WalletFragment();
        Bundle args = new Bundle();
        args.putString("category", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // Without arguments the category stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
        }
    }

    @Override
    public void bindView(Bundle bundle) {
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_wallet = (WrapRecyclerView) mRootView.findViewById(R.id.rv_wallet);
        rv_wallet.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.fensi_color_value))
                .size((int) getResources().getDimension(R.dimen.d1))
                .build());
        rv_wallet.setLayoutManager(new LinearLayoutManager(getContext()));

        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);


        // The default footer is hidden, and auto load-more calls onLoadMore when the list is
        // scrolled to its end.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        // The header is also registered as a UI handler so it can follow the pull and refresh
        // states.
        FrameHeader header = new FrameHeader(getContext());
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);

        // The empty layout wraps the refresh layout and starts in its loading state; its button
        // shows loading again and repeats the request.
        emptyLayout = new EmptyLayout(getContext(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Requests whatever page currentPage holds at that moment, because refresh does
                // not reset it.
                refresh();
            }
        });

        mAdapter = new WalletAdapter(getContext(), mData, category);
        rv_wallet.setAdapter(mAdapter);
        // Initial load, answered by refreshCallback.
        refresh();
    }

    /**
     * Maps the category to its type code and requests page currentPage; the reply replaces the
     * list.
     */
    public void refresh() {
        if (category.equals(getString(R.string.mine_quanbu))) {
            Api_Wallet.ins().walletFlowwater(TAG, "0", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_huode))) {
            Api_Wallet.ins().walletFlowwater(TAG, "3", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_xiaohao))) {
            Api_Wallet.ins().walletFlowwater(TAG, "1", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_chongzhi))) {
            Api_Wallet.ins().walletFlowwater(TAG, "2", currentPage, refreshCallback);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_list_wallet;
    }

    /**
     * The page number is raised before the request. For example, after page 1 has loaded this asks
     * for page 2; if the server answers with a non-success code, moreCallback sets it back to 1,
     * so the next load-more asks for page 2 again.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        currentPage++;
        if (category.equals(getString(R.string.mine_quanbu))) {
            Api_Wallet.ins().walletFlowwater(TAG, "0", currentPage, moreCallback);
        } else if (category.equals(getString(R.string.mine_huode))) {
            Api_Wallet.ins().walletFlowwater(TAG, "3", currentPage, moreCallback);
        } else if (category.equals(getString(R.string.mine_xiaohao))) {
            Api_Wallet.ins().walletFlowwater(TAG, "1", currentPage, moreCallback);
        } else if (category.equals(getString(R.string.mine_chongzhi))) {
            Api_Wallet.ins().walletFlowwater(TAG, "2", currentPage, moreCallback);
        }
    }

    /**
     * A pull may start only when rv_wallet cannot scroll further up; rv_wallet is checked instead
     * of the content view passed in.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_wallet, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Starts again from the first page, so the reply replaces every row loaded by earlier
        // load-mores.
        currentPage = 1;
        if (category.equals(getString(R.string.mine_quanbu))) {
            Api_Wallet.ins().walletFlowwater(TAG, "0", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_huode))) {
            Api_Wallet.ins().walletFlowwater(TAG, "3", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_xiaohao))) {
            Api_Wallet.ins().walletFlowwater(TAG, "1", currentPage, refreshCallback);
        } else if (category.equals(getString(R.string.mine_chongzhi))) {
            Api_Wallet.ins().walletFlowwater(TAG, "2", currentPage, refreshCallback);
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String message, int expire, boolean isFromCache) {
            // Runs first in every branch, so the pull header closes even when the request fails.
            refresh_layout.refreshComplete();
            if (code == HttpResponseCode.HTTP_SUCCESS) {
                WalletResponse walletData = new Gson().fromJson(response, WalletResponse.class);
                // Only a non-empty result replaces the rows; an empty result leaves any earlier
                // rows on screen.
                if (walletData.getData().getResult() != null && walletData.getData().getResult().size() > 0) {
                    mData.clear();
                    mData.addAll(walletData.getData().getResult());
                    if (mData.isEmpty()) mAdapter.setEmptyView();
                    mAdapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    // True as the second argument keeps load-more enabled after a non-empty page;
                    // the empty branch passes false to stop it.
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    // The empty view appears only when no rows are loaded at all.
                    if (mData == null || mData.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                // For a non-200 result the server message is shown and the list stays as it was;
                // with no rows the empty view offers a retry.
                ToastUtil.showShort(message);
                if (mData == null || mData.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            // Returns false in every branch.
            return false;
        }
    };

    /**
     * Appends one page to the list. A non-200 result steps the page back without a message, and an
     * empty page stops further load-more.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String message, int expire, boolean isFromCache) {
            // Also closes the pull header, in case a refresh is showing at the same time.
            refresh_layout.refreshComplete();
            if (code == HttpResponseCode.HTTP_SUCCESS) {
                WalletResponse walletData = new Gson().fromJson(response, WalletResponse.class);
                if (walletData.getData().getResult() != null && walletData.getData().getResult().size() > 0) {
                    // Appends this page after the rows already loaded, keeping the server's page
                    // order.
                    mData.addAll(walletData.getData().getResult());
                    if (mData.isEmpty()) mAdapter.setEmptyView();
                    mAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (mData == null || mData.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                currentPage--;
                // Load-more stays enabled, so the next scroll to the end retries the same page.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };
}
