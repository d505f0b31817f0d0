package com.calvomex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.manager.ImManager;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.video.VideoChatViewActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The device the call and call-setting tests run on: the app in the foreground (Robolectric lists
 * no running process after the first test of a class), a default ringtone to ring with, and no IM
 * registration left by an earlier test's screens.
 */
public abstract class CallTestBase extends AppTestBase {

    @Before
    public void device() {
        // A screen left by an earlier test in this JVM would keep its class's IM registration.
        for (Class<?> screen : new Class<?>[]{MainActivity.class, ChatActivity.class, VoiceChatViewActivity.class, VideoChatViewActivity.class}) {
            ImManager.ins().removeMessageReceivedListener(screen);
        }
        inForeground();
        Uri ring = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ring.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Microphone, camera and storage, as a call asks for them. */
    protected void grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A tap after the double-tap guard's interval. */
    protected static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    /** Opens a settings screen with the user's page, as the "me" tab does. */
    protected static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent().setClassName("com.calvomex.chat", screen.getName()).putExtra("pagerUser", myPage());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
