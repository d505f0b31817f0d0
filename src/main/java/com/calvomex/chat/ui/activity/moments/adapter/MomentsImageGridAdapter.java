/*
 * Drives a RecyclerView grid for picking media for a moment. Position 0 is a camera tile, and
 * every later position shows a LocalMedia thumbnail from images. Pictures are collected in
 * selectImages up to maxSelectNum, while at most one video is held in videoMedia; a video cell
 * locks as soon as any picture is chosen here or in MomentDataHolder's camera list.
 * onBindViewHolder applies checkbox state, video lock, limit lock and then the chosen video, so
 * later steps override earlier overlay and unable settings. Taps go through changeCheckboxState or
 * changeVideoCheckboxState, which update state, notify the listener and rebind every cell.
 */
package com.calvomex.chat.ui.activity.moments.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.ThreadManager;
import com.calvomex.chat.ui.activity.moments.data.MomentDataHolder;
import com.calvomex.chat.ui.utils.BitmapUtils;
import com.calvomex.chat.utils.FileCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择适配器
 */
public class MomentsImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity used for inflating, Glide loads and toasts, and for posting background cover
     * results back to the UI thread.
     */
    private Activity context;
    private OnPhotoSelectChangedListener imageSelectChangedListener;
    /**
     * Grid backing list; after bindImagesData its index 0 is an empty placeholder matching the
     * camera header, so media indices equal adapter positions.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Picked pictures, seeded from the constructor list. isSelected and notifyCheckChanged match
     * entries by path, while fillMax and fillVideo use contains().
     */
    private List<LocalMedia> selectImages = new ArrayList<>();
    // 是否头部+1
    private boolean isGo;

    /**
     * When true, the check label shows each picture's 1-based pick order and subSelectPosition
     * renumbers after a removal.
     */
    private boolean is_checked_num;
    private int selectMode = 1;
    /**
     * Picture limit: reaching it stops the camera tile and locks every unselected picture cell.
     */
    private int maxSelectNum;
    private boolean enablePreview;
    private int overrideWidth;
    private int overrideHeight;
    private float sizeMultiplier;
    private boolean enableVoice;

    private boolean enablePreviewVideo = false;
    private boolean enablePreviewAudio = false;
    /**
     * The one chosen video, compared by reference. While it is non-null, the four-argument
     * selectImage does nothing and fillVideoSelected locks every other cell.
     */
    private LocalMedia videoMedia = null;
    private SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss");
    private PictureSelectionConfig config;

    /**
     * Copies picker settings out of config, which must be non-null. selectImages gets the elements
     * of list rather than the list itself, so adding or removing here does not change the caller's
     * list.
     */
    public MomentsImageGridAdapter(Activity context,
                                   List<LocalMedia> list, PictureSelectionConfig config,
                                   int maxSelectNum) {
        this.context = context;
        this.config = config;
        this.selectMode = config.selectionMode;
        this.maxSelectNum = maxSelectNum;
        this.enablePreview = config.enablePreview;
        this.enablePreviewVideo = config.enPreviewVideo;
        this.enablePreviewAudio = config.enablePreviewAudio;
        this.is_checked_num = config.checkNumMode;
        this.overrideWidth = config.overrideWidth;
        this.overrideHeight = config.overrideHeight;
        this.enableVoice = config.openClickSound;
        this.sizeMultiplier = config.sizeMultiplier;
        selectImages.clear();
        selectImages.addAll(list);
    }

    /**
     * Replaces the grid contents and prepends an empty LocalMedia for the header. For example, 3
     * media give 4 items, with the media at positions 1 to 3.
     */
    public void bindImagesData(List<LocalMedia> images) {
        this.images.clear();
        this.images.add(new LocalMedia());
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * 贴于顶部的item展示拍照按钮
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 is the camera header and type 2 a media cell; onCreateViewHolder and
        // onBindViewHolder branch on these values.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 获取选中的图片
     */
    public List<LocalMedia> getSelectedImages() {
        // Returns the field itself, so a caller that changes it changes the adapter's selection.
        return selectImages;
    }

    public List<LocalMedia> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.picture_item_camera, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_moments_pic, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {

            HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
            headerHolder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera opens only below maxSelectNum; otherwise a fixed toast is shown.
                    if (selectImages.size() < maxSelectNum) {
                        if (imageSelectChangedListener != null) {
                            imageSelectChangedListener.onTakePhoto();
                        }
                    } else {
                        Toast.makeText(context, "已经选择9张照片", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        } else {
            final ViewHolder holder = (ViewHolder) viewHolder;
            if (position >= images.size()) {
                return;
            }
            final LocalMedia image = images.get(position);
            // Records the cell's adapter position on the media so subSelectPosition can later
            // refresh that row by number.
            image.setPosition(holder.getAdapterPosition());



            final String path = image.getRealPath();
            // Prefers the real path and falls back to getPath when it is empty; the result is used
            // both for loading and for the file-exists check on tap.
            final String _path = TextUtils.isEmpty(path) ? image.getPath() : path;
            final String mimeType = image.getMimeType();
            if (is_checked_num) {
                notifyCheckChanged(holder, image);
            }

            // Type 1 is loaded directly as a picture, and type 2 gets the duration label and the
            // video tap path.
            int mediaType = PictureMimeType.isPictureType(mimeType);
            // The order matters: fillVideo and fillMax reset the overlay and unable view, and
            // fillVideoSelected runs last so a chosen video wins.
            selectImage(holder, isSelected(image), false, mediaType);
            fillVideo(holder, image);
            fillMax(holder, image);
            fillVideoSelected(holder, image);

            Drawable drawableLeft = ContextCompat.getDrawable(context,
                    com.calvomex.chat.R.mipmap.pic_video_icon);
            modifyTextViewDrawable(holder.tv_duration, drawableLeft, 0);
            holder.tv_duration.setVisibility(mediaType == 2 ? View.VISIBLE : View.GONE);
            long duration = image.getDuration();
            holder.tv_duration.setText(timeParse(duration));

            // One options object asks for a 200x200 centre-cropped, disk-cached decode; both the
            // direct load and the background cover load use it.
            final RequestOptions options = new RequestOptions();
            options.override(200, 200);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            if (mediaType == 1) {
                Log.e("check_create", "getAndroidQToPath:" + image.getAndroidQToPath() + ",TYPE_IMAGE");
                Glide.with(context).load(_path).apply(options).into(holder.iv_picture);
            } else {
                Log.e("check_create", "getAndroidQToPath:" + image.getAndroidQToPath() + ",NOT_IMAGE");
                // For non-pictures without a stored cover, a frame is extracted off the main
                // thread and saved through FileCache. The saved path is stored on the media so
                // later binds take the else branch, and the frame is shown as PNG bytes.
                if (TextUtils.isEmpty(image.getAndroidQToPath())) {
                    // 后台生成视频封面并缓存
                    final int boundPosition = position;
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap videoCover = BitmapUtils.getVideoCover(_path);
                            if (videoCover == null) {
                                return;
                            }
                            String s = new File(_path).getName();
                            // Drops the extension for the cache name; for example, clip.mp4
                            // becomes clip.
                            s = s.substring(0, s.lastIndexOf("."));
                            String name = null;
                            try {
                                name = FileCache.saveBitmap(context, s, videoCover);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // If saving threw, name is null and the cover path stays empty, so the
                            // next bind extracts the frame again.
                            image.setAndroidQToPath(name);
                            Log.e("check_refresh", "name:"+name);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            videoCover.compress(Bitmap.CompressFormat.PNG,100, baos);
                            byte[] bytes = baos.toByteArray();
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // By the time the frame is ready, the activity may be gone or
                                    // the holder may be reused for another row. Comparing the
                                    // current adapter position with the bound one keeps the cover
                                    // out of the wrong cell.
                                    if (context!=null&&!context.isDestroyed()&&holder.getAdapterPosition()==boundPosition)
                                        Glide.with(context).load(bytes).apply(options).into(holder.iv_picture);
                                }
                            });
                        }
                    });
                } else {
                    Log.e("check_refresh", "tag not,null:"+new File(image.getAndroidQToPath()).exists());
                    Glide.with(context).load(image.getAndroidQToPath()).apply(options).into(holder.iv_picture);
                }
            }
            // The check area gets a listener only when a preview flag is on, while the whole cell
            // below always gets one with the same logic. Each bind replaces earlier listeners, so
            // their captured image and path stay current.
            if (enablePreview || enablePreviewVideo || enablePreviewAudio) {
                holder.ll_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored when the file is missing or the cell is locked by a
                        // visible unable view.
                        if (new File(_path).exists()) {
                            if (holder.unable.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            // 刷新图片列表中图片状态
                            if (mediaType == 2) {
                                changeVideoCheckboxState(holder, image);
                            } else {
                                changeCheckboxState(holder, image);
                            }
                        }
                    }
                });
            }

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new File(_path).exists()) {
                        if (holder.unable.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // 刷新图片列表中图片状态
                        if (mediaType == 2) {
                            changeVideoCheckboxState(holder, image);
                        } else {
                            changeCheckboxState(holder, image);
                        }
                    }
                }
            });

        }
    }

    /**
     * Applies the picture limit only to pictures. At or above maxSelectNum it clears videoMedia,
     * and unselected pictures get the dark overlay and the unable view. For example, with a limit
     * of 9 and 9 picked, a tenth picture locks while the 9 stay tappable so they can be
     * deselected.
     */
    private void fillMax(ViewHolder holder, LocalMedia image) {
        int mediaType = PictureMimeType.isPictureType(image.getMimeType());
        if (mediaType == 2) {
            return;
        }

        if (selectImages.size() >= maxSelectNum) {
            videoMedia = null;
            if (!selectImages.contains(image)) {
                holder.unable.setVisibility(View.VISIBLE);
                holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_true),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                        PorterDuff.Mode.SRC_ATOP);
                holder.unable.setVisibility(View.GONE);
            }
        } else {
            holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                    PorterDuff.Mode.SRC_ATOP);
            holder.unable.setVisibility(View.GONE);
        }
    }

    /**
     * Video cells lock whenever the picture count here plus MomentDataHolder's camera pictures is
     * above zero. For example, 0 picked plus 1 camera photo gives 1, so every video shows unable.
     * Picture cells get the same limit lock as in fillMax.
     */
    private void fillVideo(ViewHolder holder, LocalMedia image) {
        int mediaType = PictureMimeType.isPictureType(image.getMimeType());
        if (mediaType == 2) {
            if (selectImages.size() + MomentDataHolder.get().getPicsCamera().size() > 0) { // 如果已选择图片
                holder.unable.setVisibility(View.VISIBLE);
                holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_true),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                        PorterDuff.Mode.SRC_ATOP);
                holder.unable.setVisibility(View.GONE);
            }
        } else {
            if (selectImages.size() >= maxSelectNum) { // 如果选择图片数量达到上限
                videoMedia = null;
                if (!selectImages.contains(image)) { // 并且选的图片里没有该图片
                    holder.unable.setVisibility(View.VISIBLE); // 展示不可点击
                    holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_true),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                            PorterDuff.Mode.SRC_ATOP);
                    holder.unable.setVisibility(View.GONE);
                }
            } else {
                holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                        PorterDuff.Mode.SRC_ATOP);
                holder.unable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 to cover/<name>_cover.jpg under external storage.
     * Any exception is only printed and the File is returned anyway, so the file may not exist
     * afterwards.
     */
    public File getFile(Bitmap bitmap, String name) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
        File file = new File(Environment.getExternalStorageDirectory() + "/cover/"+name+"_cover.jpg");
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                InputStream is = new ByteArrayInputStream(output.toByteArray());
                byte[] buf = new byte[1024*100];
                int len;
                while ((len=is.read(buf))!=-1) {
                    fos.write(buf, 0,len);
                }
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * With a video chosen, only that exact object stays checked and usable; every other cell,
     * pictures included, is dimmed and locked.
     */
    private void fillVideoSelected(ViewHolder holder, LocalMedia image) {
        if (videoMedia == null) {
            return;
        }
        if (videoMedia == image) {
            holder.check.setSelected(true);
            holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                    PorterDuff.Mode.SRC_ATOP);
            holder.unable.setVisibility(View.GONE);
        } else {
            holder.unable.setVisibility(View.VISIBLE);
            holder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_true),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 获取图片集合数量
     */
    @Override
    public int getItemCount() {
        // Includes the header placeholder, so after bindImagesData this is the media count plus
        // one.
        return images.size();
    }

    /**
     * Compares paths, so a separate LocalMedia with the same path counts as selected.
     */
    public boolean isSelected(LocalMedia image) {
        for (LocalMedia media : selectImages) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Caches one media cell's child views; contentView is the whole row and serves as the main tap
     * target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_picture;
        TextView check, tv_duration;
        View contentView;
        View unable;
        LinearLayout ll_check;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            check = (TextView) itemView.findViewById(R.id.check);
            ll_check = (LinearLayout) itemView.findViewById(R.id.ll_check);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            unable = itemView.findViewById(R.id.unable);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        View headerView;
        TextView tv_title_camera;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView;
            tv_title_camera = (TextView) itemView.findViewById(R.id.tvCamera);
            // The header label is set once, when the holder is created.
            this.tv_title_camera.setText("拍照");
        }
    }

    /**
     * Blanks the label first so unselected or reused cells show no number. For a path match it
     * copies the pick number onto the shown media and copies the position back onto the stored
     * entry, so renumbering refreshes the right row.
     */
    private void notifyCheckChanged(ViewHolder viewHolder, LocalMedia imageBean) {
        viewHolder.check.setText("");
        for (LocalMedia media : selectImages) {
            String path = media.getPath();
            if (path.equals(imageBean.getPath())) {
                imageBean.setNum(media.getNum());
                media.setPosition(imageBean.getPosition());
                viewHolder.check.setText(String.valueOf(imageBean.getNum()));
            }
        }
    }

    /**
     * 改变图片选中状态
     */
    private void changeCheckboxState(final ViewHolder contentHolder, LocalMedia imageBean) {

        // Pictures whose getSize exceeds 10*1024*1024 (10485760) are refused before any state
        // changes.
        if (imageBean.getSize() > 10*1024*1024) {
            Toast.makeText(context, "图片太大,不支持发送", Toast.LENGTH_SHORT).show();
            return;
        }

        // Takes the checkbox view's selected flag as the current state, rather than looking the
        // picture up in selectImages.
        boolean isChecked = contentHolder.check.isSelected();
        if (isChecked) {
            for (LocalMedia media : selectImages) {
                if (media.getPath().equals(imageBean.getPath())) {
                    // Breaking right after remove stops the for-each from going on over the
                    // changed list, which would throw ConcurrentModificationException.
                    selectImages.remove(media);
                    subSelectPosition();
                    break;
                }
            }
        } else {
            selectImages.add(imageBean);
            // A new pick is numbered by the list size; for example, the third pick gets 3.
            imageBean.setNum(selectImages.size());
        }

        notifyItemChanged(contentHolder.getAdapterPosition());
        selectImage(contentHolder, !isChecked, true);
        if (imageSelectChangedListener != null) {
            imageSelectChangedListener.onChange(selectImages);
        }
        // After the targeted updates, a full rebind lets every cell re-check the limit and video
        // locks.
        notifyDataSetChanged();
    }

    /**
     * Checks that the video path exists and caps its size. The size is file.length()/1024/1024, so
     * 262144000 bytes gives 250, which is above 200 and refused. The toggle then sets or clears
     * videoMedia, reports it to the listener (null on deselect) and rebinds everything.
     */
    private void changeVideoCheckboxState(final ViewHolder contentHolder, LocalMedia imageBean) {
        String path = imageBean.getRealPath();
        if (TextUtils.isEmpty(path)) {
            path = imageBean.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "视频异常，无法使用", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "视频异常，无法使用", Toast.LENGTH_SHORT).show();
            return;
        }

        float size = file.length() / 1024f / 1024f;
        if (size > 200) {
            Toast.makeText(context, "选择视频大于200M,不支持发布", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isChecked = contentHolder.check.isSelected();
        if (isChecked) {
            videoMedia = null;
        } else {
            videoMedia = imageBean;
        }
        if (imageSelectChangedListener != null) {
            imageSelectChangedListener.onChangeVideo(videoMedia);
        }
        notifyDataSetChanged();
    }

    /**
     * 单选图片
     */
    private void singleRadioMediaImage() {
        // Refreshes the single earlier pick's row and then empties the selection. Because isGo is
        // set to true just before, the position works out to media.position under either value of
        // config.isCamera.
        if (selectImages != null
                && selectImages.size() > 0) {
            isGo = true;
            LocalMedia media = selectImages.get(0);
            int position = config.isCamera ? media.position
                    : isGo ? media.position : media.position > 0 ? media.position - 1 : 0;
            notifyItemChanged(position);
            selectImages.clear();
        }
    }

    /**
     * 选中状态的顺序排序规则
     */
    private void subSelectPosition() {
        // Renumbers from 1 in list order and refreshes each stored position. For example, removing
        // the 2nd of A1, B2, C3 leaves A1, C2.
        if (is_checked_num) {
            int size = selectImages.size();
            for (int index = 0; index < size; index++) {
                LocalMedia mediaLocal = selectImages.get(index);
                mediaLocal.setNum(index + 1);
                notifyItemChanged(mediaLocal.position);
            }
        }
    }

    /**
     * 改变选中的状态
     */
    public void selectImage(ViewHolder contentHolder, boolean isChecked, boolean isAnim) {
        // Sets the checkbox flag and restores the normal overlay without touching the unable view.
        contentHolder.check.setSelected(isChecked);
        contentHolder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * A picture marked selected is unlocked, an unselected picture only loses its check, and a
     * video cell is never shown checked here.
     */
    public void selectImage(ViewHolder contentHolder, boolean isChecked, boolean isAnim, int mediaType) {
        if (videoMedia != null) {
            return;
        }
        if (mediaType == 1) {
            if (isChecked) {
                contentHolder.check.setSelected(isChecked);
                contentHolder.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.picture_image_overlay_false),
                        PorterDuff.Mode.SRC_ATOP);
                contentHolder.unable.setVisibility(View.GONE);
            } else {
                contentHolder.check.setSelected(isChecked);
            }
        } else {
            contentHolder.check.setSelected(false);
        }

    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectChangedListener {
        /**
         * Receives the adapter's live selection list after each picture toggle.
         */
        void onChange(List<LocalMedia> selectImages);

        /**
         * Called from the camera tile, only while below the picture limit.
         */
        void onTakePhoto();

        /**
         * Receives the chosen video, or null when it is deselected.
         */
        void onChangeVideo(LocalMedia media);

        void onPictureClick(ImageView img, LocalMedia media, int position);
    }

    public void setOnPhotoSelectChangedListener(
            OnPhotoSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    /**
     * Turns milliseconds into zero-padded whole minutes and seconds. For example, 125000 ms is 125
     * s, giving 02:05; minutes are not capped, so three hours gives 180:00.
     */
    public String timeParseMinute(long duration) {
        String minute = "";
        try {
            long totalSeconds = duration / 1000;
            minute = String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        } catch (Exception e) {
            e.printStackTrace();
            minute = "0:00";
        }
        return minute;
    }

    /**
     * Above 1000 ms it delegates to timeParseMinute. Otherwise minutes are 0 and the seconds are
     * rounded, so 600 ms gives round(0.6)=1 and 00:01, and 0 gives 00:00.
     */
    public String timeParse(long duration) {
        String time = "";
        if (duration > 1000) {
            return timeParseMinute(duration);
        } else {
            long minute = duration / 60000;
            long seconds = duration % 60000;
            long second = Math.round((float) seconds / 1000);
            if (minute < 10) {
                time += "0";
            }
            time += minute + ":";
            if (second < 10) {
                time += "0";
            }
            time += second;
        }
        return time;
    }

    /**
     * Index 0 places the drawable left, 1 top, 2 right and any other value bottom. The bounds are
     * set to the drawable's minimum size first because setCompoundDrawables draws nothing without
     * bounds.
     */
    public static void modifyTextViewDrawable(TextView v, Drawable drawable, int index) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (index == 0) {
            v.setCompoundDrawables(drawable, null, null, null);
        } else if (index == 1) {
            v.setCompoundDrawables(null, drawable, null, null);
        } else if (index == 2) {
            v.setCompoundDrawables(null, null, drawable, null);
        } else {
            v.setCompoundDrawables(null, null, null, drawable);
        }
    }


}
