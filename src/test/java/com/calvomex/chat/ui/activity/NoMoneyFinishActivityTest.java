/*
 * A man with 20 coins applies through the test server for a voice call to a woman. The test opens
 * the call screen with the order's id, token and price. She answers and an alert appears; his
 * balance is then zeroed, and the call screen starts NoMoneyFinishActivity for her uid and
 * finishes. On that screen, btn_ok with no coins offers recharge products, and an unpaid choice
 * toasts a failure and credits nothing. With 100 coins, btn_ok starts the voice call again, and
 * no_take closes the screen.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoMoneyFinishActivityTest extends CallTestBase {

    @Test
    public void callEndedForLackOfBalanceThenRechargeUnpaidCallAgainOrLeave() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 20);
        grantCallPermissions();
        // order is the data map of the applyCall reply; its id, token and price are carried into
        // the call intent as strings.
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) server.as(me[0], "v1/business/applyCall", "toUid", her[0], "type", "2").get("data");
        Intent calling = new Intent(app, VoiceChatViewActivity.class).putExtra("uid", UserManager.ins().getLoginUser().getNuid())
                .putExtra("name", "小美").putExtra("id", (String) order.get("id")).putExtra("token", (String) order.get("token"))
                .putExtra("price", (String) order.get("price")).putExtra("tempMark", "voice_faqi");
        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, calling).setup().get();

        // Answered with one minute paid for: the renewal offer, then the balance runs out.
        server.as(her[0], "v1/business/replyCall", "orderId", (String) order.get("id"), "state", "1");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Emptying the balance while the call runs is what makes the call screen hand over to
        // NoMoneyFinishActivity, checked next.
        server.setBalance(me[0], 0);
        Intent ended = nextStartedActivity();
        assertEquals(NoMoneyFinishActivity.class.getName(), ended.getComponent().getClassName());
        assertEquals(her[0], ended.getStringExtra("uid"));
        assertTrue(call.isFinishing());

        NoMoneyFinishActivity screen = Robolectric.buildActivity(NoMoneyFinishActivity.class, ended).setup().get();
        tap(screen.findViewById(R.id.btn_ok));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_list) != null);
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        androidx.recyclerview.widget.RecyclerView list = recharge.findViewById(R.id.pay_list);
        // The dialog's list is not laid out on its own under Robolectric; measuring and laying it
        // out creates its rows, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        tap(list.getChildAt(0).findViewById(R.id.pay_layout));
        waitUntil(() -> "支付失败，请重新支付或者选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the balance at zero.
        assertEquals(0, server.balance(me[0]));

        // With 100 coins the same button calls again instead of offering products.
        server.setBalance(me[0], 100);
        tap(screen.findViewById(R.id.btn_ok));
        Intent again = nextStartedActivity();
        assertEquals(VoiceChatViewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("voice_faqi", again.getStringExtra("tempMark"));

        tap(screen.findViewById(R.id.no_take));
        assertTrue(screen.isFinishing());
    }
}
