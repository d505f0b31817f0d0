/*
 * Seeds the test server with users and moments, opens the main screen on the moments tab and reads
 * the two feeds held by MTFragment and SMFragment through their RecyclerViews. In these tests
 * type-1 moments show in the MTFragment feed and types 2, 3 and 4 in the SMFragment feed, where
 * their locks open by paying, following or chatting. Row actions go to the server, and each test
 * polls with waitUntil until the row shows the state the server returned. Balances are set after
 * the feed has loaded and then read back from the server.
 */
package com.calvomex.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MainActivity;
import com.calvomex.chat.MomentsTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The moments tab of the main screen: the public and the private feed, paged, pull to refresh,
 * the video in view playing; praise, reward and unlock from a feed row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DynamicFragmentTest extends MomentsTestBase {

    @Test
    public void feedsShowPublishedMomentsPagedAndPlayTheVideoInView() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        server.setIdCardAuth(me, 1);
        String author = server.createUser("13800000002", "小红", 0)[0];
        // Twenty-one type-1 moments in all, listed newest first, so page 1 holds the video moment
        // plus 图片动态20 down to 图片动态2, and 图片动态1 comes alone on page 2.
        for (int i = 1; i <= 20; i++) {
            server.publishMoment(author, 1, "图片动态" + i, "pic.png");
        }
        server.publishMoment(author, 2, "收费动态", "pic.png");
        server.publishMoment(author, 1, "视频动态", "pic.png", "clip.mp4");

        MainActivity main = openMoments();
        RecyclerView mt = feed(main, MTFragment.class);
        RecyclerView sm = feed(main, SMFragment.class);
        waitUntil(() -> mt.getAdapter().getItemCount() == 20 && sm.getAdapter().getItemCount() == 1);

        assertEquals("视频动态", text(mt, 0, R.id.tv_dynamic_desc));
        assertEquals("小红", text(mt, 0, R.id.tv_dynamic_nickname));
        assertEquals("收费动态", text(sm, 0, R.id.tv_dynamic_desc));
        // The viewer's auth state, set to 1 above, reaches the profile screen as an extra.
        view(sm, 0, R.id.iv_dynamic_avatar).performClick(); // the profile gets the viewer's auth state from the feed
        assertEquals(1, started(UserInfoDetailActivityV2.class).getIntExtra("realnameAuthState", 0));

        // The end of the list loads page 2.
        mt.scrollToPosition(19);
        // Twenty rows from page 1 plus one from page 2.
        waitUntil(() -> mt.getAdapter().getItemCount() == 21);
        mt.scrollToPosition(20);
        assertEquals("图片动态1", text(mt, 20, R.id.tv_dynamic_desc));

        // Back at the top, a pull reloads page 1; the video in view (the first of two rows fully
        // on the screen) plays.
        mt.scrollToPosition(0);
        view(mt, 0, R.id.tv_dynamic_desc);
        pull(mt);
        // The VideoView gets a URI only once the list decides this row's video is in view.
        waitUntil(() -> shadowOf((VideoView) media(mt, 0).findViewById(R.id.vv_video)).getVideoURIString() != null);
        assertTrue(shadowOf((VideoView) media(mt, 0).findViewById(R.id.vv_video)).getVideoURIString().endsWith("clip.mp4"));
    }

    @Test
    public void praiseAndUnpraiseShowTheCountTheServerGives() throws Exception {
        signIn("13800000001", "小明", 1);
        String author = server.createUser("13800000002", "小红", 0)[0];
        server.publishMoment(author, 1, "图片动态", "pic.png");
        RecyclerView mt = feed(openMoments(), MTFragment.class);
        waitUntil(() -> mt.getAdapter().getItemCount() == 1);

        tap(view(mt, 0, R.id.tvb_praise));
        // The count shown is the server's after each tap: 1 after praising, 0 after unpraising.
        waitUntil(() -> "1".equals(text(mt, 0, R.id.tvb_praise)));
        tap(view(mt, 0, R.id.tvb_praise));
        waitUntil(() -> "0".equals(text(mt, 0, R.id.tvb_praise)));
    }

    @Test
    public void rewardPaysTheServersAmountAndOffersRechargeWhenShort() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String author = server.createUser("13800000002", "小红", 0)[0];
        server.publishMoment(author, 1, "图片动态", "pic.png");
        RecyclerView mt = feed(openMoments(), MTFragment.class);
        waitUntil(() -> mt.getAdapter().getItemCount() == 1);
        // Set after the feed has loaded.
        server.setBalance(me, 15);

        tap(view(mt, 0, R.id.tvb_gift));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // "Don't remind again": the first tap ticks the box.
        tap(confirm.findViewById(R.id.no_notice));
        // Ticking no_notice stores detail state "1".
        assertEquals("1", UserManager.ins().getDetailState());
        tap(confirm.findViewById(R.id.recharge_money));
        // One reward costs 10: the row shows 10 and the balance goes 15 → 5.
        waitUntil(() -> "10".equals(text(mt, 0, R.id.tvb_admire)));
        assertEquals(5, server.balance(me));

        // Without the prompt now, the next reward goes out at once and finds too few coins (107).
        tap(view(mt, 0, R.id.tvb_gift));
        // With detail state "1" there is no confirm dialog; the alert shown is the short-of-coins
        // one.
        AlertDialog noMoney = nextAlert(confirm);
        tap(noMoney.findViewById(R.id.recharge_money));
        started(RechargeActivity.class);
        // The refused reward leaves the balance at 5.
        assertEquals(5, server.balance(me));
    }

    @Test
    public void lockedMomentsOpenByPayingFollowingOrChatting() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String author = server.createUser("13800000002", "小红", 0)[0];
        server.publishMoment(author, 2, "收费动态", "pic.png");
        server.publishMoment(author, 3, "关注可看", "pic.png");
        server.publishMoment(author, 4, "密友可看", "pic.png");
        // A reward prompt turned off earlier keeps the close-friends prompt (a flag of its own).
        UserManager.ins().saveDetailState("1");
        RecyclerView sm = feed(openMoments(), SMFragment.class);
        waitUntil(() -> sm.getAdapter().getItemCount() == 3);
        // 150 coins: enough for the 100-coin unlock, leaving 50.
        server.setBalance(me, 150);
        // Row 2 is the oldest, the paid type-2 moment, shown locked.
        assertEquals(View.VISIBLE, media(sm, 2).findViewById(R.id.iv_lock).getVisibility());

        tap(media(sm, 2));
        AlertDialog pay = nextAlert(null);
        assertEquals("该动态为加密内容，需要支付100金币查看，确定要看吗？", ((TextView) pay.findViewById(R.id.tv_money_mark)).getText().toString());
        tap(pay.findViewById(R.id.recharge_money));
        // The lock goes once the server accepts payment; 150 − 100 = 50.
        waitUntil(() -> media(sm, 2).findViewById(R.id.iv_lock).getVisibility() == View.GONE);
        assertEquals(50, server.balance(me));

        // Row 1 is the followers-only type-3 moment; following the author unlocks it.
        tap(media(sm, 1));
        AlertDialog follow = nextAlert(pay);
        tap(follow.findViewById(R.id.follow_btn));
        waitUntil(() -> media(sm, 1).findViewById(R.id.iv_lock).getVisibility() == View.GONE);

        // Row 0 is the type-4 moment; its dialog's button starts a chat instead of unlocking.
        tap(media(sm, 0));
        tap(nextAlert(follow).findViewById(R.id.recharge_money));
        started(ChatActivity.class);
    }
}
