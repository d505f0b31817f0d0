package com.calvomex.chat.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatViewActivityTest extends AppTestBase {

    /** The device's default ringtone, which the call screens ring with. */
    public static void ringtone(Application app) {
        Uri ring = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ring.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** A tap after the double-tap guard's interval. */
    public static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    @Test
    public void voiceCallFromProfileIsAnsweredThenHungUpAndBilled() throws Exception {
        String[] her = server.createUser("13800000002", "小美", 0);
        String[] me = signIn("13800000001", "阿强", 1);
        server.setBalance(me[0], 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ringtone(app);

        Intent profileIntent = new Intent(app, UserInfoDetailActivityV2.class).putExtra("uid", her[0]).putExtra("mark", "no");
        UserInfoDetailActivityV2 profile = Robolectric.buildActivity(UserInfoDetailActivityV2.class, profileIntent).setup().get();
        TextView nick = profile.findViewById(R.id.tv_username_text);
        waitUntil(() -> "小美".contentEquals(nick.getText()));
        profile.findViewById(R.id.take_phone_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yuyin_phone).performClick();

        Intent call = nextStartedActivity();
        assertEquals(VoiceChatViewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("voice_faqi", call.getStringExtra("tempMark"));
        VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup().get();

        Map<String, Object> r = server.as(her[0], "v1/business/replyCall", "orderId", call.getStringExtra("id"), "state", "1");
        assertEquals(200, r.get("code"));
        View hangUp = screen.findViewById(R.id.gd_txt);
        waitUntil(() -> hangUp.getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.jy_txt));
        tap(screen.findViewById(R.id.mt_txt));
        assertTrue(screen.findViewById(R.id.jy_txt).isSelected());
        assertTrue(screen.findViewById(R.id.mt_txt).isSelected());
        tap(hangUp);
        waitUntil(screen::isFinishing);
        assertEquals(80, server.balance(me[0]));
    }
}
