/*
 * Grid adapter that shows each EmojiBean as its character. Every cell is sized to one seventh of
 * the parent's width and one third of its height.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.view.ViewGroup;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;

import java.util.List;

/**
 * 表情网格:每页 3 行 7 列,补齐页面的空格子不可点击
 */
public class EmojiAdapter extends BaseRecyclerAdapter<EmojiBean> {

    public EmojiAdapter(Context context, List<EmojiBean> data) {
        super(context, data, R.layout.item_emoji);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A parent that has not been laid out reports zero size. Cells created then keep the
        // layout's own size.
        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = parent.getWidth() / 7;
            params.height = parent.getHeight() / 3;
        }
        return holder;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, EmojiBean data) {
        // A null entry renders as an empty cell that cannot be clicked.
        holder.itemView.setClickable(data != null);
        holder.setText(R.id.tv_emoji, data == null ? "" : data.getUnicodeInt());
    }
}
