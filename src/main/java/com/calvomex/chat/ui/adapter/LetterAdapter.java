/*
 * Binds a list of ChatList entries into item_letter rows, drawing each as an incoming or outgoing
 * bubble and showing a date header only where the day changes from the row before.
 * onCreateViewHolder inflates a row and LetterHolder looks up its child views once.
 * onBindViewHolder then fills them, reading the previous entry through getDataList() and the
 * logged-in user from UserManager to decide which side the bubble goes on. Taps on a whole row go
 * to an OnItemClickListener registered through setOnItemClickListener.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.ChatList;
import com.calvomex.chat.utils.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LetterAdapter extends BaseRecyclerAdapter<LetterAdapter.LetterHolder, ChatList> {

    private Context mContext;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public LetterAdapter(Context context, List<ChatList> mDataList) {
        super(mDataList);
        mContext = context;
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LetterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_letter, parent, false));
    }

    @Override
    public void onBindViewHolder(LetterHolder holder, int position, ChatList data) {
        // A null entry returns before anything is set, so the recycled row keeps whatever it was
        // last bound to.
        if (data == null)
            return;
        //显示时间
        if (position == 0) {
            // The first row has no predecessor, so it always carries a header.
            holder.tv_letter_time.setVisibility(View.VISIBLE);
        } else {
            // Rows are compared by calendar day in yy-MM-dd form, so the header appears only on
            // the first row of each day. For example, a previous message at 23:50 and this one at
            // 00:10 the next day give different strings, so the header stays visible.
            ChatList lastData = getDataList().get(position - 1);
            String oldTime = TimeUtils.millis2String(lastData.getSysTime(), new SimpleDateFormat("yy-MM-dd"));
            String newTime = TimeUtils.millis2String(data.getSysTime(), new SimpleDateFormat("yy-MM-dd"));
            if (oldTime.equals(newTime)) {
                holder.tv_letter_time.setVisibility(View.GONE);
            } else {
                holder.tv_letter_time.setVisibility(View.VISIBLE);
            }
        }
        // Messages from today read 今天 plus HH:mm, e.g. 今天 09:05, and older ones show only the
        // yy-MM-dd day. Both formats use the device's default time zone.
        Date date = new Date(data.getSysTime());
        if (TimeUtils.isToday(date))
            holder.tv_letter_time.setText("今天 " + TimeUtils.date2String(date, new SimpleDateFormat("HH:mm")));
        else
            holder.tv_letter_time.setText(TimeUtils.date2String(date, new SimpleDateFormat("yy-MM-dd")));
        // Both bubbles are hidden first so a recycled holder never keeps the previous row's
        // bubble. They stay hidden when the type is not 0, 1 or 5, or when neither uid equals the
        // logged-in user's id.
        holder.rl_letter_sender.setVisibility(View.GONE);
        holder.rl_letter_receiver.setVisibility(View.GONE);
        // Type 0 takes its text from UserManager.getUserLevelSpan(data), while types 1 and 5 show
        // getMessage() unchanged. In each branch, a message addressed to the logged-in user fills
        // the sender row with the entry's own head image, and one sent by that user fills the
        // receiver row with the logged-in user's head image.
        if (data.getType() == 0) {
            //判断是发送还是接收
            if (data.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.VISIBLE);
                holder.rl_letter_receiver.setVisibility(View.GONE);
                BitmapLoader.ins().loadImage(data.getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_sender_avatar);
                holder.tv_letter_sender_msg.setText(UserManager.ins().getUserLevelSpan(data));
            } else if (data.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.GONE);
                holder.rl_letter_receiver.setVisibility(View.VISIBLE);
                BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_receiver_avatar);
                holder.tv_letter_receiver_msg.setText(UserManager.ins().getUserLevelSpan(data));
            }
        } else if (data.getType() == 1) {
            //判断是发送还是接收
            if (data.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.VISIBLE);
                holder.rl_letter_receiver.setVisibility(View.GONE);
                BitmapLoader.ins().loadImage(data.getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_sender_avatar);
                holder.tv_letter_sender_msg.setText(data.getMessage());
            } else if (data.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.GONE);
                holder.rl_letter_receiver.setVisibility(View.VISIBLE);
                BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_receiver_avatar);
                holder.tv_letter_receiver_msg.setText(data.getMessage());
            }
        } else if (data.getType() == 5) {
            //判断是发送还是接收
            if (data.getToUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.VISIBLE);
                holder.rl_letter_receiver.setVisibility(View.GONE);
                BitmapLoader.ins().loadImage(data.getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_sender_avatar);
                holder.tv_letter_sender_msg.setText(data.getMessage());
            } else if (data.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                holder.rl_letter_sender.setVisibility(View.GONE);
                holder.rl_letter_receiver.setVisibility(View.VISIBLE);
                BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getHeadImage(), R.mipmap.ic_avatar_default, holder.siv_letter_receiver_avatar);
                holder.tv_letter_receiver_msg.setText(data.getMessage());
            }
        }
        //点击事件
        holder.siv_letter_sender_avatar.setOnClickListener((View v) -> {
            data.getUid();
        });
        // The listener field is read at click time, not bind time, so a listener set after binding
        // still receives taps with the entry captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(data);
            }
        });
    }

    /**
     * Caches the row's child views, found once per inflated row and reused across binds.
     */
    static class LetterHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RelativeLayout rl_letter_sender;
        RelativeLayout rl_letter_receiver;
        ImageView siv_letter_sender_avatar;
        ImageView siv_letter_receiver_avatar;
        TextView tv_letter_sender_msg;
        TextView tv_letter_receiver_msg;
        TextView tv_letter_time;

        public LetterHolder(View itemView) {
            super(itemView);
            rl_letter_sender = (RelativeLayout) itemView.findViewById(R.id.rl_letter_sender);
            rl_letter_receiver = (RelativeLayout) itemView.findViewById(R.id.rl_letter_receiver);
            siv_letter_sender_avatar = (ImageView) itemView.findViewById(R.id.siv_letter_sender_avatar);
            siv_letter_receiver_avatar = (ImageView) itemView.findViewById(R.id.siv_letter_receiver_avatar);
            tv_letter_sender_msg = (TextView) itemView.findViewById(R.id.tv_letter_sender_msg);
            tv_letter_receiver_msg = (TextView) itemView.findViewById(R.id.tv_letter_receiver_msg);
            tv_letter_time = (TextView) itemView.findViewById(R.id.tv_letter_time);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChatList data);
    }
}
