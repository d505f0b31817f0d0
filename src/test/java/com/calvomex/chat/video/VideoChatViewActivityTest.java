package com.calvomex.chat.video;

import static com.calvomex.chat.audio.VoiceChatViewActivityTest.ringtone;
import static com.calvomex.chat.audio.VoiceChatViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoChatViewActivityTest extends AppTestBase {

    @Test
    public void videoCallFromChatWithCameraSwapAndCloseDialog() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ringtone(app);

        Intent chatIntent = new Intent(app, ChatActivity.class).putExtra("uid", Long.parseLong(her[0])).putExtra("name", "小美")
                .putExtra("relationLevel", "0").putExtra("releation", "0").putExtra("realname", "1").putExtra("mark", "xqmsg")
                .putExtra("markintent", "").putExtra("realnameAuthState", 1).putExtra("videoPrice", "40");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        tap(chat.findViewById(R.id.take_video_anima));

        Intent call = nextStartedActivity();
        while (!VideoChatViewActivity.class.getName().equals(call.getComponent().getClassName())) call = nextStartedActivity();
        assertEquals("video_faqi", call.getStringExtra("tempMark"));
        assertEquals(her[0], call.getStringExtra("otherUid"));
        VideoChatViewActivity screen = Robolectric.buildActivity(VideoChatViewActivity.class, call).setup().get();
        ViewGroup small = screen.findViewById(R.id.local_video_view_container);
        assertEquals(1, small.getChildCount());

        server.as(her[0], "v1/business/replyCall", "orderId", call.getStringExtra("id"), "state", "1");
        View camera = screen.findViewById(R.id.close_cammera);
        waitUntil(() -> camera.getVisibility() == View.VISIBLE);
        tap(camera);
        View cameraOff = screen.findViewById(R.id.local_video_view_container2);
        waitUntil(() -> cameraOff.getVisibility() == View.VISIBLE);
        assertEquals(0, small.getChildCount());

        tap(small);
        assertEquals(1, small.getChildCount());

        screen.onBackPressed();
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ripple_btn1).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(60, server.balance(me[0]));
    }
}
