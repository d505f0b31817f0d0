/*
 * Grid of picked pictures kept in two lists, camera shots then album picks, capped at MAX_PICS and
 * followed by an add cell while fewer than nine show. getList joins the lists, and grid position i
 * is index i of that join, so binding and click positions match it. The owner feeds album results
 * through setAlbumPics, camera shots through addCameraPic, and a whole edited list through
 * setList; onChargeChanged switches every picture between blurred and plain loading.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvomex.chat.R;
import com.calvomex.chat.utils.GlideUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的图片网格:拍照的图片在前,相册的在后,最多 9 张;不足 9 张时末尾是添加格。
 * 收费动态的图片模糊显示。
 */
public class MomentsImageAdapter extends RecyclerView.Adapter<MomentsImageAdapter.ImageHolder> {

    private static final int MAX_PICS = 9;
    private static final int TYPE_PIC = 1;
    private static final int TYPE_ADD = 2;

    private Context mContext;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mOnItemClickListener;
    private List<LocalMedia> cameraPics = new ArrayList<>();
    private List<LocalMedia> albumPics = new ArrayList<>();
    private boolean charged;

    public MomentsImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 整体替换:原来拍照的图片仍算拍照的,其余算相册的
     */
    public void setList(List<LocalMedia> list) {
        List<LocalMedia> camera = new ArrayList<>();
        List<LocalMedia> album = new ArrayList<>();
        for (LocalMedia media : list) {
            // Uses LocalMedia's equals; an item counts as a camera shot only if it was one before,
            // so the result is rebuilt camera-first whatever order the list arrived in.
            if (cameraPics.contains(media)) {
                camera.add(media);
            } else {
                album.add(media);
            }
        }
        cameraPics = camera;
        albumPics = album;
        notifyDataSetChanged();
    }

    public List<LocalMedia> getList() {
        List<LocalMedia> list = new ArrayList<>(cameraPics);
        list.addAll(albumPics);
        return list;
    }

    /**
     * 只替换相册的图片,拍照的保留
     */
    public void setAlbumPics(List<LocalMedia> pics) {
        albumPics = new ArrayList<>(pics);
        notifyDataSetChanged();
    }

    public List<LocalMedia> getAlbumPics() {
        // Returns copies, so callers cannot change the grid's lists without a notify.
        return new ArrayList<>(albumPics);
    }

    public List<LocalMedia> getCameraPics() {
        return new ArrayList<>(cameraPics);
    }

    public void addCameraPic(LocalMedia media) {
        cameraPics.add(media);
        notifyDataSetChanged();
    }

    public void onChargeChanged(boolean charged) {
        this.charged = charged;
        notifyDataSetChanged();
    }

    private int getPicCount() {
        // Capped at MAX_PICS: 6 camera plus 5 album pictures give 9 cells and no add cell.
        return Math.min(cameraPics.size() + albumPics.size(), MAX_PICS);
    }

    @Override
    public int getItemCount() {
        int count = getPicCount();
        // For example 4 pictures give 5 items, the fifth being the add cell, while 9 give exactly
        // 9.
        return count < MAX_PICS ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getPicCount() ? TYPE_PIC : TYPE_ADD;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_moments_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.pic.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (mOnAddPicClickListener != null) {
                    // maxSelect is the number of free slots: with 4 pictures the picker may add 5.
                    mOnAddPicClickListener.onAddPicClick(holder.getAdapterPosition(), MAX_PICS - getPicCount());
                }
            });
            // Cleared because a recycled picture holder may still carry a long-click listener.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.pic.setVisibility(View.VISIBLE);
        holder.add.setVisibility(View.GONE);
        // Pictures come before the add cell, so the adapter position is the index into the joined
        // list.
        LocalMedia media = getList().get(position);
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
        if (charged) {
            GlideUtils.loadImageWithMohuTrans(mContext, path, holder.pic);
        } else {
            Glide.with(mContext).load(path).centerCrop().into(holder.pic);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // getAdapterPosition is read at click time, so the position stays current after
                // items shift.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
        // The long click is consumed only when a listener exists and returns true.
        holder.itemView.setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(holder.getAdapterPosition(), v));
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView add;

        ImageHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_moments_pic);
            add = itemView.findViewById(R.id.tv_add_pic);
        }
    }

    public interface onAddPicClickListener {
        /**
         * maxSelect ranges from 1 to MAX_PICS, since the add cell exists only below the cap.
         */
        void onAddPicClick(int position, int maxSelect);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        boolean onItemLongClick(int position, View v);
    }
}
