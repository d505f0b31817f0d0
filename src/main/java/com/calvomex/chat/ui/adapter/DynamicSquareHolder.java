/*
 * Binds one social-feed post to a list row and handles the row's taps. refresh splits the post's
 * path into a media grid, masking media for viewers other than the author until unlocked. A grid
 * tap either opens PreviewDynamicActivity or, by post type, starts a paid, follow or close-friend
 * unlock flow, while set binds only the header and text. Each flow first shows a confirmation
 * dialog unless a preference in UserManager says to skip it, and the dialogs' tick rows write that
 * preference through the shared isFirst flag. Server callbacks unmask the shared SquareMedia
 * objects, update counts and notify other screens through EventManager.
 */
package com.calvomex.chat.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.api.Api_User;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.PreviewDynamicActivity;
import com.calvomex.chat.ui.activity.RechargeActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.view.LevelTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder whose constructor looks up every child view once, so set and refresh only rebind data
 * on each reuse. The lookups go by id, so the item layout has to contain each of these ids; a
 * missing one leaves its field null and the bind methods then fail on first use.
 */
public class DynamicSquareHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
    ImageView iv_dynamic_avatar;
    TextView tv_dynamic_nickname;
    TextView tv_dynamic_publish_time;
    TextView tv_dynamic_desc;
    WrapRecyclerView rv_dynamic_circle;
    /**
     * tvb_admire shows the reward total, tvb_praise the praise count and pressed or unpressed
     * icon, and tvb_gift is both the unlock-type label on the viewer's own posts and the reward
     * button.
     */
    TextView tvb_admire, tvb_praise,tvb_gift;
    /**
     * Runtime simple class name, passed as the request tag to every Api_FriendCircle, Api_User and
     * Api_Wallet call made from this holder.
     */
    private String TAG = getClass().getSimpleName();

    public View bottomDivider;
    public RelativeLayout videoContainer;
    public VideoView player;
    /**
     * True while the "don't remind again" box of the open dialog is unticked. Each dialog opens
     * with it unticked, and its checkbox row flips this value.
     */
    private boolean isFirst;

    private TipDialog tipDialog;
    TextView tv_age;
    LevelTextView tv_level;
    /**
     * Item of the latest bind. laud and cancel_laud write the returned praise count to the item
     * they were started for and send that item with their event.
     */
    private DynamicSquare dynamicSquare;

    /**
     * Runs once per created row, not per bind; the found views are reused for every item this
     * holder later shows.
     */
    public DynamicSquareHolder(View itemView) {
        super(itemView);

        iv_dynamic_avatar = itemView.findViewById(R.id.iv_dynamic_avatar);
        tv_dynamic_nickname = itemView.findViewById(R.id.tv_dynamic_nickname);
        tv_dynamic_publish_time = itemView.findViewById(R.id.send_time);
        tv_age = itemView.findViewById(R.id.user_age);
        tv_level = itemView.findViewById(R.id.tv_level);
        tv_dynamic_desc = itemView.findViewById(R.id.tv_dynamic_desc);
        rv_dynamic_circle = itemView.findViewById(R.id.rv_dynamic_circle);
        tvb_admire = itemView.findViewById(R.id.tvb_admire);
        tvb_praise = itemView.findViewById(R.id.tvb_praise);
        tvb_gift = itemView.findViewById(R.id.tvb_gift);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
        videoContainer = itemView.findViewById(R.id.video_container);
        player = itemView.findViewById(R.id.vv_video);
    }

    /**
     * Light bind that fills avatar, nickname, praise icon, publish time, level, age badge and text
     * only, with no media grid, counts or working tap handlers. It records the item in
     * dynamicSquare first, like refresh. isPraise values other than 0 or 1 leave whatever praise
     * icon the row already had.
     */
    public void set(DynamicSquare data, Activity activity) {
        dynamicSquare = data;
        GlideUtils.loadRingCircleImage(activity, data.getHeadImage(), R.mipmap.default_avatar, iv_dynamic_avatar);
        iv_dynamic_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_dynamic_nickname.setText(data.getNickname());
        // setCompoundDrawables draws a drawable within the bounds already set on it, so each icon
        // gets setBounds with its minimum size before use; without that the icon would have empty
        // bounds and draw nothing. Both icons are fetched on every bind, but only the one matching
        // isPraise is attached.
        Drawable camera = ContextCompat.getDrawable(activity, R.mipmap.un_press);
        Drawable camera2 = ContextCompat.getDrawable(activity, R.mipmap.press);

        if (data.getIsPraise() == 1) {
            camera2.setBounds(0, 0, camera2.getMinimumWidth(), camera2.getMinimumHeight());
            tvb_praise.setCompoundDrawables(camera2, null, null, null);
        } else if (data.getIsPraise() == 0) {
            camera.setBounds(0, 0, camera.getMinimumWidth(), camera.getMinimumHeight());
            tvb_praise.setCompoundDrawables(camera, null, null, null);
        }

        // createTime is read as epoch milliseconds, which is what the Date(long) constructor
        // expects, and the label comes from getTimeStringAutoShort2 with the HH:mm tail enabled.
        Date timemsg = new Date(data.getCreateTime());
        tv_dynamic_publish_time.setText(
                getTimeStringAutoShort2(timemsg, true)
        );

        // A null level leaves the level view as the previous bind left it.
        if (data.getLevel() != null) {
            tv_level.setLevel(data.getLevel());
        }
        // Sex 1 gets the blue shape and male icon; every other non-null value gets red and female.
        // A null sex skips the whole badge update, so the age text keeps its earlier value.
        if (data.getSex() != null) {
            // Concatenating with an empty string hands setText a CharSequence; passing a number
            // directly would pick the setText(int) overload, which treats the value as a string
            // resource id.
            tv_age.setText(data.getAge() + "");
            if (data.getSex() == 1) {
                tv_age.setBackgroundResource(R.drawable.shape_blue);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.male), null, null, null);
            } else {
                tv_age.setBackgroundResource(R.drawable.shape_red);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.female), null, null, null);
            }
        }
        tv_dynamic_desc.setText(data.getContent());
        if (UserManager.ins().getLoginUser() == null) return;


    }

    /**
     * Full bind used by the feed: everything set does, plus the avatar tap to the profile, the
     * media grid with its lock rules, the praise and reward counts and toggles, and the own-post
     * unlock label. realnameAuthState is only forwarded to UserInfoDetailActivityV2. notViewDetail
     * true turns the avatar tap into a no-op. The grid, counts and the praise and gift handlers
     * are set up only when a user is logged in.
     */
    public void refresh(DynamicSquare data, Activity activity, int realnameAuthState, boolean notViewDetail) {
        dynamicSquare = data;
        GlideUtils.loadRingCircleImage(activity, data.getHeadImage(), R.mipmap.default_avatar, iv_dynamic_avatar);
        iv_dynamic_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads the dynamicSquare field, not data, so it opens the profile of
                // whichever item this holder bound most recently at the moment of the tap.
                if (notViewDetail) return;
                UserInfoDetailActivityV2.start(activity, String.valueOf(dynamicSquare.getUid()), realnameAuthState, "no");
            }
        });
        tv_dynamic_nickname.setText(data.getNickname());
        // These two instances are captured by the praise listener below: drawable_on is handed to
        // laud and drawable_no to cancel_laud, so the response handler can swap the icon without
        // fetching it again.
        Drawable drawable_no = ContextCompat.getDrawable(activity, R.mipmap.un_press);
        Drawable drawable_on = ContextCompat.getDrawable(activity, R.mipmap.press);

        if (data.getIsPraise() == 1) {
            drawable_on.setBounds(0, 0, drawable_on.getMinimumWidth(), drawable_on.getMinimumHeight());
            tvb_praise.setCompoundDrawables(drawable_on, null, null, null);
        } else if (data.getIsPraise() == 0) {
            drawable_no.setBounds(0, 0, drawable_no.getMinimumWidth(), drawable_no.getMinimumHeight());
            tvb_praise.setCompoundDrawables(drawable_no, null, null, null);
        }

        Date timemsg = new Date(data.getCreateTime());
        tv_dynamic_publish_time.setText(
                getTimeStringAutoShort2(timemsg, true)
        );

        if (data.getLevel() != null) {
            tv_level.setLevel(data.getLevel());
        }
        if (data.getSex() != null) {
            tv_age.setText(data.getAge() + "");
            if (data.getSex() == 1) {
                tv_age.setBackgroundResource(R.drawable.shape_blue);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.male), null, null, null);
            } else {
                tv_age.setBackgroundResource(R.drawable.shape_red);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.female), null, null, null);
            }
        }
        tv_dynamic_desc.setText(data.getContent());
        // With no logged-in user the method stops here, so the grid, counts and the praise and
        // gift listeners keep whatever an earlier bind of this row set. Everything below calls
        // getLoginUser().getId() and relies on this check.
        if (UserManager.ins().getLoginUser() == null) return;
        // An empty path hides the grid.
        if (!StringUtils.isEmpty(data.getPath())) {
            // The path holds ';'-separated URLs: for images each piece is one picture, for video
            // piece 0 is the cover and piece 1 the video. String.split never returns null and
            // drops trailing empty pieces, so "a.jpg;" yields one piece and ";;" yields an empty
            // array, which takes the GONE branch below.
            String[] pathlist = data.getPath().split(";");
            if (pathlist == null || pathlist.length == 0) {
                rv_dynamic_circle.setVisibility(View.GONE);
            } else {
                rv_dynamic_circle.setVisibility(View.VISIBLE);
                // Column count follows the piece count: one non-empty piece gives one column,
                // exactly two give two, anything else gives three, so four pictures lay out as a
                // row of three and a row of one. canScrollVertically returns false so the grid
                // never scrolls on its own and vertical drags go to the outer feed list.
                if (pathlist.length == 1 && !StringUtils.isEmpty(pathlist[0])) {
                    rv_dynamic_circle.setLayoutManager(new GridLayoutManager(activity, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                } else if (pathlist.length == 2) {
                    rv_dynamic_circle.setLayoutManager(new GridLayoutManager(activity, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                } else {
                    rv_dynamic_circle.setLayoutManager(new GridLayoutManager(activity, 3) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                }
                // Builds one SquareMedia per picture for fileType 1, or a single entry with cover
                // and url for fileType 2; any other fileType leaves the list empty. The author
                // always sees media with mask and lock false. For other viewers unlock 0 masks and
                // locks, unlock 1 clears both, and other values leave SquareMedia's defaults.
                List<DynamicSquare.SquareMedia> list = new ArrayList<>();
                if (data.getFileType() == 1) {
                    if (UserManager.ins().getLoginUser().getId().equals(data.getUid())) {
                        for (int i = 0; i < pathlist.length; i++) {
                            DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                            if (data.getUnlock() == 0) {
                                squareMedia.setMask(false);
                                squareMedia.setLock(false);
                            } else if (data.getUnlock() == 1) {
                                squareMedia.setMask(false);
                                squareMedia.setLock(false);
                            }
                            squareMedia.setUrl(pathlist[i]);
                            list.add(squareMedia);
                            squareMedia.setLock(false);
                        }
                    } else {
                        for (int i = 0; i < pathlist.length; i++) {
                            DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                            if (data.getUnlock() == 0) {
                                squareMedia.setMask(true);
                                squareMedia.setLock(true);
                            } else if (data.getUnlock() == 1) {
                                squareMedia.setMask(false);
                                squareMedia.setLock(false);
                            }
                            squareMedia.setUrl(pathlist[i]);
                            list.add(squareMedia);
                        }
                    }
                } else if (data.getFileType() == 2) {
                    if (UserManager.ins().getLoginUser().getId().equals(data.getUid())) {
                        DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                        if (data.getUnlock() == 0) {
                            squareMedia.setMask(false);
                            squareMedia.setLock(false);
                        } else if (data.getUnlock() == 1) {
                            squareMedia.setMask(false);
                            squareMedia.setLock(false);
                        }
                        // The video entry reads pieces 0 and 1, so a fileType 2 path needs at
                        // least two ';'-separated pieces; with one piece this index throws
                        // ArrayIndexOutOfBoundsException.
                        squareMedia.setCover(pathlist[0]);
                        squareMedia.setUrl(pathlist[1]);
                        squareMedia.setLock(false);
                        list.add(squareMedia);
                    } else {
                        DynamicSquare.SquareMedia squareMedia = new DynamicSquare.SquareMedia();
                        if (data.getUnlock() == 0) {
                            squareMedia.setMask(true);
                            squareMedia.setLock(true);
                        } else if (data.getUnlock() == 1) {
                            squareMedia.setMask(false);
                            squareMedia.setLock(false);
                        }
                        squareMedia.setCover(pathlist[0]);
                        squareMedia.setUrl(pathlist[1]);
                        list.add(squareMedia);
                    }
                }
                // A new adapter and media list are built on every refresh. The adapter receives
                // the post type and the post itself, and its click listener below closes over this
                // list and data.
                DynamicDetailAdapter mDynamicDetailAdapter = new DynamicDetailAdapter(activity, list,data.getType());
                mDynamicDetailAdapter.setDynamicSquare(data);
                mDynamicDetailAdapter.setOnItemClickListener(new DynamicDetailAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, DynamicSquare.SquareMedia media, int position) {
                        // ArrayList is the type putParcelableArrayListExtra takes. addAll copies
                        // references only, so listnew holds the same SquareMedia objects as the
                        // adapter's list, and clearing masks through listnew in the unlock
                        // callbacks changes the objects the grid shows.
                        ArrayList<DynamicSquare.SquareMedia> listnew = new ArrayList<>();
                        listnew.addAll(list);
                        // The unlock gate applies only to viewers other than the author on a post
                        // with unlock 0. Each gated type 2, 3 or 4 branch returns without opening
                        // the preview; a gated post of any other type, an unlocked post and the
                        // author's own post all fall through to the preview.
                        if (!UserManager.ins().getLoginUser().getId().equals(data.getUid()) && data.getUnlock() == 0) {
                            if (data.getType() == 2) {//收费解锁
                                // Prices are fetched from the server config on every tap, then
                                // jieSuo decides between the confirm dialog and a direct unlock. A
                                // non-success errno or a JSON error ends the tap with nothing
                                // shown to the user.
                                Api_FriendCircle.ins().getConfig(TAG, new StringResponseCallback() {
                                    @Override
                                    public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                                        Log.e("check_result", "result:" + response + ",errcode:" + errno + "，errMsg:" + errmsg);
                                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                // The "data" member is read with getString and
                                                // parsed again; org.json's getString converts a
                                                // nested object to its JSON text, so this works
                                                // whether the server sends data as an object or as a
                                                // JSON string.
                                                JSONObject jiarray = new JSONObject(json.getString("data"));
                                                // Defaults used when a key is missing from the
                                                // config: 200 for video and 100 for images, e.g. a
                                                // config with only imgPrice 50 gives dt_price 200
                                                // and dt_img 50.
                                                int dt_price = 200;
                                                if (jiarray.has("videoPrice")) {
                                                    dt_price = jiarray.getInt("videoPrice");
                                                }
                                                int dt_img = 100;
                                                if (jiarray.has("imgPrice")) {
                                                    dt_img = jiarray.getInt("imgPrice");
                                                }
                                                jieSuo(activity, data, listnew, dt_price, dt_img);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return false;
                                    }
                                });
                                // Returning here keeps the locked preview from opening; once the
                                // unlock succeeds, the result reaches other screens through the
                                // DETAIL_UNLOCK_DATE event.
                                return;
                            } else if (data.getType() == 3) {//关注解锁
                                // A stored follow preference of "0" or empty shows the follow
                                // dialog; any other value, which that dialog's tick row writes as
                                // "1", follows the author at once. The direct path unmasks media
                                // and sends DETAIL_UNLOCK_DATE with the post id only on success
                                // and stays silent on failure.
                                if (UserManager.ins().getDtFollow().equals("0") || UserManager.ins().getDtFollow().equals("")) {
                                    showGuanDialog(activity, data, listnew);
                                } else {
                                    Api_User.ins().attention(TAG, data.getUid(), new StringResponseCallback() {
                                        @Override
                                        public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                                            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                                for (DynamicSquare.SquareMedia mediaIter : listnew) {
                                                    mediaIter.setMask(false);
                                                }
                                                EventManager.ins().sendEvent(EventTag.DETAIL_UNLOCK_DATE, 0, 0, data.getId());
                                            }
                                            return false;
                                        }
                                    });
                                }
                                return;
                            } else if (data.getType() == 4) {//密友解锁
                                // A stored close-friend preference of "0" or empty shows the
                                // close-friend dialog; any other value opens the chat with the
                                // author straight away, with the same arguments that dialog's
                                // confirm button uses.
                                if (UserManager.ins().getMyState().equals("0") || UserManager.ins().getMyState().equals("")) {
                                    showMyDialog(activity, data, listnew);
                                } else {
                                    // Long.parseLong needs a numeric uid; a non-numeric one throws
                                    // NumberFormatException inside the click handler.
                                    ChatActivity.start(activity, Long.parseLong(data.getUid()), data.getNickname(), data.getHeadImage(), "0", data.getRelation(), 1, "Msmsg", "", 1,data.getVideoPrice());
                                }
                                return;
                            }
                        }
                        // Preview path: passes the shared media list, the post, the tapped
                        // position, id, fileType, reward and praise counts and the praise flag. It
                        // is started for result with request code 1011, so the hosting Activity's
                        // onActivityResult has to check that code to pick up anything the preview
                        // returns.
                        Intent intent = new Intent(activity, PreviewDynamicActivity.class);
                        intent.putParcelableArrayListExtra("list", listnew);
                        intent.putExtra("data", data);
                        intent.putExtra("position", position);
                        intent.putExtra("squareId", data.getId());
                        intent.putExtra("fileType", data.getFileType());
                        intent.putExtra("amount", data.getRewardAmount());
                        intent.putExtra("praise", data.getPraiseNum());
                        intent.putExtra("isPraise", data.getIsPraise());
                        ActivityCompat.startActivityForResult(activity, intent, 1011, null);
                    }
                });
                rv_dynamic_circle.setAdapter(mDynamicDetailAdapter);
            }
        } else {
            rv_dynamic_circle.setVisibility(View.GONE);
        }

        // transferDynamicCount caps what is shown, so a reward total of 250 appears as "99+" while
        // the stored value stays 250.
        tvb_admire.setText(data.getRewardAmount() == 0 ? "0" : transferDynamicCount(data.getRewardAmount()));
        tvb_praise.setText(data.getPraiseNum() == 0 ? "0" : transferDynamicCount(data.getPraiseNum()));
        // The praise button toggles on data.getIsPraise() read at tap time, and laud or
        // cancel_laud update that flag on success, so taps alternate between praise and cancel.
        // Logged-out users are sent to PhoneLoginActivity; an isPraise other than 0 or 1 makes the
        // tap do nothing.
        tvb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                if (data.getIsPraise() == 1) {
                    if (UserManager.ins().isLogin()) {
                        cancel_laud((TextView) v, data,drawable_no);
                    } else {
                        PhoneLoginActivity.start(tvb_praise.getContext());
                    }
                } else if (data.getIsPraise() == 0) {
                    if (UserManager.ins().isLogin()) {
                        laud((TextView) v, data,drawable_on);
                    } else {
                        PhoneLoginActivity.start(tvb_praise.getContext());
                    }
                }
            }
        });

        // Only the author's own post gets the unlock-type label, and type 1 hides the button. For
        // other people's posts visibility and text are not set here, so the button keeps the
        // layout's default or whatever an earlier bind of this reused row left on it.
        if (UserManager.ins().getLoginUser().getId().equals(data.getUid())) {//是自己发的显示是哪种解锁
            if (data.getType() == 1) {//免费
                tvb_gift.setVisibility(View.GONE);
            } else if (data.getType() == 2) {//收费解锁
                tvb_gift.setVisibility(View.VISIBLE);
                Drawable camera_mine = ContextCompat.getDrawable(activity, R.mipmap.mine_suo);
                camera_mine.setBounds(0, 0, camera_mine.getMinimumWidth(), camera_mine.getMinimumHeight());
                tvb_gift.setCompoundDrawables(camera_mine, null, null, null);
                tvb_gift.setText("仅收费可看");
            } else if (data.getType() == 3) {//关注
                tvb_gift.setVisibility(View.VISIBLE);
                Drawable camera_guan = ContextCompat.getDrawable(activity, R.mipmap.guan_see);
                camera_guan.setBounds(0, 0, camera_guan.getMinimumWidth(), camera_guan.getMinimumHeight());
                tvb_gift.setCompoundDrawables(camera_guan, null, null, null);
                tvb_gift.setText("仅关注可看");
            } else if (data.getType() == 4) {//密友
                tvb_gift.setVisibility(View.VISIBLE);
                Drawable camera_my = ContextCompat.getDrawable(activity, R.mipmap.my_see);
                camera_my.setBounds(0, 0, camera_my.getMinimumWidth(), camera_my.getMinimumHeight());
                tvb_gift.setCompoundDrawables(camera_my, null, null, null);
                tvb_gift.setText("仅密友可看");
            }

        }
        // Reward tap: when the stored reward preference is neither "0" nor empty, the reward is
        // sent at once; otherwise showFirstToast asks first. On success the reply's data value
        // becomes the new reward total, and SHOW_DIALOG_ANIMAL goes out with no payload. errno 107
        // opens showDsNoMoney, and any other error shows errmsg as a toast.
        tvb_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                if (!UserManager.ins().getDetailState().equals("0") && !UserManager.ins().getDetailState().equals("")) {
                    Api_FriendCircle.ins().reward(TAG, data.getId(), "", new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                            if (errno == HttpResponseCode.HTTP_SUCCESS) {
                                EventManager.ins().sendEvent(EventTag.SHOW_DIALOG_ANIMAL, 0, 0, null);
                                try {
                                    JSONObject json = new JSONObject(response.toString());
                                    String result = json.get("data").toString();
                                    // Only JSONException is caught, so a data value that is not an
                                    // integer makes Integer.valueOf throw NumberFormatException
                                    // out of the callback.
                                    data.setRewardAmount(Integer.valueOf(result));
                                    tvb_admire.setText(transferDynamicCount(Integer.valueOf(result)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else if (errno == 107) {
                                showDsNoMoney(activity);
                            } else {
                                ToastUtils.showShort(errmsg);
                            }
                            return false;
                        }
                    });
                } else {
                    showFirstToast(activity, data);
                }
            }
        });
    }

    /**
     * Second step of the paid unlock, after refresh has fetched prices. A stored recharge
     * preference of "0" or empty shows showCheckDialog with both prices; any other value unlocks
     * directly. On success every shared media entry is unmasked and DETAIL_UNLOCK_DATE carries the
     * post id; errno 107 opens showRecharge, other errors toast errmsg.
     */
    final void jieSuo(Activity activity, DynamicSquare data, ArrayList<DynamicSquare.SquareMedia> listnew, int dt_price, int dt_img) {
        if (UserManager.ins().getRechargeState().equals("0") || UserManager.ins().getRechargeState().equals("")) {
            showCheckDialog(activity, data, listnew, dt_price, dt_img);
        } else {
            Api_FriendCircle.ins().unlock(TAG, data.getId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int what, boolean beFromCache) {
                    if (errno == HttpResponseCode.HTTP_SUCCESS) {
                        for (DynamicSquare.SquareMedia mediaIter : listnew) {
                            mediaIter.setMask(false);
                        }
                        EventManager.ins().sendEvent(EventTag.DETAIL_UNLOCK_DATE, 0, 0, data.getId());
                    } else if (errno == 107) {
                        showRecharge(activity);
                    } else {
                        ToastUtils.showShort(errmsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Dialog shown when a reward request returns errno 107. It is a fixed 246 by 153 dp box,
     * centered, that does not close on outside touches. The recharge button looks up the wallet
     * balance and opens RechargeActivity, and no_see only dismisses.
     */
    private void showDsNoMoney(Activity activity) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_shang_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        // show() comes before setContentView because AlertDialog installs its own content while it
        // is first shown; setting the custom view afterwards replaces that content, whereas
        // setting it earlier would be overwritten.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        // Clears the alternate-focus input flag AlertDialog can set, so views in the custom layout
        // are able to bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 153);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        ImageView rechargeMoney = dialogRecharge.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                // The recharge screen opens only on a successful wallet lookup with a non-empty
                // balance; otherwise the dialog is already dismissed and nothing else appears.
                // PagerUser carries that balance and the logged-in user's nickname, and the
                // analytics event name tells this entry point apart from showRecharge.
                Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int what, boolean beFromCache) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            if (!StringUtil.isEmpty(response.optString("balance"))) {
                                PagerUser pagerUser = new PagerUser();
                                pagerUser.setBalance(response.optString("balance"));
                                pagerUser.setNickname(UserManager.ins().getLoginUser().getNickname());
                                RechargeActivity.start(activity, pagerUser);
                                MobclickAgent.onEvent(activity, "ds_ye_buzhu");
                            }
                        }
                        return false;
                    }
                });

            }
        });
        ImageView nosee = dialogRecharge.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog for a paid unlock, 246 by 174 dp. Its tick row writes the recharge preference
     * that jieSuo reads, so after ticking, later taps on locked paid posts unlock without asking.
     * The preference is saved on the tick tap itself, so it stays saved even if the user then
     * closes with no_see.
     */
    private void showCheckDialog(Activity activity, DynamicSquare data, ArrayList<DynamicSquare.SquareMedia> listnew, int dt_price, int dt_img) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_toast_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 174);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        ImageView promptImage = dialogRecharge.findViewById(R.id.image_prompt);
        RelativeLayout noNotice = dialogRecharge.findViewById(R.id.no_notice);
        // Set to true whenever any of the four tick-row dialogs opens; since they all share this
        // one field, opening a second dialog while another is still shown also resets the first
        // one's toggle state.
        isFirst = true;
        noNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // When isFirst is false, the tap writes "0" and shows the box unticked; when true,
                // it writes "1" and ticks it. Each tap flips isFirst, so the first tap writes "1".
                if (isFirst) {
                    UserManager.ins().saveRechargeState("1");
                    promptImage.setImageResource(R.mipmap.icon_box_sel);
                    isFirst = false;
                } else {
                    UserManager.ins().saveRechargeState("0");
                    promptImage.setImageResource(R.mipmap.icon_box_unsel);
                    isFirst = true;
                }
            }
        });
        TextView tv_money_mark = dialogRecharge.findViewById(R.id.tv_money_mark);
        // Image posts quote the image price and every other fileType the video price; with the
        // defaults an image post asks for 100 and a video post for 200.
        if (data.getFileType() == 1) {
            tv_money_mark.setText("该动态为加密内容，需要支付" + dt_img + "金币查看，确定要看吗？");
        } else {
            tv_money_mark.setText("该动态为加密内容，需要支付" + dt_price + "金币查看，确定要看吗？");
        }

        ImageView rechargeMoney = dialogRecharge.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                // Same request and result handling as the direct unlock in jieSuo, so a change to
                // the success, errno 107 or error handling has to be made in both places.
                Api_FriendCircle.ins().unlock(TAG, data.getId(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int what, boolean beFromCache) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            for (DynamicSquare.SquareMedia mediaIter : listnew) {
                                mediaIter.setMask(false);
                            }
                            EventManager.ins().sendEvent(EventTag.DETAIL_UNLOCK_DATE, 0, 0, data.getId());
                        } else if (errno == 107) {
                            showRecharge(activity);
                        } else {
                            ToastUtils.showShort(errmsg);
                        }
                        return false;
                    }
                });
            }
        });
        ImageView nosee = dialogRecharge.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog for close-friend posts, 246 by 174 dp. Its tick row writes the preference
     * that refresh checks before showing it, so after ticking, later taps go straight to the chat.
     * Confirming opens ChatActivity with the author's id, nickname, avatar, relation and video
     * price.
     */
    private void showMyDialog(Activity activity, DynamicSquare data, ArrayList<DynamicSquare.SquareMedia> listnew) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_miyou_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 174);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        ImageView promptImage = dialogRecharge.findViewById(R.id.image_prompt);
        RelativeLayout noNotice = dialogRecharge.findViewById(R.id.no_notice);
        isFirst = true;
        noNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (isFirst) {
                    UserManager.ins().saveMyState("1");
                    promptImage.setImageResource(R.mipmap.icon_box_sel);
                    isFirst = false;
                } else {
                    UserManager.ins().saveMyState("0");
                    promptImage.setImageResource(R.mipmap.icon_box_unsel);
                    isFirst = true;
                }
            }
        });
        ImageView rechargeMoney = dialogRecharge.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                // Like the direct path in refresh, this needs a numeric uid for Long.parseLong.
                ChatActivity.start(activity, Long.parseLong(data.getUid()), data.getNickname(), data.getHeadImage(), "0", data.getRelation(), 1, "Msmsg", "", 1,data.getVideoPrice());
            }
        });
        ImageView nosee = dialogRecharge.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog for follow-only posts, 246 by 174 dp. Its tick row writes the follow
     * preference that refresh checks, and the follow button calls the attention API, unmasking
     * media and sending DETAIL_UNLOCK_DATE only when that call succeeds.
     */
    private void showGuanDialog(Activity activity, DynamicSquare data, ArrayList<DynamicSquare.SquareMedia> listnew) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_guan_see, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 174);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        TextView tv_name = dialogRecharge.findViewById(R.id.tv_auth_name);
        // The nickname has to be non-null, since length() is called on it.
        String nickName = data.getNickname();
        String nickName2 = nickName;
        // Names longer than three characters keep the first three plus "*", e.g. "abcdef" becomes
        // "abc*", while "abc" is shown unchanged. Length and substring count UTF-16 units, so a
        // name starting with characters outside the basic plane can be cut between the two halves
        // of one character.
        if (nickName.length() > 3) {
            String left = nickName2.substring(0, 3);
            nickName2 = left + "*";
        }
        tv_name.setText("关注" + nickName2 + "才可以查看该动态， 要继续查看吗？");
        ImageView promptImage = dialogRecharge.findViewById(R.id.image_prompt);
        RelativeLayout noNotice = dialogRecharge.findViewById(R.id.no_notice);
        isFirst = true;
        noNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (isFirst) {
                    UserManager.ins().saveDtFollow("1");
                    promptImage.setImageResource(R.mipmap.icon_box_sel);
                    isFirst = false;
                } else {
                    UserManager.ins().saveDtFollow("0");
                    promptImage.setImageResource(R.mipmap.icon_box_unsel);
                    isFirst = true;
                }
            }
        });
        ImageView followBtn = dialogRecharge.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                Api_User.ins().attention(TAG, data.getUid(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            for (DynamicSquare.SquareMedia mediaIter : listnew) {
                                mediaIter.setMask(false);
                            }
                            EventManager.ins().sendEvent(EventTag.DETAIL_UNLOCK_DATE, 0, 0, data.getId());
                        }
                        return false;
                    }
                });

            }
        });
        ImageView nofollow = dialogRecharge.findViewById(R.id.no_follow);
        nofollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Dialog shown when an unlock returns errno 107, with the same layout steps and wallet lookup
     * as showDsNoMoney but its own layout and analytics event name.
     */
    private void showRecharge(Activity activity) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_recharge_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 153);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        ImageView rechargeMoney = dialogRecharge.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int what, boolean beFromCache) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            if (!StringUtil.isEmpty(response.optString("balance"))) {
                                PagerUser pagerUser = new PagerUser();
                                pagerUser.setBalance(response.optString("balance"));
                                pagerUser.setNickname(UserManager.ins().getLoginUser().getNickname());
                                RechargeActivity.start(activity, pagerUser);
                                MobclickAgent.onEvent(activity, "dt_pay_money");
                            }
                        }
                        return false;
                    }
                });
            }
        });
        ImageView nosee = dialogRecharge.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog for rewarding a post, 246 by 198 dp. Its tick row writes the preference the
     * gift button checks, so after ticking, later gift taps reward without asking. Confirming
     * sends the same reward request with an empty third argument and handles its result exactly
     * like the direct path in refresh.
     */
    private void showFirstToast(Activity activity, DynamicSquare data) {
        View dialogRecharge = activity.getLayoutInflater().inflate(R.layout.dialog_ds_toast_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(activity, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(dialogRecharge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(activity, 246);
            layoutParams.height = DensityUtils.dp2px(activity, 198);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
        ImageView promptImage = dialogRecharge.findViewById(R.id.image_prompt);
        RelativeLayout noNotice = dialogRecharge.findViewById(R.id.no_notice);
        isFirst = true;
        noNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (isFirst) {
                    UserManager.ins().saveDetailState("1");
                    promptImage.setImageResource(R.mipmap.icon_box_sel);
                    isFirst = false;
                } else {
                    UserManager.ins().saveDetailState("0");
                    promptImage.setImageResource(R.mipmap.icon_box_unsel);
                    isFirst = true;
                }
            }
        });
        ImageView rechargeMoney = dialogRecharge.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
                Api_FriendCircle.ins().reward(TAG, data.getId(), "", new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.SHOW_DIALOG_ANIMAL, 0, 0, null);
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                String result = json.get("data").toString();
                                // As in the direct reward path, only JSONException is caught, so a
                                // non-numeric data value throws from Integer.valueOf.
                                data.setRewardAmount(Integer.valueOf(result));
                                tvb_admire.setText(transferDynamicCount(Integer.valueOf(result)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (errno == 107) {
                            showDsNoMoney(activity);
                        } else {
                            ToastUtils.showShort(errmsg);
                        }
                        return false;
                    }
                });

            }
        });
        ImageView nosee = dialogRecharge.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Caps a counter for display: 100 or more gives "99+", 99 gives "99", and zero or negative
     * values are printed as they are, e.g. -1 gives "-1".
     */
    public static String transferDynamicCount(int count) {
        if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Sends a praise and, on success, writes the returned count to the tapped view and to msg,
     * sends msg with DETAIL_UPDATE_DATE, swaps in the pressed icon and sets isPraise to 1 so the
     * next tap cancels. The icon swap and flag change sit outside the try, so they happen even
     * when parsing the reply fails. A failed request only shows errmsg.
     */
    private void laud(TextView textView, DynamicSquare msg,Drawable drawable) {
        Api_FriendCircle.ins().praise(TAG, msg.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String result = json.get("data").toString();
                        // The returned count is shown as is rather than through
                        // transferDynamicCount, so 150 shows as "150" here until the next bind
                        // shows "99+".
                        textView.setText(result);
                        if (msg != null) {
                            msg.setPraiseNum(Integer.valueOf(result));
                            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Drawable camera2 = drawable;
                    camera2.setBounds(0, 0, camera2.getMinimumWidth(), drawable.getMinimumHeight());
                    tvb_praise.setCompoundDrawables(drawable, null, null, null);
                    msg.setIsPraise(1);
                } else {
                    ToastUtils.showShort(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Mirror of laud for withdrawing a praise: the same parsing, count update and
     * DETAIL_UPDATE_DATE event, then the unpressed icon and isPraise 0 so the next tap praises
     * again.
     */
    private void cancel_laud(TextView textView, DynamicSquare msg,Drawable drawable) {
        Api_FriendCircle.ins().cancelPraise(TAG, msg.getId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errno, String errmsg, int what, boolean beFromCache) {
                if (errno == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String result = json.get("data").toString();
                        textView.setText(result);
                        if (msg != null) {
                            msg.setPraiseNum(Integer.valueOf(result));
                            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Drawable camera = drawable;
                    camera.setBounds(0, 0, camera.getMinimumWidth(), drawable.getMinimumHeight());
                    tvb_praise.setCompoundDrawables(drawable, null, null, null);
                    msg.setIsPraise(0);
                } else {
                    ToastUtils.showShort(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * Formats a date with the given pattern in the device's default time zone. A new
     * SimpleDateFormat per call avoids sharing one across threads, since that class is not
     * thread-safe. Any exception, such as an invalid pattern or a null date, yields "" instead of
     * throwing.
     */
    public static String getTimeString(Date timemsg, String format) {
        String realTime = "";
        try {
            SimpleDateFormat formater = new SimpleDateFormat(format);
            formater.setTimeZone(TimeZone.getDefault());
            realTime = formater.format(timemsg);
        } catch (Exception e) {
            return "";
        }
        return realTime;
    }


    /**
     * Builds the short publish label. On the same day it shows "刚刚" under 60 s, otherwise HH:mm
     * without the containsTime tail. Yesterday and the day before give "昨天" or "前天" plus the tail.
     * Less than 168 hours back on another weekday gives a weekday name plus the tail; 3 days back at 10:05 is 72 h,
     * so it shows a weekday and 10:05. Anything older, or in another year, gives yyyy/M/d plus the
     * tail.
     */
    public static String getTimeStringAutoShort2(Date date, boolean containsTime) {
        String timeType = "";

        try {
            // Both calendars use the device's default time zone, so day boundaries and weekdays
            // follow local time, not the server's.
            GregorianCalendar todaytime = new GregorianCalendar();
            todaytime.setTime(new Date());//当前时间
            int currentyear = todaytime.get(Calendar.YEAR);
            int currentmonth = todaytime.get(GregorianCalendar.MONTH) + 1;//月份从0开始，所以+1
            int currentday = todaytime.get(GregorianCalendar.DAY_OF_MONTH);

            GregorianCalendar diff = new GregorianCalendar();
            diff.setTime(date);//需要对比的时间
            int diffyear = diff.get(GregorianCalendar.YEAR);
            int diffmonth = diff.get(GregorianCalendar.MONTH) + 1;
            int diffday = diff.get(Calendar.DAY_OF_MONTH);
            String timeTail = containsTime ? (" " + getTimeString(date, "HH:mm")) : "";
            if (currentyear == diffyear) {
                // Seconds from the post time to now. A post 30 s old gives 30 and shows "刚刚", one
                // 5 minutes old gives 300 and shows HH:mm. A time later today gives a negative
                // value and also shows "刚刚".
                long intervalS = (todaytime.getTimeInMillis() - diff.getTimeInMillis()) / 1000;
                if (currentmonth == diffmonth && currentday == diffday) {
                    timeType = intervalS < 60 ? "刚刚" : (getTimeString(date, "HH:mm"));
                } else {
                    // Yesterday and the day before are found by going back from now and comparing
                    // month and day only. The whole branch sits under the same-year check, so on 1
                    // January a post from 31 December goes to the outer yyyy/M/d branch instead of
                    // "昨天".
                    GregorianCalendar yesTime = new GregorianCalendar();
                    yesTime.add(Calendar.DATE, -1);
                    GregorianCalendar beforeTime = new GregorianCalendar();
                    beforeTime.add(Calendar.DATE, -2);

                    if (diffmonth == yesTime.get(Calendar.MONTH) + 1 && diffday == yesTime.get(Calendar.DAY_OF_MONTH)) {
                        timeType = "昨天" + timeTail;
                    } else if (diffmonth == beforeTime.get(Calendar.MONTH) + 1 && diffday == beforeTime.get(Calendar.DAY_OF_MONTH)) {
                        timeType = "前天" + timeTail;
                    } else if ((intervalS / 3600) < 168 && diff.get(GregorianCalendar.DAY_OF_WEEK) != todaytime.get(GregorianCalendar.DAY_OF_WEEK)) {//168小时=7天
                        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
                        // indexes the array from Sunday at 0.
                        String weekInfo = weeks[diff.get(GregorianCalendar.DAY_OF_WEEK) - 1];
                        timeType = weekInfo + timeTail;
                    } else {
                        timeType = getTimeString(date, "yyyy/M/d") + timeTail;
                    }
                }
            } else {
                timeType = getTimeString(date, "yyyy/M/d") + timeTail;
            }
        } catch (Exception e) {
            // On any exception the label is whatever had been assigned so far, normally still "",
            // and the error goes to standard error only.
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
        }
        return timeType;
    }
}
