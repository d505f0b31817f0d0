/*
 * Shows the media pages of one feed post as a full-screen pager, with shared reward, like and back
 * controls on every page. All pages share one set of counters (reward amount, like count and liked
 * flag) and the post id. Each bind draws these counters, loads either the cover or the media image
 * (blurred when masked), and starts a looping video player when the item has a cover and is not
 * masked. Like and unlike calls update the shared counters and the optional DynamicSquare, then
 * post DETAIL_UPDATE_DATE so other screens can refresh. Reward taps either call the reward API at
 * once or first show a prompt dialog, depending on a saved per-user state, and a 107 response code
 * from either path opens the recharge dialog.
 */
package com.calvomex.chat.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.DynamicSquare;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.RechargeActivity;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*动态最大化 图片预览页*/
public class PreviewDynamicAdapter extends BaseRecyclerAdapter<PreviewDynamicAdapter.ViewHolder, DynamicSquare.SquareMedia> {
    /**
     * Counters for the whole post rather than for one page. isPraise is expected to be 1 (liked)
     * or 0 (not liked); any other value leaves the like icon as it is and makes like taps do
     * nothing.
     */
    private int amount, praise, isPraise;
    Activity mContext;
    private String squareId;
    /**
     * Stored from the constructor but not read by any method here.
     */
    private String tempPrice_num;
    /**
     * Set true when the dialog opens, so the first tap on the checkbox stores "1" and shows it as
     * selected.
     */
    private boolean isFirst;
    /**
     * Optional. When it is set, its uid decides whether the reward button shows, and like, unlike
     * and reward results are written back into it.
     */
    DynamicSquare dynamicSquare;

    /**
     * Holds the orientation helper of the most recently bound video page, since each video bind
     * replaces it. The back-button handler reads its screen type.
     */
    private OrientationUtils orientationUtils;

    public void setDynamicSquare(DynamicSquare dynamicSquare) {
        this.dynamicSquare = dynamicSquare;
    }

