/*
 * Check-box list of labels keyed by title: checkedTitles starts as a copy of the preselected
 * titles, follows each box the user toggles, and getCheckBoxIDList maps the checked titles back to
 * label ids in list order. Labels sharing a title share one checked state.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PlatformLabe;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签多选:已选标签的标题一开始就勾上,可以勾选任意多个
 */
public class MarkAdapter extends BaseRecyclerAdapter<MarkAdapter.MarkHolder, PlatformLabe> {

    private Context mContext;
    /**
     * Filled by addAll in the constructor, so toggles never change the caller's list.
     */
    private List<String> checkedTitles = new ArrayList<>();

    public MarkAdapter(Context context, List<PlatformLabe> data, List<String> checkedTitles) {
        super(data);
        mContext = context;
        this.checkedTitles.addAll(checkedTitles);
    }

    @Override
    public MarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_mark_item, parent, false);
        return new MarkHolder(view);
    }

    @Override
    public void onBindViewHolder(MarkHolder holder, int position, PlatformLabe data) {
        if (data == null) {
            return;
        }
        holder.title.setText(data.getTitle());
        // Cleared before setChecked because a recycled holder still carries the previous row's
        // listener, which would otherwise add or remove the wrong title.
        holder.yy_check.setOnCheckedChangeListener(null);
        holder.yy_check.setChecked(checkedTitles.contains(data.getTitle()));
        holder.yy_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Keeps titles unique so one uncheck removes the title fully, since remove deletes
                // only the first match.
                if (!checkedTitles.contains(data.getTitle())) {
                    checkedTitles.add(data.getTitle());
                }
            } else {
                checkedTitles.remove(data.getTitle());
            }
        });
    }

    /**
     * 勾选的标签id,按列表顺序
     */
    public List<String> getCheckBoxIDList() {
        List<String> ids = new ArrayList<>();
        for (PlatformLabe labe : getDataList()) {
            // Ids come from the current data list only, so a preselected title missing from it
            // yields no id.
            if (checkedTitles.contains(labe.getTitle())) {
                ids.add(labe.getId());
            }
        }
        return ids;
    }

    static class MarkHolder extends BaseRecyclerViewHolder {
        TextView title;
        CheckBox yy_check;

        public MarkHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            yy_check = itemView.findViewById(R.id.yy_check);
        }
    }
}
