/*
 * Checks how an incoming IM message reaches the user. The test server's peerSends pushes a message
 * through the relay, and each test then polls with waitUntil until the screens or the
 * NotificationManager show it. For the background cases, inTheBackground replaces the process list
 * with a single cached process for the app, so the app treats itself as not in front. lastText
 * lays out the chat list itself before reading its newest row, and badge reads the message tab's
 * count. Call notices are checked the same way, through the intent saved in the notification's
 * PendingIntent.
 */
package com.calvomex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.video.VideoChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

/**
 * A message arrives through the IM relay: the open chat shows it and the message tab counts it;
 * with the app in the background a notification tells of it, and its tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesArriveTest extends ChatTestBase {

    @Test
    public void theOpenChatShowsItAndTheTabCountsIt() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String her = server.createUser("13800000002", "小红", 0)[0];
        // MainActivity starts the chat. nextStartedActivity catches that intent and open builds
        // the screen from it, so the screen is destroyed after the test.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ChatActivity.start(main, Long.parseLong(her), "小红", "", "0", 0, 1, "Msmsg", "", 1, "40");
        ChatActivity chat = open(ChatActivity.class, nextStartedActivity(ChatActivity.class));

        // Her message goes through the relay to me, the signed-in user.
        server.peerSends(her, me, "你在干嘛");
        waitUntil(() -> "你在干嘛".equals(lastText(chat)));
        // The message tab's badge counts this one message as unread.
        waitUntil(() -> "1".equals(badge(main)));
    }

    @Test
    public void onTheMainScreenABannerTellsOfIt() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String her = server.createUser("13800000002", "小红", 0)[0];
        ViewGroup content = open(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(android.R.id.content);

        server.peerSends(her, me, "你在干嘛");
        // The banner is added to the content view as its second child, after the screen's own
        // layout.
        waitUntil(() -> content.getChildCount() == 2);
        ViewGroup texts = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(1); // the banner's name and text
        assertEquals("小红", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("你在干嘛", ((TextView) texts.getChildAt(1)).getText().toString());
    }

    @Test
    public void inTheBackgroundANotificationOpensTheChat() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String her = server.createUser("13800000002", "小红", 0)[0];
        // The app is put in the background before the message is sent, so the message turns into a
        // notification.
        inTheBackground();

        server.peerSends(her, me, "睡了吗");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the message.
        waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("麦芽交友", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("收到小红给你发来的文字消息", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The notification's PendingIntent holds the intent that opens the chat, and that intent
        // is built as a real screen here.
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        ChatActivity chat = open(ChatActivity.class, tapped);
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // The rate and the title come from the notification's intent alone, since no chat was
        // opened before.
        assertEquals("40金币/分钟", ((TextView) chat.findViewById(R.id.time)).getText().toString());
        waitUntil(() -> "睡了吗".equals(lastText(chat)));
        // The editor button opens an alert that offers to follow the peer.
        tap(chat.findViewById(R.id.editor_btn));
        assertEquals("关注", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.guanzhu)).getText().toString());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void inTheBackgroundAVideoCallNotificationOpensTheCallWithTheCaller() throws Exception {
        String me = signIn("13800000002", "小红", 0)[0];
        String him = server.createUser("13800000001", "小明", 1)[0];
        // The caller is funded with 100 coins so that the call order can be made.
        server.setBalance(him, 100);
        inTheBackground();

        // Type "1" asks for a video call, so the notice points at VideoChatViewActivity.
        Map<?, ?> call = (Map<?, ?>) server.as(him, "v1/business/applyCall", "toUid", me, "type", "1").get("data");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).size() == 1);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(VideoChatViewActivity.class.getName(), tapped.getComponent().getClassName());
        // The notice carries the order id from the applyCall reply and the caller's id as
        // "otherUid".
        assertEquals(call.get("id"), tapped.getStringExtra("id"));
        assertEquals(him, tapped.getStringExtra("otherUid"));
        assertEquals("video_jieshou", tapped.getStringExtra("tempMark"));
    }

    private void inTheBackground() {
        // There is a single process entry for the app's package, with pid 1.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED is what makes the app count as in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static String lastText(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // The list is measured and laid out at 480 by 2000 px here, so that it has child views for
        // its rows at the moment it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // With no rows it returns null, so a waitUntil on the text keeps waiting.
        if (list.getChildCount() == 0) {
            return null;
        }
        // The last child is the newest row. A row without a text view gives null.
        TextView text = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_content_text);
        return text == null ? null : text.getText().toString();
    }

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.bottom_nav_view).findViewById(R.id.xt_txt);
        // A badge that is missing or not visible reads as the empty string, never as a count.
        return count == null || count.getVisibility() != View.VISIBLE ? "" : count.getText().toString();
    }
}
