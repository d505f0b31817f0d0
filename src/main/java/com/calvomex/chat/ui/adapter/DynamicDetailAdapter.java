/*
 * Shows the media of one post in a grid, with each tile an image or, when the post is a video, a
 * sized video player. onBindViewHolder loads each SquareMedia's cover or url and draws a lock
 * badge chosen by the constructor's type. If setDynamicSquare has supplied the parent post, the
 * post's file type decides the next step: fillImageSize sizes video tiles and autoPlay starts
 * muted looping playback, while fillPictureSize sizes picture tiles. Both sizing paths cache the
 * computed size on the shared DynamicSquare, so later binds skip decoding the bitmap. The same
 * post carries the auto-play and video-error flags that the click and error handlers change, and
 * taps go to the registered OnItemClickListener.
 */
package com.calvomex.chat.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.model.DynamicSquare.SquareMedia;
import com.calvomex.chat.ui.activity.moments.view.ItemVideoView;
import com.calvomex.chat.ui.helper.CommonUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtil;

import java.util.List;

public class DynamicDetailAdapter extends BaseRecyclerAdapter<DynamicDetailAdapter.DynamicIssueHolder , DynamicSquare.SquareMedia> {

    private Activity mContext;
    private OnItemClickListener listener;
    /**
     * Parent post shared by every tile. It stays null until setDynamicSquare is called. Once set,
     * it decides sizing and playback and holds the cached tile size and the auto-play and error
     * flags.
     */
    private DynamicSquare dynamicSquare;
    /**
     * Picks the lock badge: 2, 3 and 4 each map to a drawable, and any other value leaves the
     * badge background as the recycled view had it.
     */
    private int type;

    public void setDynamicSquare(DynamicSquare dynamicSquare) {
        this.dynamicSquare = dynamicSquare;
    }

