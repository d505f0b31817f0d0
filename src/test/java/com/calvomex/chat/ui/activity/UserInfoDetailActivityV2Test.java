/*
 * Robolectric tests of the profile screen, opened either for another user (mark "no") or for the
 * signed-in user (mark "yes"). Each test seeds the test server with users, posts or a voice intro,
 * then opens the screen through open, which goes through the screen's static start exactly as its
 * callers do. The tests then tap buttons and wait on toasts, visibilities, or the text that texts
 * flattens from the view tree. tap moves the shadow clock past the double-tap guard and idles the
 * main looper, so callers never idle by hand. The static helpers open, sheet, tap and texts are
 * shared with the edit-screen test.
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
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The profile screen, opened as the home feed, search and chat open it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDetailActivityV2Test extends AppTestBase {

    @Test
    public void showsAnotherUsersProfileMomentsAndDetails() {
        String[] her = signIn("13800000002", "小红", 0);
        // A one-element array lets the anonymous callback set a flag that waitUntil can poll,
        // since captured locals must be effectively final.
        final boolean[] done = {false};
        Api_FriendCircle.ins().publish("test", "1", "今天去爬山了", "1", new ArrayList<>(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean isCache) {
                done[0] = errno == 200;
                return false;
            }
        });
        waitUntil(() -> done[0]);
        // Signing in again as a second account means the post is seen from another user's view of
        // her profile.
        signIn("13800000001", "小明", 1);

        View root = open(her[0], "no").getWindow().getDecorView();

        waitUntil(() -> texts(root).contains("今天去爬山了"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("小红\n"));
        // The shown ID is the uid plus 100000, so for example uid 5 appears as "ID: 100005".
        assertTrue(shown, shown.contains("ID: " + (100000 + Long.parseLong(her[0]))));
        // texts writes one line per view, so this check also fixes the order of the two sign-up
        // tags.
        assertTrue(shown, shown.contains("个人标签\n温柔\n开朗\n"));
    }

    @Test
    public void followThenUnfollowFromTheSheet() {
        String her = server.createUser("13800000002", "小红", 0)[0];
        signIn("13800000001", "小明", 1);
        UserInfoDetailActivityV2 profile = open(her, "no");
        View follow = profile.findViewById(R.id.follow_add);
        waitUntil(() -> follow.getVisibility() == View.VISIBLE);

        tap(follow);
        waitUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals("成功关注：小红", ShadowToast.getTextOfLatestToast());

        // The page reloads with the new relation.
        waitUntil(() -> "1".equals(UserManager.ins().getDetailFollowState()));
        tap(sheet(profile).findViewById(R.id.guanzhu));
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", ((TextView) sheet(profile).findViewById(R.id.guanzhu)).getText().toString());
        // Opened again, the profile offers following again: the server dropped the relation.
        View again = open(her, "no").findViewById(R.id.follow_add);
        waitUntil(() -> again.getVisibility() == View.VISIBLE);
    }

    @Test
    public void blockAndUnblockReportTheServersAnswer() {
        String her = server.createUser("13800000002", "小红", 0)[0];
        signIn("13800000001", "小明", 1);
        UserInfoDetailActivityV2 profile = open(her, "no");
        waitUntil(() -> profile.findViewById(R.id.follow_add).getVisibility() == View.VISIBLE);

        View sheet = sheet(profile);
        assertEquals("拉黑", ((TextView) sheet.findViewById(R.id.lahei)).getText().toString());
        tap(sheet.findViewById(R.id.lahei));
        waitUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> profile.findViewById(R.id.follow_add).getVisibility() == View.GONE);
        tap(sheet(profile).findViewById(R.id.lahei));
        waitUntil(() -> "取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));

        // Without an answer from the server nothing is blocked, and the screen says so.
        server.stop();
        View last = sheet(profile);
        tap(last.findViewById(R.id.lahei));
        // The wait ends once the latest toast is no longer the unblock message. The assertions
        // then check that it is the offline message and that the button still offers to block.
        waitUntil(() -> !"取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的天啊，没有网啦！", ShadowToast.getTextOfLatestToast());
        assertEquals("拉黑", ((TextView) sheet(profile).findViewById(R.id.lahei)).getText().toString());
    }

    @Test
    public void reportOpensTheReportPageAboutHer() {
        String her = server.createUser("13800000002", "小红", 0)[0];
        signIn("13800000001", "小明", 1);
        UserInfoDetailActivityV2 profile = open(her, "no");
        waitUntil(() -> profile.findViewById(R.id.follow_add).getVisibility() == View.VISIBLE);

        tap(sheet(profile).findViewById(R.id.jubao));

        Intent page = nextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName()); // not an outside browser
        // The report page URL names the viewed user as its last query parameter.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("toUid=" + her));
    }

    @Test
    public void chatAndCallButtonsOpenTheirScreens() {
        String her = server.createUser("13800000002", "小红", 0)[0];
        String[] me = signIn("13800000001", "小明", 1);
        server.setBalance(me[0], 1000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoDetailActivityV2 profile = open(her, "no");
        waitUntil(() -> profile.findViewById(R.id.follow_add).getVisibility() == View.VISIBLE);

        tap(profile.findViewById(R.id.talk_chat));
        Intent chat = nextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(her), chat.getLongExtra("uid", 0));

        tap(profile.findViewById(R.id.take_phone_btn));
        // The call button opens a dialog, and yuyin_phone is its voice option. The intent that
        // follows carries the "voice_faqi" mark and a price of "20".
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yuyin_phone));
        Intent voice = nextStartedActivity();
        assertEquals(VoiceChatViewActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("voice_faqi", voice.getStringExtra("tempMark"));
        assertEquals("20", voice.getStringExtra("price"));
    }

    @Test
    public void aUserThatDoesNotExistClosesTheScreen() {
        signIn("13800000001", "小明", 1);
        // No account was created with uid 999999, so the screen toasts and finishes on its own.
        UserInfoDetailActivityV2 profile = open("999999", "no");
        waitUntil(profile::isFinishing);
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsHerVoiceIntroCountingSecondsAndKeepsPlayingWhenThePageReloads() throws Exception {
        String[] her = signIn("13800000002", "小红", 0);
        final boolean[] done = {false};
        // Three bytes are enough for the upload to have a file to send. The duration comes from
        // the media-info provider set below, which reports 8000 ms for every source.
        File voice = new File(app.getFilesDir(), "intro.mp3");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        Api_Info.ins().addVoice("test", voice, "8", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int errno, String errmsg, int id, boolean isCache) {
                done[0] = errno == 200;
                return false;
            }
        });
        waitUntil(() -> done[0]);
        // The intro is approved while still signed in as her, before the other account opens her
        // profile and expects the player.
        server.approve(her[0]);
        signIn("13800000001", "小明", 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));

        UserInfoDetailActivityV2 profile = open(her[0], "no");
        View player = profile.findViewById(R.id.recoard_play_layout);
        waitUntil(() -> player.getVisibility() == View.VISIBLE);
        ImageView wave = profile.findViewById(R.id.tv_play_anima);
        assertTrue(((AnimationDrawable) wave.getBackground()).isRunning());
        TextView time = profile.findViewById(R.id.tv_play_time);
        // The player shows "8秒" at first. Once it changes, the remaining count must be a single
        // second from 1 to 8.
        waitUntil(() -> !time.getText().toString().equals("8秒"));
        assertTrue(time.getText().toString(), time.getText().toString().matches("[1-8]秒"));

        // Following reloads the page. The wave is checked again afterwards to show that the reload
        // did not stop playback.
        tap(profile.findViewById(R.id.follow_add));
        waitUntil(() -> "1".equals(UserManager.ins().getDetailFollowState()));
        assertTrue(((AnimationDrawable) wave.getBackground()).isRunning());
        // A tap on the player pauses it.
        tap(profile.findViewById(R.id.tv_play_stop));
        assertFalse(((AnimationDrawable) wave.getBackground()).isRunning());
    }

    @Test
    public void sheRecordsHerVoiceIntroOnHerOwnProfile() throws Exception {
        String[] me = signIn("13800000002", "小红", 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        UserInfoDetailActivityV2 profile = open(me[0], "yes");
        View record = profile.findViewById(R.id.btnAudio);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.recoard_btn_layout).getVisibility());

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // What the microphone recorder writes.
        Field file = record.getClass().getDeclaredField("mFile");
        file.setAccessible(true);
        Files.write(new File((String) file.get(record)).toPath(), new byte[]{1, 2, 3});
        Thread.sleep(5100); // the view times the recording with the wall clock; 5 s is the least it keeps
        record.dispatchTouchEvent(MotionEvent.obtain(0, 8000, MotionEvent.ACTION_UP, 5, 5, 0));

        waitUntil(() -> "设置语音介绍成功".equals(ShadowToast.getTextOfLatestToast()));
        // A reopened own profile shows the intro as under review rather than playable.
        TextView tip = open(me[0], "yes").findViewById(R.id.tv_tip);
        waitUntil(() -> "语音介绍审核中".equals(tip.getText().toString()));
    }

    @Test
    public void aVoiceIntroCancelledAfterFiveSecondsCanBeRecordedAgain() {
        String[] me = signIn("13800000002", "小红", 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoDetailActivityV2 profile = open(me[0], "yes");
        View record = profile.findViewById(R.id.btnAudio);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 6000, MotionEvent.ACTION_MOVE, 5, 5, 0));
        // Idling the main looper for 200 ms runs the recording view's posted counter work between
        // the move and the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the counter passes 5 s
        System.out.println("DBG " + ((android.widget.ProgressBar) profile.findViewById(R.id.pb_experience_1)).getProgress() + " " + ((TextView) profile.findViewById(R.id.tv_tip_time)).getText());
        // A release at y = -50 lies above the view, which the view takes as a cancel. The next
        // press then has to start a fresh count, expected as "1S".
        record.dispatchTouchEvent(MotionEvent.obtain(0, 6500, MotionEvent.ACTION_UP, 5, -50, 0)); // slid up: cancelled

        record.dispatchTouchEvent(MotionEvent.obtain(7000, 7000, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("1S", ((TextView) profile.findViewById(R.id.tv_tip_time)).getText().toString()); // a new recording counts
    }

    /** Starts the profile as its callers do, from an activity. */
    static UserInfoDetailActivityV2 open(String uid, String mark) {
        // A plain Activity is the starting context. The intent that start fires is read back from
        // the shadow application and built into the real screen, run through create, start and
        // resume.
        UserInfoDetailActivityV2.start(Robolectric.setupActivity(Activity.class), uid, 1, mark);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoDetailActivityV2.class, intent).setup().get();
    }

    /** The follow / report / block sheet of another user's profile. */
    static View sheet(UserInfoDetailActivityV2 profile) {
        // On another user's profile the editor button opens the follow/report/block dialog. Each
        // call taps again and returns the newest dialog's decor view, so labels reflect the
        // current relation.
        tap(profile.findViewById(R.id.editor_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getWindow().getDecorView();
    }

    /** A tap, after the double-tap guard's half second. */
    static void tap(View v) {
        // Moving one second exceeds the guard's half second, so consecutive taps are never taken
        // as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        // Idling the main looper runs the work the click posted before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under root, one per line. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Hidden or gone views are skipped together with their whole subtree. EditTexts and
        // Buttons count as TextViews, so their text is included too. For example, a visible name
        // view and ID view give "小红\nID: 100005\n".
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                sb.append(((TextView) root).getText()).append('\n');
            } else if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
