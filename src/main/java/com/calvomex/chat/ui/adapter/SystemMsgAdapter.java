/*
 * Lists system messages, one row each, with title, body, a short time label and an indicator whose
 * visibility follows the read flag. A row click passes that row's Messages object to the listener
 * set through setOnItemClickListener. The static getTimeStringAutoShort2 chooses the time label
 * from the calendar distance between the message and now: "just now", HH:mm, yesterday, the day
 * before, a weekday name or a full date. It calls getTimeString for every formatted pattern.
 * Neither static helper reads adapter state.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.model.Messages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SystemMsgAdapter extends BaseRecyclerAdapter<SystemMsgAdapter.HomeAnchorHolder, Messages> {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context mContext;

    /**
     * Stays null until set; while null, row clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;


    public SystemMsgAdapter(Context context, List<Messages> messages) {
        super(messages);
        mContext = context;
    }

    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false, so the row gets RecyclerView layout params
        // and the RecyclerView itself adds the view.
        return new HomeAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.item_system_message, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder viewHolder, int position, Messages data) {
        // A null entry returns at once and binds nothing.
        if (data == null) {
            return;
        }
        viewHolder.tv_system_title.setText(data.getTitle());
        viewHolder.tv_system_content.setText(data.getMessage());
        // getSysTime is read as epoch milliseconds, which is what the Date constructor takes.
        Date date = new Date(data.getSysTime());

        // false leaves out the " HH:mm" suffix, so older messages show only a day word or a date.
        viewHolder.tv_system_time.setText(getTimeStringAutoShort2(date, false));

        // isRead 0 hides the indicator, and any other value shows it.
        if (data.getIsRead()==0){
            viewHolder.xt_txt.setVisibility(View.GONE);
        }else{
            viewHolder.xt_txt.setVisibility(View.VISIBLE);
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks for this row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(data);
                }
            }
        });

    }


    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener ;
    }



    /**
     * The four views are looked up once per inflated row, so binding does not search the view tree
     * again.
     */
    static class HomeAnchorHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView tv_system_title;
        TextView tv_system_content;
        TextView tv_system_time;
        TextView xt_txt;

        public HomeAnchorHolder(View itemView) {
            super(itemView);

            tv_system_title = itemView.findViewById(R.id.tv_system_title);
            tv_system_content = itemView.findViewById(R.id.tv_system_content);
            tv_system_time = itemView.findViewById(R.id.tv_system_time);
            xt_txt = itemView.findViewById(R.id.xt_txt);

        }
    }

    public interface OnItemClickListener{
        void onItemClick(Messages data);
    }

    /**
     * 按照今日、昨天、前天、本周、更早格式化显示时间。
     */
    public static String getTimeStringAutoShort2(Date d, boolean mustIncludeTime) {
        // Stays empty if any step throws. The error is printed to standard error and "" is
        // returned.
        String rettime = "";
        try {
            long millisecond = 0;// 时间差_毫秒单位

            // 当前时间日历数据对象
            GregorianCalendar nowGC = new GregorianCalendar();
            nowGC.setTime(new Date());

            int iNowYear = nowGC.get(GregorianCalendar.YEAR);
            int iNowMonth = nowGC.get(GregorianCalendar.MONTH) + 1;
            int iNowDay = nowGC.get(GregorianCalendar.DAY_OF_MONTH);

            // 指定时间日历数据对象
            GregorianCalendar thatGC = new GregorianCalendar();
            thatGC.setTime(d);
            int iThatYear = thatGC.get(GregorianCalendar.YEAR);
            int iThatMonth = thatGC.get(GregorianCalendar.MONTH) + 1;
            int iThatDay = thatGC.get(GregorianCalendar.DAY_OF_MONTH);

            // 时分后缀
            String suffix_hhmm = "";
            // The suffix applies only to the yesterday, day-before, weekday and date labels, never
            // to same-day labels.
            if (mustIncludeTime) {
                suffix_hhmm = " " + getTimeString(d, "HH:mm");
            }

            // A different calendar year goes straight to the full date. The millisecond gap is
            // computed only within the same year.
            if (iNowYear == iThatYear) {// 当前年
                millisecond = nowGC.getTimeInMillis()
                        - thatGC.getTimeInMillis();

                // Same day: a gap under 60,000 ms gives the "just now" word, and any larger gap
                // gives plain HH:mm.
                if (iNowMonth == iThatMonth && iNowDay == iThatDay) {// 今日

                    if (millisecond < 1000 * 60) {// 刚刚
                        rettime = "刚刚";
                    } else if ((millisecond / (1000 * 60)) < 60){// 1小时内
                        rettime = getTimeString(d, "HH:mm");
                    } else {// 今日已开始
                        rettime = getTimeString(d, "HH:mm");
                    }

                } else {// 今日之前
                    // Fresh calendars start at now and are moved back one and two days. Only month
                    // and day are compared, because the year already matches.
                    GregorianCalendar older1GC = new GregorianCalendar();
                    older1GC.add(GregorianCalendar.DATE, -1);
                    GregorianCalendar older2GC = new GregorianCalendar();
                    older2GC.add(GregorianCalendar.DATE, -2);
                    if (iThatMonth == (older1GC
                            .get(GregorianCalendar.MONTH) + 1)
                            && iThatDay == (older1GC
                            .get(GregorianCalendar.DAY_OF_MONTH))) {
                        rettime = "昨天" + suffix_hhmm;
                    } else if (iThatMonth == (older2GC
                            .get(GregorianCalendar.MONTH) + 1)
                            && iThatDay == (older2GC
                            .get(GregorianCalendar.DAY_OF_MONTH))) {
                        rettime = "前天" + suffix_hhmm;
                    } else {
                        // The weekday name is used when the gap is under 168 hours (7 × 24) and
                        // the weekday differs from today's. Example: now Wednesday 10:00, message
                        // the previous Wednesday 11:00. The gap is 167 hours, but the weekday is
                        // the same, so the full date is shown.
                        if ((millisecond / (1000 * 60 * 60)) < 168 && thatGC.get(GregorianCalendar.DAY_OF_WEEK) != nowGC.get(GregorianCalendar.DAY_OF_WEEK)) {// 一周内
                            String week = "";
                            // GregorianCalendar numbers days 1 = Sunday through 7 = Saturday, and
                            // the cases follow that order.
                            switch (thatGC.get(GregorianCalendar.DAY_OF_WEEK)) {
                                case 1:
                                    week = "星期日";
                                    break;
                                case 2:
                                    week = "星期一";
                                    break;
                                case 3:
                                    week = "星期二";
                                    break;
                                case 4:
                                    week = "星期三";
                                    break;
                                case 5:
                                    week = "星期四";
                                    break;
                                case 6:
                                    week = "星期五";
                                    break;
                                case 7:
                                    week = "星期六";
                                    break;
                            }
                            rettime = week + suffix_hhmm;
                        } else {// 一周之前
                            // Pattern yyyy/M/d gives single-digit months and days no leading zero.
                            rettime = getTimeString(d, "yyyy/M/d")
                                    + suffix_hhmm;
                        }
                    }
                }

            } else {// 往年
                // Any other year, earlier or later than the current one, gives the full date.
                rettime = getTimeString(d, "yyyy/M/d")
                        + suffix_hhmm;
            }

        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
        }
        return rettime;
    }



    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * calls. An invalid pattern or a null date is caught and yields "".
     */
    public static String getTimeString(Date d, String formatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // The default time zone is the same one GregorianCalendar uses above, so the formatted
            // day matches the day comparisons.
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.format(d);
        } catch (Exception e) {
            return "";
        }
    }


}
