/*
 * Shows a paged, pull-to-refresh list of Recommend entries for one category, with a row of
 * category labels above it that changes which category is listed. start puts the category list and
 * the real-name state into the Intent, and getIntentValue reads them back before bindView runs.
 * bindView wires the refresh layout, load-more container, empty view and adapter, then requests
 * the first page of the first category. Pulls, retries and label taps reload page 1 through
 * refreshCallback, which replaces the shared datas list. Load-more appends later pages through
 * moreCallback, and isClickLabel with TempUid decides which category id each later request sends.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.donkingliang.labels.LabelsView;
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
import com.calvomex.basenet.net.GsonUtils;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Classification;
import com.calvomex.chat.model.Recommend;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.HomeBottomRespnse;
import com.calvomex.chat.ui.adapter.HomeHotGirlAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类列表
 * */
public class HomeHotActivity extends BaseActivity implements PtrHandler, LoadMoreHandler, LabelsView.OnLabelClickListener, RippleView.OnRippleCompleteListener {

    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView hot_girl;
    private LoadMoreRecycleViewContainer load_more;
    private LabelsView labelsView;
    private EmptyLayout emptyLayout;
    /**
     * Given to the adapter when it is created; the callbacks only clear and add to this list,
     * never reassign it, and then notify the adapter.
     */
    private List<Recommend> datas = new ArrayList<>();
    private HomeHotGirlAdapter adapter;
    /**
     * Page of the latest request: set to 1 by every reload and raised by load-more.
     */
    private int currentPage = 1;
    /**
     * Must hold at least one entry, because the first element's id is the category used until a
     * label is tapped.
     */
    private List<Classification> columns; //二级分类
    /**
     * Stays false until a label is tapped; after that, every pull and load-more uses TempUid
     * instead of the first column's id.
     */
    private boolean  isClickLabel;
    /**
     * Id of the category behind the most recently tapped label.
     */
    private String TempUid;
    /**
     * Not used here; it is only passed on to the detail and search screens.
     */
    private int  realnameAuthState;    //实名制

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList, or the cast throws; getIntentValue reads it back under the same key.
     */
    public static void start(Context context, List<Classification> columns,int  realname_authState) {
        Intent intent = new Intent(context, HomeHotActivity.class);
        intent.putExtra("classifications", (Serializable) columns);
        intent.putExtra("realnameAuthState", realname_authState);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // columns stays null when the extra is absent, and realnameAuthState falls back to 0.
            columns = (ArrayList) getIntent().getSerializableExtra("classifications");
            realnameAuthState=intent.getIntExtra("realnameAuthState",0);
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
    public void bindView(Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("全部类型");
        ((RippleView) findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.search_all)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.search_all)).setVisibility(View.VISIBLE);
        // The first column stays in use until onLabelClick sets this flag.
        isClickLabel=false;

        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        labelsView = (LabelsView) mRootView.findViewById(R.id.labels);
        // Labels work in single-selection mode, so one category is highlighted at a time.
        labelsView.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        labelsView.setOnLabelClickListener(this);

        // Horizontal drags do not start a pull.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The default footer is hidden, and this activity becomes the handler that the container
        // calls for further pages.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        FrameHeader mHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(mHeader);
        // The header is registered both as the view and as a UI handler, so it gets the
        // pull-progress callbacks it draws from.
        refresh_layout.addPtrUIHandler(mHeader);

