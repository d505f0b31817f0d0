/*
 * Lists purchasable ProductData options in a dialog with single selection. Each row shows the coin
 * amount, the price and an optional remark. A tap marks that row selected and notifies a listener
 * with the product and its position. The selection lives only in selPostion, and every bind
 * compares its position against it to set the row layout's selected state, so at most one row
 * looks selected.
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
import com.calvomex.chat.utils.StringUtil;

import java.util.List;

public class DialogChoiceAdapter extends BaseRecyclerAdapter<DialogChoiceAdapter.PayHoloder,ProductData> {

    private Context mContext;
    /**
     * -1 means no row is selected; any index outside the list has the same effect.
     */
    private int selPostion=-1;


    /**
     * 点击监听事件
     */
    private DialogChoiceAdapter.OnItemClickListener onItemClickListener;

    public DialogChoiceAdapter(Context mContext, List<ProductData> tufuList) {
        super(tufuList);
        this.mContext = mContext;
    }


    @Override
    public DialogChoiceAdapter.PayHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogChoiceAdapter.PayHoloder(LayoutInflater.from(mContext).inflate(R.layout.pay_list_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DialogChoiceAdapter.PayHoloder holoder, final int position, final ProductData data) {
        if (data ==null){
            return;
        }

        // Both branches set the state, so a recycled row never keeps an earlier selection.
        if(selPostion==position){
            holoder.pay_layout.setSelected(true);
        }else{
            holoder.pay_layout.setSelected(false);
        }
        // Appends fixed unit suffixes to the raw values, e.g. amount 100 shows as 100金币 and money
        // 6 as 6元.
        holoder.money_jinbi.setText(data.getAmount()+"金币");
        holoder.money_renminbi.setText(data.getMoney()+"元");
        if(StringUtil.isEmpty(data.getRemark())){
            // INVISIBLE keeps the remark's space in the layout, unlike GONE.
            holoder.money_mark.setVisibility(View.INVISIBLE);
        }else{
            holoder.money_mark.setVisibility(View.VISIBLE);
            holoder.money_mark.setText(data.getRemark());
        }
        holoder.pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds every
                // row, clearing the old selection and marking this one before the listener runs.
                selPostion=position;
                notifyDataSetChanged();
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(data,position);
                }
            }
        });
    }

    public int getSelPostion() {
        return selPostion;
    }

    /**
     * Only stores the index; rows change on the next rebind or notify.
     */
    public void setSelPostion(int selPostion) {
        this.selPostion = selPostion;
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemClickListener(DialogChoiceAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class PayHoloder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView money_jinbi, money_renminbi, money_mark;
        RelativeLayout pay_layout;

        public PayHoloder(View itemView) {
            super(itemView);
            money_jinbi = itemView.findViewById(R.id.money_jinbi);
            money_renminbi = itemView.findViewById(R.id.money_renminbi);
            pay_layout = itemView.findViewById(R.id.pay_layout);
            money_mark = itemView.findViewById(R.id.money_mark);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ProductData bean,int position);
    }

}
