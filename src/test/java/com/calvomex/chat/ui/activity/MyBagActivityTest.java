/*
 * Drives a man's wallet screen against the test server. Eleven 10-coin gifts are sent from a
 * 200-coin balance, and the test checks the spent and remaining totals. It then pages the
 * all-flows list from ten rows to twelve, reads the earned and spent tabs, and follows the
 * get-coins button to the task center. The helper list waits for the pager's fragment for a page
 * to have a view before reading its wallet list, and rowText reads one text view of one row.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MyBagActivityTest extends MoneyTestBase {

    /** A man's wallet from the "me" tab: balance, credit, and the flows of each tab, ten a page. */
    @Test
    public void walletShowsBalanceCreditAndEachKindOfFlowPaged() {
        String[] me = signIn("13800000021", "小明", 1);
        String[] her = server.createUser("13800000022", "小红", 0);
        server.setBalance(me[0], 200);
        for (int i = 0; i < 11; i++) {
            // Each of the eleven sends must answer 200; at 10 coins apiece they add up to the 110
            // checked as spent below.
            assertEquals(200, server.sendGift(me[0], her[0], 1, 1)); // 玫瑰, 10 coins
        }
        MyBagActivity bag = open(MyBagActivity.class, fromMeTab(R.id.ll_detail_txt));
        waitUntil(() -> "110".equals(text(bag, R.id.xf_value)));
        assertEquals("95", text(bag, R.id.nl_value)); // 200 - 110 + the sign-in's 5

        ViewPager pager = bag.findViewById(R.id.live_list_viewpager);
        RecyclerView all = list(pager, 0);
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
        // Scrolling to the tenth row, the last of the first page, makes the list fetch the next
        // page.
        all.scrollToPosition(9);
        // Twelve rows are the eleven gift spends plus the sign-in's credit.
        waitUntil(() -> all.getAdapter().getItemCount() == 12);

        pager.setCurrentItem(1); // 获得
        RecyclerView got = list(pager, 1);
        waitUntil(() -> got.getAdapter().getItemCount() == 1);
        assertEquals("第1天签到", rowText(got, 0, R.id.tvContent));
        assertEquals("+5金币", rowText(got, 0, R.id.tv_num));

        pager.setCurrentItem(2); // 消耗
        RecyclerView spent = list(pager, 2);
        // The spent tab holds only the gifts, so its first page is ten of the eleven.
        waitUntil(() -> spent.getAdapter().getItemCount() == 10);
        assertEquals("赠送玫瑰x1", rowText(spent, 0, R.id.tvContent));
        assertEquals("-10金币", rowText(spent, 0, R.id.tv_num));

        // This button leads out of the wallet to the task center rather than to a list.
        tap(bag.findViewById(R.id.huoqu_img));
        MineZxfActivity tasks = open(MineZxfActivity.class, nextStartedActivity());
        assertEquals("任务中心", text(tasks, R.id.tv_title));
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // A pager page has no view until the pager has created its fragment, so reading it earlier
        // would hit null.
        waitUntil(() -> ((TabAdapter) pager.getAdapter()).getItem(page).getView() != null);
        return ((TabAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_wallet);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
