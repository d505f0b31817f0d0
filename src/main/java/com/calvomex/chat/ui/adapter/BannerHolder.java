/*
 * Draws one banner page: createView inflates the item and keeps its image view, and UpdateUI loads
 * the ad's cover into it with rounded corners and a default image.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calvomex.chat.R;
import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.utils.GlideUtils;

/**
 * One page of a banner carousel: the ad's cover with rounded corners.
 */
public class BannerHolder implements Holder<Adsense> {
    private ImageView iv;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
        // Saved in a field because UpdateUI gets no view; createView must run first for each
        // holder.
        iv = (ImageView) view.findViewById(R.id.iv_);
        return view;
    }
    @Override
    public void UpdateUI(Context context, int position, Adsense data) {
        GlideUtils.loadRoundedCornersImage(context,data.getCover(),R.mipmap.banner_default,iv);
    }
}
