/*
 * Binds each WalletData entry to an item_my_wallet row, showing its description, creation time and
 * flow info as text taken straight from the getters.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.model.WalletData;

import java.util.List;

public class WalletAdapter extends BaseRecyclerAdapter<WalletData> {

    private String category;

    public WalletAdapter(Context context, List<WalletData> dataList,String Category) {
        super(context, dataList, R.layout.item_my_wallet);
        // The category passed by the caller is kept in this field.
        category=Category;
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, final int position, final WalletData t) {

        viewHolder.setText(R.id.tvContent, t.getDescription());
        viewHolder.setText(R.id.tv_mark, t.getCreateTime());
        viewHolder.setText(R.id.tv_num,t.getFlowInfo());


    }

}
