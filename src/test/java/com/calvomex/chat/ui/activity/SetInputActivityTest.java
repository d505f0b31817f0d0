/*
 * Tests the first-profile screen a new account reaches. open signs in at step 111, grants the
 * camera and storage permissions and builds SetInputActivity, and each test then works the form
 * through its views. The profile test chooses an avatar, nickname, birthday and sex, then checks
 * the next screen's intent and what the server stored. The other test checks both ends of the
 * birthday range. pickBirthday finds the dialog's wheels with the recursive wheels search and
 * relies on their order being year, month, day.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The first profile of a new account (login code 111): avatar, nickname, birthday and sex. */
@RunWith(RobolectricTestRunner.class)
public class SetInputActivityTest extends AppTestBase {

    private String[] user;
    private SetInputActivity screen;

    @Before
    public void open() {
        // user[0] is the id later used to read the stored profile from the server.
        user = signInAt("13900000021", 111);
        // the picker opens straight away once the camera and storage are allowed
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SetInputActivity.start puts no extras
        screen = Robolectric.buildActivity(SetInputActivity.class, new Intent(app, SetInputActivity.class)).setup().get();
    }

    @Test
    public void profileIsStoredAndTheTagStepOpens() throws Exception {
        screen.findViewById(R.id.iv_avatar).performClick();
        pickPicture();
        // The chosen picture's path is filled in asynchronously, and the headImage check at the
        // end depends on it.
        waitUntil(() -> screen.filePath1 != null);
        ((EditText) screen.findViewById(R.id.input_nickname)).setText("小红");
        pickBirthday(1999, 5, 20);
        // This choice is what makes the server store sex 0 and the next screen receive "0".
        screen.findViewById(R.id.girl_check_view).performClick();

        screen.findViewById(R.id.tv_next_button).performClick();

        Intent next = nextStartedActivity();
        assertEquals(ChoiceMarkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("sex"));
        Map<String, Object> profile = server.profile(user[0]);
        assertEquals("小红", profile.get("nickname"));
        // Month 5 and day 20 come back zero-padded, as 1999-05-20.
        assertEquals("1999-05-20", profile.get("birthday"));
        assertEquals(0, profile.get("sex"));
        // The avatar must have been uploaded to the server's file area, not stored as a local
        // path.
        assertTrue(String.valueOf(profile.get("headImage")).startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void birthdayPickerRunsFromJanuary1900ToDecember2099() {
        // The lowest date the wheels allow is accepted and shown as 1900-01-01.
        pickBirthday(1900, 1, 1);
        assertEquals("1900-01-01", ((TextView) screen.findViewById(R.id.input_birthday)).getText().toString());

        screen.findViewById(R.id.input_birthday).performClick();
        // The first wheel found is the year wheel, and its maximum is the upper end of the range.
        NumberPicker year = wheels(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0);
        assertEquals(2099, year.getMaxValue());
    }

    /** Opens the birthday picker, turns its year, month and day wheels and confirms. */
    private void pickBirthday(int year, int month, int day) {
        screen.findViewById(R.id.input_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView());
        // Indices follow the depth-first order returned by wheels, which the test takes to be
        // year, month, day.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted, so the birthday field is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every NumberPicker in the tree depth-first, in child order. It does not look inside
     * a NumberPicker's own children, and it returns an empty list for a view that has none.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> found = new ArrayList<>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