    public DynamicDetailAdapter(Activity context, List<DynamicSquare.SquareMedia> list ,int type) {
        super(list);
        this.mContext = context;
        this.type = type;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public DynamicIssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 for media without a cover and 1 for media with
        // one.
        if (viewType == 0){
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue, parent ,false));
        }else {
            return new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue1, parent ,false));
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

    /**
     * 填充大小
     * @param holder
     * @param bitmap
     */
    private void fillPictureSize(DynamicIssueHolder holder, Bitmap bitmap , DynamicSquare square) {
        holder.iv_img.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
        // Height is fixed to the dp_261 dimension and width follows the bitmap's aspect ratio.
        // Multiplying before dividing keeps integer precision: a height of 783 px with a 1080x1920
        // bitmap gives 783*1080/1920 = 440.
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_261);
        params.width = params.height*bitmap.getWidth()/bitmap.getHeight();
        holder.iv_img.setLayoutParams(params);

        // Caching the size on the post lets later binds use the overload below without waiting for
        // Glide to decode the bitmap again.
        square.setTempWidth(params.width);
        square.setTempHeight(params.height);
        // pic_container gets exactly the image's size so the frame matches the picture.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.piccontainer.getLayoutParams();
        param.height = params.height;
        param.width = params.width;
        holder.piccontainer.setLayoutParams(param);
    }

    /**
     * Cached-size variant that reuses the width and height stored by the bitmap overload.
     * onBindViewHolder only calls it when both values are non-zero.
     */
    private void fillPictureSize(DynamicIssueHolder holder , DynamicSquare square) {
        int tempHeight = square.getTempHeight();
        int tempWidth = square.getTempWidth();
        holder.iv_img.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
        params.height = tempHeight;
        params.width = tempWidth;
        holder.iv_img.setLayoutParams(params);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.piccontainer.getLayoutParams();
        param.height = params.height;
        param.width = params.width;
        holder.piccontainer.setLayoutParams(param);
    }

    /**
     * 填充大小
     * @param holder
     * @param bitmap
     */
    private void fillImageSize(DynamicIssueHolder holder,Bitmap bitmap , DynamicSquare square) {
        holder.iv_img.setVisibility(View.VISIBLE);
        // Video tiles also show the player, and the player gets the same size as the cover image.
        holder.vv_video.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_261);
        params.width = params.height*bitmap.getWidth()/bitmap.getHeight();
        holder.iv_img.setLayoutParams(params);

        // The cached width is the unclamped one, so the cached-size overload applies the clamp
        // again on its own.
        square.setTempWidth(params.width);
        square.setTempHeight(params.height);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        param.height = params.height;
        param.width = params.width;
        // Only image_container is capped at getMaxWidth. The image, the player and the video frame
        // keep the full computed width.
        if (param.width > getMaxWidth()) {
            param.width = getMaxWidth();
        }
        holder.container.setLayoutParams(param);

        RelativeLayout.LayoutParams video_layout_params = (RelativeLayout.LayoutParams) holder.vv_video.getLayoutParams();
        video_layout_params.height = params.height;
        video_layout_params.width = params.width;
        holder.vv_video.setLayoutParams(video_layout_params);
        holder.vv_video.setFitSize(params.width, params.height, square);

        // The cast needs the video frame's layout params to come from the RecyclerView, which
        // makes it the item's root view; any other parent throws ClassCastException.
        RecyclerView.LayoutParams rlParams = (RecyclerView.LayoutParams) holder.video.getLayoutParams();
        rlParams.height = params.height;
        rlParams.width = params.width;
        holder.video.setLayoutParams(rlParams);

        // The play icon is fixed at 28 dp square and centred in the tile.
        RelativeLayout.LayoutParams play_params = (RelativeLayout.LayoutParams) holder.iv_play.getLayoutParams();
        play_params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_28);
        play_params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_28);
        play_params.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.video);
        holder.iv_play.setLayoutParams(play_params);
    }

    /**
     * Cached-size variant of the video sizing. It reads the values stored by the bitmap overload
     * and, as there, clamps the width for image_container alone.
     */
    private void fillImageSize(DynamicIssueHolder holder , DynamicSquare square) {
        int tempHeight = square.getTempHeight();
        int tempWidth = square.getTempWidth();
        holder.iv_img.setVisibility(View.VISIBLE);
        holder.vv_video.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
        params.height = tempHeight;
        params.width = tempWidth;
        holder.iv_img.setLayoutParams(params);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        param.height = tempHeight;
        param.width = tempWidth;
        if (param.width > getMaxWidth()) {
            param.width = getMaxWidth();
        }
        holder.container.setLayoutParams(param);

        RelativeLayout.LayoutParams video_layout_params = (RelativeLayout.LayoutParams) holder.vv_video.getLayoutParams();
        video_layout_params.height = tempHeight;
        video_layout_params.width = tempWidth;
        holder.vv_video.setLayoutParams(video_layout_params);
        holder.vv_video.setFitSize(video_layout_params.width, video_layout_params.height, square);

        RecyclerView.LayoutParams rlParams = (RecyclerView.LayoutParams) holder.video.getLayoutParams();
        rlParams.height = params.height;
        rlParams.width = params.width;
        holder.video.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams play_params = (RelativeLayout.LayoutParams) holder.iv_play.getLayoutParams();
        play_params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_28);
        play_params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_28);
        play_params.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.video);
        holder.iv_play.setLayoutParams(play_params);
    }

    /**
     * Screen width less the dp_20 margin: a 1080 px screen with a 60 px margin gives 1020 px.
     */
    private int getMaxWidth() {
        return (CommonUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.dp_20));
    }

    @Override
    public void onBindViewHolder(DynamicIssueHolder holder, int position, SquareMedia data) {
        if (data==null)return;
        // A non-empty cover is preferred over url, and the chosen url is reused below for sizing.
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

        // Without a parent post the tile keeps its layout size and no playback is set up.
        if (dynamicSquare != null) {
            // File type 2 takes the video path. Its size comes from the cache when both cached
            // values are non-zero; otherwise it comes from the cover bitmap once Glide delivers
            // it.
            if (dynamicSquare.getFileType()==2){
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.video.setVisibility(View.VISIBLE);
                if ( dynamicSquare.getTempWidth() != 0 &&  dynamicSquare.getTempHeight() != 0) {
                    fillImageSize(holder,dynamicSquare);
                }else {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    fillImageSize(holder,bitmap,dynamicSquare);
                                }
                            });
                }
                // With auto-play on and a non-empty url, autoPlay starts the player, and any
                // exception it throws is caught and ignored so binding goes on. Otherwise the
                // player is paused where it can be, and the play icon and cover are shown.
                if (dynamicSquare.isAutoPlay()) {
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        try {
                            autoPlay(holder,data.getUrl(),data.isLock());
                        } catch (Exception e) {
                        }
                    }
                }else {
                    if (holder.vv_video.canPause()) {
                        holder.vv_video.pause();
                    }
                    holder.iv_play.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                }
                holder.vv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickUtil.isFastDoubleClick drops rapid repeat taps.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // Nothing happens without a listener. With one, auto-play is switched off
                        // and the item is rebound, so the next bind takes the paused branch, and
                        // then the click is forwarded.
                        if (listener != null){
                            if (dynamicSquare != null){
                                dynamicSquare.setAutoPlay(false);
                                notifyItemChanged(position);
                            }
                            listener.onItemClick(holder.itemView, data,position);
                        }
                    }
                });
            }else if (dynamicSquare.getFileType()==1){
                holder.iv_img.setVisibility(View.VISIBLE);
                if (dynamicSquare.getTempWidth() != 0 && dynamicSquare.getTempHeight() != 0) {
                    fillPictureSize(holder,dynamicSquare);
                }else {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    fillPictureSize(holder,bitmap,dynamicSquare);
                                }
                            });
                }
            }
        }
        // Taps anywhere on the tile are forwarded with the same throttle.
        holder.itemView.setOnClickListener(v ->  {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (listener != null){
                listener.onItemClick(holder.itemView,data,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the first item's cover, so the list must hold at least one item. A cover there
        // shows just one tile; otherwise the count is capped at 9, so 12 items show 9 and 4 items
        // show 4.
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
        RelativeLayout container;
        RelativeLayout video;
        RelativeLayout piccontainer;
        ItemVideoView vv_video;
        ImageView iv_play;

        public DynamicIssueHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            vv_video = itemView.findViewById(R.id.vv_video);
            iv_play = itemView.findViewById(R.id.iv_play);
            container = itemView.findViewById(R.id.image_container);
            piccontainer = itemView.findViewById(R.id.pic_container);
            video = itemView.findViewById(R.id.video);
        }

    }


    /**
     * Plays url muted in the holder's player and loops it after each completion until an error is
     * recorded on the post. When isLock is true the cover image stays visible over the video once
     * frames render.
     */
    private void autoPlay(DynamicIssueHolder holder ,String url,boolean isLock) {
        // 设置显示
        holder.vv_video.setVisibility(View.VISIBLE);
        // 释放
        holder.vv_video.stopPlayback();
        // The stopPlayback call just above releases any previous player, so the recycled view can
        // take the new URI.
        holder.vv_video.setVideoURI(Uri.parse(url));

        // Restarts playback in a loop after completion, unless an earlier error was recorded on
        // the parent post.
        holder.vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (dynamicSquare != null && dynamicSquare.isVideoError()){
                    return;
                }
                mp.setLooping(true);
                mp.start();
            }
        });

        // Marks the post as failed so that completion won't restart it, then stops playback.
        // Returning true tells VideoView the error was handled, so it shows no error dialog of its
        // own.
        holder.vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (dynamicSquare != null){
                    dynamicSquare.setVideoError(true);
                }
                holder.vv_video.stopPlayback();
                return true;
            }
        });


        holder.vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The play icon is hidden only on MEDIA_INFO_VIDEO_RENDERING_START, when the first
                // frame is drawn. The cover stays visible for locked media and is hidden
                // otherwise.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            holder.iv_play.setVisibility(View.INVISIBLE);
                            if (isLock){
                                holder.iv_img.setVisibility(View.VISIBLE);
                            }else {
                                holder.iv_img.setVisibility(View.INVISIBLE);
                            }
                        }
                        return true;
                    }
                });
                // Both channels are set to volume 0 right after start, so playback is silent.
                mp.start();
                mp.setVolume(0, 0);
            }
        });
        Log.e("check_video", "video repare");
        // VideoView holds this start request until the media is prepared.
        holder.vv_video.start();
    }
}
