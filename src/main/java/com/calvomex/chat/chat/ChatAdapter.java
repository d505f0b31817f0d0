/*
 * Binds ChatList messages to chat rows, with a different layout for each message kind and for
 * whether the current user sent it. The multi-type delegate set up in the constructor reads
 * getType() (0–9) and compares the sender id with the logged-in user's id to pick one of 20 view
 * types. Each view type maps to its own layout. On each bind, convert calls setContent and then
 * setOnClick. setContent decides whether to show the time separator, formats it with
 * getTimeStringAutoShort2, and fills the views for that message kind.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.ChatList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * getItemType and setContent both branch on getType(), so a new message kind must be added to both
 * with the same number.
 */
public class ChatAdapter extends BaseQuickAdapter<ChatList, BaseViewHolder> {


    //    礼物
    private static final int SEND_GIFT_TEXT = R.layout.item_text_gift_send;
    /**
     * Each message kind has a pair of layouts: one for messages the current user sent and one for
     * messages received.
     */
    private static final int RECEIVE_GIFT_TEXT = R.layout.item_text_gift_receive;

    /**
     * View type ids run from 1 to 20 with no repeats: odd ids are sent rows and even ids are
     * received rows.
     */
    private static final int TYPE_SEND_GIFT_TEXT = 1;
    private static final int TYPE_RECEIVE_GIFT_TEXT = 2;


    //    普通消息
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;

    private static final int TYPE_SEND_TEXT = 3;
    private static final int TYPE_RECEIVE_TEXT = 4;


    //    图片消息
    private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;

    private static final int TYPE_SEND_IMAGE = 5;
    private static final int TYPE_RECEIVE_IMAGE = 6;

    //    语音消息
    private static final int SEND_AUDIO = R.layout.item_audio_send;
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;

    private static final int TYPE_SEND_AUDIO = 7;
    private static final int TYPE_RECEIVE_AUDIO = 8;

    //    视频消息
    private static final int SEND_VIDEO = R.layout.item_video_send;
    private static final int RECEIVE_VIDEO = R.layout.item_video_receive;

    private static final int TYPE_SEND_VIDEO = 9;
    private static final int TYPE_RECEIVE_VIDEO = 10;

    //抽语音
    private static final int SEND_TAKE_AUDIO = R.layout.item_take_audio_send;
    private static final int RECEIVE_TAKE_AUDIO = R.layout.item_take_audio_receive;
    //抽视频
    private static final int SEND_TAKE_VIDEO = R.layout.item_take_video_send;
    private static final int RECEIVE_TAKE_VIDEO = R.layout.item_take_video_receive;

    //抽经验
    private static final int SEND_TAKE_EXP = R.layout.item_take_exp_send;
    private static final int RECEIVE_TAKE_EXP = R.layout.item_take_exp_receive;

    //抽钱
    private static final int SEND_TAKE_MONEY = R.layout.item_take_money_send;
    private static final int RECEIVE_TAKE_MONEY = R.layout.item_take_money_receive;

    //抽筹码
    private static final int SEND_TAKE_MARK = R.layout.item_take_mark_send;
    private static final int RECEIVE_TAKE_MARK = R.layout.item_take_mark_receive;

    /**
     * The draw-type ids follow the same odd-sent, even-received pattern, from 11 to 20.
     */
    private static final int TYPE_SEND_TAKE_AUDIO = 11;
    private static final int TYPE_RECEIVE_TAKE_AUDIO = 12;
    private static final int TYPE_SEND_TAKE_VIDEO = 13;
    private static final int TYPE_RECEIVE_TAKE_VIDEO = 14;
    private static final int TYPE_SEND_TAKE_EXP = 15;
    private static final int TYPE_RECEIVE_TAKE_EXP = 16;
    private static final int TYPE_SEND_TAKE_MONEY = 17;
    private static final int TYPE_RECEIVE_TAKE_MONEY = 18;
    private static final int TYPE_SEND_TAKE_MARK = 19;
    private static final int TYPE_RECEIVE_TAKE_MARK = 20;



