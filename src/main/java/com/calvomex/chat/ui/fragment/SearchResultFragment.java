/*
 * Runs one user search for the word passed in the fragment arguments and lists the matching users.
 * bindView sets up the list and adapter, then loadData either shows the empty state straight away
 * or issues the request. The response callback fills searchRecommend and switches between the list
 * and the empty views. Tapping a user opens that user's detail screen, and tapping the title row
 * opens the full search screen for the same word.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.UsersList;
import com.calvomex.chat.server.api.Api_Home;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.SearchFragmentRespnse;
import com.calvomex.chat.ui.activity.SearchAllActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.adapter.HistorySearchAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    private WrapRecyclerView rvSearchHistory;
    private ImageView searchEmpty;
    private TextView empty_txt;
    private List<UsersList> searchRecommend;
    private HistorySearchAdapter recommendSearchAdapter;
    private RelativeLayout rl_title;
    /**
     * The search word; stays null when no arguments were supplied, which loadData treats as empty.
     */
    private String content;
    /**
     * Read from the arguments and forwarded unchanged to both screens this fragment opens.
     */
    private int realnameAuthState;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        if (getArguments() != null) {
            content = getArguments().getString("searchword");
            // Bundle.getInt returns 0 when the key is missing.
            realnameAuthState = getArguments().getInt("realnameAuthState");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        rvSearchHistory = mRootView.findViewById(R.id.rvSearchHistory);
        searchEmpty = mRootView.findViewById(R.id.searchEmpty);
        empty_txt = mRootView.findViewById(R.id.empty_txt);
        rl_title = mRootView.findViewById(R.id.rl_title);
        rl_title.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchHistory.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(getResources().getColor(R.color.fensi_color_value)).size((int) getResources().getDimension(R.dimen.d1)).build());
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(getContext()));

        // The animation set here only replays when the callback calls scheduleLayoutAnimation
        // after filling the list.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_right);
        rvSearchHistory.setLayoutAnimation(controller);
        searchRecommend = new ArrayList<>();
        recommendSearchAdapter = new HistorySearchAdapter(getContext(), searchRecommend);
        rvSearchHistory.setAdapter(recommendSearchAdapter);
        loadData();
        recommendSearchAdapter.setOnItemClickListener(new HistorySearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsersList user) {
                UserInfoDetailActivityV2.start(getContext(), user.getId(), realnameAuthState, "no");
            }


        });
    }

    /**
     * Called once from bindView on a freshly created list, so the callback adds to an empty list
     * rather than to stale results. An empty word skips the request and shows only the empty
     * views. The title row is left in its layout state in that case, and also when the request
     * fails.
     */
    private void loadData() {
        if (StringUtil.isEmpty(content)) {
            searchEmpty.setVisibility(View.VISIBLE);
            empty_txt.setVisibility(View.VISIBLE);
            rvSearchHistory.setVisibility(View.GONE);
        } else {
            Api_Home.ins().indexSearch(TAG, content, new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String response, int errno, String errmsg, int resendConputs, boolean isIntercept) {
                    if (errno == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(response)) {
                        SearchFragmentRespnse respnse = new Gson().fromJson(response, SearchFragmentRespnse.class);
                        // Each link of the response chain is checked, so a reply without users
                        // counts as zero results rather than failing.
                        if (respnse != null && respnse.getData() != null && respnse.getData().getUsers() != null && respnse.getData().getUsers().getResult() != null) {
                            searchRecommend.addAll(respnse.getData().getUsers().getResult());
                        }
                        // The title row, which leads to the full search, is shown only when there
                        // is at least one result.
                        if (searchRecommend.size() > 0) {
                            rvSearchHistory.setVisibility(View.VISIBLE);
                            searchEmpty.setVisibility(View.GONE);
                            empty_txt.setVisibility(View.GONE);
                            rl_title.setVisibility(View.VISIBLE);
                        } else {
                            searchEmpty.setVisibility(View.VISIBLE);
                            empty_txt.setVisibility(View.VISIBLE);
                            rvSearchHistory.setVisibility(View.GONE);
                            rl_title.setVisibility(View.GONE);
                        }
                        recommendSearchAdapter.notifyDataSetChanged();
                        rvSearchHistory.scheduleLayoutAnimation();
                    } else {
                        searchEmpty.setVisibility(View.VISIBLE);
                        empty_txt.setVisibility(View.VISIBLE);
                        rvSearchHistory.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that follow too quickly are dropped.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_title:
                // An empty word opens nothing, since the full search has nothing to search for.
                if (!StringUtil.isEmpty(content)) {
                    SearchAllActivity.start(getContext(), content, realnameAuthState);
                }
                break;
        }
    }
}
