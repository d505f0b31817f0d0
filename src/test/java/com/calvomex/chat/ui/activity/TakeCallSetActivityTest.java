/*
 * Drives the incoming-call greeting settings screen through three visits to check what its saves
 * keep. The first visit types a greeting into the first list row, records a three-second clip
 * through the record button's touch events, and saves. The second visit checks that the text, the
 * clip and the switch came back, then changes the text and turns the switch off. The third visit
 * checks that the new text and the off switch were stored, while the clip's duration is still
 * shown. Each visit waits for the previous screen to finish, so it reads what that save stored.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.widget.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TakeCallSetActivityTest extends CallTestBase {

    /**
     * Nothing draws a frame under Robolectric, so the list is measured and laid out in a 1000 by
     * 1000 box by hand; without this the RecyclerView has no children yet and getChildAt(0)
     * returns null.
     */
    private static EditText firstLine(TakeCallSetActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0).findViewById(R.id.editText);
    }

    private static boolean greetingOn(TakeCallSetActivity screen) {
        return ((CustomSwitch) screen.findViewById(R.id.customSwitch)).getChecked();
    }

    @Test
    public void greetingWithRecordedVoiceThenNewTextKeepsTheVoiceAndIsShownAgain() throws Exception {
        signIn("13800000002", "小美", 0);
        grantCallPermissions();
        TakeCallSetActivity screen = open(TakeCallSetActivity.class);
        assertTrue(greetingOn(screen));
        firstLine(screen).setText("你好呀");

        // Holding the record button for a second; the microphone writes the 3 s clip to the button's file.
        View record = screen.findViewById(R.id.btnAudio);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recording target path is private, so it is read by reflection. Writing three bytes
        // there makes the file exist, and the registered MediaInfo gives it a 3000 ms duration,
        // which the later screens show as "3".
        String voice = ReflectionHelpers.getField(record, "mFile");
        Files.write(new File(voice).toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The sleep passes real time, not shadow-clock time, between press and release, so the
        // hold lasts just over one second.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        tap(screen.findViewById(R.id.save_phone_seting));
        // Reopening before the save finishes the screen could read the old settings.
        waitUntil(screen::isFinishing);

        // Greetings stay on after a save that left the switch alone; turned off, they show off.
        TakeCallSetActivity again = open(TakeCallSetActivity.class);
        assertTrue(greetingOn(again));
        assertEquals("你好呀", firstLine(again).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_audio_play).getVisibility());
        assertEquals("3", ((TextView) again.findViewById(R.id.tvDuration)).getText().toString());
        firstLine(again).setText("晚上好");
        // This is the only tap on the switch in the test, so it turns the greeting off. The voice
        // was left untouched, which is why the third screen still expects "3".
        tap(again.findViewById(R.id.customSwitch));
        tap(again.findViewById(R.id.save_phone_seting));
        waitUntil(again::isFinishing);

        TakeCallSetActivity third = open(TakeCallSetActivity.class);
        assertFalse(greetingOn(third));
        assertEquals("晚上好", firstLine(third).getText().toString());
        assertEquals("3", ((TextView) third.findViewById(R.id.tvDuration)).getText().toString());
    }
}
