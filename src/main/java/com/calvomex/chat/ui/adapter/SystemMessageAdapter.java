/*
 * Lists system Messages in item_system_message rows showing their text, an MM-dd date and a flag
 * view, and opens either a web page or a detail screen when the detail button is tapped. Which
 * messages have been opened is kept by UserManager as one string of message ids, each followed by
 * a comma. Binding reads that string through isLooked to set the flag. The click handler appends
 * to it and calls notifyDataSetChanged, so every row rebinds against the new string.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.SystemMsgDetailActivity;
import com.calvomex.chat.utils.StringUtils;
import com.calvomex.chat.widget.RippleView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemMessageAdapter extends BaseRecyclerAdapter<SystemMessageAdapter.MessageHolder, Messages> {

    private Context mContext;

    public SystemMessageAdapter(Context context, List<Messages> mDataList) {
        super(mDataList);
        mContext = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position, Messages data) {
        // A null entry returns early, leaving the row's previous content in place.
        if (data == null) return;
        holder.tv_system_content.setText(data.getMessage());
        holder.tv_system_time.setText(TimeUtils.millis2String(data.getSysTime(), new SimpleDateFormat("MM-dd")));

        // xt_txt is shown when this message id occurs in that string as a whole comma-ended entry.
        if (isLooked(UserManager.ins().getLook(), getDataList().get(position).getMsgId()+"")){
            holder.xt_txt.setVisibility(View.VISIBLE);
        }else {
            holder.xt_txt.setVisibility(View.GONE);
        }


        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is appended with a trailing comma, keeping the format isLooked expects,
                // and an id already present is not added twice.
                String alreadyLook = UserManager.ins().getLook();
                if (!isLooked(alreadyLook, getDataList().get(position).getMsgId()+"")){
                    UserManager.ins().saveLook(alreadyLook+getDataList().get(position).getMsgId()+",");
                    notifyDataSetChanged();
                }
                getDataList().get(position).setIsRead(0);
                // A non-empty relateVal opens H5Activity only when it passes isHttpUrl; otherwise
                // nothing opens. An empty relateVal opens SystemMsgDetailActivity with the whole
                // message.
                if (!StringUtils.isEmpty(data.getRelateVal())) {
                    if (isHttpUrl(data.getRelateVal())) {
                        H5Activity.start(mContext, "", data.getRelateVal());
                    }
                } else {
                    SystemMsgDetailActivity.start(mContext, data);
                }
            }
        });
    }


    /**
     * Prefixing a comma lets the first entry match too. With look "12,7," and id "7", ",12,7,"
     * contains ",7,", so the result is true; id "2" looks for ",2," and the result is false.
     */
    private static boolean isLooked(String look, String id) {
        return ("," + look).contains("," + id + ",");
    }

    /**
     * Both the pattern and the input are trimmed, and matches() requires the whole input to fit
     * the pattern, not just a part of it.
     */
    public static boolean isHttpUrl(String urls) {
        boolean isurl = false;
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))" + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";

        Pattern pat = Pattern.compile(regex.trim());
        Matcher mat = pat.matcher(urls.trim());
        isurl = mat.matches();
        if (isurl) {
            isurl = true;
        }


        return isurl;
    }


    static class MessageHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView tv_system_time;
        TextView tv_system_content;
        RippleView tv_detail;
        TextView xt_txt;

        public MessageHolder(View itemView) {
            super(itemView);
            tv_system_time = (TextView) itemView.findViewById(R.id.tv_system_time);
            tv_system_content = (TextView) itemView.findViewById(R.id.tv_system_content);
            tv_detail = (RippleView) itemView.findViewById(R.id.msg_detail_btn);
            xt_txt = (TextView) itemView.findViewById(R.id.xt_txt);
        }
    }

}
