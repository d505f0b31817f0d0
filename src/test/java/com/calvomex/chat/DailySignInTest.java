/*
 * Checks the daily sign-in on a device with a fixed 360 by 740 dp screen. The day's first main
 * screen shows a dialog that lists the seven days' rewards and credits the first day's coins. A
 * second main screen that same day pays nothing more and shows no new dialog.
 */
package com.calvomex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DailySignInTest extends MoneyTestBase {

    /** The day's first main screen signs in: the seven days' rewards, the first paid; later that day no dialog. */
    @Test
    public void firstMainScreenOfTheDaySignsInOnce() {
        String[] me = signIn("13800000081", "小明", 1);
        open(MainActivity.class, new Intent(app, MainActivity.class));
        // The dialog appears only after the sign-in reply comes back, so the test waits for it
        // before reading its views.
        waitUntil(() -> signInDialog() != null);
        AlertDialog dialog = signInDialog();
        RecyclerView days = dialog.findViewById(R.id.sign_list);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("5金币", text(row(days, 0), R.id.jd_num));
        assertEquals("第一天", text(row(days, 0), R.id.time));
        assertEquals("30金币", text(row(days, 6), R.id.jd_num));
        assertEquals("第七天", text(row(days, 6), R.id.time));
        // The balance is already 5 before the OK button is tapped, so the coins are credited when
        // the dialog appears, not when it is confirmed.
        assertEquals(5, server.balance(me[0]));
        tap(dialog.findViewById(R.id.btn_sign_ok));
        assertFalse(dialog.isShowing());

        MainActivity again = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((ViewPager) again.findViewById(R.id.content_view_pager)).setCurrentItem(3);
        waitUntil(() -> text(again, R.id.jinbi_text).equals("5"));
        // The latest alert is still the first dialog, so the second main screen opened none of its
        // own.
        assertSame(dialog, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, server.balance(me[0]));
    }

    /**
     * Reads the text of the TextView with this id inside one row of the dialog's day list.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
