/*
 * Tests the chat screen's gift panel. Each test signs in a sender, creates a receiver on the test
 * server, opens the chat through ChatActivity.start and the intent it launches, opens the panel
 * and finds a gift cell by its title. The first test picks a count of 5 for the rose and checks
 * that 50 coins move from sender to receiver, so the rose costs 10. The second test sets no
 * balance, confirms a castle and checks that the recharge list appears and the receiver earns
 * nothing.
 */
package com.calvomex.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ChatGiftFragmentTest extends MoneyTestBase {

    /** In a chat, the gift panel: pick a count, pick a gift, confirm; the coins go from sender to receiver. */
    @Test
    public void giftWithCountIsConfirmedAndPaidToThePeer() {
        String[] me = signIn("13800000031", "小明", 1);
        String[] her = server.createUser("13800000032", "小红", 0);
        server.setBalance(me[0], 100);
        ChatActivity chat = openChat(her[0]);
        tap(chat.findViewById(R.id.btn_chat_gift));
        RecyclerView gifts = giftPanel(chat);
        assertEquals(8, gifts.getAdapter().getItemCount()); // the 8 gifts fill one page: no blank page
        assertEquals("余额:100", text(chat, R.id.tv_money));

        tap(chat.findViewById(R.id.tv_picker_num));
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        RecyclerView counts = (RecyclerView) picker.getContentView();
        // The popup list is never attached to a real window, so it is measured and laid out by
        // hand to create its rows.
        counts.measure(0, 0);
        counts.layout(0, 0, 400, 2000);
        // Position 7 of the count list holds "5 喜欢你", which sets the count to 5.
        tap(counts.findViewHolderForAdapterPosition(7).itemView); // "5 喜欢你"
        assertEquals("5", text(chat, R.id.tv_picker_num));

        tap(gift(gifts, "玫瑰"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("你确定赠送“玫瑰”x5吗？", ((TextView) tip.findViewById(R.id.tv_name)).getText().toString());
        tap(tip.findViewById(R.id.btn_ok));
        // After payment the balance label uses a full-width colon, unlike the "余额:100" shown at
        // first.
        waitUntil(() -> "余额：50".equals(text(chat, R.id.tv_money)));
        assertEquals(50, server.balance(me[0]));
        // The receiver earns the full 50 coins the sender paid.
        assertEquals(50, server.earnings(her[0]));
    }

    /** 107 (too few coins) offers the recharge products in place; nothing is paid. */
    @Test
    public void giftBeyondTheBalanceOffersRecharge() {
        signIn("13800000033", "小明", 1);
        String[] her = server.createUser("13800000034", "小红", 0);
        ChatActivity chat = openChat(her[0]);
        tap(chat.findViewById(R.id.btn_chat_gift));
        RecyclerView gifts = giftPanel(chat);
        tap(gift(gifts, "城堡"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        RecyclerView products = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_list);
        // The dialog offers four recharge products in place of the payment.
        assertEquals(4, products.getAdapter().getItemCount());
        assertEquals(0, server.earnings(her[0]));
    }

    private ChatActivity openChat(String uid) {
        // A bare Activity is set up only to launch from, and the chat screen is then built from
        // the intent that start fired.
        ChatActivity.start(Robolectric.setupActivity(Activity.class), Long.parseLong(uid), "小红", null, "0", 0, 1, "xqmsg", "", 1, "40");
        return open(ChatActivity.class, nextStartedActivity());
    }

    /** The gift grid, once the catalogue is in. */
    private static RecyclerView giftPanel(ChatActivity chat) {
        // The grid and its adapter appear only after the catalogue has loaded, so the wait checks
        // for both.
        waitUntil(() -> chat.findViewById(R.id.rv_gift) != null && ((RecyclerView) chat.findViewById(R.id.rv_gift)).getAdapter() != null);
        return chat.findViewById(R.id.rv_gift);
    }

    /** The cell of the gift with this title. */
    private static View gift(RecyclerView gifts, String title) {
        for (int i = 0; i < gifts.getAdapter().getItemCount(); i++) {
            // row waits until each position is laid out before its title is read.
            View cell = row(gifts, i);
            if (title.equals(((TextView) cell.findViewById(R.id.tv_item_gift_panel_name)).getText().toString())) {
                return cell;
            }
        }
        // A title that is not found fails the test, with the title as the message.
        throw new AssertionError(title);
    }
}
