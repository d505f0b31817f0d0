/*
 * Lists industry titles with a checkbox each and keeps at most one checked. The selection lives in
 * a map keyed by title, which starts with the user's current industry. Checking a box replaces the
 * map's contents and records the position and title. Unchecking the last one resets them to -1 and
 * a placeholder. A redraw then syncs every box with the map, and the onBind flag stops checkbox
 * changes made during binding from triggering that redraw.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PlatformLabe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryAdapter extends BaseRecyclerAdapter<IndustryAdapter.HomeAnchorHolder, PlatformLabe> {

    private Context mContext;
    private int checkedPosition = -1;// 缺省为-1如果要设置缺省值为某项，直接赋值即可
    private boolean onBind;
    /**
     * Starts as the placeholder even though the constructor marks myIndustry as checked. Only a
     * checkbox change or setIsCheckTitle updates it.
     */
    private String isCheckTitle = "未知";

    public String getIsCheckTitle() {
        return isCheckTitle;
    }

    public void setIsCheckTitle(String isCheckTitle) {
        this.isCheckTitle = isCheckTitle;
    }

    private Map<String, Boolean> map = new HashMap<>();


    public IndustryAdapter(Context context, List<PlatformLabe> data, String myIndustry) {
        super(data);
        mContext = context;
        //默认是我的行业
        map.put(myIndustry, true);

    }

    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //  创建view
        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_mark_item, parent, false);
        //  创建holder
        return new HomeAnchorHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder holder, final int position, final PlatformLabe data) {
        if (data == null) {
            return;
        }

        //设置数据
        holder.title.setText(data.getTitle());
        // The listener is attached before setChecked below, so a state change during binding runs
        // it with this row's data.
        holder.yy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clearing first keeps only the newly checked title in the map.
                    map.clear();
                    map.put(data.getTitle(), true);
                    checkedPosition = position;
                    isCheckTitle = data.getTitle();
                } else {
                    map.remove(data.getTitle());
                    // The reset happens only once no title remains checked.
                    if (map.size() == 0) {
                        checkedPosition = -1;
                        isCheckTitle = "未知";
                    }
                }
                //让CheckBox的状态序列化，否则会乱序
                if (!onBind) {
                    // Redrawing from inside a bind would re-enter binding while RecyclerView is
                    // laying out, so the redraw happens only for user taps.
                    notifyDataSetChanged();
                }

            }
        });

        //这是关键，将onBind设置为true，过滤掉holder的onCheckedChanged,防止checkbox乱序
        onBind = true;
        if (map!=null && map.containsKey(data.getTitle())) {
            holder.yy_check.setChecked(true);
        } else {
            holder.yy_check.setChecked(false);
        }

        //将onBind设置为false，让holder的onCheckedChanged恢复正常工作
        onBind = false;

    }

    static class HomeAnchorHolder extends BaseRecyclerViewHolder {
        TextView title;
        CheckBox yy_check;

        public HomeAnchorHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            yy_check = itemView.findViewById(R.id.yy_check);
        }
    }
}