    public ChatAdapter(Context context, List<ChatList> list){
        super(list);
        setMultiTypeDelegate(new MultiTypeDelegate<ChatList>() {
            @Override
            protected int getItemType(ChatList item) {
                // getFromUid() is called with equals, so it must be non-null. The login user must
                // also exist whenever a row is bound.
                boolean isSelf = item.getFromUid().equals(UserManager.ins().getLoginUser().getId());
                if (item.getType() == 0){
                    return isSelf ? TYPE_SEND_GIFT_TEXT:TYPE_RECEIVE_GIFT_TEXT;
                }else if (item.getType() == 1){
                    return isSelf ? TYPE_SEND_TEXT:TYPE_RECEIVE_TEXT;
                }else if (item.getType() == 2){
                    return isSelf ? TYPE_SEND_IMAGE:TYPE_RECEIVE_IMAGE;
                }else if (item.getType() == 3){
                    return isSelf ? TYPE_SEND_AUDIO:TYPE_RECEIVE_AUDIO;
                }else if (item.getType() == 4){
                    return isSelf ? TYPE_SEND_VIDEO:TYPE_RECEIVE_VIDEO;
                }else if (item.getType() == 5){
                    return isSelf ? TYPE_SEND_TAKE_AUDIO:TYPE_RECEIVE_TAKE_AUDIO;
                }else if (item.getType() == 6){
                    return isSelf ? TYPE_SEND_TAKE_VIDEO:TYPE_RECEIVE_TAKE_VIDEO;
                }else if (item.getType() == 7){
                    return isSelf ? TYPE_SEND_TAKE_EXP:TYPE_RECEIVE_TAKE_EXP;
                }else if (item.getType() == 8){
                    return isSelf ? TYPE_SEND_TAKE_MONEY:TYPE_RECEIVE_TAKE_MONEY;
                }else if (item.getType() == 9){
                    return isSelf ? TYPE_SEND_TAKE_MARK:TYPE_RECEIVE_TAKE_MARK;
                }
                // getType() values outside 0–9 fall back to the plain text layout.
                return isSelf ? TYPE_SEND_TEXT:TYPE_RECEIVE_TEXT;
            }
        });
        // Every view type that getItemType can return is registered here with its layout. A new
        // kind needs its own type constant, layout pair and registration.
        getMultiTypeDelegate().registerItemType(TYPE_SEND_GIFT_TEXT, SEND_GIFT_TEXT).registerItemType(TYPE_RECEIVE_GIFT_TEXT, RECEIVE_GIFT_TEXT)
                .registerItemType(TYPE_SEND_TEXT, SEND_TEXT).registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)
                .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE).registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)
                .registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO).registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO)
                .registerItemType(TYPE_SEND_VIDEO, SEND_VIDEO).registerItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO).registerItemType(TYPE_SEND_TAKE_AUDIO, SEND_TAKE_AUDIO)
                .registerItemType(TYPE_RECEIVE_TAKE_AUDIO, RECEIVE_TAKE_AUDIO).registerItemType(TYPE_SEND_TAKE_VIDEO, SEND_TAKE_VIDEO)
                .registerItemType(TYPE_RECEIVE_TAKE_VIDEO, RECEIVE_TAKE_VIDEO).registerItemType(TYPE_SEND_TAKE_EXP, SEND_TAKE_EXP)
                .registerItemType(TYPE_RECEIVE_TAKE_EXP, RECEIVE_TAKE_EXP).registerItemType(TYPE_SEND_TAKE_MONEY, SEND_TAKE_MONEY)
                .registerItemType(TYPE_RECEIVE_TAKE_MONEY, RECEIVE_TAKE_MONEY).registerItemType(TYPE_SEND_TAKE_MARK, SEND_TAKE_MARK)
                .registerItemType(TYPE_RECEIVE_TAKE_MARK, RECEIVE_TAKE_MARK);
    }

    /**
     * Runs for each row bind and fills the content before wiring the child click ids.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChatList item) {
        setContent(helper, item);
        setOnClick(helper, item);
    }

    /**
     * For the user's own messages the avatar comes from UserManager, not from the message, so the
     * latest profile image is shown. Both branches load into chat_item_header with a circle crop.
     */
    private void setHeadImage(BaseViewHolder helper, ChatList item){
        if (item.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
            Glide.with(mContext).load(UserManager.ins().getHeadImage()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.chat_item_header));
        }else {
            Glide.with(mContext).load(item.getHeadImage()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.chat_item_header));
        }

    }

    /**
     * Sets the time label and then fills the views that belong to the message kind. Kinds 7, 8 and
     * 9 skip setHeadImage, and kind 9 uses the header view for its own picture.
     */
    private void setContent(BaseViewHolder viewHolder, ChatList messageEvent) {
        // 设置时间(与上条消息间隔超过5分钟则显示)
        int currentPosition = viewHolder.getLayoutPosition();
        // The first row always shows its time. Only later rows are compared with the
        // row before them.
        if (currentPosition != 0) {
            ChatList preMsg = getData().get(currentPosition - 1);
            // Shows the time only when this message is more than 5 minutes (300000 ms) after the
            // previous row. For example, a gap of 360000 ms shows it, while a gap of exactly
            // 300000 ms hides it.
            viewHolder.setGone(R.id.item_tv_time,(messageEvent.getSysTime() - preMsg.getSysTime() > 1000 * 60 * 5));
        } else {
            viewHolder.setGone(R.id.item_tv_time, true);
        }
        // The text is set even when the label is hidden, so a recycled view that later becomes
        // visible already has the right time.
        viewHolder.setText(R.id.item_tv_time,getTimeStringAutoShort2(new Date(messageEvent.getSysTime()),true));

        if (messageEvent.getType() == 0){
            setHeadImage(viewHolder,messageEvent);
            Log.e("check_chat","item:"+messageEvent);
            viewHolder.setText(R.id.chat_item_content_text, UserManager.ins().getUserLevelSpan(messageEvent));
        }else if (messageEvent.getType() == 1) {
            setHeadImage(viewHolder,messageEvent);
            viewHolder.setText(R.id.chat_item_content_text, messageEvent.getMessage());
        } else if (messageEvent.getType() == 2) {
            setHeadImage(viewHolder,messageEvent);
            // For image messages the message text is the picture source. A failed load shows
            // default_avatar.
            Glide.with(mContext).load(messageEvent.getMessage()).error(R.mipmap.default_avatar).into((ImageView) viewHolder.getView(R.id.bivPic));
        } else if (messageEvent.getType() == 3) {
            setHeadImage(viewHolder,messageEvent);
            // The number is the duration in seconds, so 12 is shown as 12". tv_empty gets spacing
            // text from ChatPanelHelper so that longer clips take up more room.
            viewHolder.setText(R.id.tvDuration, messageEvent.getNumber()+"\"");
            viewHolder.setText(R.id.tv_empty, ChatPanelHelper.getAudioDurationSpace(messageEvent.getNumber()));

        } else if (messageEvent.getType() == 4) {
            setHeadImage(viewHolder,messageEvent);
            // Video messages load their preview from the message text into the same bivPic view.
            Glide.with(mContext).load(messageEvent.getMessage()).error(R.mipmap.default_avatar).into((ImageView) viewHolder.getView(R.id.bivPic));
        } else if (messageEvent.getType() == 5) {
            setHeadImage(viewHolder,messageEvent);
            viewHolder.setText(R.id.chat_item_content_text, messageEvent.getMessage());
        } else if (messageEvent.getType() == 6) {
            setHeadImage(viewHolder,messageEvent);
            viewHolder.setText(R.id.chat_item_content_text, messageEvent.getMessage());
        } else if (messageEvent.getType() == 7) {
            // The message must be non-null. A message of "0" clears the text view.
            if (!messageEvent.getMessage().equals("0")){
                viewHolder.setText(R.id.chat_item_content_text, UserManager.ins().getExpValue(messageEvent));
            } else {
                viewHolder.setText(R.id.chat_item_content_text, "");
            }
        } else if (messageEvent.getType() == 8) {
            // getSex() is unboxed with intValue(), so it must be non-null. A value of 1 picks the
            // first fixed text and any other value picks the second.
            if (UserManager.ins().getLoginUser().getSex().intValue() == 1){
                viewHolder.setText(R.id.chat_item_content_text,"系统帮您赠送了一朵增加魅力的爱情花给对方");
            }else {
                viewHolder.setText(R.id.chat_item_content_text,"对方给你赠送了一朵增加魅力的爱情花");
            }
        } else if (messageEvent.getType() == 9) {
            if (!StringUtils.isEmpty(messageEvent.getMessage())){
                // 格式: 图片地址;文字
                String content[] = messageEvent.getMessage().split(";");
                // For example, "a.png;hi" splits into ["a.png","hi"]. Without the separator,
                // the text is left empty.
                viewHolder.setText(R.id.chat_item_content_text, content.length > 1 ? content[1] : "");
                // The first part is loaded into chat_item_header with 7.5 dp rounded corners, not
                // the circle-cropped avatar.
                Glide.with(mContext).load(content[0]).error(R.mipmap.default_avatar).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5f)))).into((ImageView) viewHolder.getView(R.id.chat_item_header));
            } else {
                viewHolder.setText(R.id.chat_item_content_text, "");
                // Clearing the request keeps a recycled header view from showing the picture of an
                // earlier row.
                Glide.with(mContext).clear((ImageView) viewHolder.getView(R.id.chat_item_header));
            }
        } else {
            // Kinds outside 0–9 are shown as plain text, matching the fallback view type from
            // getItemType.
            setHeadImage(viewHolder,messageEvent);
            viewHolder.setText(R.id.chat_item_content_text, messageEvent.getMessage());
        }
    }

    /**
     * Registers child view ids with the base adapter's child click and long-click callbacks, so
     * the host tells taps apart by view id. The same ids are registered on every row whatever its
     * layout.
     */
    private void setOnClick(BaseViewHolder viewHolder, ChatList messageEvent) {
        viewHolder.addOnClickListener(R.id.rlAudio);
        viewHolder.addOnLongClickListener(R.id.rlAudio);

        viewHolder.addOnClickListener(R.id.chat_item_layout_content);
        viewHolder.addOnClickListener(R.id.chat_item_header);

        viewHolder.addOnClickListener(R.id.bivPic);
        viewHolder.addOnLongClickListener(R.id.chat_item_layout_content);
        viewHolder.addOnLongClickListener(R.id.bivPic);
        viewHolder.addOnClickListener(R.id.detail_intent);
    }


    /**
     * 转换String类型时间pattern为对应格式的时间
     *
     * @param date 时间
     * @param pattern 时间格式
     * @return 格式化后的时间，出错返回空字符串
     */
    public static String getTimeString(Date date, String pattern) {
        // Uses a new formatter each call with the default locale and time zone. Any exception,
        // such as a bad pattern or a null date, gives an empty string.
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 获取时间的自动变化格式2<br><br>
     *
     * 刚刚 / 17:30 (当天)<br>
     * 昨天 17:30 <br>
     * 前天 17:30 <br>
     * 星期一 17:30 (一周内)<br>
     * 2007/2/28 17:30 <br>
     *
     * @param date 时间
     * @param showTime true-显示时间
     * @return 格式化后的时间，出错返回空字符串
     */
    public static String getTimeStringAutoShort2(Date date, boolean showTime) {
        // Stays empty until a branch sets it, so an exception thrown before any branch returns "".
        String timedisplay = "";
        try {
            // today is the current moment and current is the message time, both read in the
            // default time zone.
            GregorianCalendar today = new GregorianCalendar();
            today.setTime(new Date());
            int year_today = today.get(GregorianCalendar.YEAR);
            int month_today = today.get(GregorianCalendar.MONTH) + 1;
            int day_today = today.get(GregorianCalendar.DAY_OF_MONTH);
            GregorianCalendar current = new GregorianCalendar();
            current.setTime(date);
            int year = current.get(GregorianCalendar.YEAR);
            int month = current.get(GregorianCalendar.MONTH) + 1;
            int day = current.get(GregorianCalendar.DAY_OF_MONTH);

            String hourMinute = "";
            // The leading space lets the time be appended after a date or day label.
            if (showTime)
                hourMinute = " " + getTimeString(date, "HH:mm");

            // 不同年份: 显示 年/月/日
            if (year_today != year) {
                // Any message from another year gets the full date. This also covers a message
                // from the previous day when the year has just changed, which is why the later
                // checks need not compare years.
                return getTimeString(date, "yyyy/M/d") + hourMinute;
            }

            // Milliseconds from the message to now. A message with a future time gives a negative
            // value.
            long timeDistance = today.getTimeInMillis() - current.getTimeInMillis();

            // 当日(同年、同月、同日)
            if (month_today == month && day_today == day) {
                // 1分钟内显示 "刚刚"
                if (timeDistance < 1 * 60 * 1000) {
                    timedisplay = "刚刚";
                } else {
                    // The same-day time has no leading space, because hourMinute is not used here.
                    timedisplay = getTimeString(date, "HH:mm");
                }
                return timedisplay;
            }
            // Both calendars start from the current moment and step back one and two calendar
            // days, so month-end rollover is handled by GregorianCalendar.add.
            GregorianCalendar yesterday = new GregorianCalendar();
            yesterday.add( GregorianCalendar.DAY_OF_MONTH, -1 );
            GregorianCalendar theDayBeforeYesterday = new GregorianCalendar();
            theDayBeforeYesterday.add( GregorianCalendar.DAY_OF_MONTH, -2 );
            // 昨天
            if (month == (yesterday.get( GregorianCalendar.MONTH ) + 1) && day == (yesterday.get( GregorianCalendar.DAY_OF_MONTH ) ))
                return timedisplay = "昨天" + hourMinute;
            // 前天
            if (month == (theDayBeforeYesterday.get( GregorianCalendar.MONTH ) + 1) && day == (theDayBeforeYesterday.get( GregorianCalendar.DAY_OF_MONTH ) ) )
                return timedisplay = "前天" + hourMinute;
            // 一周内(7 * 24 小时)
            if (timeDistance / (1000 * 60 * 60) < 7 * 24 && current.get(GregorianCalendar.DAY_OF_WEEK) != today.get(GregorianCalendar.DAY_OF_WEEK)) {
                String weekString = "";
                switch (current.get(GregorianCalendar.DAY_OF_WEEK)) {
                    case GregorianCalendar.SUNDAY:
                        weekString = "星期日";
                        break;
                    case GregorianCalendar.MONDAY:
                        weekString = "星期一";
                        break;
                    case GregorianCalendar.TUESDAY:
                        weekString = "星期二";
                        break;
                    case GregorianCalendar.WEDNESDAY:
                        weekString = "星期三";
                        break;
                    case GregorianCalendar.THURSDAY:
                        weekString = "星期四";
                        break;
                    case GregorianCalendar.FRIDAY:
                        weekString = "星期五";
                        break;
                    case GregorianCalendar.SATURDAY:
                        weekString = "星期六";
                        break;
                    // DAY_OF_WEEK is always 1–7, so this case never runs and weekString stays
                    // empty.
                    default:
                        break;
                }

                return timedisplay = weekString + hourMinute;
            } else {
                // Older messages from this year fall through to the full date plus the optional
                // time.
                return timedisplay = getTimeString(date, "yyyy/M/d") + hourMinute;
            }
        } catch (Exception e) {
            // The error is written to standard error, and the method then returns the empty
            // timedisplay.
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
        }
        return timedisplay;
    }

}
