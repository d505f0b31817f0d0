/*
 * Binds portal menu entries to a fixed row layout and forwards taps to a listener the caller
 * registers. The base adapter inflates item_portal for each entry and calls convert, which picks
 * an icon from the entry's numeric id, sets the name text, and attaches a ripple-completion
 * callback. Taps are reported only after the ripple animation ends, and only while a listener is
 * set.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.server.response.PortalItemResponse;
import com.calvomex.chat.widget.RippleView;

import java.util.List;

public class PortalAdapter extends BaseRecyclerAdapter<PortalItemResponse.PortalItemBean> {
    public PortalAdapter(Context context, List<PortalItemResponse.PortalItemBean> data) {
        super(context, data, R.layout.item_portal);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final int position, final PortalItemResponse.PortalItemBean data) {
        // Ids 1 to 6 each map to their own icon; any other id leaves icon at 0, which is still
        // passed to setImageResource below.
        int icon = 0;
        switch (data.getId()) {
            case 1:
                icon = R.mipmap.tonghua;
                break;
            case 2:
                icon = R.mipmap.zhaohu;
                break;
            case 3:
                icon = R.mipmap.myauth;
                break;
            case 4:
                //我的等级
                icon = R.mipmap.my_level;
                break;
            case 5:
                //帮助与反馈
                icon = R.mipmap.help;
                break;
            case 6:
                //设置
                icon = R.mipmap.setting;
                break;
            default:
                break;
        }
        ((ImageView) holder.getView(R.id.iv_cell_portal_icon)).setImageResource(icon);
        holder.setText(R.id.tv_cell_portal_name, data.getName());

        ((RippleView) holder.getView(R.id.rv_cell_portal)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (listener != null) {
                    listener.OnItemClick(position, data, rippleView);
                }
            }
        });
    }

    /**
     * Receives the bound position, the entry and the tapped RippleView.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position, PortalItemResponse.PortalItemBean data, View view);
    }

    /**
     * Read at tap time, not at bind time, so setting or replacing it applies to rows that are
     * already bound. While it is null, taps are ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
