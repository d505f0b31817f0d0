/*
 * Shows count options as text rows and marks one row as selected. setPickIndex moves the mark and
 * redraws all rows, and getPickNum reads the leading number of an option.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;

import java.util.List;

public class GiftCountPickerAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Field initializers run after the superclass constructor, so this reads the list passed in.
     * The last option starts selected.
     */
    private int index = mData.size() - 1;

    public GiftCountPickerAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_popup_count_picker);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final int position, final String data) {
        TextView tv_item_count_picker = holder.getView(R.id.tv_item_count_picker);
        tv_item_count_picker.setText(data);
        tv_item_count_picker.setSelected(position == index);
    }

    public int getPickNum(int position) {
        // Takes the text before the first space, so "99 x" gives 99. An entry that does not start
        // with an integer throws NumberFormatException.
        return Integer.parseInt(mData.get(position).split(" ")[0]);
    }

    public void setPickIndex(int pickIndex) {
        this.index = pickIndex;
        notifyDataSetChanged();
    }
}