        // Wraps refresh_layout so the loading, empty and content states can replace the list; it
        // shows loading until a response arrives.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page of the chosen label, as a pull does.
                emptyLayout.showLoading();
                onRefreshBegin(refresh_layout);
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
        // Asks for page 1 of the first category.
        refresh();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fast repeated taps are ignored, so one tap opens one detail screen.
                if (ClickUtil.isFastDoubleClick())
                    return;
                // position is used directly as an index into datas to get the uid to open.
                UserInfoDetailActivityV2.start(HomeHotActivity.this,datas.get(position).getUid(), realnameAuthState,"no");
            }
        });
        // Each label shows its Classification's title.
        labelsView.setLabels(columns, new LabelsView.LabelTextProvider<Classification>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, Classification data) {
                return data.getTitle();
            }
        });
    }

    //刚进来的结果
    private void refresh() {
        // Requests page 1 with 20 rows for the first column; its id is turned into a String by
        // concatenating it with "".
        Api_Home.ins().indexColumn(TAG, columns.get(0).getId()+"", currentPage,20,refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // After a reload sets the page to 1, the first load-more raises it to 2 and then bumps it
        // to 3. Pages therefore go 1, 3, 4, 5, and page 2 is never asked for here. These later
        // pages ask for 10 rows, while page 1 asks for 20.
        currentPage++;
        if (currentPage == 2) {
            currentPage = 3;
        }

        // Chooses the category the same way onRefreshBegin does.
        if (isClickLabel){
            Api_Home.ins().indexColumn(TAG, TempUid, currentPage,10,moreCallback);
        }else{
            Api_Home.ins().indexColumn(TAG, columns.get(0).getId(), currentPage,10,moreCallback);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when hot_girl is scrolled to its top; the check uses the list
        // itself, not the content view that is passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, hot_girl, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always restarts at page 1 of the current category.
        currentPage=1;
        if (isClickLabel){
            Api_Home.ins().indexColumn(TAG, TempUid, currentPage,20,refreshCallback);
        }else{
            Api_Home.ins().indexColumn(TAG, columns.get(0).getId(), currentPage,20,refreshCallback);
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errcode, String errmsg, int total, boolean appended) {
            // Runs on every response, including responses to the first request and to label taps.
            refresh_layout.refreshComplete();
            if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                // The list is cleared only on success. On an error the old rows stay and a toast is
                // shown; with no rows the empty view offers a retry.
                if (datas != null) {
                    datas.clear();
                }
                // Each response is parsed with a new Gson; getData() is used without a null check,
                // so a success body must carry data.
                HomeBottomRespnse entity = new Gson().fromJson(response, HomeBottomRespnse.class);
                // No rows came back, so the list stays cleared and the adapter redraws it empty.
                // loadMoreFinish gets false as its second argument here and true in the branch
                // that has rows.
                if (entity.getData().getResult() == null || entity.getData().getResult().size() <= 0) {
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, false);
                    // datas was cleared just above and is never null, so this branch always shows
                    // the empty view.
                    if (datas == null || datas.size()==0)
                        emptyLayout.showEmpty();
                } else {
                    // Cleared again before adding, so only this response's rows remain.
                    datas.clear();
                    datas.addAll(entity.getData().getResult());
                    if (datas.isEmpty()){
                        adapter.setEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                ToastUtil.showShort(errmsg);
                if (datas == null || datas.size()==0)
                    emptyLayout.showEmpty();
            }
            return false;
        }
    };
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errcode, String errmsg, int total, boolean appended) {
            refresh_layout.refreshComplete();
            // On a non-200 response the advanced currentPage is stepped back, so the next
            // load-more asks for the same page again.
            if (errcode == HttpResponseCode.HTTP_SUCCESS) {
                HomeBottomRespnse entity = new Gson().fromJson(response, HomeBottomRespnse.class);
                // No further rows: load-more is ended and the rows already shown stay; the empty
                // view appears only if nothing was ever loaded.
                if (entity.getData().getResult() == null || entity.getData().getResult().size() <= 0) {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size()==0)
                        emptyLayout.showEmpty();
                    return false;
                } else {
                    // New rows are added after the existing ones, with no check for duplicates.
                    datas.addAll(entity.getData().getResult());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // Example: a failed page 4 goes back to 3, and the next onLoadMore asks for 4
                // again. A failed page 3 goes back to 2, and the next call raises it to 3 without
                // hitting the bump.
                currentPage--;
                ToastUtil.showShort(errmsg);
                // Ends load-more with the same arguments as a page that has rows.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onLabelClick(TextView label, Object data, int position) {
        // Fast repeated label taps are ignored.
        if (ClickUtil.isFastDoubleClick())
            return;
        isClickLabel=true;
        // The label's data object is turned into JSON and back into a Classification instead of
        // being cast.
        String s1 = GsonUtils.toJson(data);
        Classification columnBean = new Gson().fromJson(s1, Classification.class);
        // A tap restarts at page 1 of the tapped category. No loading view is shown, and the old
        // rows stay until refreshCallback clears them on success.
        currentPage = 1;
        TempUid=columnBean.getId();
        Api_Home.ins().indexColumn(TAG, columnBean.getId(), currentPage,20,refreshCallback);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Fast repeated taps are ignored for both buttons.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            case R.id.search_all:
                // Search needs a logged-in user; otherwise the phone login screen opens.
                if (UserManager.ins().isLogin()){
                    SearchActivity.start(HomeHotActivity.this, realnameAuthState);
                }else{
                    PhoneLoginActivity.start(HomeHotActivity.this);
                }
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.home_hot_girl_list;
    }
}
