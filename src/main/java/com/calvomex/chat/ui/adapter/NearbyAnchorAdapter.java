/*
 * Binds Nearby items into near_list_anchor rows for a RecyclerView through BaseRecyclerAdapter.
 * Binding sets only the room name on each row. Clicks are forwarded to the registered
 * OnItemClickListener, after which a nonzero id is saved to shared preferences.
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
import com.calvomex.chat.model.Nearby;

import java.util.List;

public class NearbyAnchorAdapter extends BaseRecyclerAdapter<NearbyAnchorAdapter.NearbyAnchorHolder, Nearby> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private boolean hasHj = false;

    public void setHasHj(boolean hasHj) {
        this.hasHj = hasHj;
    }

    public NearbyAnchorAdapter(Context context, List<Nearby> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public NearbyAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        NearbyAnchorHolder homeAnchorHolder = new NearbyAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.near_list_anchor, parent, false));

        return homeAnchorHolder;
    }

    @Override
    public void onBindViewHolder(NearbyAnchorHolder holder, int position, Nearby anchor) {

        // A null item returns before the nickname text is set.
        if (anchor == null) {
            return;
        }

        holder.tv_cell_anchor_nickname.setText(anchor.getRoomName());

        // With no listener set, a tap does nothing at all, including the preference write.
        holder.itemView.setOnClickListener(view -> {
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(anchor);
                // The id has to parse as an integer; "0" is not saved, while "7" is stored as "7"
                // under player_id in player_liveId.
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
     * Caches the row's view references when the holder is created.
     */
    static class NearbyAnchorHolder extends BaseRecyclerViewHolder {
        ImageView iv_cell_anchor_cover;
        RelativeLayout liveingLayout;
        TextView tv_cell_anchor_nickname;
        TextView tv_cell_anchor_address;
        TextView tv_cell_anchor_num;

        public NearbyAnchorHolder(View itemView) {
            super(itemView);
            iv_cell_anchor_cover = (ImageView) itemView.findViewById(R.id.iv_cell_anchor_cover);
            tv_cell_anchor_nickname = (TextView) itemView.findViewById(R.id.tv_cell_anchor_nickname);
            liveingLayout = (RelativeLayout) itemView.findViewById(R.id.liveing_layout);
            tv_cell_anchor_address = (TextView) itemView.findViewById(R.id.tv_cell_anchor_address);
            tv_cell_anchor_num = (TextView) itemView.findViewById(R.id.tv_cell_anchor_num);
        }
    }

    /**
     * Hands back the tapped Nearby object instead of a position.
     */
    public interface OnItemClickListener {
        void onItemClick(Nearby anchor);
    }
}
