/*
 * Tests the voice call screen in three ways: a call placed from a profile, answered by the callee
 * through the test server, toggled, hung up and billed; a call refused because the callee has
 * turned calls off, then stopped because the caller has no coins; and the screen run without the
 * microphone permission. The first two tests sign in a caller, create a callee and drive the
 * profile page, its call-type dialog and the call screen through Robolectric. Outcomes are read
 * from the server, from toasts and from the intents the screens start.
 */
package com.calvomex.chat.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatViewActivityTest extends CallTestBase {

    @Test
    public void voiceCallFromProfileIsAnsweredThenHungUpAndBilled() throws Exception {
        // createUser gives the new user's id at index 0, which later calls pass as her[0].
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 100);
        grantCallPermissions();

        Intent profileIntent = new Intent(app, UserInfoDetailActivityV2.class).putExtra("uid", her[0]).putExtra("mark", "no");
        UserInfoDetailActivityV2 profile = Robolectric.buildActivity(UserInfoDetailActivityV2.class, profileIntent).setup().get();
        TextView nick = profile.findViewById(R.id.tv_username_text);
        waitUntil(() -> "小美".contentEquals(nick.getText()));
        // The call button opens a choice dialog, and the voice option in it starts the call
        // screen.
        profile.findViewById(R.id.take_phone_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yuyin_phone).performClick();

        Intent call = nextStartedActivity();
        assertEquals(VoiceChatViewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("voice_faqi", call.getStringExtra("tempMark"));
        // The call screen is built from the very intent the profile started, so it carries the
        // order id the callee answers next.
        VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup().get();

        // The callee accepts that order through the server (state 1), and the server must answer
        // with code 200.
        Map<String, Object> r = server.as(her[0], "v1/business/replyCall", "orderId", call.getStringExtra("id"), "state", "1");
        assertEquals(200, r.get("code"));
        View hangUp = screen.findViewById(R.id.gd_txt);
        // The hang-up button becoming visible is taken as the sign that the answer has reached the
        // caller's screen.
        waitUntil(() -> hangUp.getVisibility() == View.VISIBLE);
        // One tap on each switch must leave both selected.
        tap(screen.findViewById(R.id.jy_txt));
        tap(screen.findViewById(R.id.mt_txt));
        assertTrue(screen.findViewById(R.id.jy_txt).isSelected());
        assertTrue(screen.findViewById(R.id.mt_txt).isSelected());
        tap(hangUp);
        waitUntil(screen::isFinishing);
        // From 100 coins the hang-up leaves 80, so 20 coins are charged in all.
        assertEquals(80, server.balance(me[0]));
    }

    @Test
    public void refusedApplyShowsTheReasonAndNoBalanceOffersRecharge() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        signIn("13800000001", "阿强", 1);
        grantCallPermissions();
        // With state 0 the callee takes no calls, so the first attempt ends in the toast 对方已关闭接听.
        server.as(her[0], "v1/user/set/setCallPrice", "videoPrice", "40", "audioPrice", "20", "state", "0");
        Intent profileIntent = new Intent(app, UserInfoDetailActivityV2.class).putExtra("uid", her[0]).putExtra("mark", "no");
        UserInfoDetailActivityV2 profile = Robolectric.buildActivity(UserInfoDetailActivityV2.class, profileIntent).setup().get();
        TextView nick = profile.findViewById(R.id.tv_username_text);
        waitUntil(() -> "小美".contentEquals(nick.getText()));

        profile.findViewById(R.id.take_phone_btn).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yuyin_phone));
        waitUntil(() -> "对方已关闭接听".equals(ShadowToast.getTextOfLatestToast()));

        // State 1 opens calls again, so the second attempt gets as far as checking the caller's
        // coins.
        server.as(her[0], "v1/user/set/setCallPrice", "videoPrice", "40", "audioPrice", "20", "state", "1");
        profile.findViewById(R.id.take_phone_btn).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        tap(choice.findViewById(R.id.yuyin_phone));
        // No balance was set for the caller, so a new dialog holding the recharge list (pay_list)
        // replaces the choice dialog, and no call screen is started.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choice);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_list));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheMicrophoneTheSwitchesWaitAndDenialCloses() {
        signIn("13800000001", "阿强", 1);
        // The intent is built by hand with the extras the profile would pass.
        Intent call = new Intent(app, VoiceChatViewActivity.class).putExtra("uid", "101001").putExtra("name", "小美")
                .putExtra("id", "1").putExtra("price", "20").putExtra("tempMark", "voice_faqi");
        ActivityController<VoiceChatViewActivity> screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup();
        // Before any permission answer the switches still take taps.
        tap(screen.get().findViewById(R.id.jy_txt));
        tap(screen.get().findViewById(R.id.mt_txt));
        assertTrue(screen.get().findViewById(R.id.mt_txt).isSelected());
        // The denial is handed straight to the activity under request code 22, after which the
        // screen must be finishing.
        screen.get().onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.get().isFinishing());
        // The controller runs the rest of the lifecycle, so the finishing screen is torn down
        // within the test.
        screen.pause().stop().destroy();
    }
}
