/*
 * Lists the users who tipped a post, one row each, ranked by their position in the list. The
 * constructor hands the list to BaseRecyclerAdapter and keeps the Context. createViewHolder
 * inflates item_dynamic_admire. onBindViewHolder fills a ViewHolder from one SquareAdmire: a rank
 * badge, the avatar loaded through BitmapLoader, the nickname, an earnings line worded by the
 * logged-in user's sex, and the amount.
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
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.SquareAdmire;
import com.calvomex.chat.utils.BitmapLoader;

import java.util.List;

/**
 * 赞赏
 */

public class DynamicAdmireAdapter extends BaseRecyclerAdapter<DynamicAdmireAdapter.ViewHolder, SquareAdmire>{

    /**
     * Used both to inflate rows and to fetch the rank drawables, so it must stay valid while the
     * list is shown.
     */
    private Context mContext;

    public DynamicAdmireAdapter(Context mContext, List<SquareAdmire> list) {
        super(list);
        this.mContext = mContext;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_admire,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, SquareAdmire admire) {
        if (admire == null) return;
        // The first three positions show an image in place of a number. Every branch sets both
        // views' visibility because recycled holders may still carry the other state.
        if (position<3){
            if (position == 0){
                holder.tvNum.setVisibility(View.GONE);
                holder.tvImg.setVisibility(View.VISIBLE);
                holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ds_one));
            }else if (position == 1){
                holder.tvNum.setVisibility(View.GONE);
                holder.tvImg.setVisibility(View.VISIBLE);
                holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ds_two));
            }else if (position == 2){
                holder.tvNum.setVisibility(View.GONE);
                holder.tvImg.setVisibility(View.VISIBLE);
                holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ds_three));
            }
        }else {
            holder.tvImg.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            // Addition runs left to right before the string join, so position 3 gives 4 and then
            // "4.", and position 9 gives "10.".
            holder.tvNum.setText(position+1+".");
        }
        BitmapLoader.ins().loadImage(admire.getHeadImage(), R.mipmap.default_avatar, holder.ivAvatar);
        holder.tvNickName.setText(admire.getNickname());

        // A sex value of 1 gets one unit word after the earnings and any other value gets the
        // other. getSex() is unboxed with intValue(), so the logged-in user and its sex must be
        // non-null here.
        if (UserManager.ins().getLoginUser().getSex().intValue() == 1){
            holder.tv_mark.setText("打赏你的动态，获得"+admire.getEarnings()+"金豆");
        }else {
            holder.tv_mark.setText("打赏你的动态，获得"+admire.getEarnings()+"魅力");
        }
        // Joining with an empty string turns the amount into text, so setText takes the String
        // overload rather than the int resource-id overload.
        holder.meili_num.setText(admire.getAmount()+"");
    }

    static class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvNum;
        ImageView tvImg;
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tv_mark;
        TextView meili_num;
        public ViewHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvImg = (ImageView) itemView.findViewById(R.id.tvImg);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tvNickName);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            meili_num = itemView.findViewById(R.id.meili_num);
        }
    }
}
