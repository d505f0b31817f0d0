/*
 * Shows a short, non-paged list of SquareAdmire entries handed in by its host, with an empty-state
 * view and a "more" link. bindView finds the views and attaches DynamicAdmireAdapter to mData;
 * setData and addAdmire then change mData in place and toggle which of the list, the empty view
 * and the link is visible. Clicking the link opens DsDzListActivity with 0 and the id given to
 * setDynamic_id. So bindView must run before setData or addAdmire, and setDynamic_id before the
 * link is tapped.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.model.SquareAdmire;
import com.calvomex.chat.ui.activity.DsDzListActivity;
import com.calvomex.chat.ui.adapter.DynamicAdmireAdapter;
import com.calvomex.chat.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdmireFragment extends BaseFragment implements View.OnClickListener {

    private WrapRecyclerView rv_dynamic_list;
    private LinearLayout ll_empty_view;
    private TextView tv_empty_txt;
    /**
     * Created in bindView if still null and shared by reference with the adapter, so it is only
     * ever cleared and refilled, never replaced.
     */
    private List<SquareAdmire> mData;
    private String squareId;
    private DynamicAdmireAdapter mDynamicAdmireAdapter;
    private TextView detail_more;
    private String dynamicId;

    public static DynamicAdmireFragment getInstance(String squareId) {
        DynamicAdmireFragment sdf = new DynamicAdmireFragment();
        Bundle args = new Bundle();
        args.putString("squareId", squareId);
        sdf.setArguments(args);
        return sdf;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Bundle arguments = getArguments();
        if (null != arguments) {
            squareId = arguments.getString("squareId");

        }
    }

    @Override
    public void bindView(Bundle bundle) {
        ll_empty_view = mRootView.findViewById(R.id.ll_empty_view);
        tv_empty_txt = mRootView.findViewById(R.id.tv_empty_txt);
        // Fixed empty-state text for this fragment; the praise fragment sets its own text on the
        // same layout.
        tv_empty_txt.setText("无打赏信息");
        detail_more = mRootView.findViewById(R.id.detail_more);
        detail_more.setOnClickListener(this);
        rv_dynamic_list = mRootView.findViewById(R.id.rv_dynamic_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv_dynamic_list.setLayoutManager(manager);
        rv_dynamic_list.setHasFixedSize(true);
        if (mData == null) {
            mData = new ArrayList<>();
        }


        mDynamicAdmireAdapter = new DynamicAdmireAdapter(getContext(), mData);
        rv_dynamic_list.setAdapter(mDynamicAdmireAdapter);

    }

    public void setData(List<SquareAdmire> squareAdmireList) {
        // Null or empty input hides the list and the link and shows the empty view, but leaves
        // whatever mData already held.
        if (squareAdmireList == null || squareAdmireList.size() == 0) {
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
            detail_more.setVisibility(View.GONE);
        } else {
            ll_empty_view.setVisibility(View.GONE);
            detail_more.setVisibility(View.VISIBLE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            mData.clear();
            mData.addAll(squareAdmireList);
            mDynamicAdmireAdapter.notifyDataSetChanged();
        }

    }

    /**
     * After the add the list holds at least one entry, so the branch that shows the list and the
     * link is the one that runs.
     */
    public void addAdmire(SquareAdmire squareAdmire) {
        mData.add(squareAdmire);
        if (mData == null || mData.size() == 0) {
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        } else {
            ll_empty_view.setVisibility(View.GONE);
            detail_more.setVisibility(View.VISIBLE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            mDynamicAdmireAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_list;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamicId = dynamic_id;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickUtil reports as coming too fast after the previous one.
        if (ClickUtil.isFastDoubleClick()) return;
        if (v.getId() == R.id.detail_more) {
            // Passes 0 where the praise fragment passes 1; dynamicId is null if setDynamic_id was
            // never called.
            DsDzListActivity.start(getActivity(), 0, dynamicId);
        }
    }
}
