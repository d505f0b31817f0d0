/*
 * Shows a user's question-and-answer labels as title and content rows. When the page belongs to
 * the logged-in user, it lets them delete an entry or tap it to hand it to a listener. Ownership
 * is checked on each bind by comparing tempUid with UserManager's logged-in user id and requiring
 * isDetail to equal "2". A delete calls Api_Label.deleteUserQa and, on success, shows a toast and
 * sends SHOW_REFRSH_ANSWER_LIST with the bean; the adapter does not remove the item from its own
 * list.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.View;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Label;
import com.calvomex.chat.server.net.JsonResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class DetailAnswerAdapter extends BaseRecyclerAdapter<UserLabel> {
    private String TAG = getClass().getSimpleName();
    private OnItemClickListener onItemClickListener;
    /**
     * Id of the user whose page is shown; it must be non-null because equals is called on it.
     */
    private String tempUid;
    /**
     * Only the value "2" enables delete and item taps; it must be non-null too.
     */
    private String isDetail;

    public DetailAnswerAdapter(Context context, List<UserLabel> beans, String tempUid, String isDetail) {
        super(context, beans, R.layout.item_detail_answer);
        this.tempUid = tempUid;
        this.isDetail = isDetail;
    }


    @Override
    public void convert(RecyclerViewHolder holder, int position, final UserLabel bean) {
        holder.setText(R.id.title,bean.getTitle());
        holder.setText(R.id.content,bean.getContent());


        //展示删除按钮,只有当前所在页面是自己的时候才可以删除
        if(tempUid.equals(UserManager.ins().getLoginUser().getId()) && isDetail.equals("2")){
            holder.getView(R.id.delete_answer).setVisibility(View.VISIBLE);
        }else{
            // GONE also takes the button out of the layout and makes it untappable, so the
            // listener below has no effect for other users.
            holder.getView(R.id.delete_answer).setVisibility(View.GONE);
        }

        //删除当前问答
        holder.getView(R.id.delete_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the bean's id; nothing changes on screen until the server answers.
                Api_Label.ins().deleteUserQa(TAG, bean.getId(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int tag, boolean isCache) {
                        // Only the success code gets feedback; other codes pass without a message.
                        if(errCode == HttpResponseCode.HTTP_SUCCESS){
                            ToastUtil.showShort("当前问答已被删除");
                            // The deleted bean goes along as the event payload so receivers get
                            // the entry that was removed.
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_ANSWER_LIST,0,0,bean);
                        }

                        return false;
                    }
                });
            }
        });

        //只有当前用户才能点击
        if(tempUid.equals(UserManager.ins().getLoginUser().getId()) && isDetail.equals("2")){
            // The tap handler is attached only under the same ownership check as the delete
            // button.
            holder.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(bean);
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserLabel bean);
    }
}
