/*
 * Shows a post's media as a grid of still tiles with lock badges, with no playback or resizing.
 * onBindViewHolder loads each SquareMedia's cover, or its url when the cover is empty, through
 * GlideUtils, with a separate loader for masked media. The constructor's type picks the lock
 * badge, and taps go to the registered OnItemClickListener. getItemViewType and getItemCount both
 * check the cover: a cover selects the item_dynamic_issue1_two layout and, on the first item,
 * limits the grid to one tile.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.model.DynamicSquare.SquareMedia;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtil;

import java.util.List;

public class DynamicDetailTwoAdapter extends BaseRecyclerAdapter<DynamicDetailTwoAdapter.DynamicIssueHolder , DynamicSquare.SquareMedia> {

    private Context mContext;
    private OnItemClickListener listener;

    /**
     * Picks the lock badge: 2, 3 and 4 each map to a drawable, and any other value leaves the
     * badge background as the recycled view had it.
     */
    private int type;

    public DynamicDetailTwoAdapter(Context context, List<DynamicSquare.SquareMedia> list ,int type) {
        super(list);
        this.mContext = context;
        this.type = type;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public DynamicIssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, for media without a cover, uses item_dynamic_issue_two; type 1 uses
        // item_dynamic_issue1_two.
        if (viewType == 0){
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue_two, parent ,false));
        }else {
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue1_two, parent ,false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        SquareMedia media = getDataList().get(position);
        // A null item, or one with an empty cover, gets type 0.
        if (media!=null && !StringUtils.isEmpty(media.getCover())){
            return 1;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(DynamicIssueHolder holder, int position, SquareMedia data) {
        if (data==null)return;
        String url = "";
        if (StringUtils.isEmpty(data.getCover())){
            url = data.getUrl();
        }else {
            url = data.getCover();
        }
        // Masked media load through GlideUtils.loadImageWithMohuTrans and the rest through
        // loadImage.
        if (data.isMask()){
            GlideUtils.loadImageWithMohuTrans(mContext,url,holder.iv_img);
        }else {
            GlideUtils.loadImage(mContext,url,holder.iv_img);
        }
        //判断是否锁定
        if (data.isLock()){
            if (type == 2){
                holder.iv_lock.setBackgroundResource(R.mipmap.mine_suo);
            }else if (type == 3){
                holder.iv_lock.setBackgroundResource(R.mipmap.mine_guan);
            }else if (type == 4){
                holder.iv_lock.setBackgroundResource(R.mipmap.mine_mi);
            }
            holder.iv_lock.setVisibility(View.VISIBLE);
            // The badge's selected state mirrors the mask flag.
            holder.iv_lock.setSelected(data.isMask());
        }else {
            holder.iv_lock.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v ->  {
            // Rapid repeat taps are dropped, and without a listener nothing is forwarded.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (listener != null){
                LogUtils.e("aaaaaaaaaaaaaaaaa");
                listener.onItemClick(holder.itemView,data,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no tiles. A cover on the first item limits the grid
        // to one tile; otherwise at most 9 tiles are shown.
        if (super.getItemCount() == 0) {
            return 0;
        }
        String url = getDataList().get(0).getCover();
        if (!StringUtil.isEmpty(url)) {
            return 1;
        } else {
            if(super.getItemCount()<=9){
                return super.getItemCount();
            }else{
                return 9;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view  , SquareMedia square, int position);
    }

    static class DynamicIssueHolder extends BaseRecyclerViewHolder {

        ImageView iv_img;
        ImageView iv_lock;
        VideoView vv_video;
        ImageView iv_play;

        public DynamicIssueHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            vv_video = itemView.findViewById(R.id.vv_video);
            iv_play = itemView.findViewById(R.id.iv_play);
        }

    }

}
