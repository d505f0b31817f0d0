/*
 * Opens a live room from a start notice without showing any UI of its own: the layout is 0 and
 * every path ends in finish. The room owner's id comes from the "liveId" extra. If a player room
 * is open, that room is asked by local broadcast to close and the noticed room opens. If the user
 * is broadcasting, a toast refuses the switch. Otherwise the room opens directly.
 */
package com.calvomex.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.model.Recommend;

public class OpenLiveNoticeActivity extends BaseActivity {

    private LocalBroadcastManager localBroadcastManager;
    private String  liveId;

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (null != intent) {
            liveId = intent.getStringExtra("liveId");
        }
    }

    @Override
    public int getContentLayout() {
        return 0;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The player check runs first, so when both a player and an anchor screen are in the
        // stack, the room is switched rather than refused.
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            //如果有直播间启动其他直播间，需要自动关闭当前直播间
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("sendcloselive");
            localBroadcastManager.sendBroadcast(intent);

            Recommend recommend=new Recommend();
            // The live id is set as the uid of the Recommend, which is the only field filled
            // before opening the player.
            recommend.setUid(liveId);
            PlayerActivity.noticestart(this,recommend );
            finish();
            return;
        }

        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            //主播开播时，只能关闭直播间再进入
            ToastUtils.showShort("您正在开播，关闭直播间可查看开播通知");
            finish();
            return;
        }

        // With no live room open, the noticed room opens directly.
        Recommend recommend = new Recommend();
        recommend.setUid(liveId);
        PlayerActivity.noticestart(this, recommend);
        finish();
    }
}
