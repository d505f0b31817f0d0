/*
 * Shows the media picked for a new post, using one layout for plain pictures and another for items
 * with a cover, which play inline as video. Each bound item gets a lock toggle whose state is
 * written back into the item. Tapping a picture reports its position to the registered listener.
 * Tapping an item with a cover swaps its image for a VideoView that plays the item's url until
 * completion or error restores the image. The first item decides the row count: one row if it has
 * a cover, otherwise at most nine pictures.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jay.daguerre.internal.ConfigParams;
import com.jay.daguerre.provider.ImageLoader;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtil;

import java.util.List;

public class DynamicIssueAdapter extends BaseRecyclerAdapter<DynamicIssueAdapter.DynamicIssueHolder, DynamicSquare.SquareMedia> {

    private Context mContext;
    /**
     * Optional; picture taps are ignored while this is null.
     */
    private OnItemClickListener listener;

    public DynamicIssueAdapter(Context context, List<DynamicSquare.SquareMedia> dataList) {
        super(dataList);
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DynamicIssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is what getItemViewType returns for items without a cover, including null
        // entries; any other type gets the cover layout.
        if (viewType == 0) {
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue, parent, false));
        } else {
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue1, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls through to type 0, so it gets the plain picture layout.
        DynamicSquare.SquareMedia item = getDataList().get(position);
        if (item != null && !StringUtils.isEmpty(item.getCover())) {
            return 1;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(final DynamicIssueHolder holder, final int postion, final DynamicSquare.SquareMedia item) {
        // A null entry gets no lock icon and no click handlers; its views are otherwise left as
        // they are.
        if (item == null) {
            holder.iv_lock.setVisibility(View.GONE);
            return;
        } else {
            holder.iv_lock.setVisibility(View.VISIBLE);
            // The selected state is the lock flag, so the drawable shows the item's lock choice on
            // every bind.
            holder.iv_lock.setSelected(item.isLock());
        }

        if (StringUtils.isEmpty(item.getCover())) {
            // Urls starting with "/storage" are decoded from local storage directly. All other
            // urls go through GlideUtils with mine_btn_plus as the placeholder.
            if(item.getUrl().startsWith("/storage")){
                holder.iv_img.setImageBitmap(ImageUtils.getBitmap(item.getUrl()));
            } else {
                GlideUtils.loadImage(mContext, item.getUrl(), R.mipmap.mine_btn_plus, true, holder.iv_img);
            }
            // Any url containing the R.string.glide_plus_icon_string text gets no lock icon,
            // overriding the visibility set above.
            if (item.getUrl().contains(Rt.getString(R.string.glide_plus_icon_string))) {
                holder.iv_lock.setVisibility(View.GONE);
            }
        } else {
            // The cover is drawn through the loader held by the ConfigParams singleton; if none is
            // configured, the cover is simply not drawn.
            ImageLoader imageLoader = ConfigParams.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.loadImage(mContext, holder.iv_img, item.getCover(), false, true);
            }
            // The player listeners are installed on every bind of a cover item, so each playback
            // reports to the holder currently bound.
            setUpVideo(holder, item);
        }

        // The toggle flips the view's selected state and copies it into the item, so the item
        // holds the lock choice after the view is recycled; binding shows the item's choice.
        holder.iv_lock.setOnClickListener(v -> {
            // Taps that ClickUtil rates as a fast double click are dropped, so one tap never
            // toggles twice.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            boolean selected = holder.iv_lock.isSelected();
            holder.iv_lock.setSelected(!selected);
            item.setLock(holder.iv_lock.isSelected());
        });

        holder.itemView.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The cover test is repeated at tap time, so the branch follows the item's current
            // cover.
            if (StringUtils.isEmpty(item.getCover())) {
                if (listener != null) {
                    // The position is the one captured at bind time.
                    listener.onItemClick(holder.itemView, postion);
                }

            } else {
                // A tap during playback does nothing. Setting the uri makes the VideoView prepare,
                // and the prepared listener from setUpVideo starts playback.
                if (!holder.vv_video.isPlaying()) {
                    Uri uri = Uri.parse(item.getUrl());
                    holder.vv_video.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.vv_video.setVideoURI(uri);
                }
            }
        });
    }

    /**
     * Playback is wired in three ways: preparing starts it, and both completion and error end it
     * through stopPlaybackVideo, which brings the image back.
     */
    private void setUpVideo(final DynamicIssueHolder holder, DynamicSquare.SquareMedia item) {
        holder.vv_video.setOnPreparedListener(mp -> holder.vv_video.start());
        holder.vv_video.setOnCompletionListener(mp -> stopPlaybackVideo(holder));
        holder.vv_video.setOnErrorListener((mp, what, extra) -> {
            stopPlaybackVideo(holder);
            // Returning true marks the error as handled by this listener.
            return true;
        });

    }

    /**
     * Stops the player and swaps visibility back from video to image; any exception is printed and
     * swallowed, so the views may stay unchanged.
     */
    private void stopPlaybackVideo(DynamicIssueHolder holder) {
        try {
            holder.vv_video.stopPlayback();
            holder.vv_video.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A video shows as a single item; pictures are capped at nine
    @Override
    public int getItemCount() {
        // An empty list skips the cover test and falls through to the base count. Example: twelve
        // pictures with no cover on the first give 12, capped to 9.
        DynamicSquare.SquareMedia item = getDataList().isEmpty() ? null : getDataList().get(0);
        if (item != null && !StringUtil.isEmpty(item.getCover())) {
            return 1;
        }
        int count = super.getItemCount();
        return count > 9 ? 9 : count;
    }

    /**
     * Holds the views of both layouts; every id is looked up in either layout.
     */
    static class DynamicIssueHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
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

    /**
     * Receives picture taps with the tapped view and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
