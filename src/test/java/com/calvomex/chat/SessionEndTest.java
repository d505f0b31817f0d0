/*
 * Tests the two ways the session ends from outside. Each test signs in, opens the main screen,
 * then makes the test server either log the same account in elsewhere or ban it. It then hands
 * over to leaveThroughTheDialog, which waits for the TipDialog, checks its title, taps its button
 * and checks that the user ends up signed out on the login screen.
 */
package com.calvomex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The session ends from outside: the account logged in on another phone (IM kicked offline, event
 * 4134) or banned (IM 5007, event 4137): the main screen says so, then logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest extends ChatTestBase {

    @Test
    public void loggedInOnAnotherPhone() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        open(MainActivity.class, new Intent(app, MainActivity.class));
        // The wait lets the server see the IM login first, so the login-elsewhere event has a live
        // IM session to end.
        waitUntil(() -> server.imOnline(me));

        server.imLoginElsewhere(me);
        leaveThroughTheDialog("您的帐号已在其它地方登录");
        // Besides the dialog and the logout, the IM client itself must be left logged out.
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    @Test
    public void bannedByTheOperator() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        open(MainActivity.class, new Intent(app, MainActivity.class));

        server.ban(me);
        leaveThroughTheDialog("您的账号已被封禁");
    }

    private void leaveThroughTheDialog(String told) {
        // The dialog follows a server event, so the check polls, and isShowing leaves out a
        // TipDialog that was already dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals(told, ((TextView) dialog.findViewById(R.id.tvPromptTitle)).getText().toString());

        tap(dialog.findViewById(R.id.ripple_btn1));
        assertFalse(dialog.isShowing());
        // The login screen must be the next screen started.
        nextStartedActivity(PhoneLoginActivity.class);
        assertFalse(UserManager.ins().isLogin());
        // Logging out must also clear the token kept in preferences, not only the signed-in state.
        assertEquals("", PreferenceHelper.ins().getString("key_user_token"));
    }
}
