/*
 * Lists the users who praised a post. Each row shows an avatar loaded by BitmapLoader with
 * default_avatar as the placeholder, the nickname, and the praise's creation time.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.SquarePraise;
import com.calvomex.chat.utils.BitmapLoader;

import java.util.List;

public class DynamicPraiseAdapter extends BaseRecyclerAdapter<DynamicPraiseAdapter.ViewHolder, SquarePraise> {

    private Context mContext;

    public DynamicPraiseAdapter(Context context, List<SquarePraise> dataList) {
        super(dataList);
        this.mContext = context;
    }

    /**
     * Overrides createViewHolder rather than onCreateViewHolder, and inflates from the stored
     * context instead of the inflater passed in.
     */
    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_praise, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, SquarePraise data) {
        // A null entry is skipped and its row's views are not reset.
        if (data == null) {
            return;
        }

        BitmapLoader.ins().loadImage(data.getHeadImage(), R.mipmap.default_avatar, viewHolder.ivAvatar);
        viewHolder.tvNickName.setText(data.getNickname());
        // The creation time is written into the meili_num view.
        viewHolder.meili_num.setText(data.getCreateTime());
    }

    static class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView meili_num;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            meili_num = itemView.findViewById(R.id.meili_num);
        }
    }
}
