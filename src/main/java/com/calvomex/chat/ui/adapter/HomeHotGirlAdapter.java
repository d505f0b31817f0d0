/*
 * Binds recommended users into cards. Each card has a rounded avatar with a default image on
 * failure, the nickname, an age badge styled by sex, a verification tag, online text, a city and
 * industry line, and a set of label chips. Each nullable Integer field is checked before use.
 * Values other than 0 and 1 leave that view as it was from the row's previous binding.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.model.Mark;
import com.calvomex.chat.model.Recommend;

import java.util.List;

public class HomeHotGirlAdapter extends BaseRecyclerAdapter<Recommend> {

    public HomeHotGirlAdapter(Context context, List<Recommend> data) {
        super(context, data, R.layout.item_home_hot_girl);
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
        holder.setText(R.id.nick_name, data.getNickname());
        //这里要先判断一下性别，单独设置一下drawableLeft
        if (data.getSex() != null) {
            TextView user_age = holder.getView(R.id.user_age);
            // Age is read only when sex is non-null, and toString then needs a non-null age.
            user_age.setText(data.getAge().toString());
            if (data.getSex() == 1) {
                user_age.setBackgroundResource(R.drawable.shape_blue);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.male), null, null, null);
            } else if (data.getSex() == 0) {
                user_age.setBackgroundResource(R.drawable.shape_red);
                user_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.female), null, null, null);
            }
        }
        if (data.getVideoAuthState() != null) {
            if (data.getVideoAuthState() == 1) {
                // Verification state 1 shows the tag with its text and blue background. State 0
                // hides it, and null leaves it unchanged.
                holder.getView(R.id.auth).setVisibility(View.VISIBLE);
                holder.setText(R.id.auth, "认证");
                holder.setBackgroundRes(R.id.auth, R.drawable.shape_blue);
            } else if (data.getVideoAuthState() == 0) {
                holder.getView(R.id.auth).setVisibility(View.GONE);
            }
        }

        if (data.getIsOnline() != null) {
            if (data.getIsOnline() == 1) {
                holder.setText(R.id.is_online, "在线");
            } else if (data.getIsOnline() == 0) {
                holder.setText(R.id.is_online, "离线");
            }
        }
        // equals("") needs a non-null industry, and an empty one is replaced with placeholder
        // text. The city below is handled the same way, and the two are joined with " · ".
        String industry = data.getIndustry().equals("") ? "未知行业" : data.getIndustry();

        String address = data.getCity().equals("") ? "未知星球" : data.getCity();
        //地址、行业
        holder.setText(R.id.location,  address + " · " + industry);
        LabelsView labels = holder.itemView.findViewById(R.id.labels);

        // Each chip shows the title of one Mark from the label list. The inner data parameter
        // shadows the bound Recommend.
        labels.setLabels(data.getLabelList(), new LabelsView.LabelTextProvider<Mark>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, Mark data) {
                return data.getTitle();
            }
        });




    }
}
