/*
 * Binds each UsersList entry to one row of item_search_all_item. The base adapter supplies the row
 * and calls convert for each position. convert loads a rounded avatar through Glide and fills in
 * the nickname, the age badge coloured by sex, the verification tag, the online label, a "city ·
 * industry" line and a LabelsView of the user's Mark titles. The adapter keeps no fields of its
 * own, so every value comes from the bound entry.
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
import com.calvomex.chat.model.UsersList;

import java.util.List;

public class SearchAllAdapter extends BaseRecyclerAdapter<UsersList> {

    /**
     * The row layout is fixed here, so callers pass only a context and the data list.
     */
    public SearchAllAdapter(Context context, List<UsersList> dataList) {
        super(context, dataList, R.layout.item_search_all_item);

    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, final int position, final UsersList t) {
        // On a load error Glide shows the default avatar. The corner radius is 7.5 dp, turned into
        // pixels by DisplayUtil before RoundedCorners gets it.
        ImageView imageView = viewHolder.getView(R.id.main_user_avatar);
        Glide.with(mContext)
                .load(t.getHeadImage())
                .error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5))))
                .into(imageView);
        viewHolder.setText(R.id.nick_name, t.getNickname());

        // Sex 1 gives the blue badge with the male icon on the left, and 0 gives the red badge
        // with the female icon. A null sex skips the whole block, and any other code sets only the
        // age text, so the badge's background and icon stay as they were.
        if( t.getSex() !=null){
            TextView textView = viewHolder.getView(R.id.user_age);
            // toString is called on the age object, so the badge shows its plain decimal text.
            textView.setText(t.getAge().toString());
            if (t.getSex()==1) {
                textView.setBackgroundResource(R.drawable.shape_blue);
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.male), null, null, null);
            }else if (t.getSex()==0) {
                textView.setBackgroundResource(R.drawable.shape_red);
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.female), null, null, null);
            }
        }

        // State 1 shows the tag with its text and blue background, and 0 hides it. Null or any
        // other code leaves the tag's visibility and text unchanged.
        if (t.getVideoAuthState() != null){
            if (t.getVideoAuthState()==1 ){
                viewHolder.getView(R.id.auth).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.auth, "认证");
                viewHolder.setBackgroundRes(R.id.auth, R.drawable.shape_blue);
            }else if (t.getVideoAuthState()==0 ){
                viewHolder.getView(R.id.auth).setVisibility(View.GONE);
            }
        }
        // Only 1 (online) and 0 (offline) write the label; null or other values keep its current
        // text.
        if ( t.getIsOnline() != null){
            if (t.getIsOnline()==1 ){
                viewHolder.setText(R.id.is_online, "在线");
            }else if (t.getIsOnline()==0 ){
                viewHolder.setText(R.id.is_online, "离线");
            }
        }

        // Empty strings are swapped for placeholder words. For example, city "X" with industry ""
        // gives "X · 未知行业".
        String industry = t.getIndustry().equals("") ? "未知行业" : t.getIndustry();
        viewHolder.setText(R.id.location, (t.getCity().equals("") ? "未知星球" : t.getCity()) + " · " + industry);
        // Each Mark in the label list becomes one label, and its title is the label text.
        LabelsView labelContainer = viewHolder.itemView.findViewById(R.id.labels);
        labelContainer.setLabels(t.getLabelList(), new LabelsView.LabelTextProvider<Mark>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, Mark data) {
                return data.getTitle();
            }
        });


    }


}
