/*
 * Shows the detail page of one feed post passed in as a DynamicSquare extra, fetches its full
 * record from the server, and lets the viewer switch between a reward list and a like list or
 * delete the post. bindView wires the views and builds a two-page ViewPager, with the reward
 * fragment on page 0 and the like fragment on page 1, then calls getDetailInfo. The response is
 * parsed with Gson and handed to refresh, which fills the header, the relative send time, the
 * media list and the two count labels; the same response also feeds both fragments. Closing
 * through back or delete reports the post outward with a result or an event.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jay.daguerre.internal.ConfigParams;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.DynamicDetailResponse;
import com.calvomex.chat.ui.adapter.DynamicDetailTwoAdapter;
import com.calvomex.chat.ui.fragment.DynamicAdmireFragment;
import com.calvomex.chat.ui.fragment.DynamicPraiseFragment;
import com.calvomex.chat.ui.helper.MyImageLoader;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.view.LevelTextView;
import com.calvomex.chat.widget.RippleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DynamicDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Casts context to Activity so it can open this screen for a result with request code 100;
     * passing a non-Activity context throws ClassCastException. The post travels as the
     * "dynamicSquare" extra that getIntentValue reads back.
     */
    public static void start(Context context, DynamicSquare dynamicSquare) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("dynamicSquare", dynamicSquare);
        ((Activity) (context)).startActivityForResult(intent,100);
    }


    private ImageView siv_detail_avatar;
    private TextView tv_detail_nickname;
    private TextView tv_detail_age;
    private LevelTextView tv_level;
    private TextView tv_detail_content;
    private WrapRecyclerView rv_detail_photo;
    /**
     * Post opened by start. getDetailInfo, the delete request, the preview intent and back all
     * read it, so it must be set before any of them run.
     */
    private DynamicSquare dynamicSquare;
    private TextView tv_detail_praise_count, tv_detail_admire_count;
    private View detail_praise_line, detail_admire_line;
    private ViewPager vp_detail;
    private LinearLayout ll_detail_praise, ll_detail_admire;
    private TextView send_time;

    /**
     * Created eagerly so initViewPager can register these instances and the network callback can
     * later push data into the same ones.
     */
    private DynamicAdmireFragment mDynamicAdmireFragment = new DynamicAdmireFragment();
    private DynamicPraiseFragment mDynamicPraiseFragment = new DynamicPraiseFragment();

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // Reads back the Serializable that start stored under the same key.
            dynamicSquare = (DynamicSquare) intent.getSerializableExtra("dynamicSquare");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_dynamic_detail;
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        // Both ripple buttons report to onComplete, which branches on the view id.
        RippleView ripple_dt_back = (RippleView) findViewById(R.id.ripple_dt_back);
        ripple_dt_back.setOnRippleCompleteListener(this);
        RippleView delete_btn = (RippleView) findViewById(R.id.delete_btn);
        delete_btn.setOnRippleCompleteListener(this);
        // findId must fill the view fields before initViewPager, initListeners and
        // setViewPagerIndex touch them, and the request is sent last, once every view it fills
        // exists.
        findId();
        initViewPager();
        initListeners();
        // Installs MyImageLoader on the shared ConfigParams singleton, so the setting reaches
        // beyond this screen.
        ConfigParams.getInstance().setImageLoader(new MyImageLoader());
        setViewPagerIndex(0);
        getDetailInfo();
    }

    private void findId() {
        siv_detail_avatar = (ImageView) findViewById(R.id.iv_dynamic_avatar);
        tv_detail_nickname = (TextView) findViewById(R.id.tv_dynamic_nickname);
        tv_detail_age = (TextView) findViewById(R.id.user_age);
        tv_level = findViewById(R.id.tv_level);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
        rv_detail_photo = (WrapRecyclerView) findViewById(R.id.rv_detail_photo);
        ll_detail_praise = (LinearLayout) findViewById(R.id.ll_detail_praise);
        ll_detail_admire = (LinearLayout) findViewById(R.id.ll_detail_admire);
        tv_detail_praise_count = (TextView) findViewById(R.id.tv_detail_praise_count);
        tv_detail_admire_count = (TextView) findViewById(R.id.tv_detail_admire_count);
        detail_praise_line = (View) findViewById(R.id.detail_praise_line);
        detail_admire_line = (View) findViewById(R.id.detail_admire_line);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);
        send_time = findViewById(R.id.send_time);
    }

    private void initViewPager() {
        // Page 0 is the reward (admire) fragment and page 1 the like (praise) fragment;
        // setViewPagerIndex and onClick depend on this order.
        TabAdapter mTabAdapter = new TabAdapter(getSupportFragmentManager());
        mTabAdapter.addFragment(mDynamicAdmireFragment, "Tab 1");
        mTabAdapter.addFragment(mDynamicPraiseFragment, "Tab 2");
        vp_detail.setAdapter(mTabAdapter);
        vp_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab underline in step with swipes, which do not pass through onClick.
                setViewPagerIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp_detail.setCurrentItem(0);
    }

    private ArrayList<DynamicSquare.SquareMedia> mData;
    private DynamicDetailTwoAdapter mDynamicDetailAdapter;

    /**
     * Copies datas into mData, which is reused across calls and handed to the preview screen; a
     * fresh adapter is built on each call.
     */
    private void initRecyclerView(List<DynamicSquare.SquareMedia> datas) {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.clear();
        mData.addAll(datas);

        if (datas == null || datas.size() == 0) {
            return;
        }

        // A single item that carries a cover, as the non-image branch of refresh builds, is shown
        // in a vertical list; anything else, for example three image urls, goes into a
        // three-column grid.
        if (datas.size() == 1 && !StringUtils.isEmpty(datas.get(0).getCover())) {
            rv_detail_photo.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rv_detail_photo.setLayoutManager(new GridLayoutManager(this, 3));
        }
        mDynamicDetailAdapter = new DynamicDetailTwoAdapter(this, mData, 0);
        mDynamicDetailAdapter.setOnItemClickListener(new DynamicDetailTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DynamicSquare.SquareMedia item, int pos) {
                // Opens the preview with the whole media list, the tapped position, and the post's
                // id, reward amount, like count and like state, using request code 1011.
                Intent intent = new Intent(DynamicDetailActivity.this, PreviewDynamicActivity.class);
                intent.putParcelableArrayListExtra("list", mData);
                intent.putExtra("position", pos);
                intent.putExtra("squareId", dynamicSquare.getId());
                intent.putExtra("data", dynamicSquare);
                intent.putExtra("amount", dynamicSquare.getRewardAmount());
                intent.putExtra("praise", dynamicSquare.getPraiseNum());
                intent.putExtra("isPraise", dynamicSquare.getIsPraise());

                ActivityOptionsCompat options = null;
                // Shares the tapped item's iv_img view under the transition name "element", so the
                // preview layout needs the same name for the animation to match.
                options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(DynamicDetailActivity.this,
                                view.findViewById(R.id.iv_img), "element");
                ActivityCompat.startActivityForResult(DynamicDetailActivity.this, intent, 1011, options.toBundle());

            }
        });
        rv_detail_photo.setAdapter(mDynamicDetailAdapter);
    }

    private void initListeners() {
        ll_detail_praise.setOnClickListener(this);
        ll_detail_admire.setOnClickListener(this);
    }

    /**
     * Fills the header, send time, media and count labels from one detail response; getData() must
     * be non-null. The avatar, nickname and sex badge come from the logged-in user held by
     * UserManager, while content, age and level come from the response.
     */
    private void refresh(DynamicDetailResponse response) {
        GlideUtils.loadRingCircleImage(this, UserManager.ins().getLoginUser().getHeadImage(), R.mipmap.default_avatar, siv_detail_avatar);
        tv_detail_nickname.setText(UserManager.ins().getLoginUser().getNickname());
        tv_detail_content.setText(response.getData().getContent());
        tv_detail_age.setText(response.getData().getAge() + "");
        tv_level.setText(response.getData().getLevel() + "");

        // createTime is read as epoch milliseconds. With hasTime true, a post from earlier today
        // shows as HH:mm, and older posts get the time appended to a day word or a date.
        Date date = new Date(response.getData().getCreateTime());
        String text = DynamicDetailActivity.getTimeStringAutoShort2(date, true);
        send_time.setText(text);

        // Sex 1 gets the blue badge with the male icon and 0 gets the red badge with the female
        // icon; any other value leaves the badge as the layout defines it.
        if (UserManager.ins().getLoginUser().getSex() == 1) {
            tv_detail_age.setBackgroundResource(R.drawable.shape_blue);
            tv_detail_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.male),
                    null, null, null);
        } else if (UserManager.ins().getLoginUser().getSex() == 0) {
            tv_detail_age.setBackgroundResource(R.drawable.shape_red);
            tv_detail_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.female),
                    null, null, null);
        }
        //这里处理图片
        String path = null;
        if (!StringUtils.isEmpty(response.getData().getPath())) {
            path = response.getData().getPath();
        }

        if (!StringUtils.isEmpty(path)) {
            // The path is a semicolon-separated list, so "a.jpg;b.jpg;c.jpg" yields three entries.
            String[] pathArray = path.split(";");
            List<DynamicSquare.SquareMedia> squareMediaList = new ArrayList<>();

            // fileType 1 treats every entry as an image url and builds one SquareMedia each; any
            // other type builds a single item whose cover is entry 0.
            if (response.getData().getFileType() == 1) {
                for (int i = 0; i < pathArray.length; i++) {
                    DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                    if (response.getData().getUnlock() == 1) {
                        squareMedia.setMask(false);
                        squareMedia.setLock(false);
                    } else if (response.getData().getUnlock() == 0) {
                        //图片透明，不可点击
                        squareMedia.setMask(false);
                        squareMedia.setLock(false);
                    }
                    squareMedia.setUrl(pathArray[i]);

                    squareMediaList.add(squareMedia);
                }
            } else {
                DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                if (response.getData().getUnlock() == 1) {
                    squareMedia.setMask(false);
                    squareMedia.setLock(false);
                } else if (response.getData().getUnlock() == 0) {
                    //图片透明，不可点击
                    squareMedia.setMask(false);
                    squareMedia.setLock(false);
                }
                // The media url is entry 1 and is set only when the path has a second entry.
                squareMedia.setCover(pathArray[0]);
                if (pathArray.length > 1) {
                    squareMedia.setUrl(pathArray[1]);
                }

                squareMediaList.add(squareMedia);
            }

            // Reached only when the path is non-empty, so a post without media leaves the recycler
            // untouched.
            initRecyclerView(squareMediaList);
        }

        // Counts above 99 are capped, so 150 rewards show as 打赏(99+).
        tv_detail_admire_count.setText("打赏(" + transferDynamicCount(response.getData().getRewardAmount()) + ")");
        tv_detail_praise_count.setText("点赞(" + transferDynamicCount(response.getData().getPraiseNum()) + ")");
    }

    /**
     * Formats mDate relative to now in the default time zone. On the same calendar day, under one
     * minute gives 刚刚 and anything older gives HH:mm. Elsewhere in the same year it tries the day
     * before yesterday, then yesterday, then a weekday name if the post is under 168 hours old,
     * and falls back to yyyy/M/d. A different year always gets yyyy/M/d. With hasTime, the HH:mm
     * suffix is added in every branch except the same-day ones. Any exception yields an empty
     * string.
     */
    public static String getTimeStringAutoShort2(Date mDate, boolean hasTime) {
        String strTime = "";
        try {
            // 日期转换为标准时间，以进行运算
            GregorianCalendar current = new GregorianCalendar();
            current.setTime(new Date());// 当前时间

            GregorianCalendar when = new GregorianCalendar();
            when.setTime(mDate);// 传入的时间
            // MONTH is zero-based, hence the +1 here and in every later month comparison.
            int whenYear = when.get(Calendar.YEAR);
            int whenMonth = when.get(Calendar.MONTH) + 1;
            int whenDay = when.get(Calendar.DAY_OF_MONTH);

            int nowYear = current.get(Calendar.YEAR);
            int nowMonth = current.get(Calendar.MONTH) + 1;
            int nowDay = current.get(Calendar.DAY_OF_MONTH);
            // 拼接时间串的-时间部分
            String strTimeTmp = hasTime ? " " + getTimeString(mDate, "HH:mm") : "";
            // 同年
            if (nowYear == whenYear) {
                // 时间差
                long intervalMilli = current.getTimeInMillis() - when.getTimeInMillis();
                // 与当前时间是同日
                if (nowMonth == whenMonth && nowDay == whenDay) {
                    // A future timestamp on the same day gives a negative interval and so also
                    // shows as 刚刚.
                    if (intervalMilli < (60 * 1000)) {
                        strTime = "刚刚";
                    } else {
                        strTime = getTimeString(mDate, "HH:mm");
                    }
                } else {
                    // 比较是否在昨天内
                    GregorianCalendar yestoday = new GregorianCalendar();
                    // Both calendars start from the current instant and step back one and two
                    // days, so Calendar handles month rollovers such as 1 March going back to late
                    // February.
                    yestoday.add(Calendar.DATE, -1);
                    GregorianCalendar byestoday = new GregorianCalendar();
                    byestoday.add(Calendar.DATE, -2);
                    // 是否为前天
                    if (whenMonth == (byestoday.get(Calendar.MONTH) + 1) && whenDay == (byestoday.get(Calendar.DAY_OF_MONTH))) {
                        strTime = "前天" + strTimeTmp;
                    }
                    // 是否为昨天
                    else if (whenMonth == (yestoday.get(Calendar.MONTH) + 1) && whenDay == (yestoday.get(Calendar.DAY_OF_MONTH))) {
                        strTime = "昨天" + strTimeTmp;
                    } else {
                        // intervalS holds hours, not seconds, and 7 * 24 is one week.
                        long intervalS = intervalMilli / (1000 * 60 * 60);
                        // Example: now is Wednesday 10:00. A post from last Friday 20:00 is 110
                        // hours old on a different weekday and shows the Friday name plus "
                        // 20:00". A post from last Wednesday 12:00 is 166 hours old but shares
                        // today's weekday, so it falls through to the date.
                        if (intervalS < 7 * 24 && when.get(Calendar.DAY_OF_WEEK) != current.get(Calendar.DAY_OF_WEEK)) {
                            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1
                            // indexes weekDays 0 to 6.
                            int w = when.get(Calendar.DAY_OF_WEEK) - 1;
                            strTime = weekDays[w] + strTimeTmp;
                        }
                        else {
                            strTime = getTimeString(mDate, "yyyy/M/d") + strTimeTmp;
                        }
                    }
                }
            } else {
                strTime = getTimeString(mDate, "yyyy/M/d") + strTimeTmp;
            }
            return strTime;
        } catch (Exception e) {
            // Logs to standard error and returns an empty string, which leaves send_time blank.
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
            return "";
        }
    }

    /**
     * 拼接日期时间字符串，返回形如："2016年10月11日 7:00 星期二"的日期时间串
     *
     * @param mDate          时间
     * @param strTimeFormate 格式字符串形如："yyyy年M月d日 H:m:s E" 中文星期"E" 英文星期显示"EEEE"
     * @return 时间串
     */
    public static String getTimeString(Date mDate, String strTimeFormate) {
        // Builds a new SimpleDateFormat per call and formats in the default time zone; any
        // exception, such as one from an invalid pattern, returns an empty string instead of
        // propagating.
        try {
            SimpleDateFormat mFormat = new SimpleDateFormat(strTimeFormate);
            mFormat.setTimeZone(TimeZone.getDefault());
            String strTime = mFormat.format(mDate);
            return strTime;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Caps a count for the tab labels: 99 gives "99" and 100 gives "99+"; zero and negative values
     * pass through unchanged.
     */
    public static String transferDynamicCount(int count) {
        if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Index 0 shows the reward underline and page, index 1 shows the like underline and page; any
     * other index hides both lines. The offscreen limit of 2 keeps both fragments alive while
     * switching.
     */
    private void setViewPagerIndex(int index) {
        detail_admire_line.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        detail_praise_line.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        vp_detail.setOffscreenPageLimit(2);
        vp_detail.setCurrentItem(index);
    }

    /**
     * 动态详情
     */
    private void getDetailInfo() {
        // On success with a body, it parses the response, refreshes the page, and gives each
        // fragment its flow list and the post id. Code 104 means the post no longer exists, so the
        // screen shows a toast and closes. Any other code shows the server hint.
        Api_FriendCircle.ins().getMovementDetail(TAG, dynamicSquare.getId(), new StringResponseCallback() {

            @Override
            public boolean onStringResponse(String s, int code, String hint, int what, boolean fromCache) {
                if (code == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(s)) {
                    DynamicDetailResponse response = new Gson().fromJson(s, DynamicDetailResponse.class);
                    refresh(response);
                    mDynamicAdmireFragment.setData(response.getData().getRewardFlowList());
                    mDynamicPraiseFragment.setData(response.getData().getPraiseFlowList());

                    mDynamicAdmireFragment.setDynamic_id(dynamicSquare.getId());
                    mDynamicPraiseFragment.setDynamic_id(dynamicSquare.getId());
                }else if(code == 104){
                    ToastUtils.showShort("该动态已删除");
                    finish();
                }else {
                    ToastUtils.showShort(hint);
                }
                return false;
            }
        });
    }

    @Override
    public void onComplete(RippleView view) {
        // The shared double-tap guard means one quick double tap sends only one delete request.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.delete_btn:
                // After the server confirms, DETAIL_DELETE_CIRCLE is sent with the post, and the
                // screen closes without setting a result.
                Api_FriendCircle.ins().delMovement(TAG, dynamicSquare.getId(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String s, int code, String hint, int what, boolean fromCache) {
                        if (code == HttpResponseCode.HTTP_SUCCESS && !StringUtils.isEmpty(s)) {
                            EventManager.ins().sendEvent(EventTag.DETAIL_DELETE_CIRCLE, 0, 0, dynamicSquare);
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ToastUtils.showShort(hint);
                        }
                        return false;
                    }
                });
                break;
            case R.id.ripple_dt_back:
                // Routed through onBackPressed so this button and system back take the same path
                // into back.
                this.onBackPressed();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_detail_praise:
                // The praise tab maps to page 1 and the reward tab to page 0, matching the order
                // in initViewPager.
                setViewPagerIndex(1);
                break;
            case R.id.ll_detail_admire:
                setViewPagerIndex(0);
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Every back press ends here with RESULT_CANCELED.
        back(Activity.RESULT_CANCELED);
    }

    /**
     * Returns the post under "result" to the activity that called start. Only RESULT_CANCELED also
     * sends DETAIL_UPDATE_DATE, and that is the only code the shown callers pass.
     */
    public void back(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("result", dynamicSquare);
        setResult(resultCode, intent);
        if (resultCode == Activity.RESULT_CANCELED) {
            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, dynamicSquare);
        }
        finish();
    }

}
