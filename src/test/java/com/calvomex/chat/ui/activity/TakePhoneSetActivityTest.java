package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.calvomex.chat.CallTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.widget.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakePhoneSetActivityTest extends CallTestBase {

    @Test
    public void callPricesAndAvailabilityAreSavedAndShownAgain() {
        signIn("13800000002", "小美", 0);
        TakePhoneSetActivity screen = open(TakePhoneSetActivity.class);
        ((EditText) screen.findViewById(R.id.input_audio_price)).setText("30");
        ((EditText) screen.findViewById(R.id.input_video_price)).setText("60");
        tap(screen.findViewById(R.id.customSwitch));
        tap(screen.findViewById(R.id.save_phone_seting));
        waitUntil(screen::isFinishing);

        TakePhoneSetActivity again = open(TakePhoneSetActivity.class);
        assertEquals("30", ((EditText) again.findViewById(R.id.input_audio_price)).getText().toString());
        assertEquals("60", ((EditText) again.findViewById(R.id.input_video_price)).getText().toString());
        assertFalse(((CustomSwitch) again.findViewById(R.id.customSwitch)).getChecked());
    }
}
