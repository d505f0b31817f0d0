/*
 * Lists products to exchange with a single selection. The selected position is kept in the
 * adapter, and -1 means none is selected. A tap records the position, rebinds every row so only
 * that row appears selected, and then reports the product and position to the listener. Each row
 * shows the product's money and amount, each followed by a fixed suffix.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.ProductData;

import java.util.List;

public class ExchangeChoiceAdapter extends BaseRecyclerAdapter<ExchangeChoiceAdapter.PayHoloder, ProductData> {

    /**
     * A position in the data list, or -1 for no selection.
     */
    private int selPostion = -1;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public ExchangeChoiceAdapter(Context context, List<ProductData> dataList) {
        super(dataList);
        this.mContext = context;
    }

    @Override
    public PayHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayHoloder(LayoutInflater.from(mContext).inflate(R.layout.exchange_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PayHoloder holder, final int position, final ProductData data) {
        if (data == null) {
            return;
        }

        // Selection is drawn as the layout's selected state, compared by position rather than by
        // product.
        if (selPostion == position) {
            holder.pay_layout.setSelected(true);
        } else {
            holder.pay_layout.setSelected(false);

        }
        holder.jinbi_text.setText(data.getMoney() + "金币");
        holder.meili_text.setText(data.getAmount() + "魅力");

        holder.pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The full redraw clears the
                // highlight from the previously selected row.
                selPostion = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data, position);
                }
            }
        });
    }

    public int getSelPostion() {
        return selPostion;
    }

    /**
     * Does not redraw; rows show the new value only after they are next bound.
     */
    public void setSelPostion(int selPostion) {
        this.selPostion = selPostion;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    static class PayHoloder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView jinbi_text;
        TextView meili_text;
        RelativeLayout pay_layout;

        public PayHoloder(View itemView) {
            super(itemView);
            jinbi_text = itemView.findViewById(R.id.jinbi_text);
            meili_text = itemView.findViewById(R.id.meili_text);
            pay_layout = itemView.findViewById(R.id.pay_layout);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ProductData data, int postion);
    }
}
