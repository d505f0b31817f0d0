/*
 * Builds a home screen inside a pull-to-refresh frame and a nested scroll view, showing a banner
 * carousel, a horizontal list of recommended users, category labels and a vertical list of users
 * for the chosen category. A refresh calls Api_Home.index. Its callback fills the banner and the
 * recommended list, builds the labels, then asks indexColumn for the first category's first 20
 * entries. Label taps and reaching the bottom of the scroll view call indexColumn again using the
 * shared tempId and currentPage. The click handlers send logged-out users to phone login and pass
 * the cached real-name state to the screens they open.
 */
package com.calvomex.chat.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.core.uikit.widget.CustomItemDecoration;
import com.calvomex.baselibrary.widget.EmptyLayout;
import com.calvomex.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrDefaultHandler;
import com.calvomex.baselibrary.widget.refresh.PtrFrameLayout;
import com.calvomex.baselibrary.widget.refresh.PtrHandler;
import com.calvomex.basenet.net.GsonUtils;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.model.Classification;
import com.calvomex.chat.model.Recommend;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.HomeBottomRespnse;
import com.calvomex.chat.server.response.HomeFragmentRespnse;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.HomeHotActivity;
import com.calvomex.chat.ui.activity.HomeRecommendActivity;
import com.calvomex.chat.ui.activity.PearConnerActivity;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.RankListActivity;
import com.calvomex.chat.ui.activity.SearchActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.adapter.BannerHolder;
import com.calvomex.chat.ui.adapter.HomeHotGirlAdapter;
import com.calvomex.chat.ui.adapter.HomeRecommendAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh handler, label listener, ripple listener and click listener, so
 * all of these callbacks and the three response callbacks below read and write the same fields.
 */
