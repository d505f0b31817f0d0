/*
 * Binds recommended users into grid cells with a rounded avatar, the nickname, an online or
 * offline icon and an age badge styled by sex. The avatar and badge rules match the hot-user card,
 * but this cell has no verification, location or label views.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.model.Recommend;

import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerAdapter<Recommend> {

    public HomeRecommendAdapter(Context context, List<Recommend> data) {
        super(context, data, R.layout.item_home_recommend);
    }

    @Override
    public void convert(com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder holder, final int position, final Recommend data) {

        // Corners are 7.5 dp converted to pixels. If loading fails, the default avatar is shown.
        ImageView main_user_avatar = holder.getView(R.id.main_user_avatar);
        //用户封面
        Glide.with(mContext)
                .load(data.getHeadImage())
                .error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5f)))).into(main_user_avatar);
        //用户昵称
        holder.setText(R.id.userNickName,data.getNickname());
        //是否在线
        ImageView imv_online =holder.getView(R.id.imv_online);
        // getIsOnline is compared without a null check, so it must be non-null here. Any value
        // other than 1 shows the offline icon.
        if (data.getIsOnline()==1){
            imv_online.setImageResource(R.mipmap.home_online);
        }else {
            imv_online.setImageResource(R.mipmap.home_offline);
        }
        //这里要先判断一下性别，单独设置一下drawableLeft
        if (data.getSex() != null) {
            // The age text is set whenever sex is present, which needs a non-null age. Only sex 1
            // and 0 restyle the badge.
            TextView user_age = holder.getView(R.id.user_age);
            user_age.setText(data.getAge().toString());
            if (data.getSex() == 1) {
                user_age.setBackgroundResource(R.drawable.shape_blue);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.male), null, null, null);
            } else if (data.getSex() == 0) {
                user_age.setBackgroundResource(R.drawable.shape_red);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.female), null, null, null);
            }
        }
    }
}
