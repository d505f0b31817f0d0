/*
 * Checks the order in which BaseActivity runs its creation hooks. A subclass records each hook in
 * a list, along with whether the root view exists and whether it is attached. The test then
 * compares that list after Robolectric has taken the activity through setup.
 */
package com.calvomex.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Logs every hook it overrides into steps, so one list shows both the order of the calls and
     * what state each call saw.
     */
    public static class OrderActivity extends BaseActivity {
        final List<String> steps = new ArrayList<>();
        String title;

        @Override
        public int getContentLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onBeforeSetContentLayout() {
            // Only allowed before the content view is set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Records true when the content view does not yet exist at this point.
            steps.add("before:" + (mRootView == null));
        }

        @Override
        protected void getIntentValue() {
            title = getIntent().getStringExtra("title");
            steps.add("intent");
        }

        @Override
        public void bindView(Bundle savedInstanceState) {
            // Records the title read from the intent and whether the root view has already been
            // attached to a parent.
            steps.add("bind:" + title + ":" + (mRootView.getParent() != null));
        }
    }

    @Test
    public void onCreateRunsHooksAroundTheContentViewInOrder() {
        Intent intent = new Intent().putExtra("title", "全部类型");
        // setup() runs create, start and resume, so every hook has fired before the assertions.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();

        // The expected order is: pre-content hook before the view exists, then reading the intent,
        // then binding with the view already attached.
        assertEquals(List.of("before:true", "intent", "bind:全部类型:true"), activity.steps);
        // The simple_list_item_1 layout was inflated into the window.
        assertTrue(activity.findViewById(android.R.id.text1) != null);
    }
}
