/*
 * Lists HistoryData records, one item_without_history row each, showing the creation date, the
 * amount and a status label picked from the numeric state. onCreateViewHolder inflates the row
 * into a holder that caches the three text views, and onBindViewHolder fills them for each
 * position.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.HistoryData;

import java.util.List;

public class WithoutHostoryAdapter extends BaseRecyclerAdapter<WithoutHostoryAdapter.HomeAnchorHolder, HistoryData> {
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();

    public WithoutHostoryAdapter(Context context, List<HistoryData> detailList) {
        super(detailList);
        mContext = context;

    }

    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HomeAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.item_without_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder viewHolder, int position, HistoryData appNoticeDetail) {
        // A null entry returns before any view is touched.
        if (appNoticeDetail == null) {
            return;
        }

        viewHolder.time.setText(appNoticeDetail.getCreateDate());
        // Joining with "" turns the amount into text whatever its type. Passing a bare int to
        // setText would instead be read as a string resource id.
        viewHolder.jine.setText("" + appNoticeDetail.getMoney());

        // Only state codes 0, 2, 3, 4 and 9 map to labels. Null and any other code, such as 1, leave
        // the label empty.
        viewHolder.zhuangtai.setText("");
        if (appNoticeDetail.getState() != null) {
            if (appNoticeDetail.getState() == 0) {
                viewHolder.zhuangtai.setText("申请");
            } else if (appNoticeDetail.getState() == 2) {
                viewHolder.zhuangtai.setText("拒绝");
            } else if (appNoticeDetail.getState() == 3) {
                viewHolder.zhuangtai.setText("通过审核");
            } else if (appNoticeDetail.getState() == 4) {
                viewHolder.zhuangtai.setText("失败");
            } else if (appNoticeDetail.getState() == 9) {
                viewHolder.zhuangtai.setText("成功");
            }


        }


    }



    /**
     * Caches the time, amount and status views once per inflated row.
     */
    static class HomeAnchorHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView time;
        TextView jine;
        TextView zhuangtai;

        public HomeAnchorHolder(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.time);
            jine = itemView.findViewById(R.id.jine);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);

        }
    }


}
