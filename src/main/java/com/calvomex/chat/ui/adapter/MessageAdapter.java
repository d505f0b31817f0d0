/*
 * Conversation rows bound through the base adapter's convert, plus an optional empty state: once
 * setEmptyView supplies a layout, an empty or null data list shows one placeholder item instead of
 * rows. Item count, view type, holder creation and binding all consult isEmptyShown, so they agree
 * on whether position 0 is the placeholder.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.chat.ChatAdapter;
import com.calvomex.chat.model.ChatList;

import java.util.Date;
import java.util.List;

/**
 * 会话列表:头像、昵称、最后一条消息、时间和未读数;列表为空时显示占位布局
 */
public class MessageAdapter extends BaseRecyclerAdapter<ChatList> {

    private static final int TYPE_EMPTY = -1;
    private int realnameAuthState;
    /**
     * 0 means no empty layout, so the placeholder stays off until setEmptyView gets a real
     * resource.
     */
    private int mEmptyLayout;

    public MessageAdapter(Context context, List<ChatList> data) {
        super(context, data, R.layout.item_message);
    }

    public MessageAdapter(Context context, List<ChatList> data, int realnameAuthState) {
        this(context, data);
        this.realnameAuthState = realnameAuthState;
    }

    public void setEmptyView(int layoutRes) {
        mEmptyLayout = layoutRes;
        // Redraw is needed because the item count can switch between 0 and 1.
        notifyDataSetChanged();
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != 0 && (mData == null || mData.isEmpty());
    }

    @Override
    public int getItemCount() {
        return isEmptyShown() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyShown() ? TYPE_EMPTY : super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(mEmptyLayout, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            // The placeholder has no ChatList, so convert is skipped for it.
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, ChatList data) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        Glide.with(mContext).load(data.getHeadImage()).apply(RequestOptions.circleCropTransform())
                .error(R.mipmap.default_avatar).into(avatar);
        holder.setText(R.id.tv_nickname, data.getNickname());
        // 图片、语音等消息以提示文字代替内容,如[图片]
        holder.setText(R.id.tv_message, TextUtils.isEmpty(data.getTempmessage()) ? data.getMessage() : data.getTempmessage());
        // A sysTime of 0 blanks the field instead of formatting the epoch start.
        holder.setText(R.id.tv_time, data.getSysTime() == 0 ? "" : ChatAdapter.getTimeStringAutoShort2(new Date(data.getSysTime()), false));
        TextView noRead = holder.getView(R.id.tv_no_read);
        if (data.getNoReadNum() > 0) {
            noRead.setVisibility(View.VISIBLE);
            // Counts above 99 are capped as text: 150 shows 99+, 99 shows 99; 0 or less hides the
            // badge.
            noRead.setText(data.getNoReadNum() > 99 ? "99+" : String.valueOf(data.getNoReadNum()));
        } else {
            noRead.setVisibility(View.GONE);
        }
    }
}
