/*
 * Drives the private chat screen from start to finish against the test server: loading history in
 * pages, sending text, emoji, pictures, voice and camera photos, deleting a message, opening media
 * and profiles, following and blocking, and a man's paid message with its confirmation or its
 * failed recharge. Each test signs in, seeds the server with users, balances and messages, then
 * opens the chat through openChat the way the conversation lists do. The private helpers force
 * layouts so the RecyclerView creates its rows, and they read the bubbles back as text. Tests wait
 * on what is shown rather than on fixed delays.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.ChatTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.chat.RecordChatImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Private chat: history, sending (text, emoji, picture, voice), deleting, follow and block, and
 * the paid message of a man with its confirmation and its recharge when coins run out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatTestBase {

    @Test
    public void historyThenATextSentAfterTheConfirmationReachesThePeer() throws Exception {
        // The third argument of signIn marks this user as the man, who pays to send, so a balance
        // is set below for the confirmation to draw on.
        String me = signIn("13800000001", "小明", 1)[0];
        server.setBalance(me, 100);
        String her = server.createUser("13800000002", "小红", 0)[0];
        // The peer's message is queued on the server, and imDelivered hands it to this client
        // before the chat opens, so it appears as history.
        server.peerSends(her, me, "你好呀");
        imDelivered(me);
        List<Integer> paid = new ArrayList<>();
        // Counts events posted under 4160 while the message is paid for; the listener is removed
        // right after the send so later events are not counted.
        EventListener balanceChanged = (what, arg1, arg2, obj) -> paid.add(what);
        EventManager.ins().registListener(4160, balanceChanged);

        ChatActivity chat = openChat(her, "小红");
        waitUntil(() -> texts(chat).equals(Collections.singletonList("你好呀")));
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // Because this sender is the man, the send first raises a confirmation dialog; nothing
        // reaches the list until send_gift is tapped.
        send(chat, "今晚有空吗");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.findViewById(R.id.send_gift));
        waitUntil(() -> texts(chat).equals(Arrays.asList("你好呀", "今晚有空吗")));
        EventManager.ins().removeListener(4160, balanceChanged);

        assertFalse(confirm.isShowing());
        // 100 coins before and 90 after shows the confirmed message cost 10.
        assertEquals(90, server.balance(me));
        assertEquals("the gift panel's balance is told", 1, paid.size());
        // The text must also be queued for the peer on the server, not just shown locally.
        waitUntil(() -> server.imWaiting(her).size() == 1);
        assertTrue(server.imWaiting(her).get(0).contains("今晚有空吗"));
        // A second chat opened on the same peer has to rebuild both bubbles from stored history,
        // in the same order.
        ChatActivity again = openChat(her, "小红");
        waitUntil(() -> texts(again).equals(Arrays.asList("你好呀", "今晚有空吗")));
    }

    @Test
    public void historyComesTwentyAtATimeAndOlderOnesOnPull() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        String her = server.createUser("13800000002", "小红", 0)[0];
        // 25 messages from the peer, numbered 1 to 25, so exactly one full page of 20 plus a
        // remainder of 5.
        for (int i = 1; i <= 25; i++) {
            server.peerSends(her, me, "第" + i + "条");
        }
        imDelivered(me);
        ChatActivity chat = openChat(her, "小红");
        waitUntil(() -> texts(chat).size() == 20);
        // The first page holds the newest 20, so it runs from 6 to 25 (25 - 20 + 1 = 6).
        assertEquals("第6条", texts(chat).get(0));
        assertEquals("第25条", texts(chat).get(19));

        // Calls the pull-to-refresh callback directly; it loads the 5 older messages above the
        // first page, giving 1 to 25.
        chat.onRefresh();
        waitUntil(() -> texts(chat).size() == 25);
        assertEquals("第1条", texts(chat).get(0));
        assertEquals("第25条", texts(chat).get(24));
    }

    /** After the system recreates the chat (a rotation), the restored emoji panel still types into the input. */
    @Test
    public void restoredEmojiPanelStillTypes() {
        signIn("13800000002", "小红", 0);
        String him = server.createUser("13800000001", "小明", 1)[0];
        // Starts the chat from a plain launcher activity, as openChat does, but keeps the
        // ActivityController so the activity can be recreated.
        ChatActivity.start(Robolectric.setupActivity(Activity.class), Long.parseLong(him), "小明", "", "0", 0, 1, "Msmsg", "", 1, "40");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, nextStartedActivity(ChatActivity.class)).setup();
        tap(controller.get().findViewById(R.id.btn_chat_emoji));
        // recreate destroys this instance and builds a new one from saved state, so the emoji
        // panel checked below belongs to the new activity.
        ChatActivity chat = controller.recreate().get();
        RecyclerView emojis = chat.findViewById(R.id.rv_emoji);
        // Without a forced measure and layout, the RecyclerView has created no child rows yet and
        // getChildAt(0) would be null.
        layout(emojis, 480, 600);
        tap(emojis.getChildAt(0));
        assertFalse(((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString().isEmpty());
        // Tears the recreated activity down through its lifecycle so it does not leak into later
        // tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void emojiPicturesAndVoiceMessagesAreSent() throws Exception {
        // Grants the permissions up front so the picker, camera and recorder do not stop on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("13800000002", "小红", 0);
        String him = server.createUser("13800000001", "小明", 1)[0];
        ChatActivity chat = openChat(him, "小明");

        tap(chat.findViewById(R.id.btn_chat_emoji));
        RecyclerView emojis = chat.findViewById(R.id.rv_emoji);
        layout(emojis, 480, 600);
        tap(emojis.getChildAt(0));
        String emoji = ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString();
        assertFalse(emoji.isEmpty());
        // The signed-in user here is the woman, so the send goes through with no confirmation
        // dialog.
        tap(chat.findViewById(R.id.btn_chat_send));
        waitUntil(() -> texts(chat).equals(Collections.singletonList(emoji)));

        tap(chat.findViewById(R.id.btn_chat_more));
        tap(chat.findViewById(R.id.btn_pick_picture));
        // Captures the picker intent that the tap started, so the result below can be sent back as
        // a reply to that intent.
        Intent picker = shadowOf(app).getNextStartedActivity();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 64×64 PNG, so the chosen path points to a file that exists and
            // decodes.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        // Delivers the picker's result to the chat as an activity result with a single chosen
        // image.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // The picture becomes the second row, after the emoji text, and is recognised by its
        // bivPic view.
        waitUntil(() -> rows(chat).size() == 2 && rows(chat).get(1).findViewById(R.id.bivPic) != null);

        // Hold the voice button: the microphone's recording (3 s) is the file the button names.
        tap(chat.findViewById(R.id.btn_chat_audio));
        RecordChatImageView button = chat.findViewById(R.id.btnAudio);
        // Pressing down starts the recording; the button chooses the output path at that point, so
        // the file field is read only after this event.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // mFile is private, so reflection reads the path and the test writes 2048 bytes there to
        // stand in for the recording.
        Field file = RecordChatImageView.class.getDeclaredField("mFile");
        file.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) file.get(button))) {
            out.write(new byte[2048]);
        }
        // Every MediaPlayer source now reports 3000 ms, which the voice row shows as 3".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Thread.sleep(1100); // the button measures the hold on the wall clock: a second at least
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> rows(chat).size() == 3 && rows(chat).get(2).findViewById(R.id.tvDuration) != null);
        assertEquals("3\"", ((TextView) rows(chat).get(2).findViewById(R.id.tvDuration)).getText().toString());

        // A photo taken with the camera (the picker takes no second start within 800 ms).
        tap(chat.findViewById(R.id.btn_chat_more));
        tap(chat.findViewById(R.id.btn_pick_take_picture));
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertTrue(camera.getComponent().getClassName().contains("Camera"));
        // Reuses the same picked image as the camera's result; the fourth row must be a picture
        // again.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        waitUntil(() -> rows(chat).size() == 4 && rows(chat).get(3).findViewById(R.id.bivPic) != null);
    }

    @Test
    public void deletedMessageLeavesTheChatAndItsHistory() throws Exception {
        signIn("13800000002", "小红", 0);
        String him = server.createUser("13800000001", "小明", 1)[0];
        ChatActivity chat = openChat(him, "小明");
        send(chat, "第一句");
        waitUntil(() -> texts(chat).size() == 1);
        send(chat, "说错了");
        waitUntil(() -> texts(chat).size() == 2);

        // A long press on the second bubble opens its menu in a separate window.
        rows(chat).get(1).findViewById(R.id.chat_item_layout_content).performLongClick();
        // Running the main looper's pending tasks lets that menu window be added before popupItem
        // searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(popupItem(chat, "删除"));
        waitUntil(() -> texts(chat).equals(Collections.singletonList("第一句")));
        // Reopening proves the deletion also removed the message from stored history, not just
        // from the list on screen.
        ChatActivity again = openChat(him, "小明");
        waitUntil(() -> texts(again).equals(Collections.singletonList("第一句")));
    }

    @Test
    public void tappingAVideoPlaysItAndTappingTheAvatarOpensTheProfile() throws Exception {
        String me = signIn("13800000002", "小红", 0)[0];
        String him = server.createUser("13800000001", "小明", 1)[0];
        // The peer has coins, and the file is delivered as one message before the chat opens.
        server.setBalance(him, 100);
        server.peerSendsFile(him, me, 4, "clip.mp4", new byte[4096]);
        imDelivered(me);
        ChatActivity chat = openChat(him, "小明");
        waitUntil(() -> rows(chat).size() == 1);

        // Tapping the media plays it in a dialog; no activity starts, so the profile stays closed.
        tap(rows(chat).get(0).findViewById(R.id.bivPic));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull("the profile stays closed", shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping the avatar of the same row opens the sender's profile screen instead.
        tap(rows(chat).get(0).findViewById(R.id.chat_item_header));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoDetailActivityV2.class.getName(), profile.getComponent().getClassName());
        // The latest dialog is still the one dismissed above, so this checks that the avatar tap
        // opened no new one.
        assertFalse("the video stays closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followThenBlockFromTheChat() throws Exception {
        String me = signIn("13800000002", "小红", 0)[0];
        String him = server.createUser("13800000001", "小明", 1)[0];
        ChatActivity chat = openChat(him, "小明");

        // The menu's follow label shows the current relation, so it flips to the unfollow text
        // after the first follow.
        tap(chat.findViewById(R.id.editor_btn));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关注", ((TextView) menu.findViewById(R.id.guanzhu)).getText().toString());
        tap(menu.findViewById(R.id.guanzhu));
        waitUntil(() -> !menu.isShowing());
        // Following stores relation 1 between the two users on the server.
        assertEquals(1, server.relation(me, him));

        tap(chat.findViewById(R.id.editor_btn));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消关注", ((TextView) again.findViewById(R.id.guanzhu)).getText().toString());
        tap(again.findViewById(R.id.lahei));
        waitUntil(() -> !again.isShowing());
        // Blocking from the second menu changes the stored relation to 3.
        assertEquals(3, server.relation(me, him));
        assertEquals("拉黑成功", toast());
    }

    @Test
    public void aManOutOfCoinsIsOfferedARechargeThatStaysUnpaid() throws Exception {
        // No balance is set, so this man has none when he confirms the paid message.
        String me = signIn("13800000001", "小明", 1)[0];
        String her = server.createUser("13800000002", "小红", 0)[0];
        ChatActivity chat = openChat(her, "小红");

        send(chat, "在吗");
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.send_gift));
        // With too few coins, confirming opens a recharge dialog holding a pay_list of products.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_list) != null);
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView products = recharge.findViewById(R.id.pay_list);
        layout(products, 480, 600);
        // Forces layout so the product rows exist as children; four products are expected.
        assertEquals(4, products.getChildCount());
        tap(products.getChildAt(0).findViewById(R.id.pay_layout));
        // Picking a product triggers a payment that fails here, and the failure toast is shown.
        waitUntil(() -> "支付失败，请重新支付或者选择其他支付方式".equals(toast()));

        // Nothing was charged or sent: the balance is still 0, no bubble appeared, and nothing is
        // queued for the peer.
        assertEquals(0, server.balance(me));
        assertTrue(texts(chat).isEmpty());
        assertTrue(server.imWaiting(her).isEmpty());
    }

    private ChatActivity openChat(String peer, String name) {
        // As the conversation lists start it (MoShengFragment), from an activity.
        ChatActivity.start(Robolectric.setupActivity(Activity.class), Long.parseLong(peer), name, "", "0", 0, 1, "Msmsg", "", 1, "40");
        // nextStartedActivity takes the intent that start fired, and open builds the chat from it,
        // so the extras match what the app passes.
        return open(ChatActivity.class, nextStartedActivity(ChatActivity.class));
    }

    /**
     * Puts the text straight into the input and taps send; for a man this stops at the
     * confirmation dialog.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        tap(chat.findViewById(R.id.btn_chat_send));
    }

    /**
     * EXACTLY specs give the view this size whatever its parent is, and layout then makes a
     * RecyclerView create the rows that fit.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Lays the list out 4000 px tall so a whole short conversation fits; rows beyond that height
     * are not children and are not returned.
     */
    private static List<View> rows(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        layout(list, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Only rows with a chat_item_content_text view count, so picture and voice rows are skipped
     * and the result can be shorter than rows.
     */
    private static List<String> texts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat)) {
            TextView text = row.findViewById(R.id.chat_item_content_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** An item of the bubble menu that a long press opened over the activity. */
    private static View popupItem(Activity activity, String text) {
        // Every window the activity's window manager holds, in the order they were added, so the
        // last one is the topmost.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ArrayList<View> found = new ArrayList<>();
        // Walks from the topmost window down and stops at the first window with a match, so a
        // newer popup wins over older views.
        for (int i = windows.size() - 1; i >= 0 && found.isEmpty(); i--) {
            windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        // Fails with the missing text rather than throwing on an empty list.
        assertFalse("no " + text, found.isEmpty());
        return found.get(0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
