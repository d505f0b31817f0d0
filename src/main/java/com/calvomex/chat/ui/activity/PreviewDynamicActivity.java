/*
 * Shows a post's media list as full-width horizontal pages, opening on the page given by the
 * intent, and pops a short coin animation at the top of the screen whenever the
 * DYNAMIC_DETAIL_DS_ANIMAL event fires. The values read from the intent in getIntentValue are
 * handed to PreviewDynamicAdapter in initRecyclerView, so they must be set before bindView runs.
 * The event listener is registered in bindView and removed in onDestroy, so it lives only as long
 * as the activity.
 */
package com.calvomex.chat.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.ui.adapter.PreviewDynamicAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewDynamicActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<DynamicSquare.SquareMedia> list;
    /**
     * Starting page index plus counts and a flag taken from the intent; each defaults to 0 when
     * its extra is missing and is passed to the adapter unchanged.
     */
    private int position, isPraise, praise, amount;
    private String squareId, tempPrice_num;
    private PreviewDynamicAdapter adapter;
    private DynamicSquare dynamicSquare;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils util = StatusBarUtils.with(this);
        util.init();
        util.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the extra is absent; the adapter receives whatever is read here.
            list = intent.getParcelableArrayListExtra("list");
            position = intent.getIntExtra("position", 0);
            squareId = intent.getStringExtra("squareId");
            amount = intent.getIntExtra("amount", 0);
            praise = intent.getIntExtra("praise", 0);
            isPraise = intent.getIntExtra("isPraise", 0);
            tempPrice_num = intent.getStringExtra("tempPrice_num");
            // Optional extra: the adapter only gets it when it is present (see the null check in
            // initRecyclerView).
            dynamicSquare = (DynamicSquare) intent.getSerializableExtra("data");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_preview_video;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Paired with removeListener in onDestroy; without that removal the event manager would
        // keep calling into a destroyed activity.
        EventManager.ins().registListener(EventTag.DYNAMIC_DETAIL_DS_ANIMAL, ShowDialogListen);
        initRecyclerView();
    }


    /**
     * 弹出金币动画监听
     **/
    EventListener ShowDialogListen = (eventCode, arg1, arg2, data) -> {
        if (eventCode == EventTag.DYNAMIC_DETAIL_DS_ANIMAL) {
            showGiftGoin();
        }
    };

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // setTransitionName exists only from API 21 (LOLLIPOP), hence the version check; the name
        // "element" lets this list take part in a shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setTransitionName("element");
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The snap helper makes each fling settle on exactly one item, so the horizontal list
        // behaves like a pager.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        recyclerView.setLayoutManager(linearLayoutManager);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter = new PreviewDynamicAdapter(PreviewDynamicActivity.this, list, amount, praise, isPraise, squareId,tempPrice_num);
        if (dynamicSquare != null) {
            adapter.setDynamicSquare(dynamicSquare);
        }
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter so the target item exists; for example, position 2 opens on the
        // third media item.
        recyclerView.scrollToPosition(position);
    }

    private void showGiftGoin() {
        //弹出迷娱币
        View view = getLayoutInflater().inflate(R.layout.gold_animal_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        // A dim amount of 0 keeps the preview behind the dialog at full brightness.
        mDialog.getWindow().setDimAmount(0f);
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Set after show(), so this layout replaces the content the dialog built for itself.
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width, height of the content, pinned to the top: the animation appears as a
            // strip across the top of the screen.
            window.setGravity(Gravity.TOP);
            window.setAttributes(params);
        }
        RelativeLayout anim_layout = (RelativeLayout) view.findViewById(R.id.anim_layout);
        anim_layout.setBackgroundResource(R.drawable.ds_animal);
        // The cast relies on R.drawable.ds_animal being a frame animation, which becomes the
        // background set just above.
        AnimationDrawable anchor_level_add = (AnimationDrawable) anim_layout.getBackground();
        anchor_level_add.start();
        // A one-shot timer stops the animation and dismisses the dialog after 1000 ms, then
        // cancels itself so its thread ends; each event creates its own dialog and timer.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                anchor_level_add.stop();
                mDialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }


    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen colour is reapplied when the user returns to this
        // page.
        SmoothSwitchScreenUtil.setColor(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.DYNAMIC_DETAIL_DS_ANIMAL, ShowDialogListen);
    }
}
