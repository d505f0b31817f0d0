/*
 * Shows a three-column grid of items read from a bundled JSON file. bindView loads the
 * "upgrade_item" JSON through FileUtils.getJson, parses it with Gson into a PortalItemResponse and
 * hands that object's list to PortalAdapter. Tapping the back image closes the screen.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.server.response.PortalItemResponse;
import com.calvomex.chat.ui.adapter.PortalAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.FileUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;

import java.util.List;

public class HelpMsgActivity extends BaseActivity implements
        RippleView.OnRippleCompleteListener, View.OnClickListener {
    //rv
    private WrapRecyclerView rv_sj_view;
    private PortalAdapter mPortalAdapter;
    //bean
    private List<PortalItemResponse.PortalItemBean> portalItemBeans;
    private ImageView level_back;

    public static void start(Context c) {
        Intent intent = new Intent(c, HelpMsgActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils instance = StatusBarUtils.with(this);
        instance.init();
        instance.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

    }

    @Override
    public int getContentLayout() {
        return R.layout.help_msg;
    }

    @Override
    public void bindView(Bundle bundle) {
        rv_sj_view = (WrapRecyclerView) findViewById(R.id.rv_sj);
        // Turns off the overscroll glow at both ends of the grid.
        rv_sj_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Three columns, scrolling vertically and not reversed.
        GridLayoutManager gridLatyoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        rv_sj_view.setLayoutManager(gridLatyoutManager);
        // Spacing between cells comes from the d1 dimension, converted to whole pixels.
        rv_sj_view.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d1)));

        level_back = (ImageView) findViewById(R.id.level_back);
        level_back.setOnClickListener(this);

        // The JSON is read and parsed on the calling thread during bindView, before the grid has
        // an adapter.
        String json = FileUtils.getJson("upgrade_item", this);
        PortalItemResponse bean = new Gson().fromJson(json, PortalItemResponse.class);
        // The parsed list is passed straight to the adapter; no request is made to the server.
        portalItemBeans = bean.getList();
        mPortalAdapter = new PortalAdapter(this, portalItemBeans);
        rv_sj_view.setAdapter(mPortalAdapter);
    }

    @Override
    public void onComplete(RippleView v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_back:
                // The back image closes this screen.
                finish();
                break;
        }
    }
}
