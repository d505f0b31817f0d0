/*
 * Shows a full-screen pager of images from a list of URL strings, opening at a given position and
 * titling each page as its position over the total. start packs the list and index into intent
 * extras, and getIntentValue reads them into stringList and index. bindView then builds the
 * ImagePagerAdapter from them. The back ripple is the only active control.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.adapter.ImagePagerAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;

//浏览大图的界面
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener,RippleView.OnRippleCompleteListener {

    /**
     * Filled from the "data" extra. When the extra is missing it stays null, and bindView then
     * wires nothing.
     */
    private ArrayList<String> stringList;
    private int index;

    /**
     * index is zero-based and is shown one-based in the title.
     */
    public static void start(Context context, ArrayList<String> urlList, int index){
        Intent intent = new Intent(context,PhotoViewActivity.class);
        intent.putStringArrayListExtra("data",urlList);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils ins = StatusBarUtils.with(this);
        ins.init();
        ins.setStatusTextColor(true, this);
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent!= null){
            stringList = intent.getStringArrayListExtra("data");
            // A missing index extra defaults to the first image.
            index = intent.getIntExtra("index", 0);
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (stringList == null) {
            return;
        }

        final TextView tv_title = findViewById(R.id.tv_title);
        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        final ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,stringList,true);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the start page without a scrolling animation.
        viewPager.setCurrentItem(index,false);
        // The int addition runs before the string concatenation, so index 2 of 5 shows 3/5, not
        // 21/5.
        tv_title.setText(index+1+ "/" + stringList.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to a one-based count; for example, position 0
                // of 4 sets the title to 1/4.
                int select = position % stringList.size() + 1;
                tv_title.setText(select + "/" + stringList.size());
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_photoview;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Repeated quick taps are dropped, so the back action fires only once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()){
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }
}
