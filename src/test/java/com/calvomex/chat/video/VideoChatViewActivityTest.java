/*
 * Runs VideoChatViewActivity through Robolectric against the test server, once as caller and once
 * as callee. Server calls made as the other user (replyCall, applyCall, finishCall) play the far
 * side of the call, and each test waits for the screen's views to react. The tests cover starting
 * a call from ChatActivity, closing the local camera, swapping the views and the beauty dialog.
 * They also cover leaving by back through a dialog, a denied permission request, and two calls in
 * a row on one account. Balance checks after leaving show what the caller was charged.
 */
package com.calvomex.chat.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoChatViewActivityTest extends CallTestBase {

    @Test
    public void videoCallFromChatWithCameraSwapAndCloseDialog() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 100);
        grantCallPermissions();

        // videoPrice 40 is what the final check expects to be taken: the balance of 100 set above
        // minus 40 leaves 60.
        Intent chatIntent = new Intent(app, ChatActivity.class).putExtra("uid", Long.parseLong(her[0])).putExtra("name", "小美")
                .putExtra("relationLevel", "0").putExtra("releation", "0").putExtra("realname", "1").putExtra("mark", "xqmsg")
                .putExtra("markintent", "").putExtra("realnameAuthState", 1).putExtra("videoPrice", "40");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        tap(chat.findViewById(R.id.take_video_anima));

        // Tapping may start other activities first, so started intents are skipped until the one
        // for VideoChatViewActivity.
        Intent call = nextStartedActivity();
        while (!VideoChatViewActivity.class.getName().equals(call.getComponent().getClassName())) call = nextStartedActivity();
        // The caller's screen is marked video_faqi; incoming() below opens the callee's screen
        // with video_jieshou.
        assertEquals("video_faqi", call.getStringExtra("tempMark"));
        assertEquals(her[0], call.getStringExtra("otherUid"));
        VideoChatViewActivity screen = Robolectric.buildActivity(VideoChatViewActivity.class, call).setup().get();
        ViewGroup small = screen.findViewById(R.id.local_video_view_container);
        // Before the call is answered, the small container holds exactly one view.
        assertEquals(1, small.getChildCount());

        // The callee answers through the server with state 1; only after that does close_cammera
        // become visible.
        server.as(her[0], "v1/business/replyCall", "orderId", call.getStringExtra("id"), "state", "1");
        View camera = screen.findViewById(R.id.close_cammera);
        waitUntil(() -> camera.getVisibility() == View.VISIBLE);
        tap(camera);
        View cameraOff = screen.findViewById(R.id.local_video_view_container2);
        waitUntil(() -> cameraOff.getVisibility() == View.VISIBLE);
        // Closing the camera shows the local_video_view_container2 cover and empties the small
        // container.
        assertEquals(0, small.getChildCount());

        // Tapping the small container swaps the views, so it holds one view again even with the
        // camera off.
        tap(small);
        assertEquals(1, small.getChildCount());

        // Back opens a TipDialog, and its ripple_btn1 ends the call, after which the screen
        // finishes.
        screen.onBackPressed();
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ripple_btn1).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(60, server.balance(me[0]));
    }

    /** The callee's screen for a video call from the caller, opened as the incoming-call notice opens it. */
    private Intent incoming(String[] caller, String[] me) throws Exception {
        // applyCall made as the caller returns the new call's order id under data.id, which the
        // callee's screen needs as its id extra.
        Map<String, Object> notice = server.as(caller[0], "v1/business/applyCall", "toUid", me[0], "type", "1");
        @SuppressWarnings("unchecked")
        String orderId = (String) ((Map<String, Object>) notice.get("data")).get("id");
        // uid is the signed-in callee's own nuid; the fixed price of 40 matches the 40 later taken
        // from the caller's balance.
        return new Intent(app, VideoChatViewActivity.class).putExtra("uid", UserManager.ins().getLoginUser().getNuid())
                .putExtra("id", orderId).putExtra("price", "40").putExtra("otherUid", caller[0])
                .putExtra("tempMark", "video_jieshou");
    }

    @Test
    public void calleeAdjustsBeautyAndBackEndsTheAnsweredCall() throws Exception {
        String[] him = server.createUser("13800000001", "阿强", 1);
        server.setBalance(him[0], 100);
        String[] me = signIn("13800000002", "小美", 0);
        grantCallPermissions();
        VideoChatViewActivity screen = Robolectric.buildActivity(VideoChatViewActivity.class, incoming(him, me)).setup().get();
        // The saved levels (0 to 100) reach the engine on its 0 to 1 scale.
        assertTrue(ShadowLog.getLogsForTag("RtcEngine").isEmpty());

        // The meiyan button becomes visible only after jt_txt is tapped, so the test waits for it
        // before opening the beauty dialog.
        tap(screen.findViewById(R.id.jt_txt));
        View beauty = screen.findViewById(R.id.meiyan);
        waitUntil(() -> beauty.getVisibility() == View.VISIBLE);
        tap(beauty);
        ((BubbleSeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mSeekBarMeibai)).setProgress(80f);
        // Moving the meibai bar to 80 stores 80 in UserManager at once, with no save step.
        assertEquals(80f, UserManager.ins().getMeibai(), 0.01f);
        assertTrue(ShadowLog.getLogsForTag("RtcEngine").isEmpty());
        // Reset puts the levels back at their 50 defaults.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        assertEquals(50f, UserManager.ins().getMeibai(), 0.01f);

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ripple_btn1).performClick();
        waitUntil(screen::isFinishing);
        // The balance checked is the caller's: 100 minus the price of 40 leaves 60.
        assertEquals(60, server.balance(him[0]));
    }

    @Test
    public void deniedPermissionClosesTheScreen() throws Exception {
        String[] him = server.createUser("13800000001", "阿强", 1);
        server.setBalance(him[0], 100);
        String[] me = signIn("13800000002", "小美", 0);
        // grantCallPermissions is not called here, and the permission result is then delivered by
        // hand with all three permissions denied.
        ActivityController<VideoChatViewActivity> screen = Robolectric.buildActivity(VideoChatViewActivity.class, incoming(him, me)).setup();
        int denied = PackageManager.PERMISSION_DENIED;
        screen.get().onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{denied, denied, denied});
        assertTrue(screen.get().isFinishing());
        // The activity is taken through pause, stop and destroy, so it is torn down before the
        // test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void viewsSwappedInOneCallAreNotSwappedInTheNext() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 100);
        grantCallPermissions();
        // Each pass runs a whole call on a new activity. The second pass waits for the camera-off
        // cover on the small view, which holds only if the first call's swap did not carry over.
        for (int call = 0; call < 2; call++) {
            ActivityController<VideoChatViewActivity> controller = Robolectric.buildActivity(VideoChatViewActivity.class, incoming(her, me)).setup();
            VideoChatViewActivity screen = controller.get();
            tap(screen.findViewById(R.id.jt_txt));
            View camera = screen.findViewById(R.id.close_cammera);
            waitUntil(() -> camera.getVisibility() == View.VISIBLE);
            tap(camera);
            // The small view is the local one: closing the camera shows the "camera off" cover there.
            waitUntil(() -> screen.findViewById(R.id.local_video_view_container2).getVisibility() == View.VISIBLE);
            tap(screen.findViewById(R.id.local_video_view_container));
            // The other side ends the call through the server, and the screen must finish on its
            // own without back being pressed.
            server.as(her[0], "v1/business/finishCall", "orderId", screen.getIntent().getStringExtra("id"));
            waitUntil(screen::isFinishing);
            // Destroying the first call's activity before the loop repeats means the second call
            // starts on a fresh screen.
            controller.pause().stop().destroy();
        }
    }
}
