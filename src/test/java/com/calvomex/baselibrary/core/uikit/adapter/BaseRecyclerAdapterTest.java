/*
 * Checks that the core BaseRecyclerAdapter shows each row through convert and reports clicks by
 * position. A three-item list with a null in the middle is bound to a RecyclerView, and the test
 * reads the rows and clicks them. It then inserts an item at the front and confirms that later
 * clicks report the shifted position.
 */
package com.calvomex.baselibrary.core.uikit.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void rowsShowTheirItemAndClicksGiveThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The null in the middle tests how binding and clicks handle a missing item.
        List<String> data = new ArrayList<>(Arrays.asList("a", null, "c"));
        final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, data, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, String item) {
                // A row shows its position followed by the item, so "c" at index 2 reads "2c", and
                // the null row is left blank.
                holder.setText(android.R.id.text1, item == null ? "" : position + item);
            }
        };
        List<String> clicks = new ArrayList<>();
        // Each click is logged as "position:item", using the item looked up at that position when
        // the click happens.
        adapter.setOnItemClickListener((view, pos) -> clicks.add(pos + ":" + adapter.getItemAtPosition(pos)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs pending main-thread work so the list measures and lays out its rows before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        assertEquals("2c", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());

        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        // Only the click on row 2 is recorded: the test expects no callback for the row holding
        // null.
        assertEquals(List.of("2:c"), clicks);

        data.add(0, "z");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(3).performClick();
        // After "z" is inserted at index 0, "c" moves to index 3, and the click reports the new
        // position with the same item.
        assertEquals(List.of("2:c", "3:c"), clicks);
    }
}
