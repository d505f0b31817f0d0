/*
 * Tests recharging against the test server, with Alipay's PayTask switched between paid and unpaid
 * by setPaidForTest. After each test it is reset to unpaid, so a paid state cannot carry over into
 * the next test. One test recharges from the wallet: unpaid Alipay and missing WeChat credit
 * nothing, then a paid 300-coin product closes the screen, and the wallet shows the new balance
 * and a single recharge row. Another pays from NoMoneyFinishActivity's product dialog. The last
 * checks the order of the recharge button's refusals: amount, way to pay, then agreement.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;
import com.calvomex.chat.model.PagerUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class RechargeActivityTest extends MoneyTestBase {

    @After
    public void unpaid() {
        // Resetting after every test keeps each test starting unpaid whatever the previous one
        // set.
        PayTask.setPaidForTest(false);
    }

    /** The wallet of the "me" tab, its recharge screen: nothing is paid until Alipay says so, then the balance is refreshed. */
    @Test
    public void rechargeFromTheWalletCreditsCoinsOnlyWhenPaid() {
        String[] me = signIn("13800000011", "小明", 1);
        server.setBalance(me[0], 30);
        MyBagActivity bag = open(MyBagActivity.class, fromMeTab(R.id.ll_detail_txt));
        // The expected amount is read from the server, so the screen is compared with what the
        // server holds.
        String start = server.balance(me[0]) + ""; // 30 and the day's sign-in reward, paid by now
        waitUntil(() -> start.equals(text(bag, R.id.nl_value)));
        tap(bag.findViewById(R.id.recharge_btn));
        RechargeActivity recharge = open(RechargeActivity.class, nextStartedActivity());
        assertEquals("小明", text(recharge, R.id.account_value));
        assertEquals(start, text(recharge, R.id.nl_ye_value));
        RecyclerView products = recharge.findViewById(R.id.pay_list);
        tap(row(products, 1).findViewById(R.id.pay_layout)); // 30元, 300金币
        // Ticks the service agreement, the last of the three checks made by the recharge button.
        tap(recharge.findViewById(R.id.ok_xieyi));

        tap(recharge.findViewById(R.id.alpay));
        tap(recharge.findViewById(R.id.must_recharge));
        // With PayTask unpaid, Alipay ends in the failure toast.
        waitUntil(() -> "支付失败，请重新支付或者选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        tap(recharge.findViewById(R.id.wxpay));
        tap(recharge.findViewById(R.id.must_recharge));
        // The WeChat path stops at a toast saying WeChat is missing or too old.
        waitUntil(() -> "没有安装微信,或版本太低".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        // Neither attempt changed the balance.
        assertEquals(start, server.balance(me[0]) + "");

        PayTask.setPaidForTest(true);
        tap(recharge.findViewById(R.id.alpay));
        tap(recharge.findViewById(R.id.must_recharge));
        waitUntil(recharge::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The second product adds 300 coins: for example, 35 becomes 335.
        String paid = (Long.parseLong(start) + 300) + "";
        assertEquals(paid, server.balance(me[0]) + "");
        waitUntil(() -> paid.equals(text(bag, R.id.nl_value)));
        ViewPager pager = bag.findViewById(R.id.live_list_viewpager);
        pager.setCurrentItem(3); // 充值
        waitUntil(() -> ((TabAdapter) pager.getAdapter()).getItem(3).getView() != null);
        RecyclerView recharged = ((TabAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.rv_wallet);
        assertEquals("+300金币", ((TextView) row(recharged, 0).findViewById(R.id.tv_num)).getText().toString());
        // Only the one paid recharge is listed.
        assertEquals(1, recharged.getAdapter().getItemCount());
    }

    /** After a call ended for lack of coins: calling again offers the products; a paid recharge closes the screen. */
    @Test
    public void paidRechargeClosesTheNoMoneyScreen() {
        String[] me = signIn("13800000013", "小明", 1);
        String[] her = server.createUser("13800000014", "小红", 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // start fires its intent from a bare Activity; nextStartedActivity picks that intent up to
        // open the screen.
        NoMoneyFinishActivity.start(Robolectric.setupActivity(Activity.class), her[0], null, "小红", "voice");
        NoMoneyFinishActivity noMoney = open(NoMoneyFinishActivity.class, nextStartedActivity());
        tap(noMoney.findViewById(R.id.btn_ok));
        // With no coins, btn_ok shows the product dialog.
        AlertDialog products = newDialogWith(null, R.id.pay_list);
        PayTask.setPaidForTest(true);
        // The first product is 60 coins, so the balance goes from 0 to 60 once paid.
        tap(row(products.findViewById(R.id.pay_list), 0).findViewById(R.id.pay_layout));
        waitUntil(noMoney::isFinishing);
        assertEquals(60, server.balance(me[0]));
    }

    /** The recharge button checks the amount, then the way to pay, then the agreement, one toast a tap. */
    @Test
    public void rechargeAsksForAmountThenWayToPayThenAgreement() {
        signIn("13800000012", "小明", 1);
        PagerUser user = new PagerUser();
        // RechargeActivity can take its balance and nickname from a PagerUser extra instead of
        // from the wallet.
        user.setBalance("0");
        user.setNickname("小明");
        Intent intent = new Intent(app, RechargeActivity.class).putExtra("pagerUser", user);
        RechargeActivity recharge = open(RechargeActivity.class, intent);
        RecyclerView products = recharge.findViewById(R.id.pay_list);
        tap(recharge.findViewById(R.id.must_recharge));
        assertEquals("请选择支付金额", ShadowToast.getTextOfLatestToast());
        tap(row(products, 0).findViewById(R.id.pay_layout));
        tap(recharge.findViewById(R.id.must_recharge));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(recharge.findViewById(R.id.zfb_check));
        tap(recharge.findViewById(R.id.wx_check));
        // Ticking WeChat unticks Alipay: only one way to pay stays checked.
        assertFalse(((android.widget.CheckBox) recharge.findViewById(R.id.zfb_check)).isChecked());
        tap(recharge.findViewById(R.id.must_recharge));
        assertEquals("请查看充值服务条款并勾选", ShadowToast.getTextOfLatestToast());
        // Three taps on the recharge button gave exactly three toasts, one each.
        assertTrue(ShadowToast.shownToastCount() == 3);
    }
}
