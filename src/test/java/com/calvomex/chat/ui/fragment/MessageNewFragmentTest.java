/*
 * Seeds friend and stranger conversations on the test server, delivers them to the signed-in
 * user's IM side and reads the message tab's child fragments. Lists are measured and laid out by
 * hand at 480×800 before rows are read with getChildAt, and row lays them out again each time it
 * is called. child looks one level below the activity's fragments. text yields "" for a view that
 * isn't visible, so a hidden count reads as empty.
 */
package com.calvomex.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.ChatTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.SystemBroadcastActivity;
import com.calvomex.chat.ui.activity.SystemMsgDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message tab: friends' and strangers' conversations from the server, opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNewFragmentTest extends ChatTestBase {

    @Test
    public void tabListsFriendsAndStrangersAndOpeningOneMarksItRead() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String friend = server.createUser("13800000002", "小美", 0)[0];
        String stranger = server.createUser("13800000003", "小红", 0)[0];
        // Following each other makes 小美 a friend; 小红 follows no one and stays a stranger.
        server.as(me, "v1/user/attention", "focusUid", friend);
        server.as(friend, "v1/user/attention", "focusUid", me);
        server.peerSends(friend, me, "晚上好");
        server.peerSends(stranger, me, "你好呀");
        server.peerSends(stranger, me, "在吗");

        // The conversations below come from what is delivered here.
        imDelivered(me);

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(main.findViewById(R.id.navigation_message));
        Fragment friends = child(main, MessageFragment.class);
        Fragment strangers = child(main, MoShengFragment.class);
        waitUntil(() -> rows(friends) == 1 && rows(strangers) == 1);

        assertEquals("小美", text(row(friends, 0), R.id.tv_nickname));
        assertEquals("晚上好", text(row(friends, 0), R.id.tv_message));
        assertEquals("1", text(row(friends, 0), R.id.tv_no_read));
        assertEquals("2", text(friends.getView(), R.id.msr_txt));
        assertEquals("小红", text(row(strangers, 0), R.id.tv_nickname));
        // A conversation shows its latest message and both unread messages.
        assertEquals("在吗", text(row(strangers, 0), R.id.tv_message));
        assertEquals("2", text(row(strangers, 0), R.id.tv_no_read));

        tap(row(strangers, 0));
        Intent chat = nextStartedActivity(ChatActivity.class);
        // The chat gets the stranger's id as a long and mark "Msmsg".
        assertEquals(Long.parseLong(stranger), chat.getLongExtra("uid", 0));
        assertEquals("小红", chat.getStringExtra("name"));
        assertEquals("Msmsg", chat.getStringExtra("mark"));
        // Opening the stranger's conversation leaves only the friend's message unread: 3 → 1.
        waitUntil(() -> server.unread(me) == 1);
    }

    @Test
    public void systemNoticeIsStoredCountedShownAndRead() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        Fragment friends = child(main, MessageFragment.class);

        server.systemNotice(me, "审核通过", "你的照片已通过审核", "https://m.chat-app.example/notice");
        // The notice arrives while the tab is open and its count shows 1.
        waitUntil(() -> "1".equals(text(friends.getView(), R.id.xt_txt)));

        tap(friends.getView().findViewById(R.id.xt_layout));
        Intent list = nextStartedActivity(SystemBroadcastActivity.class);
        SystemBroadcastActivity notices = open(SystemBroadcastActivity.class, list);
        RecyclerView rows = notices.findViewById(R.id.wrv_system_message);
        // Lays the list out by hand so its first row exists as a child.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals("审核通过", text(rows.getChildAt(0), R.id.tv_system_title));
        assertEquals("你的照片已通过审核", text(rows.getChildAt(0), R.id.tv_system_content));

        tap(rows.getChildAt(0));
        Intent detail = nextStartedActivity(SystemMsgDetailActivity.class);
        SystemMsgDetailActivity shown = open(SystemMsgDetailActivity.class, detail);
        assertEquals("审核通过", text(shown.findViewById(android.R.id.content), R.id.tv_topic));
        assertEquals("你的照片已通过审核", text(shown.findViewById(android.R.id.content), R.id.tv_content));
        shown.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back on the list, which reloads with the notice read: one divider still, the tab's count gone.
        assertEquals(1, rows.getItemDecorationCount());
        notices.onBackPressed();
        // After backing out of the list the count is gone; text() returns "" whether it is emptied
        // or hidden.
        waitUntil(() -> "".equals(text(friends.getView(), R.id.xt_txt)));
    }

    static <T extends Fragment> T child(FragmentActivity activity, Class<T> type) {
        // Only the children of top-level fragments are searched, not deeper levels.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        // Fails the test outright instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int rows(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.rv_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A single child without tv_nickname is a placeholder, not a conversation, so it counts as
        // 0 rows.
        return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_nickname) == null ? 0 : list.getChildCount();
    }

    static View row(Fragment f, int i) {
        // Lays the list out first, so child i reflects the current data.
        rows(f);
        return ((RecyclerView) f.getView().findViewById(R.id.rv_message)).getChildAt(i);
    }

    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        assertNotNull(view);
        // A view that is not visible reads as "", whatever text it holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