    /**
     * The counts and the liked flag are initial values taken from the caller. From then on, like
     * and unlike responses overwrite praise and isPraise.
     */
    public PreviewDynamicAdapter(Activity context, List<DynamicSquare.SquareMedia> data,
                                 int amount, int praise, int isPraise, String squareId, String tempPrice_num) {
        super(data);
        this.mContext = context;
        this.amount = amount;
        this.praise = praise;
        this.squareId = squareId;
        this.isPraise = isPraise;
        this.tempPrice_num = tempPrice_num;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, final DynamicSquare.SquareMedia item) {
        // A null item leaves the recycled view exactly as it was last bound.
        if (item == null) return;
        final Drawable nopress = ContextCompat.getDrawable(mContext, R.mipmap.detail_praise);
        final Drawable press = ContextCompat.getDrawable(mContext, R.mipmap.press);
        // The icon needs explicit bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws the drawable with the bounds it already has.
        if (isPraise == 1) {
            press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
            holder.tvb_praise.setCompoundDrawables(press, null, null, null);
        } else if (isPraise == 0) {
            nopress.setBounds(0, 0, nopress.getMinimumWidth(), nopress.getMinimumHeight());
            holder.tvb_praise.setCompoundDrawables(nopress, null, null, null);
        }
        // Counts above 99 are shown as "99+" through transferDynamicCount. The zero checks give
        // the same text as that method would.
        holder.tvb_admire.setText(amount == 0 ? "0" : transferDynamicCount(amount) + "");
        holder.tvb_praise.setText(praise == 0 ? "0" : transferDynamicCount(praise) + "");
        // The reward button is hidden when the logged-in user's id equals the post's uid. Without
        // a DynamicSquare or its uid, the visibility from the last bind is kept.
        if (dynamicSquare != null && dynamicSquare.getUid() != null) {
            //自己不能赞赏自己
            if (UserManager.ins().getLoginUser().getId().equals(dynamicSquare.getUid()))
                holder.tvb_gift.setVisibility(View.GONE);
            else
                holder.tvb_gift.setVisibility(View.VISIBLE);
        }
        //打赏
        holder.tvb_gift.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            //case 赞赏 是否设置是否进行安全校验
            if (UserManager.ins().getDetailState().equals("0") || UserManager.ins().getDetailState().equals("")) {
                showFirstToast(mContext, dynamicSquare, holder.tvb_admire);
            } else {
                // On success this plays the event animation, writes the new total from the
                // response's "data" field into the admire text, and copies it into the post. For
                // example, a "data" value of 120 is shown as "99+".
                Api_FriendCircle.ins().reward("", squareId, "", new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int code, String message, int extra, boolean fromCache) {
                        if (code == HttpResponseCode.HTTP_SUCCESS) {
                            EventManager.ins().sendEvent(EventTag.DYNAMIC_DETAIL_DS_ANIMAL, 0, 0, null);
                            try {
                                JSONObject jsonObjectDynamicType = new JSONObject(response.toString());
                                String str_account = jsonObjectDynamicType.get("data").toString();
                                holder.tvb_admire.setText(transferDynamicCount(Integer.valueOf(str_account)));
                                if (dynamicSquare != null) {
                                    dynamicSquare.setRewardAmount(Integer.valueOf(str_account));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 107) {
                            showDsNoMoney(mContext);
                        } else {
                            ToastUtils.showShort(message);
                        }
                        return false;
                    }
                });
            }
        });
        // 点赞
        holder.tvb_praise.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) return;
            // Which request is sent depends on the shared isPraise flag, not on the icon shown. A
            // user who is not logged in is sent to phone login and no request is made.
            if (isPraise == 1) {
                // 取消点赞
                if (UserManager.ins().isLogin()) {
                    cancel_laud((TextView) v, nopress);
                } else {
                    PhoneLoginActivity.start(holder.tvb_praise.getContext());
                }
            } else if (isPraise == 0) {
                // 点赞
                if (UserManager.ins().isLogin()) {
                    laud((TextView) v, press);
                } else {
                    PhoneLoginActivity.start(holder.tvb_praise.getContext());
                }
            }
        });
        // One-based page counter. For example, position 2 of 5 items shows "3/5".
        holder.tv_preview_index.setText((position + 1) + "/" + getDataList().size());
        String url;
        // The cover takes priority over the media url for the still image. A video item therefore
        // shows its cover while the url is used for playback.
        if (StringUtils.isEmpty(item.getCover())) {
            url = item.getUrl();
        } else {
            url = item.getCover();
        }
        // Masked items are drawn blurred, with a value of 200 passed to the loader, and show the
        // lock overlay set further down.
        if (item.isMask()) {
            GlideUtils.loadImageWithMohuTrans(mContext, url, 200, holder.mImageView);
        } else {
            GlideUtils.loadImage(mContext, url, holder.mImageView);
        }
        //------------播放视频---------------------
        if (!StringUtils.isEmpty(item.getCover()) && !item.isMask()) {
            holder.iv_play.setVisibility(View.VISIBLE);
            // This event is posted before the new player is set up and started.
            EventManager.ins().sendEvent(EventTag.UPDATE_STOP_VIDEO, 0, 0, null);
            holder.jmp_video.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
                // A fresh helper is made on every video bind, with automatic rotation turned off,
                // so orientation changes only through the fullscreen button's resolveByClick.
                orientationUtils = new OrientationUtils(mContext, holder.jmp_video);
                orientationUtils.setEnable(false);//根据屏幕方向自动进入/退出全屏
                // 设置播放URL
                holder.jmp_video.setUp(item.getUrl(), false, "");
                // 返回事件处理
                holder.jmp_video.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Releases every player managed by GSYVideoManager before leaving, not
                        // just this page's player.
                        GSYVideoManager.releaseAllVideos();
                        mContext.onBackPressed();
                    }
                });
                // 全屏事件处理
                holder.jmp_video.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 开始全屏，根据上下文切换屏幕方向
                        orientationUtils.resolveByClick();
                    }
                });
                // 禁止Touch
                holder.jmp_video.setIsTouchWiget(false);
            // 开启循环播放
            holder.jmp_video.setLooping(true);
            // 开始播放
            holder.jmp_video.startPlayLogic();
        } else {
            holder.iv_play.setVisibility(View.GONE);
            holder.jmp_video.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        //是否锁定
        holder.ll_preview_lock.setVisibility(item.isMask() ? View.VISIBLE : View.GONE);
        holder.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("setOnClickListener");
            }
        });
        // On a fast double tap nothing happens. Otherwise onBackPressed runs first; if the current
        // orientation helper reports screen type 0, the fullscreen button is clicked and the
        // method returns without finishing the activity. In all other cases the activity is
        // finished.
        holder.iv_back.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick()) {
                mContext.onBackPressed();
                if (orientationUtils != null && orientationUtils.getScreenType() == 0) {
                    holder.jmp_video.getFullscreenButton().performClick();
                    return;
                }
                mContext.finish();
            }
        });
    }

    /**
     * Fixed-size centered dialog of 246 by 198 dp that cannot be closed by touching outside. It
     * offers three actions: toggle the saved detail state, send the reward, or close.
     */
    private void showFirstToast(Activity context, DynamicSquare data, TextView tvb_admire) {
        View vv = context.getLayoutInflater().inflate(R.layout.dialog_ds_toast_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(vv);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(context, 246);
            lp.height = DensityUtils.dp2px(context, 198);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
        ImageView promptImage = vv.findViewById(R.id.image_prompt);
        RelativeLayout noNotice = vv.findViewById(R.id.no_notice);
        // Reset on every open, so the first tap always saves "1" whatever state was stored before.
        isFirst = true;
        noNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                // Each tap flips between saving "1" with the selected box image and saving "0"
                // with the unselected one. Because the state is saved at once, "1" makes later
                // reward taps skip this dialog even if the dialog is then closed without
                // rewarding.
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
        ImageView rechargeMoney = vv.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
                // Sends the reward for the post's own id and not for squareId. On success it shows
                // the one-second coin animation and writes the returned total into both the post
                // and the passed admire view.
                Api_FriendCircle.ins().reward("Tag", data.getId(), "", new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String response, int code, String message, int extra, boolean fromCache) {
                        if (code == HttpResponseCode.HTTP_SUCCESS) {
                            showGiftGoin();
                            try {
                                JSONObject jsonObjectDynamicType = new JSONObject(response.toString());
                                String str_account = jsonObjectDynamicType.get("data").toString();
                                data.setRewardAmount(Integer.valueOf(str_account));
                                tvb_admire.setText(transferDynamicCount(Integer.valueOf(str_account)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 107) {
                            showDsNoMoney(context);
                        } else {
                            ToastUtils.showShort(message);
                        }
                        return false;
                    }
                });
            }
        });
        ImageView nosee = vv.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
            }
        });
    }

    /**
     * Shows a full-width, top-aligned dialog with no dim, plays the ds_animal frame animation on
     * its layout, and stops it one second later.
     */
    private void showGiftGoin() {
        LayoutInflater mLayoutInflater = mContext.getLayoutInflater();
        View vv = mLayoutInflater.inflate(R.layout.gold_animal_dialog, null);
        androidx.appcompat.app.AlertDialog mDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.txcloud_normalDialog).create();
        Window window = mDialog.getWindow();
        window.setDimAmount(0.0f);
        mDialog.show();
        if (window != null) {
            window.setContentView(vv);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = -1;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.TOP);
            window.setAttributes(lp);
        }
        final RelativeLayout layoutAnimal = vv.findViewById(R.id.anim_layout);
        layoutAnimal.setBackgroundResource(R.drawable.ds_animal);//设置动画背景
        final AnimationDrawable animal = (AnimationDrawable) layoutAnimal.getBackground();//获取动画对象
        animal.start();//开启动画
        // A single-use Timer: its task stops the animation, dismisses the dialog and cancels the
        // timer itself, so the timer does not outlive that one run.
        final Timer timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                animal.stop();//停止动画
                mDialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(t, 1000);
    }

    /**
     * Centered dialog of 246 by 153 dp with a recharge action and a close action. It is reached
     * from both reward paths when the response code is 107.
     */
    final void showDsNoMoney(Activity context) {
        LayoutInflater mLayoutInflater = context.getLayoutInflater();
        View vv = mLayoutInflater.inflate(R.layout.dialog_shang_money, null);
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(vv);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(context, 246);
            lp.height = DensityUtils.dp2px(context, 153);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
        ImageView rechargeMoney = vv.findViewById(R.id.recharge_money);
        rechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
                // The recharge screen opens only when the wallet call succeeds and returns a
                // non-empty balance. In any other case the dialog has already closed and nothing
                // else happens.
                Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String message, int extra, boolean fromCache) {
                        // The balance string is passed through unchanged, together with the
                        // logged-in user's nickname, and an analytics event is recorded after the
                        // screen starts.
                        if (code == HttpResponseCode.HTTP_SUCCESS && !StringUtil.isEmpty(response.optString("balance"))) {
                            PagerUser pagerUser = new PagerUser();
                            pagerUser.setBalance(response.optString("balance"));
                            pagerUser.setNickname(UserManager.ins().getLoginUser().getNickname());
                            RechargeActivity.start(context, pagerUser);
                            //统计充值金币
                            MobclickAgent.onEvent(context, "dt_big_pay_money");
                        }
                        return false;
                    }
                });
            }
        });
        ImageView nosee = vv.findViewById(R.id.no_see);
        nosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                mDialog.dismiss();
            }
        });
    }


    /**
     * Sends a like for squareId and, on success, applies the new count to the tapped view, the
     * shared counters and the optional post.
     */
    private void laud(final TextView v, final Drawable press) {
        Api_FriendCircle.ins().praise("laud", squareId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String message, int extra, boolean fromCache) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject jsonObjectDynamicType = new JSONObject(response.toString());
                        String str_account = jsonObjectDynamicType.get("data").toString();
                        // The raw count from "data" is shown here without the "99+" cap, so it can
                        // differ from what a later bind shows through transferDynamicCount.
                        v.setText(str_account);
                        press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
                        v.setCompoundDrawables(press, null, null, null);
                        // Updating the shared flag is what makes the next tap on any page send an
                        // unlike request instead of a like.
                        isPraise = 1;
                        praise = Integer.parseInt(str_account);
                        if (dynamicSquare != null) {
                            dynamicSquare.setIsPraise(isPraise);
                            dynamicSquare.setPraiseNum(Integer.parseInt(str_account));
                            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, dynamicSquare);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort(message);
                }
                return false;
            }
        });
    }

    /**
     * The mirror of laud: on success it sets the unpressed icon, sets isPraise to 0, stores the
     * returned count, and posts the same update event.
     */
    private void cancel_laud(final TextView v, final Drawable nopress) {
        Api_FriendCircle.ins().cancelPraise("cancel_laud", squareId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String message, int extra, boolean fromCache) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject jsonObjectDynamicType = new JSONObject(response.toString());
                        String str_account = jsonObjectDynamicType.get("data").toString();
                        v.setText(str_account);
                        nopress.setBounds(0, 0, nopress.getMinimumWidth(), nopress.getMinimumHeight());
                        v.setCompoundDrawables(nopress, null, null, null);
                        isPraise = 0;
                        praise = Integer.parseInt(str_account);
                        if (dynamicSquare != null) {
                            dynamicSquare.setIsPraise(isPraise);
                            dynamicSquare.setPraiseNum(Integer.parseInt(str_account));
                            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, dynamicSquare);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(message);
                }
                return false;
            }
        });
    }

    /**
     * 转换动态次数
     */
    public static String transferDynamicCount(int number) {
        // Values up to 99, including zero and negative numbers, are returned as their decimal
        // text. For example, 100 gives "99+" and 7 gives "7".
        String transferNum = "0";
        if (number > 99) {
            transferNum = "99+";
        } else {
            transferNum = String.valueOf(number);
        }
        return transferNum;
    }

    /**
     * Caches the page's views once per inflated item_dynamic_preview layout so that
     * onBindViewHolder does not look them up on every bind.
     */
    static class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        StandardGSYVideoPlayer jmp_video;
        ImageView mImageView, iv_back, iv_play;
        TextView tv_preview_index, tvb_admire, tvb_praise, tvb_gift;
        LinearLayout ll_preview_lock;

        ViewHolder(View view) {
            super(view);
            iv_back = view.findViewById(R.id.iv_back);
            tv_preview_index = view.findViewById(R.id.tv_preview_index);
            mImageView = view.findViewById(R.id.image);
            ll_preview_lock = view.findViewById(R.id.ll_preview_lock);
            jmp_video = view.findViewById(R.id.jmp_video);
            iv_play = view.findViewById(R.id.iv_play);
            tvb_admire = view.findViewById(R.id.tvb_admire);
            tvb_praise = view.findViewById(R.id.tvb_praise);
            tvb_gift = view.findViewById(R.id.tvb_gift);
        }
    }
}
