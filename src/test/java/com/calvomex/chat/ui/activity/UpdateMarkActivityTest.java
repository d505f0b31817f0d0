/*
 * Checks that the tag editor, reached from the tag row of the own-profile edit screen, refuses a
 * save that would leave no tag selected. The editor shows a toast, stays open, and the server
 * keeps the two tags chosen at sign-up.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.donkingliang.labels.LabelsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The personal tags edited later, from the own profile's edit screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMarkActivityTest extends AppTestBase {

    @Test
    public void removingEveryTagIsRefused() {
        String me = signIn("13900000071", "小明", 1)[0];
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                new Intent(app, UserInfoEditActivity.class).putExtra("uid", me)).setup().get();
        TextView name = edit.findViewById(R.id.tv_username_text);
        // A non-empty name shows that the edit screen has loaded the profile before its tag row is
        // clicked.
        waitUntil(() -> name.getText().length() > 0);
        edit.findViewById(R.id.ll_love).performClick();
        // The intent the edit screen started is built into the real tag screen, so the tag screen
        // gets the same extras its caller set.
        UpdateMarkActivity tags = Robolectric.buildActivity(UpdateMarkActivity.class, nextStartedActivity()).setup().get();
        LabelsView labels = tags.findViewById(R.id.labels);
        // the two tags chosen at sign-up start selected: both are taken off
        labels.getChildAt(0).performClick();
        labels.getChildAt(1).performClick();

        // The clock is moved on a second so that the save click is not dropped by the double-tap
        // guard, which is the same step the shared tap helper takes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tags.findViewById(R.id.save_btn).performClick();

        assertEquals("选择标签更容易获得关注", ShadowToast.getTextOfLatestToast());
        assertFalse(tags.isFinishing());
        // Refused saves must not reach the server: it still holds both tags, in their original
        // order.
        assertEquals(Arrays.asList("温柔", "开朗"), server.profile(me).get("tags"));
    }
}
