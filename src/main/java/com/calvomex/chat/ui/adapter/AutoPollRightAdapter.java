/*
 * Binds MatchData avatars into a RecyclerView strip that never runs out. It reports
 * Integer.MAX_VALUE items and maps each position onto the list by remainder, so items repeat in
 * order. Each row loads a rounded head image into the item_auto_poll layout and forwards taps to
 * one optional listener, the same way AutoPollAdapter does.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.model.MatchData;

import java.util.List;

public class AutoPollRightAdapter extends RecyclerView.Adapter<AutoPollRightAdapter.BaseViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list appear on the next
     * bind.
     */
    private final List<MatchData> mData;
    private AutoPollRightAdapter.OnItemClickListener onItemClickListener;

    public AutoPollRightAdapter(Context context, List<MatchData> items) {
        mData = items;
        this.context = context;
    }

    @Override
    public AutoPollRightAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_poll, parent, false);
        return new AutoPollRightAdapter.BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AutoPollRightAdapter.BaseViewHolder holder, int position) {
        // Guards the remainder below: with zero items it would throw ArithmeticException.
        if (mData == null || mData.size() <= 0) {
            return;
        }
        // Example: 5 items and position 12 give 12 % 5 = 2, the third item.
        final MatchData matchData = mData.get(position % mData.size());
        // The error drawable replaces the image only when loading fails; the corner radius is 7.5
        // dp passed through DisplayUtil.dip2px.
        Glide.with(context).load(matchData.getHeadImage()).error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5))))
                .into(holder.imgPic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when tapped, so setting it after binding still works.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(matchData);
                }
            }
        });
    }

    public void setOnItemClickListener(AutoPollRightAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // Effectively endless scrolling; the modulo in onBindViewHolder picks the real item.
        return Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPic;

        public BaseViewHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MatchData bean);
    }
}
