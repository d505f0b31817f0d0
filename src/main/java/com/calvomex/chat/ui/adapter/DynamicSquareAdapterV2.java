/*
 * Feeds a list of posts into DynamicSquareHolder. Each post shows either a video (fileType 2) or
 * the picture grid. A video post's path holds a cover url and a video url separated by ";". The
 * cover is loaded with Glide and set as the player's background. The container is sized from a
 * cached size or from the cover's aspect ratio, which is then cached on the post. Posts flagged
 * for auto-play start muted and looping; the others are paused behind their cover. Picture posts
 * collapse the video area to zero size.
 */
package com.calvomex.chat.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.ui.helper.ContextUtils;

import java.util.List;

public class DynamicSquareAdapterV2 extends BaseRecyclerAdapter<DynamicSquareHolder, DynamicSquare> {
    private Activity activity;
    private OnItemClickListener onItemClickListener;

    public DynamicSquareAdapterV2(Activity activity, List<DynamicSquare> dataList) {
        super(dataList);
        this.activity = activity;
    }

    @Override
    public DynamicSquareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicSquareHolder(ContextUtils.inflate(activity, R.layout.cell_dynamic_square_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(final DynamicSquareHolder holder, final int position, final DynamicSquare data) {
        if (data == null) {
            return;
        }
        // The holder fills the post's shared fields before the media section is chosen.
        holder.set(data, activity);
        // Tags the container with the bound post. The cover callback that sizes the view compares
        // against this tag and drops a bitmap that arrives after the holder was rebound to another
        // post.
        holder.videoContainer.setTag(data);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data);
            }
        });

        // File type 2 is treated as video; every other value shows the picture grid.
        if (data.getFileType() == 2) {
            handleVideo(data, holder);
        } else {
            handlePictures(data, holder);
        }

        // Only the last row shows the bottom divider.
        if (position == getDataList().size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Returns early when already playing this url, so rebinding does not restart the video. The video
     * loops, plays muted, and keeps the cover as background until the first frame renders.
     */
    private void autoPlay(final DynamicSquareHolder holder, String url, boolean isAutoPlay) {
        if (holder.player != null && holder.player.isPlaying() && url.equals(holder.player.getTag())) {
            return;
        }

        // The url tag lets a later bind recognise that this url is already playing.
        holder.player.setTag(url);
        holder.player.setVideoURI(Uri.parse(url));
        holder.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                holder.player.start();
            }
        });
        holder.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Color 0 is fully transparent, which clears the cover so the frames
                            // show.
                            holder.player.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
                mp.start();
                mp.setVolume(0, 0);
            }
        });
        // This start comes right after setting the uri. VideoView defers a start requested before
        // preparation and plays once the player is prepared.
        holder.player.start();
    }

    private void handleVideo(DynamicSquare data, DynamicSquareHolder holder) {
        holder.videoContainer.setVisibility(View.VISIBLE);
        holder.rv_dynamic_circle.setVisibility(View.GONE);
        holder.player.setVisibility(View.VISIBLE);
        // Element 0 is the cover url and element 1 the video url. Any other number of parts leaves
        // the video area visible with no cover, size or playback set.
        String[] split = data.getPath().split(";");
        if (split != null && split.length == 2) {
            // A size cached by an earlier bind is applied at once. Otherwise the size has to wait
            // for the cover bitmap, which the callback below uses to compute and cache it.
            if (data.getTempWidth() != 0 && data.getTempHeight() != 0) {
                fillSize(holder.videoContainer, holder.player, data.getTempHeight(), data.getTempWidth());
                Glide.with(activity)
                        .asBitmap()
                        .load(split[0])
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                holder.player.setBackground(new BitmapDrawable(resource));
                            }
                        });
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(split[0])
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (holder.videoContainer.getTag() != data) {
                                    return;
                                }
                                // Computes the size from the bitmap and stores it on the post, so
                                // later binds take the cached branch.
                                fillSize(holder.videoContainer, holder.player, resource, data);
                                holder.player.setBackground(new BitmapDrawable(resource));
                            }
                        });
            }
            // isAutoPlay is set on the post elsewhere; only flagged posts start playing here.
            if (data.isAutoPlay()) {
                Log.e("check_auto_play", "auto_play");
                autoPlay(holder, split[1], data.isAutoPlay());
            } else {
                try {
                    // A non-auto-play post is paused and its cover reloaded as background;
                    // exceptions from either step are swallowed.
                    holder.player.pause();
                    Glide.with(activity)
                            .asBitmap()
                            .load(split[0])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    holder.player.setBackground(new BitmapDrawable(resource));
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fixes the height to the dp_261 dimension and scales the width by the bitmap's aspect ratio,
     * multiplying before dividing to keep precision. Example: if dp_261 resolves to 783 px and the
     * bitmap is 1080x1920, the width is 783*1080/1920 = 440 px. Container and player get the same
     * size, which is then stored on the post.
     */
    private void fillSize(RelativeLayout videoContainer, VideoView player, Bitmap resource, DynamicSquare data) {
        videoContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.dp_261);
        layoutParams.width = layoutParams.height * resource.getWidth() / resource.getHeight();
        videoContainer.setLayoutParams(layoutParams);

        player.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams videoPlayerLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
        videoPlayerLayoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.dp_261);
        videoPlayerLayoutParams.width = videoPlayerLayoutParams.height * resource.getWidth() / resource.getHeight();
        player.setLayoutParams(videoPlayerLayoutParams);
        data.setTempHeight(layoutParams.height);
        data.setTempWidth(layoutParams.width);
    }

    /**
     * Applies a size already known, as height and width in pixels, to both the container and the
     * player.
     */
    private void fillSize(RelativeLayout videoContainer, VideoView player, int height, int width) {
        videoContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        videoContainer.setLayoutParams(layoutParams);

        player.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams videoPlayerLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
        videoPlayerLayoutParams.height = height;
        videoPlayerLayoutParams.width = width;
        player.setLayoutParams(videoPlayerLayoutParams);
    }

    /**
     * Collapses the container and player to 0x0 with a transparent background and hides both, so a
     * holder that last showed a video leaves neither space nor an old cover behind.
     */
    private void hideVideoSize(RelativeLayout videoContainer, VideoView player) {
        player.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.width = 0;
        videoContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams videoPlayerLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
        videoPlayerLayoutParams.height = 0;
        videoPlayerLayoutParams.width = 0;
        player.setLayoutParams(videoPlayerLayoutParams);

        videoContainer.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
    }

    private void handlePictures(DynamicSquare data, DynamicSquareHolder holder) {
        hideVideoSize(holder.videoContainer, holder.player);
        // The grid becomes visible; the video views were already hidden by hideVideoSize.
        holder.rv_dynamic_circle.setVisibility(View.VISIBLE);
        holder.videoContainer.setVisibility(View.GONE);
        holder.player.setVisibility(View.GONE);
    }

    public void refreshData(DynamicSquare square) {
        if (square == null) {
            return;
        }

        // Matches by equals and copies only reward amount, praise state and praise count, then
        // redraws that row; an unmatched post changes nothing.
        int index = mDataList.indexOf(square);
        if (index >= 0) {
            mDataList.get(index).setRewardAmount(square.getRewardAmount());
            mDataList.get(index).setIsPraise(square.getIsPraise());
            mDataList.get(index).setPraiseNum(square.getPraiseNum());
            notifyItemChanged(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void remove(DynamicSquare square) {
        if (mDataList != null && mDataList.size() > 0) {
            // A full redraw, so the divider moves to the row that becomes last.
            mDataList.remove(square);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DynamicSquare item);
    }
}
