/*
 * Binds one FollowData row: a circle-cropped avatar, the nickname, and an age tag whose background
 * and icon follow sex. The tag shows only when both sex and age are present.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.model.FollowData;

import java.util.List;

/**
 * 密友、关注、粉丝列表的一行:头像、昵称、年龄和性别
 */
public class MyFansAdapter extends BaseRecyclerAdapter<FollowData> {

    /**
     * 三个列表的行一样,category 不影响显示
     */
    public MyFansAdapter(Context context, List<FollowData> data, String category) {
        super(context, data, R.layout.item_my_fans);
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, FollowData data) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        // A failed avatar load shows default_avatar.
        Glide.with(mContext).load(data.getHeadImage()).apply(RequestOptions.circleCropTransform())
                .error(R.mipmap.default_avatar).into(avatar);
        holder.setText(R.id.tv_nickname, data.getNickname());
        TextView age = holder.getView(R.id.user_age);
        // Both are checked for null first because getSex() == 1 unboxes and getAge().toString()
        // dereferences; if either is missing the whole tag is hidden.
        if (data.getSex() != null && data.getAge() != null) {
            age.setVisibility(View.VISIBLE);
            age.setText(data.getAge().toString());
            // 男蓝女红
            if (data.getSex() == 1) {
                age.setBackgroundResource(R.drawable.shape_blue);
                age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.male), null, null, null);
            } else {
                age.setBackgroundResource(R.drawable.shape_red);
                age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.female), null, null, null);
            }
        } else {
            // Hiding matters for recycled rows that showed a tag before.
            age.setVisibility(View.GONE);
        }
    }
}
