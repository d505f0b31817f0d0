/*
 * Opens a full-screen player screen that turns the display on and keeps it on, passing the chosen
 * live session's identifier as the string extra "liveId". Each of the three static launchers first
 * closes any PlayerActivity already in the stack, builds the same Intent and then starts it from a
 * different kind of caller. They also differ in the identifier used: the fragment launcher reads
 * getId from a HotPageList, while the other two read getUid from a Recommend.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.base.BaseLazyFragment;
import com.calvomex.chat.R;
import com.calvomex.chat.model.HotPageList;
import com.calvomex.chat.model.Recommend;

public class PlayerActivity extends BaseActivity {

    /**
     * Closes any running PlayerActivity and AnchorActivity so only one such screen remains. It
     * then starts through the fragment with request code 256, so that fragment's onActivityResult
     * gets the result.
     */
    public static void start(BaseLazyFragment context, HotPageList liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            ActivityUtils.finishActivity(AnchorActivity.class);
        }
        Intent intent = new Intent(context.getContext(), PlayerActivity.class);
        Bundle bundle = new Bundle();
        // Prefixing an empty string turns the identifier into text, e.g. id 42 is stored as "42".
        bundle.putString("liveId", ""+liveId.getId());
        intent.putExtras(bundle);
        context.startActivityForResult(intent,256);
    }

    /**
     * Uses startActivity, so no result ever returns to the caller.
     */
    public static void start(Context context, Recommend liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            ActivityUtils.finishActivity(AnchorActivity.class);
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", ""+liveId.getUid());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers, this one leaves any AnchorActivity open. It returns its result
     * to the calling activity under request code 256.
     */
    public static void noticestart(Activity activity, Recommend liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", "" + liveId.getUid());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 256);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires requestFeature before the content view is set, which is why these
        // window changes live in this pre-layout hook.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_player;
    }

}
