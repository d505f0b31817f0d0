/*
 * Shows a seven-day sign-in reward strip. Each SignData row gets a reward icon and amount chosen
 * by its reward type, and a day label chosen by its position. Positions 0 through 6 each have
 * their own branch repeating the same reward logic, differing only in the day label; later
 * positions get no text or icon. Reward type "1" uses the no_sign_in_jd image with a 金豆 suffix,
 * and "2" uses the no_sign_in_jb image with a 金币 suffix. Rows have no click handling.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.SignData;

import java.util.List;

/**
 * The nested holder shares its name with DialogChoiceAdapter's, but the two are separate types.
 */
public class DialogSignAdapter extends BaseRecyclerAdapter<DialogSignAdapter.PayHoloder,SignData> {

    /**
     * Used only to inflate rows in onCreateViewHolder.
     */
    private Context mContext;

    public DialogSignAdapter(Context mContext, List<SignData> tufuList) {
        super(tufuList);
        this.mContext = mContext;
    }


    @Override
    public DialogSignAdapter.PayHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogSignAdapter.PayHoloder(LayoutInflater.from(mContext).inflate(R.layout.sign_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DialogSignAdapter.PayHoloder holoder, final int position, final SignData data) {
        // A null item is skipped before any view is touched.
        if (data ==null){
            return;
        }
        // Position 0 is the first day, so the list must be in day order for the labels to match.
        if(position==0){
            // Calling equals on the literal means a null reward type falls through every branch
            // instead of throwing.
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                // The amount is joined as-is, e.g. 20 shows as 20金豆.
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                // For type "2" the text is set before the image, the reverse of type "1"; the
                // result is the same.
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // The reward goes to jd_num_txt and the day label to time_txt.
            holoder.time_txt.setText("第一天");
        }else if(position==1){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Same reward logic as position 0; only this day label differs.
            holoder.time_txt.setText("第二天");
        }else if(position==2){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Third day: same reward handling, its own label.
            holoder.time_txt.setText("第三天");
        }else if(position==3){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Fourth day: same reward handling, its own label.
            holoder.time_txt.setText("第四天");
        }else if(position==4){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Fifth day: same reward handling, its own label.
            holoder.time_txt.setText("第五天");
        }else if(position==5){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Sixth day: same reward handling, its own label.
            holoder.time_txt.setText("第六天");
        }else if(position==6){
            if("1".equals(data.getRewardType())){
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jd);
                holoder.jd_num_txt.setText(data.getAmount()+"金豆");
            }else if("2".equals(data.getRewardType())){
                holoder.jd_num_txt.setText(data.getAmount()+"金币");
                holoder.jd_img.setBackgroundResource(R.mipmap.no_sign_in_jb);
            }else if("3".equals(data.getRewardType())){

            }
            // Last handled position; for positions above 6 only the null check runs.
            holoder.time_txt.setText("第七天");
        }

    }



    /**
     * Looks up the row's views once per holder so binding avoids findViewById.
     */
    static class PayHoloder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RelativeLayout big_layout;
        ImageView jd_img;
        TextView jd_num_txt,time_txt;

        public PayHoloder(View itemView) {
            super(itemView);
            big_layout = itemView.findViewById(R.id.big_layout);
            // Field names differ from the ids: jd_img comes from R.id.jd, jd_num_txt from
            // R.id.jd_num and time_txt from R.id.time.
            jd_img = itemView.findViewById(R.id.jd);
            jd_num_txt = itemView.findViewById(R.id.jd_num);
            time_txt = itemView.findViewById(R.id.time);
        }
    }

}
