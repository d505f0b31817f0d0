/*
 * Checks that the call-settings screen stores the audio and video prices and the availability
 * switch across four saves. The switch is tapped only once, before the second save. Saves made
 * without touching the switch keep whatever state the server already has, whether on or off. Each
 * save waits for the screen to finish before a fresh screen is opened, so each open reads the
 * stored values.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.widget.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakePhoneSetActivityTest extends CallTestBase {

    private static CustomSwitch callSwitch(TakePhoneSetActivity screen) {
        return screen.findViewById(R.id.customSwitch);
    }

    /**
     * Fills both price fields, taps save, and blocks until the screen finishes, so that the next
     * open reads the stored prices.
     */
    private void savePrices(TakePhoneSetActivity screen, String audio, String video) {
        ((EditText) screen.findViewById(R.id.input_audio_price)).setText(audio);
        ((EditText) screen.findViewById(R.id.input_video_price)).setText(video);
        tap(screen.findViewById(R.id.save_phone_seting));
        waitUntil(screen::isFinishing);
    }

    @Test
    public void callPricesAndAvailabilityAreSavedAndShownAgain() {
        signIn("13800000002", "小美", 0);
        // Calls are on on the server; new prices saved without touching the switch keep them on.
        TakePhoneSetActivity screen = open(TakePhoneSetActivity.class);
        assertTrue(callSwitch(screen).getChecked());
        savePrices(screen, "20", "40");

        TakePhoneSetActivity again = open(TakePhoneSetActivity.class);
        assertTrue(callSwitch(again).getChecked());
        // This tap turns calls off. The 30/60 save that follows stores both the new prices and the
        // off state.
        tap(callSwitch(again));
        savePrices(again, "30", "60");

        // Now off on the server: shown off, and a save of new prices keeps them off.
        TakePhoneSetActivity third = open(TakePhoneSetActivity.class);
        assertEquals("30", ((EditText) third.findViewById(R.id.input_audio_price)).getText().toString());
        assertEquals("60", ((EditText) third.findViewById(R.id.input_video_price)).getText().toString());
        assertFalse(callSwitch(third).getChecked());
        // This save leaves the switch off, and the fresh screen opened on the next line confirms
        // it stayed off.
        savePrices(third, "35", "65");
        assertFalse(callSwitch(open(TakePhoneSetActivity.class)).getChecked());
    }
}
