/*
 * Feeds a list of posts into DynamicSquareHolder, which draws each post from the activity, the
 * real-name auth state and the notViewDetail flag. Only the last row shows its bottom divider.
 * refreshData copies the reward and praise fields of an updated post into the list entry equal to
 * it and redraws that row. remove drops a post and redraws the whole list.
 */
package com.calvomex.chat.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.ui.helper.ContextUtils;

import java.util.List;

public class DynamicSquareAdapter extends BaseRecyclerAdapter<DynamicSquareHolder, DynamicSquare> {
    private Activity activity;
    private OnItemClickListener onItemClickListener;

    /**
     * Passed to the holder on each bind; a change reaches only rows bound after it.
     */
    private boolean notViewDetail;

    public boolean isNotViewDetail() {
        return notViewDetail;
    }

    public void setNotViewDetail(boolean notViewDetail) {
        this.notViewDetail = notViewDetail;
    }

    /**
     * Also forwarded on each bind, so calling the setter alone leaves visible rows as they are
     * until they rebind.
     */
    private int realnameAuthState;

    public void setRealnameAuthState(int realnameAuthState) {
        this.realnameAuthState = realnameAuthState;
    }

    public DynamicSquareAdapter(Activity activity, List<DynamicSquare> dataList, int realnameAuthState) {
        super(dataList);
        this.activity = activity;
        this.realnameAuthState = realnameAuthState;
    }

    @Override
    public DynamicSquareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicSquareHolder(ContextUtils.inflate(activity, R.layout.cell_dynamic_square, parent, false));
    }

    @Override
    public void onBindViewHolder(final DynamicSquareHolder holder, final int position, final DynamicSquare data) {
        // The click handler is set before the null check, so a null entry still forwards taps,
        // with null as the item.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data);
            }
        });
        if (data == null) {
            return;
        }
        // Only the row at the last index of the data list shows the divider.
        if (position == getDataList().size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        holder.refresh(data, activity, realnameAuthState, notViewDetail);
    }

    public void refreshData(DynamicSquare square) {
        if (square == null) {
            return;
        }

        // indexOf matches by equals, so the argument can be a separate copy of the post. Only the
        // three copied fields change; if no entry matches, nothing happens.
        int index = mDataList.indexOf(square);
        if (index >= 0) {
            mDataList.get(index).setRewardAmount(square.getRewardAmount());
            mDataList.get(index).setIsPraise(square.getIsPraise());
            mDataList.get(index).setPraiseNum(square.getPraiseNum());
            notifyItemChanged(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void remove(DynamicSquare square) {
        // A full notifyDataSetChanged also rebinds the row that becomes last, so the divider moves
        // to it.
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.remove(square);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DynamicSquare item);
    }
}
