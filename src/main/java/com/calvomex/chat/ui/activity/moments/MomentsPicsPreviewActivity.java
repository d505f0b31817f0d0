/*
 * Full-screen pager over the pictures chosen for a new moment, opened at the "position" extra,
 * with a page counter and a delete button. It works on its own copy of MomentDataHolder's list and
 * writes a fresh copy back after each delete, so the composing screen reads the trimmed list from
 * the holder once this screen finishes with RESULT_OK.
 */
package com.calvomex.chat.ui.activity.moments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.moments.data.MomentDataHolder;
import com.calvomex.chat.ui.adapter.ImagePagerAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 发布动态时的图片预览,可左右翻看和删除;删除后的列表留在 MomentDataHolder 里交回发布页
 */
public class MomentsPicsPreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndex;
    private List<LocalMedia> pics;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(false, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_moments_pics_preview;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // A copy, so removals here reach the holder only when deletePic writes the list back.
        pics = new ArrayList<>(MomentDataHolder.get().getPics());
        viewPager = mRootView.findViewById(R.id.vp_pics);
        tvIndex = mRootView.findViewById(R.id.tv_index);
        mRootView.findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        mRootView.findViewById(R.id.delete).setOnClickListener(v -> deletePic());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showPics(getIntent().getIntExtra("position", 0));
    }

    private void showPics(int position) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : pics) {
            paths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
        }
        // A new adapter with a new path list is built on each call; that rebuild is how a deletion
        // appears on screen.
        viewPager.setAdapter(new ImagePagerAdapter(this, paths, true));
        viewPager.setCurrentItem(position, false);
        // The counter is set here rather than left to onPageSelected, which does not run when the
        // requested page is already current.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        tvIndex.setText((position + 1) + "/" + pics.size());
    }

    /**
     * 删除当前图片,删完最后一张即返回
     */
    private void deletePic() {
        if (pics.isEmpty()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        pics.remove(position);
        MomentDataHolder.get().setPics(new ArrayList<>(pics));
        if (pics.isEmpty()) {
            onBackPressed();
            return;
        }
        // Keeps the same index, now showing the next picture, or steps back if the last one went:
        // 3 pictures at index 2 leave 2, and min(2, 1) shows index 1.
        showPics(Math.min(position, pics.size() - 1));
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, deleted or not; no data rides on the result because the
        // list travels through the holder.
        setResult(RESULT_OK);
        finish();
    }
}