public class HomeFragment extends BaseFragment implements PtrHandler,
        LabelsView.OnLabelClickListener,
        RippleView.OnRippleCompleteListener, View.OnClickListener {
    private PtrClassicFrameLayout refresh_layout;
    private RecyclerView rv_home;
    /**
     * Filled in place by refreshCallback with clear and addAll, then the adapter built from it in
     * bindView is notified; item clicks look up users here by position.
     */
    private List<Recommend> recommendList = new ArrayList<>();
    /**
     * Replaced by refreshMarkCallback and appended to by moreCallback; the hot-list item click
     * reads users from it by position.
     */
    private List<Recommend> hotList = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    private HomeRecommendAdapter recommendAdapter;
    private NestedScrollView scrollView;
    private TextView look_all_layout, recommoned_more, cube_views_load_more_default_footer_text_view;
    private FrameLayout pair_connect_layout;
    private RippleView rank_btn;
    private LabelsView labelsView;
    private RecyclerView hot_girl;
    private HomeHotGirlAdapter hotGirlAdapter;
    /**
     * Page number sent to indexColumn when loading more, with 10 items per page; label taps and
     * pull-to-refresh set it back to 1.
     */
    private int currentPage = 1;
    /**
     * Id of the category being paged; set from the first column on refresh and from the tapped
     * label afterwards.
     */
    private String tempId;
    /**
     * Kept from the last successful refresh; the more and view-all buttons do nothing while it is
     * null or empty.
     */
    private List<Classification> columns;
    private LinearLayout search_layout;
    private EditText input_search_text;
    private EmptyLayout emptyLayout;
    private int realnameAuthState;//实名认证状态


    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        hasInit = true;
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        rv_home = (RecyclerView) mRootView.findViewById(R.id.rv_home);
        scrollView = (NestedScrollView) mRootView.findViewById(R.id.scrollView);
        hot_girl = (RecyclerView) mRootView.findViewById(R.id.hot_girl);
        cube_views_load_more_default_footer_text_view = (TextView) mRootView.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        hot_girl.setNestedScrollingEnabled(false);
        pair_connect_layout = (FrameLayout) mRootView.findViewById(R.id.pair_connect_layout);
        pair_connect_layout.setOnClickListener(this);
        // The same check runs again once the home response arrives, and there the match switch
        // must also be "1"; a null sex hides the entry here, and the callback then leaves it
        // hidden.
        if (UserManager.ins().getLoginUser().getSex() != null && UserManager.ins().getLoginUser().getSex() == 1) {//性别为1时显示配对入口
            pair_connect_layout.setVisibility(View.VISIBLE);
        } else {
            pair_connect_layout.setVisibility(View.GONE);
        }
        pair_connect_layout.setBackgroundResource(R.drawable.pd_shape);
        // The cast requires pd_shape to be an animation drawable; any other drawable type makes it
        // throw a ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) pair_connect_layout.getBackground();
        animationDrawable.start();
        look_all_layout = (TextView) mRootView.findViewById(R.id.look_all_layout);
        look_all_layout.setOnClickListener(this);
        recommoned_more = (TextView) mRootView.findViewById(R.id.recommoned_more);
        recommoned_more.setOnClickListener(this);
        labelsView = (LabelsView) mRootView.findViewById(R.id.labels);
        // With this mode exactly one label stays selected, and tapping the selected label does not
        // clear it.
        labelsView.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        labelsView.setOnLabelClickListener(this);
        search_layout = (LinearLayout) mRootView.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        input_search_text = (EditText) mRootView.findViewById(R.id.input_search_text);
        input_search_text.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's largest scrollY is its child's height minus its own height;
                // for example, with a 3000px child and an 1800px viewport, this fires when scrollY
                // reaches 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    currentPage++;
                    // 首次加载取了20条，相当于每页10条的前两页，所以直接从第3页开始
                    if (currentPage == 2) {
                        // Trace: after a refresh or label tap, currentPage is 1, the first bottom
                        // hit bumps it to 2 and this jump makes it 3, so the next hits request
                        // pages 3, 4 and so on with size 10.
                        currentPage = 3;
                    }
                    Api_Home.ins().indexColumn(TAG, tempId, currentPage, 10, moreCallback);
                }
            }
        });
        rank_btn = (RippleView) mRootView.findViewById(R.id.live_list_bangdan);
        rank_btn.setOnRippleCompleteListener(this);
        convenientBanner = (ConvenientBanner) mRootView.findViewById(R.id.convenientBanner);
        // Stops the pull gesture from starting while the finger moves mostly sideways, so
        // horizontal swipes reach the banner and the horizontal list.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // Wraps refresh_layout so that loading, empty and error states cover the page until a
        // callback calls showContent.
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        // The retry button shows loading again and repeats the whole home request.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });
        // The recommended users scroll horizontally and have nested scrolling turned off, so
        // vertical drags move the outer NestedScrollView instead.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rv_home.setLayoutManager(linearLayoutManager);
        rv_home.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        rv_home.setHasFixedSize(true);
        rv_home.setNestedScrollingEnabled(false);
        recommendAdapter = new HomeRecommendAdapter(getContext(), recommendList);
        rv_home.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores a second tap that comes too soon, so the detail screen is not opened
                // twice.
                if (ClickUtil.isFastDoubleClick()) return;
                Recommend recommend = recommendList.get(position);
                if (UserManager.ins().isLogin()) {
                    // The realnameAuthState passed here is whatever the last successful refresh
                    // stored; before that it is still 0.
                    UserInfoDetailActivityV2.start(getActivity(), recommend.getUid(), realnameAuthState, "no");
                } else {
                    PhoneLoginActivity.start(getContext());
                }

            }
        });
        // The hot list is laid out vertically at full height inside the scroll view, so reaching
        // its end is detected by the scroll view listener rather than by the RecyclerView.
        hot_girl.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomItemDecoration decoration = new CustomItemDecoration(getContext());
        decoration.setDividerSpace(DisplayUtil.dip2px(15));
        decoration.setDividerColor(Color.TRANSPARENT);
        hot_girl.setHasFixedSize(true);
        hot_girl.setNestedScrollingEnabled(false);
        hot_girl.addItemDecoration(decoration);
        hotGirlAdapter = new HomeHotGirlAdapter(getContext(), hotList);
        hot_girl.setAdapter(hotGirlAdapter);
        hotGirlAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtil.isFastDoubleClick()) return;
                Recommend recommend = hotList.get(position);
                if (UserManager.ins().isLogin()) {
                    UserInfoDetailActivityV2.start(getActivity(), recommend.getUid(), realnameAuthState, "no");
                } else {
                    PhoneLoginActivity.start(getContext());
                }

            }
        });
        // Starts the first load; the loading view stays up until one of the callbacks shows
        // content or the error state.
        refresh();

    }

    public void refresh() {
        // Only the home request is sent here; the first category page is requested from
        // refreshCallback once the column ids are known.
        Api_Home.ins().index(TAG, refreshCallback);
    }

    //初始化地区信息
    private void initLocation() {
        // The response is ignored and returning false leaves it to the callback's default
        // handling; only the request itself matters here.
        Api_Index.ins().initRegionInfo(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorCode, String message, int stateCode, boolean cancelled) {
                return false;
            }
        });
    }

    public void showBanner(List<Adsense> list) {
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder() {
                return new BannerHolder();
            }
        }, list).setPageIndicator(new int[]{R.drawable.banner_uncheck, R.drawable.banner_check}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // The guard stops later refreshes from restarting a carousel that is already turning; the
        // argument is the time between pages in milliseconds.
        if (!convenientBanner.isTurning()) {
            convenientBanner.startTurning(5000);
        }
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (ClickUtil.isFastDoubleClick()) return;
                Adsense banner = list.get(position);
                // Nothing opens for a banner with no link or when the user is logged out.
                if (!StringUtils.isEmpty(banner.getRefVal()) && UserManager.ins().isLogin()) {
                    String url = banner.getRefVal();
                    // Makes the link end in a query separator; "a/p" becomes "a/p?" and "a/p?x=1"
                    // becomes "a/p?x=1&".
                    if (url.contains("?")) {
                        url = url + "&";
                    } else {
                        url = url + "?";
                    }

                    // Banners of type "3" are not opened in the web screen.
                    if (!banner.getType().equals("3")) {
                        H5Activity.start(getContext(), "", url);
                    }

                }
            }
        });
    }

    /**
     * 刷新的回调
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String message, int stateCode, boolean cancelled) {
            // Called first on both success and failure, so the pull header always closes.
            refresh_layout.refreshComplete();
            if (errorCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                Gson gson = new Gson();
                HomeFragmentRespnse respnse = gson.fromJson(response, HomeFragmentRespnse.class);

                // Cached for the detail, rank, search, hot and recommend screens that open from
                // this fragment.
                realnameAuthState = respnse.getData().getRealnameAuthState();
                //第一步banner处理
                if (respnse.getData().getAdvertises() != null && respnse.getData().getAdvertises().size() != 0) {
                    showBanner(respnse.getData().getAdvertises());
                    // Content shows as soon as banners or users arrive; if neither comes, the
                    // loading view stays up until the category callback shows content.
                    emptyLayout.showContent();
                }
                //第二步：大家在玩
                if (respnse.getData().getUsers() != null) {
                    emptyLayout.showContent();
                    recommendList.clear();
                    recommendList.addAll(respnse.getData().getUsers());
                    if (recommendList.isEmpty()) {
                        recommendAdapter.setEmptyView();
                    }
                    recommendAdapter.notifyDataSetChanged();
                }
                //第三部：分类标签 、热门主播
                if (respnse.getData().getColumns() != null && respnse.getData().getColumns().size() != 0) {
                    columns = respnse.getData().getColumns();
                    // The first page uses size 20 and the currently stored currentPage; the scroll
                    // listener depends on that size to jump to page 3 afterwards.
                    Api_Home.ins().indexColumn(TAG, String.valueOf(respnse.getData().getColumns().get(0).getId()), currentPage, 20, refreshMarkCallback);
                    // Set so that load-more pages follow the category shown by default.
                    tempId = respnse.getData().getColumns().get(0).getId();
                    labelsView.setLabels(respnse.getData().getColumns(), new LabelsView.LabelTextProvider<Classification>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, final Classification data) {
                            return data.getTitle();
                        }
                    });
                }
                //第四步：配对
                if (UserManager.ins().getLoginUser().getSex() != null) {
                    // A null sex leaves the visibility set in bindView, which hid the entry for
                    // that case.
                    if (respnse.getData().getMatchSwitch().equals("1") && UserManager.ins().getLoginUser().getSex() == 1) {//配对开关打开且性别为1时显示配对入口
                        pair_connect_layout.setVisibility(View.VISIBLE);
                    } else {
                        pair_connect_layout.setVisibility(View.GONE);
                    }
                }
                // The region request is sent right away if location is already granted; otherwise
                // it runs from the callback given to the permission request.
                if (PermissionUtils.isGranted("android.permission-group.LOCATION")) {
                    initLocation();
                } else {
                    PermissionHelper.ins().requestLocation(() -> {
                        initLocation();
                    });
                }
                // Replays the recommended list's layout animation after new data.
                rv_home.scheduleLayoutAnimation();
            } else {
                if (!cancelled) {
                    ToastUtil.showShort(message);
                    // With nothing shown yet, the loading view gives way to its retry button.
                    if (recommendList.isEmpty() && hotList.isEmpty()) {
                        emptyLayout.showEmptyOrError(errorCode);
                    }
                }
            }

            return false;
        }
    };
    /**
     * 分类列表刷新的回调
     */
    StringResponseCallback refreshMarkCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String message, int stateCode, boolean cancelled) {
            // On success the category list is replaced, not appended; a null result leaves hotList
            // and the screen as they were.
            if (errorCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                Gson gson = new Gson();
                HomeBottomRespnse respnse = gson.fromJson(response, HomeBottomRespnse.class);
                if (respnse.getData().getResult() != null) {
                    hotList.clear();
                    hotList.addAll(respnse.getData().getResult());
                    // An empty result swaps in the adapter's empty view before the adapter is
                    // notified.
                    if (hotList.isEmpty()) {
                        hotGirlAdapter.setEmptyView();
                    }
                    hotGirlAdapter.notifyDataSetChanged();
                    hot_girl.scheduleLayoutAnimation();
                    // Content is shown here as well, so a category load can dismiss the loading
                    // view even when the home data had no banners or users.
                    emptyLayout.showContent();
                }
            } else {
                if (!cancelled) {
                    ToastUtil.showShort(message);
                }
            }
            return false;
        }
    };

    /**
     * 滑动到底部加载更多的回调
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String message, int stateCode, boolean cancelled) {
            if (errorCode == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                Gson gson = new Gson();
                HomeBottomRespnse respnse = gson.fromJson(response, HomeBottomRespnse.class);
                // An empty or null page is taken to mean the end of the data, and the footer then
                // shows the "no more data" text instead.
                if (respnse.getData().getResult() != null && respnse.getData().getResult().size() > 0) {
                    hotList.addAll(respnse.getData().getResult());
                    if (hotList.isEmpty()) {
                        hotGirlAdapter.setEmptyView();
                    }
                    hotGirlAdapter.notifyDataSetChanged();
                    hot_girl.scheduleLayoutAnimation();
                    emptyLayout.showContent();
                } else {
                    cube_views_load_more_default_footer_text_view.setVisibility(View.VISIBLE);
                    cube_views_load_more_default_footer_text_view.setText(getResources().getString(R.string.no_more_data));
                }
            } else {
                // A failed page steps currentPage back so the next bottom hit asks for the same
                // page again; for example, a failure on page 4 sets it to 3, and the next hit
                // requests page 4.
                if (currentPage > 1) {
                    currentPage--;
                }
                if (!cancelled) {
                    ToastUtil.showShort(message);
                }
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passing scrollView instead of the frame's content means a pull starts only when the
        // scroll view itself cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
        // Resets paging for the new data and hides the no-more-data footer left by earlier
        // load-more calls.
        currentPage = 1;
        cube_views_load_more_default_footer_text_view.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.live_list_bangdan://排行榜
                // The 0 is passed to the rank screen unchanged together with the cached real-name
                // state.
                RankListActivity.start(getActivity(), 0, realnameAuthState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the search row and its text box open search; a logged-out user goes to phone
            // login instead.
            case R.id.search_layout:
            case R.id.input_search_text:
                if (UserManager.ins().isLogin()) {
                    SearchActivity.start(getActivity(), realnameAuthState);
                } else {
                    PhoneLoginActivity.start(getActivity());
                }
                break;
            case R.id.recommoned_more:
                if (ClickUtil.isFastDoubleClick()) return;
                if (UserManager.ins().isLogin()) {
                    // Needs the columns from the last refresh, since they are handed to the hot
                    // screen.
                    if (columns != null && columns.size() != 0) {
                        HomeHotActivity.start(getActivity(), columns, realnameAuthState);
                    }
                } else {
                    PhoneLoginActivity.start(getActivity());
                }

                break;
            case R.id.pair_connect_layout:
                PearConnerActivity.start(getActivity());
                break;
            case R.id.look_all_layout:
                if (ClickUtil.isFastDoubleClick()) return;
                if (UserManager.ins().isLogin()) {
                    // This button requires the columns too, even though only the real-name state
                    // is passed on.
                    if (columns != null && columns.size() != 0) {
                        HomeRecommendActivity.start(getActivity(), realnameAuthState);
                    }
                } else {
                    PhoneLoginActivity.start(getActivity());
                }

                break;
        }
    }

    @Override
    public void onLabelClick(TextView label, Object data, int position) {
        if (ClickUtil.isFastDoubleClick()) return;
        // The label data arrives as Object, so it goes through JSON and back to read it as a
        // Classification.
        String json = GsonUtils.toJson(data);
        Gson gson = new Gson();
        Classification classification = gson.fromJson(json, Classification.class);
        // A tapped label starts from page 1 with size 20, which replaces hotList via
        // refreshMarkCallback, and tempId makes later load-more pages use this category.
        currentPage = 1;
        Api_Home.ins().indexColumn(TAG, classification.getId(), currentPage, 20, refreshMarkCallback);
        tempId = classification.getId();
    }
}
