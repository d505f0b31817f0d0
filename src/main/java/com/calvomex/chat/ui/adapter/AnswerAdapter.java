/*
 * Shows a list of PlatformLabe items as rows of title text and reports a tapped row's item to one
 * registered listener. The base adapter holds the list given to the constructor and hands each
 * row's item into onBindViewHolder. The holder looks up the text view once, so each bind only sets
 * text and a click handler.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PlatformLabe;

import java.util.List;

public class AnswerAdapter extends BaseRecyclerAdapter<AnswerAdapter.HomeAnchorHolder, PlatformLabe> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public AnswerAdapter(Context mContext, List<PlatformLabe> tufuList) {
        super(tufuList);
        this.mContext = mContext;
    }


    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView adds the view itself.
        return new HomeAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.answer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder holder, int position, PlatformLabe data) {
        // A null item is skipped before the row is touched.
        if (data == null) {
            return;
        }
        holder.content.setText(data.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still gets
                // clicks; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data);
                }
            }
        });

    }

    static class HomeAnchorHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView content;

        public HomeAnchorHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Replaces any earlier listener; one listener at a time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(PlatformLabe bean);
    }

}
