/*
 * Lists user search results. Each row shows a circle-cropped avatar, the nickname, the ID, an age
 * badge styled by sex and a level view. The base adapter's onBindViewHolder receives the item for
 * each position. A tap on a row passes that row's UsersList to the listener registered through
 * setOnItemClickListener. The item count comes from the list reference kept here, so null data
 * yields an empty list.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.UsersList;
import com.calvomex.chat.view.LevelTextView;

import java.util.List;

public class HistorySearchAdapter extends BaseRecyclerAdapter<HistorySearchAdapter.HistorySearchViewHolder, UsersList> {

    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private List<UsersList> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps its own reference to the list for getItemCount. Changes made to that same list object
     * show up after a notify.
     */
    public HistorySearchAdapter(Context context, List<UsersList> data) {
        super(data);
        this.mContext = context;
        datas = data;
    }


    @Override
    public HistorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_list, null);

        return new HistorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorySearchViewHolder holder, int position, UsersList data) {

        // A null entry leaves the recycled row showing whatever it displayed before.
        if (data == null) {
            return;
        }
        //先设置头像
        Glide.with(mContext)
                .load(data.getHeadImage())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.search_user_avatar);

        holder.nick_name.setText(data.getNickname());
        holder.tv_id.setText("ID:" + data.getNuid());

        // Sex 1 and 0 pick different age badge backgrounds. Any other value leaves the badge
        // background and text from the row's previous binding.
        if (data.getSex() == 1) {
            holder.user_age.setBackgroundResource(R.mipmap.boy_age);
            holder.user_age.setText("" + data.getAge());
        } else if (data.getSex() == 0) {
            holder.user_age.setBackgroundResource(R.mipmap.girl_age);
            holder.user_age.setText("" + data.getAge());
        }

        holder.levle.setLevel(data.getLevel());

        /**
         * @描述: 设置单条item的点击事件监听
         **/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts from the field kept here and returns 0 when the list is null.
        return datas != null ? datas.size() : 0;
    }


    /**
     * Looks up its child views once at creation, so binding needs no findViewById calls.
     */
    static class HistorySearchViewHolder extends BaseRecyclerViewHolder {
        ImageView search_user_avatar;
        TextView nick_name;
        TextView user_age;
        LevelTextView levle;
        TextView tv_id;


        public HistorySearchViewHolder(View itemView) {
            super(itemView);
            search_user_avatar = (ImageView) itemView.findViewById(R.id.imv_avatar);
            nick_name = (TextView) itemView.findViewById(R.id.tv_nickname);
            user_age = (TextView) itemView.findViewById(R.id.tv_age);
            levle = (LevelTextView) itemView.findViewById(R.id.tv_level);
            tv_id = itemView.findViewById(R.id.tv_id);

        }
    }


    /**
     * @描述: 自定义结果列表点击回调接口
     **/
    public interface OnItemClickListener {
        /**
         * Receives the bound data object of the tapped row, not its position.
         */
        void onItemClick(UsersList data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
