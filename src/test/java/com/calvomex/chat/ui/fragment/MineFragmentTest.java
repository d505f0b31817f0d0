/*
 * Runs the Mine tab against the test server. It signs in a user, then sets up follows among three
 * accounts and one chat message through the app's own API calls. It then opens the main screen and
 * reads the fragment's counters and labels. Finally it taps the fensi_layout and girl_layout rows
 * and each of the six portal cells, checking which activity each one starts and with what extras.
 * The third cell starts no activity and is checked by its toast instead.
 */
package com.calvomex.chat.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.R;
import com.calvomex.chat.ScreenTestBase;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Chat;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.MineLevelActivity;
import com.calvomex.chat.ui.activity.MyGirlBagActivity;
import com.calvomex.chat.ui.activity.RankListActivity;
import com.calvomex.chat.ui.activity.SettingActivity;
import com.calvomex.chat.ui.activity.TakeCallSetActivity;
import com.calvomex.chat.ui.activity.TakePhoneSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The "me" tab of the main screen: the user's summary from myPage and the screens its entries open.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends ScreenTestBase {

    @Test
    public void meTabShowsTheSummaryAndEachEntryOpensItsScreen() {
        String[] me = signIn("13900000001", "小红", 0);
        String[] friend = server.createUser("13800000001", "小明", 1), fan = server.createUser("13800000002", "小刚", 1);
        // me follows friend, while friend and fan both follow me, so friend is the only account
        // followed both ways; the counts checked later are 2, 1 and 1.
        as(me, cb -> Api_User.ins().attention("test", friend[0], cb));
        as(friend, cb -> Api_User.ins().attention("test", me[0], cb));
        as(fan, cb -> Api_User.ins().attention("test", me[0], cb));
        server.setBalance(friend[0], 100);
        as(friend, cb -> Api_Chat.ins().chat("test", Long.parseLong(me[0]), "1", "你好", cb));

        View mine = fragment(openMain(), MineFragment.class).getView();
        // The view fills in asynchronously, so the test waits for tv_fensi_num to reach 2 and then
        // reads the other fields without waiting again.
        waitUntil(() -> "2".equals(((TextView) mine.findViewById(R.id.tv_fensi_num)).getText().toString()));
        assertEquals("小红", ((TextView) mine.findViewById(R.id.tv_detail_nickname)).getText().toString());
        assertEquals("认证", ((TextView) mine.findViewById(R.id.tv_renzheng)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_miyou_num)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_guanzhu_num)).getText().toString());
        assertEquals("我的钱包", ((TextView) mine.findViewById(R.id.my_package)).getText().toString());
        assertEquals("10", ((TextView) mine.findViewById(R.id.meili_text)).getText().toString());
        assertEquals("10", ((TextView) mine.findViewById(R.id.nl_text_value)).getText().toString());

        tap(mine.findViewById(R.id.fensi_layout));
        assertEquals(2, started(RankListActivity.class).getIntExtra("index", -1));
        tap(mine.findViewById(R.id.girl_layout));
        assertEquals("小红", ((PagerUser) started(MyGirlBagActivity.class).getSerializableExtra("pagerUser")).getNickname());

        RecyclerView portal = mine.findViewById(R.id.rv_portal);
        assertEquals(Arrays.asList("通话设置", "打招呼设置", "实名认证", "我的等级", "帮助与咨询", "设置"), texts(portal, R.id.tv_cell_portal_name));
        // These are in the same order as the cell labels above; null marks the cell that opens no
        // screen.
        Class<?>[] opens = {TakePhoneSetActivity.class, TakeCallSetActivity.class, null, MineLevelActivity.class, H5Activity.class, SettingActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // getChildAt(i) assumes all six cells are laid out as children, in menu order.
            tap(portal.getChildAt(i));
            if (opens[i] != null) started(opens[i]);
        }
        // Only the latest toast is read, so this holds only if no cell tapped after the third
        // shows a toast of its own.
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
    }
}
