/*
 * Tests a woman's earnings page. A man's ten 20-coin gifts give her 200, shown as 200 and as 200元.
 * Her first withdrawal tap, with no account bound, leads to a web page on the test server. The
 * card is then bound straight through Api_Wallet, and a second tap opens the withdrawal dialog
 * with the card and holder masked. Withdrawing 50 leaves 150, and the month history shows one row
 * for this month and none for the picker's last month. pickMonth drives the month picker dialog
 * and runs the main looper so the reload it starts can happen.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MyGirlBagActivityTest extends MoneyTestBase {

    /**
     * A woman's wallet from the "me" tab: her earnings; a withdrawal asks for an account first (202),
     * then is applied for and shows in the month's history.
     */
    @Test
    public void earningsAreWithdrawnOnceAnAccountIsBound() {
        String[] me = signIn("13800000051", "小红", 0);
        String[] him = server.createUser("13800000052", "小明", 1);
        server.setBalance(him[0], 200);
        server.sendGift(him[0], me[0], 2, 10); // 爱心 x10: 200
        MyGirlBagActivity bag = open(MyGirlBagActivity.class, fromMeTab(R.id.ll_detail_txt));
        // Earnings load asynchronously, so the test waits for the amount before reading the money
        // label.
        waitUntil(() -> "200".equals(text(bag, R.id.nai_value)));
        assertEquals("200元", text(bag, R.id.jin_value));

        tap(bag.findViewById(R.id.commit_tixian));
        // First tap with no account bound: the dialog that asks for one, which leads on to a page
        // rather than to a withdrawal.
        AlertDialog bindFirst = newDialogWith(signInDialog(), R.id.commit_msg);
        tap(bindFirst.findViewById(R.id.commit_msg));
        Intent bindPage = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bindPage.getAction());
        // The binding page is a VIEW intent aimed at the test server's base URL, not an activity
        // of the app.
        assertTrue(bindPage.getDataString(), bindPage.getDataString().startsWith(server.baseUrl()));

        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // read and wait on.
        boolean[] bound = {false};
        Api_Wallet.ins().bindCard("test", "王红", "110101199801010020", "13800000051", "招商银行", "北京", "6222020200001234",
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String msg, int id, boolean cache) {
                        bound[0] = code == 200;
                        return false;
                    }
                });
        waitUntil(() -> bound[0]);
        assertFalse(server.lastQuery("v1/wallet/bindCard").contains("110101199801010020")); // identity and card go in the body
        tap(bag.findViewById(R.id.commit_tixian));
        // Second tap, now with a card bound: a dialog later than bindFirst, holding the amount
        // input.
        AlertDialog withdraw = newDialogWith(bindFirst, R.id.input_mark);
        // The card 6222020200001234 is shown as its first six and last four digits; the holder 王红
        // is shown as 王*.
        assertEquals("622202 **** 1234", ((TextView) withdraw.findViewById(R.id.bank_value)).getText().toString());
        assertEquals("王*", ((TextView) withdraw.findViewById(R.id.account_value)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.input_mark)).setText("50");
        tap(withdraw.findViewById(R.id.commit_msg));
        waitUntil(() -> "申请提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // 200 - 50 = 150 is left in earnings once the application is accepted.
        assertEquals(150, server.earnings(me[0]));

        RecyclerView history = bag.findViewById(R.id.tx_history);
        // Confirming the picker's default reloads the history for the current month, where the
        // withdrawal shows.
        pickMonth(bag, false); // this month again
        waitUntil(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("50", ((TextView) row(history, 0).findViewById(R.id.jine)).getText().toString());
        pickMonth(bag, true); // the last month the picker offers
        // The picker's latest year is expected to be 2099, so the label reads 2099-12 and that
        // month has no withdrawals.
        assertEquals("2099-12", text(bag, R.id.time));
        waitUntil(() -> history.getAdapter().getItemCount() == 0);
    }

    /** Opens the month picker and confirms this month, or with last=true the latest year and its December. */
    private static void pickMonth(MyGirlBagActivity bag, boolean last) {
        tap(bag.findViewById(R.id.time));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content is a row of wheels: child 0 is the year and child 2 is the month.
        LinearLayout wheels = (LinearLayout) shadowOf(picker).getView();
        if (last) {
            NumberPicker year = (NumberPicker) wheels.getChildAt(0);
            year.setValue(year.getMaxValue());
            ((NumberPicker) wheels.getChildAt(2)).setValue(12);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler and the history reload it posts run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
