/*
 * Tests turning charm into coins: from a woman's wallet she picks an amount, confirms, and both
 * the server balance and the still-open wallet update. A second case opens the exchange screen
 * directly with a PagerUser of zero earnings, to check the local refusal when nothing is picked
 * and the server's refusal when she lacks the charm. The tall screen qualifier lets the amount
 * list lay out its rows.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PagerUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ExchangeActivityTest extends MoneyTestBase {

    /** From her wallet: 100 charm become 80 coins, and the wallet shows both at once. */
    @Test
    public void charmIsExchangedForCoinsAndTheWalletRefreshes() {
        String[] me = signIn("13800000061", "小红", 0);
        String[] him = server.createUser("13800000062", "小明", 1);
        server.setBalance(him[0], 200);
        server.sendGift(him[0], me[0], 2, 10); // 200 charm
        MyGirlBagActivity bag = open(MyGirlBagActivity.class, fromMeTab(R.id.ll_detail_txt));
        waitUntil(() -> "200".equals(text(bag, R.id.nai_value)));
        // Coins before the exchange, so the increase can be checked as a difference.
        long coins = server.balance(me[0]);

        tap(bag.findViewById(R.id.duihuan));
        ExchangeActivity exchange = open(ExchangeActivity.class, nextStartedActivity());
        assertEquals("小红", text(exchange, R.id.account_value));
        assertEquals("200", text(exchange, R.id.nl_ye_value));
        RecyclerView amounts = exchange.findViewById(R.id.pay_list);
        assertEquals("100魅力", ((TextView) row(amounts, 0).findViewById(R.id.meili_text)).getText().toString());
        // Picks the first amount, 100 charm, which is worth 80 coins.
        tap(row(amounts, 0).findViewById(R.id.pay_layout));
        tap(exchange.findViewById(R.id.must_duihua));
        waitUntil(exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 80, server.balance(me[0]));
        // The wallet stays open behind the exchange and must refresh itself: charm 200 - 100 =
        // 100, coins up by 80.
        waitUntil(() -> "100".equals(text(bag, R.id.nai_value)) && text(bag, R.id.nl_value).equals(coins + 80 + ""));
    }

    /** Nothing picked: asked to pick; more charm than she has: the server's 104 message. */
    @Test
    public void exchangeNeedsAnAmountAndEnoughCharm() {
        signIn("13800000063", "小红", 0);
        // A hand-built page with earnings of 0 stands in for the one the wallet passes, so any
        // amount is more than she has.
        PagerUser user = new PagerUser();
        user.setEarnings("0");
        user.setNickname("小红");
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent(app, ExchangeActivity.class).putExtra("pagerUser", user));
        tap(exchange.findViewById(R.id.must_duihua));
        assertEquals("请选择兑换数量", ShadowToast.getTextOfLatestToast());
        tap(row(exchange.findViewById(R.id.pay_list), 0).findViewById(R.id.pay_layout));
        tap(exchange.findViewById(R.id.must_duihua));
        // The refusal comes from the server reply, so the test waits for it; the screen stays
        // open.
        waitUntil(() -> "魅力值不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exchange.isFinishing());
    }
}
