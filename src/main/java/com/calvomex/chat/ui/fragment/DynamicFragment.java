/*
 * Hosts two tabbed pages, MTFragment and SMFragment, in a ViewPager with custom tab labels, plus a
 * button for publishing a new post. bindView builds the pager and tabs and registers a listener
 * for EventTag.DYNAMIC_UPDATE_VIEW, which onDestroy removes. Tapping the add button first calls
 * Api_Apply.checkIdCardAuth. A success code opens PublishMomentsActivity, code 116 opens an info
 * dialog, code 104 opens a dialog that leads to MineAuthTwoActivity, and any other code does
 * nothing. The selected tab's label is drawn bold at 18sp and the other normal at 16sp.
 */
package com.calvomex.chat.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.server.api.Api_Apply;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.activity.MineAuthTwoActivity;
import com.calvomex.chat.ui.activity.moments.PublishMomentsActivity;
import com.calvomex.chat.ui.adapter.FmPagerAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;

import java.util.ArrayList;

/**
 * description:麦田圈主界面
 */
public class DynamicFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FrameLayout add_circle;

    private FmPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index i names tab i and page i, so this array and the fragments list must keep the same
     * length and order.
     */
    private String[] titles = {"麦田圈", "私密圈"};

    @Override
    public void bindView(Bundle bundle) {
        init();
        EventManager.ins().registListener(EventTag.DYNAMIC_UPDATE_VIEW, updateDynamicListLitener);
    }


    /**
     * Registered in bindView and removed in onDestroy by this same reference, so the field must
     * not be reassigned in between or the removal would miss it.
     */
    EventListener updateDynamicListLitener = (id, first, second, data) -> {


    };


    private void init() {

        mViewPager = (mRootView.findViewById(R.id.viewpager_));
        mTabLayout = mRootView.findViewById(R.id.tab_layout);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        add_circle = mRootView.findViewById(R.id.add_circle);
        add_circle.setOnClickListener(this);

        // Cleared first so that running init again does not add a second pair of pages to the same
        // list.
        fragments.clear();
        fragments.add(new MTFragment());
        fragments.add(new SMFragment());

        // 把Tablayout和ViewPager绑定在一起来显示，这样子Tab上的内容会跟着页面的切换而改变，页面上方的Tab会跟着高亮显示。

        mTabLayout.setupWithViewPager(mViewPager, false);
        // Built on the child fragment manager, so the two pages are tied to this fragment's
        // lifecycle.
        pagerAdapter = new FmPagerAdapter(fragments, getChildFragmentManager());

        // The TabLayout was linked before this adapter existed; its tabs are built from the
        // adapter once it is set, which is why the label loop comes after this line.
        mViewPager.setAdapter(pagerAdapter);

        //控制选择显示的文字样式
        for (int i = 0; i < titles.length; i++) {
            // getTabAt(i) expects a tab for each title; the text is set, then a custom view
            // carrying the same title replaces the default label.
            mTabLayout.getTabAt(i).setText(titles[i]);
            mTabLayout.getTabAt(i).setCustomView(makeTabViewText(i));
        }

        //初始时第一个标签加粗放大
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        View cristomView = tab.getCustomView();
        TextView textView = cristomView.findViewById(R.id.textview);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View cristomView = tab.getCustomView();
                View viewById = cristomView.findViewById(R.id.textview);
                viewById.setSelected(true);
                TextView textView = cristomView.findViewById(R.id.textview);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.invalidate();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View cristomView = tab.getCustomView();
                View viewById = cristomView.findViewById(R.id.textview);
                viewById.setSelected(false);
                TextView textView = cristomView.findViewById(R.id.textview);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    /**
     * Inflated without a parent, so no layout params come from a container; the label text is
     * taken from titles at the same index.
     */
    private View makeTabViewText(int posistion) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_text_value, null);
        TextView textView = view.findViewById(R.id.textview);

        textView.setText(titles[posistion]);
        return view;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_ismain;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.DYNAMIC_UPDATE_VIEW, updateDynamicListLitener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_circle) {
            // The check runs on every tap and nothing opens until the reply arrives; the reply
            // code alone picks which screen or dialog follows.
            Api_Apply.ins().checkIdCardAuth(TAG, new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String response, int code, String message, int tag, boolean cached) {
                    if (code == HttpResponseCode.HTTP_SUCCESS) {
                        PublishMomentsActivity.start(getActivity());
                    } else if (code == 116) {
                        showAuthingDialog();
                    } else if (code == 104) {
                        showAuthDialog();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * A 246 by 170 dp dialog centred on screen; its only button dismisses it after the double-tap
     * guard.
     */
    private void showAuthingDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_authing, null);

        AlertDialog mDialog = new AlertDialog
                .Builder(getActivity(), R.style.txcloud_normalDialog).create();

        // Shown first so the dialog has built its own content, which window.setContentView then
        // replaces with the inflated view before sizing and centring.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(getActivity(), 246);

            params.height = DensityUtils.dp2px(getActivity(), 170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        TextView btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
            }
        });

    }


    /**
     * 未通过实名认证----- 前往认证
     */
    private void showAuthDialog() {
        // Sized and placed like the other dialog; its button dismisses it and then opens
        // MineAuthTwoActivity.
        View view = getLayoutInflater().inflate(R.layout.dialog_check_auth, null);

        AlertDialog mDialog = new AlertDialog
                .Builder(getContext(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(getContext(), 246);

            params.height = DensityUtils.dp2px(getContext(), 170);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        ImageView auth_btn = view.findViewById(R.id.auth_btn);
        auth_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
                MineAuthTwoActivity.start(getContext());
            }
        });
    }

}
