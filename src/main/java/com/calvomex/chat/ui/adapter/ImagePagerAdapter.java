/*
 * Pages through a list of image URLs. Each page is a center-cropped ImageView loaded by Glide,
 * with a default avatar on error. instantiateItem builds a new view through getView, adds it to
 * the pager and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes it. When isPhotoView is set, each new ImageView gets a
 * PhotoViewAttacher for zoom gestures.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.calvomex.chat.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<String> mData;
    private Context mContext;
    /**
     * Stays false unless the three-argument constructor is used.
     */
    private boolean isPhotoView;
    public ImagePagerAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public ImagePagerAdapter(Context context, List<String> data, boolean isPhotoView) {
        mContext = context;
        mData = data;
        this.isPhotoView =isPhotoView;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // convertView is always null here, so every page gets a new ImageView.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = new ImageView(parent.getContext());
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag holds the holder so that a passed-in convertView can be reused through
            // getTag.
            viewHolder.imageView.setTag(viewHolder);
            if (isPhotoView) {
                // The attacher is created for its effect on the ImageView, and the local reference
                // is not kept.
                final PhotoViewAttacher attacher = new PhotoViewAttacher(viewHolder.imageView);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        itemView = viewHolder.imageView;
        // An empty or null list returns null here, after the view has been built.
        if (mData == null || mData.isEmpty()) {
            return null;
        } else {
            Glide.with(mContext).load(mData.get(position)).error(R.mipmap.default_avatar).into(viewHolder.imageView);
        }
        return itemView;
    }

    class ViewHolder {
        ImageView imageView;
    }




}
