/*
 * Checks the screen where a new user picks tags after signing in with login code 112: the chosen
 * tags are stored on the server and a woman moves on to verification, while an empty choice is
 * refused with a toast. open waits until all eight tags have loaded before either test clicks.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.donkingliang.labels.LabelsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Tags chosen at sign-up (login code 112). */
@RunWith(RobolectricTestRunner.class)
public class ChoiceMarkActivityTest extends AppTestBase {

    @Test
    public void chosenTagsAreStoredAndAWomanGoesOnToVerification() {
        String[] user = signInAt("13900000031", 112);
        ChoiceMarkActivity screen = open();
        LabelsView labels = screen.findViewById(R.id.labels);
        // Picks the first and the third tags; these must be stored, in that order, as the pair
        // checked below.
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();

        screen.findViewById(R.id.tv_commit_label).performClick();

        assertEquals(MineAuthActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("温柔", "幽默"), server.profile(user[0]).get("tags"));
    }

    @Test
    public void nothingChosenIsRefused() {
        String[] user = signInAt("13900000032", 112);
        ChoiceMarkActivity screen = open();

        screen.findViewById(R.id.tv_commit_label).performClick();

        assertEquals("选择标签更容易获得关注", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The profile keeps an empty tag list, so nothing was sent.
        assertEquals(Collections.emptyList(), server.profile(user[0]).get("tags"));
    }

    /** As the login screens open it on 112: with the user's sex, here a woman's. */
    private ChoiceMarkActivity open() {
        ChoiceMarkActivity screen = Robolectric.buildActivity(ChoiceMarkActivity.class,
                new Intent(app, ChoiceMarkActivity.class).putExtra("sex", "0")).setup().get();
        LabelsView labels = screen.findViewById(R.id.labels);
        // Tags come in from the server after setup; clicking before all 8 arrive could hit a
        // missing child.
        waitUntil(() -> labels.getChildCount() == 8);
        return screen;
    }
}
