/*
 * Checks that the recycle-package BaseRecyclerAdapter builds rows through createViewHolder and
 * binds each one to its data item. A two-item adapter with plain TextView holders is set on a
 * WrapRecyclerView. The test lays the list out and reads the rows back.
 */
package com.calvomex.baselibrary.widget.recycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void holdersComeFromCreateViewHolderAndRowsGetTheirItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first type argument is the holder type and the second is the item type.
        BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> adapter =
                new BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String>(Arrays.asList("x", "y")) {
                    @Override
                    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                        // Holders wrap a bare TextView, so nothing is inflated from XML.
                        return new BaseRecyclerViewHolder(new TextView(parent.getContext()));
                    }

                    @Override
                    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
                        ((TextView) holder.itemView).setText(position + data);
                    }
                };
        // The adapter is used through WrapRecyclerView, the list type from the same package.
        WrapRecyclerView list = new WrapRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the list lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        // Row 1 shows its position followed by its item: 1 and "y".
        assertEquals("1y", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
