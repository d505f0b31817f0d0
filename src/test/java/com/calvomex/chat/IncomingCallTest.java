package com.calvomex.chat;

import static com.calvomex.chat.audio.VoiceChatViewActivityTest.ringtone;
import static com.calvomex.chat.audio.VoiceChatViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.calvomex.chat.audio.VoiceChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends AppTestBase {

    @Test
    public void incomingVoiceCallOpensTheCallScreenAndIsAnswered() throws Exception {
        String[] him = server.createUser("13800000001", "阿强", 1);
        server.setBalance(him[0], 100);
        String[] me = signIn("13800000002", "小美", 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ringtone(app);
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Object> order = server.as(him[0], "v1/business/applyCall", "toUid", me[0], "type", "2");
        Intent call = nextStartedActivity();
        while (!VoiceChatViewActivity.class.getName().equals(call.getComponent().getClassName())) call = nextStartedActivity();
        assertEquals("voice_jieshou", call.getStringExtra("tempMark"));
        VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup().get();
        tap(screen.findViewById(R.id.jt_txt));
        waitUntil(() -> screen.findViewById(R.id.gd_txt).getVisibility() == View.VISIBLE);

        server.as(him[0], "v1/business/finishCall", "orderId", call.getStringExtra("id"));
        waitUntil(screen::isFinishing);
        assertEquals(80, server.balance(him[0]));
    }
}
