/*
 * Tests the callee's side of a voice call. Each test creates a caller on the test server, signs in
 * the callee, grants the call permissions and rings the callee, either through a real applyCall or
 * by building the call screen with the extras an incoming-call notice carries. The tests then
 * answer, refuse, cancel or end the call and check two things: whether the screen closes, and the
 * caller's coin balance. Further cases cover a caller without coins, which sends the callee to the
 * recharge screen, and a call notice opened from a push through MainActivity.
 */
package com.calvomex.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.ui.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends CallTestBase {

    @Test
    public void incomingVoiceCallOpensTheCallScreenAndIsAnswered() throws Exception {
        // The caller is funded with 100 coins so that the call can be charged.
        String[] him = server.createUser("13800000001", "阿强", 1);
        server.setBalance(him[0], 100);
        String[] me = signIn("13800000002", "小美", 0);
        grantCallPermissions();
        // The main screen is up while the call arrives, as it would be on a phone in use.
        Robolectric.buildActivity(MainActivity.class).setup();

        // Type "2" asks for a voice call, so the app starts VoiceChatViewActivity.
        server.as(him[0], "v1/business/applyCall", "toUid", me[0], "type", "2");
        // Other starts, such as permission requests, come before the call screen and are skipped
        // until the voice screen's intent turns up.
        Intent call = nextStartedActivity();
        while (!VoiceChatViewActivity.class.getName().equals(call.getComponent().getClassName())) call = nextStartedActivity();
        // The incoming-call intent marks this screen as the receiving side with tempMark
        // "voice_jieshou".
        assertEquals("voice_jieshou", call.getStringExtra("tempMark"));
        VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup().get();
        tap(screen.findViewById(R.id.jt_txt));
        // gd_txt is shown only once answering has gone through. In the no-balance test it stays
        // GONE.
        waitUntil(() -> screen.findViewById(R.id.gd_txt).getVisibility() == View.VISIBLE);

        // The caller ends the order, using the order id the call screen was started with.
        server.as(him[0], "v1/business/finishCall", "orderId", call.getStringExtra("id"));
        waitUntil(screen::isFinishing);
        // The caller's balance drops from 100 to 80, so the answered call cost 20 coins.
        assertEquals(80, server.balance(him[0]));
    }

    /** The callee's voice call screen for an order, with the extras the incoming-call notice puts. */
    private ActivityController<VoiceChatViewActivity> ringing(String[] caller, String[] me) throws Exception {
        // The applyCall reply carries the order under "data". Its id and price go into the intent
        // just as a notice would put them.
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) server.as(caller[0], "v1/business/applyCall", "toUid", me[0], "type", "2").get("data");
        Intent call = new Intent(app, VoiceChatViewActivity.class).putExtra("uid", UserManager.ins().getLoginUser().getNuid())
                .putExtra("id", (String) order.get("id")).putExtra("price", (String) order.get("price")).putExtra("tempMark", "voice_jieshou");
        // The controller is returned, not just the activity, so that a test can destroy the screen
        // itself.
        return Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup();
    }

    @Test
    public void refusedOrCancelledCallClosesTheCalleeScreen() throws Exception {
        String[] him = server.createUser("13800000001", "阿强", 1);
        server.setBalance(him[0], 100);
        String[] me = signIn("13800000002", "小美", 0);
        grantCallPermissions();
        ActivityController<VoiceChatViewActivity> refused = ringing(him, me);
        // jj_txt refuses the ringing call, and the callee's screen closes.
        tap(refused.get().findViewById(R.id.jj_txt));
        waitUntil(refused.get()::isFinishing);
        // The refused screen is destroyed before the second ring, so only the cancelled call's
        // screen is open during the second half.
        refused.pause().stop().destroy();

        VoiceChatViewActivity cancelled = ringing(him, me).get();
        String orderId = cancelled.getIntent().getStringExtra("id");
        // The caller replies on the order with state "3", and the server answers with code 200.
        // The callee's screen then closes.
        assertEquals(200, server.as(him[0], "v1/business/replyCall", "orderId", orderId, "state", "3").get("code"));
        waitUntil(cancelled::isFinishing);
        // The balance is still 100, so neither a refused nor a cancelled call charges the caller.
        assertEquals(100, server.balance(him[0]));
    }

    @Test
    public void answeringWhenThePayerHasNoBalanceOpensTheRecharge() throws Exception {
        // The caller gets no setBalance here, and the recharge intent later reports her balance as
        // "0".
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        grantCallPermissions();
        VoiceChatViewActivity screen = ringing(her, me).get();
        tap(screen.findViewById(R.id.jt_txt));
        // Answering starts RechargeActivity as the very next activity, with no other start in
        // between.
        Intent next = nextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", ((PagerUser) next.getSerializableExtra("pagerUser")).getBalance());
        // The call is never connected, so gd_txt stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.gd_txt).getVisibility());
    }

    @Test
    public void callNoticeOpenedFromThePushGivesTheCallScreenTheOwnAccount() {
        String[] him = server.createUser("13800000001", "阿强", 1);
        signIn("13800000002", "小美", 0);
        grantCallPermissions();
        String nuid = UserManager.ins().getLoginUser().getNuid();
        // Each run of the loop opens one push, first "yytz" for voice and then "sptz" for video,
        // each with its matching tempMark.
        for (String push : new String[]{"yytz", "sptz"}) {
            Intent launch = new Intent(app, MainActivity.class).putExtra("nuid", nuid).putExtra("markintent", push)
                    .putExtra("fromuid", him[0]).putExtra("systime", System.currentTimeMillis()).putExtra("id", "1")
                    .putExtra("tempMark", push.equals("yytz") ? "voice_jieshou" : "video_jieshou").putExtra("otherUid", him[0]);
            Robolectric.buildActivity(MainActivity.class, launch).setup();
            Intent call = nextStartedActivity();
            while (!call.getComponent().getClassName().contains("ChatViewActivity")) call = nextStartedActivity();
            // The call screen gets the signed-in user's own nuid as "uid", not the caller's id.
            assertEquals(nuid, call.getStringExtra("uid"));
        }
    }
}
