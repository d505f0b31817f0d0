/*
 * Binds gift entries into grid cells on a shared base recycler adapter, with each cell a quarter
 * of the screen width. For a gift with an icon URL, it loads the icon through Glide into a custom
 * target and shows it. Any decoded bitmap is handed to GiftsManager's cover cache, keyed by that
 * URL. A gift without an icon URL gets a hidden cell and no text.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.GiftsManager;
import com.calvomex.chat.model.GiftBean;

import java.util.List;

public class GiftAdapter extends BaseRecyclerAdapter<GiftBean> {

    public GiftAdapter(Context context, List<GiftBean> data) {
        super(context, data, R.layout.item_item_gift_panel);
    }

    @Override
    public void convert(com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder holder, final int position, final GiftBean data) {
        if (data == null) {
            return;
        }

        // Width is set on every bind so that four cells fit across the display. For example, a
        // 1080 px wide screen gives 270 px cells.
        holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayWidth() / 4;
        final ImageView iv_item_gift_panel_gift = holder.getView(R.id.iv_item_gift_panel_gift);

        if (!TextUtils.isEmpty(data.getIconUrl())) {
            holder.itemView.setVisibility(View.VISIBLE);
            // A CustomTarget is used instead of the ImageView so the loaded drawable can be shown
            // and also checked for a bitmap to cache.
            Glide.with(mContext)
                    .load(data.getIconUrl())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            iv_item_gift_panel_gift.setImageDrawable(resource);
                            // Only BitmapDrawable results are cached. Other drawable types are
                            // shown but not stored.
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                GiftsManager.ins().addCoverCache(String.valueOf(data.getIconUrl()), bitmap);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            // Hidden cells return here, before the name and price are set.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.setText(R.id.tv_item_gift_panel_name, (data.getTitle()));
        // The price is joined with a fixed unit suffix text.
        holder.setText(R.id.tv_item_gift_panel_value, (data.getPrice() + "金币"));

    }
}
