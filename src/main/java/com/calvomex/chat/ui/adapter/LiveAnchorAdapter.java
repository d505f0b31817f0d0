/*
 * Binds HotPageList items into live_list_anchor rows for a RecyclerView through
 * BaseRecyclerAdapter. Each row shows the cover with rounded corners, the room name and a location
 * label whose format depends on the UserSetting isOpenLocation flag. Clicks go to the
 * OnItemClickListener set by setOnItemClickListener, and a nonzero anchor id is then stored in
 * shared preferences.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.HotPageList;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtils;

import java.util.List;

public class LiveAnchorAdapter extends BaseRecyclerAdapter<LiveAnchorAdapter.HomeAnchorHolder, HotPageList> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private boolean hasHj = false;

    public void setHasHj(boolean hasHj) {
        this.hasHj = hasHj;
    }

    public LiveAnchorAdapter(Context context, List<HotPageList> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        HomeAnchorHolder homeAnchorHolder = new HomeAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.live_list_anchor, parent, false));

        return homeAnchorHolder;
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder holder, int position, HotPageList anchor) {

        // A null item returns before any view is set.
        if (anchor == null) {
            return;
        }

        GlideUtils.loadRoundedCornersImage(mContext, anchor.getCover(), R.mipmap.default_avatar, holder.iv_cell_anchor_cover);

        holder.tv_cell_anchor_nickname.setText(anchor.getRoomName());
        // Read on every bind, so changing the setting takes effect as rows are rebound; a missing
        // key reads as false.
        boolean isOpen = SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation");
        if (!isOpen) {
            holder.tv_cell_anchor_address.setText(anchor.getCity());
        } else {
            //判断是否是数字
            if (StringUtils.isNumeric(anchor.getCity())) {
                holder.tv_cell_anchor_address.setText("≤ " + StringUtils.getIntegerFromStr(anchor.getCity()) + " m");
            } else {
                holder.tv_cell_anchor_address.setText(anchor.getCity());
            }
        }

        // The lambda captures this row's anchor; nothing happens without a listener, and the id is
        // saved only after the listener runs.
        holder.itemView.setOnClickListener(view -> {
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(anchor);
                // getId must be an integer string: "0" skips the save, while "15" is stored as
                // "15" under player_id in the player_liveId file.
                if (Integer.parseInt(anchor.getId()) != 0) {
                    SPUtils.getInstance("player_liveId").put("player_id", "" + anchor.getId());
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind reuses them.
     */
    static class HomeAnchorHolder extends BaseRecyclerViewHolder {
        ImageView iv_cell_anchor_cover;
        RelativeLayout liveingLayout;
        TextView tv_cell_anchor_nickname;
        TextView tv_cell_anchor_address;
        TextView tv_cell_anchor_num;

        public HomeAnchorHolder(View itemView) {
            super(itemView);
            iv_cell_anchor_cover = (ImageView) itemView.findViewById(R.id.iv_cell_anchor_cover);
            tv_cell_anchor_nickname = (TextView) itemView.findViewById(R.id.tv_cell_anchor_nickname);
            liveingLayout = (RelativeLayout) itemView.findViewById(R.id.liveing_layout);
            tv_cell_anchor_address = (TextView) itemView.findViewById(R.id.tv_cell_anchor_address);
            tv_cell_anchor_num = (TextView) itemView.findViewById(R.id.tv_cell_anchor_num);
        }
    }

    /**
     * Receives the tapped HotPageList item itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(HotPageList anchor);
    }
}
