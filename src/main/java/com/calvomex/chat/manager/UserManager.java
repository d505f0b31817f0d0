package com.calvomex.chat.manager;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.Constant;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.model.ChatList;
import com.calvomex.chat.model.User;
import com.calvomex.chat.third.UMLoginUtil;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.utils.ChatSpanUtils;

/**
 * desc: App 个人摘要
 */

public class UserManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * Points at the holder's instance, so getIns() and ins() hand out the same object.
     */
    private static UserManager _instance = InstanceHolder.instance;
    // user实体
    public User loginUser;

    /**
     * loginUser starts as an empty User, not null. So isLogin() is false and getLoginUser() does
     * not restore from preferences until loginUser becomes null.
     */
    private UserManager() {
        loginUser = new User();
    }

    /**
     * Returns the same instance as ins().
     */
    public static UserManager getIns() {
        synchronized (UserManager.class) {
            if (_instance == null) {
                _instance = new UserManager();
            }
        }
        return _instance;
    }


    private static class InstanceHolder {
        private static UserManager instance = new UserManager();
    }

    public static UserManager ins() {
        return InstanceHolder.instance;
    }

    /**
     * A null user stores "" under key_user_info and skips the IM login. A non-null user is stored
     * as JSON and triggers the IM login. Gifts are requested in both cases.
     */
    public void saveUserInfo(User user) {
        loginUser = user;
        if (loginUser != null) {
            Gson gson = new Gson();
            String info = gson.toJson(loginUser);
            PreferenceHelper.ins().put("key_user_info", info);
            Rt.Im_Login();
        } else {
            PreferenceHelper.ins().put("key_user_info", "");
        }

        getGifts();
    }

    private void getGifts() {
        GiftsManager.ins().requestGifts();
    }

    /**
     * Builds the message, then the gift cover scaled to a 36dp square, then " x n" only when n is
     * non-zero. For example, "hi" with 3 gifts gives "hi [cover] x 3".
     */
    public SpannableStringBuilder getUserLevelSpan(ChatList chatList) {
        SpanUtils _spanUtils = new SpanUtils().append(chatList.getMessage() + " ");
        _spanUtils.appendImage(ImageUtils.scale(GiftsManager.ins().getCoverByGid(chatList.getGiftId()), DisplayUtil.dip2px(36), DisplayUtil.dip2px(36)), 2);
        if (chatList.getNumber() != 0) {
            _spanUtils.append(" x " + chatList.getNumber());
        }
        return _spanUtils.create();
    }

    /**
     * Logged in means loginUser is non-null and has an id that is neither empty nor "0".
     */
    public boolean isLogin() {
        return loginUser != null && !StringUtils.isEmpty(loginUser.getId()) && !loginUser.getId().equals("0");
    }


    /**
     * Restores from key_user_info only while loginUser is null. If the stored JSON is empty, the
     * result stays null, so callers must handle null.
     */
    public User getLoginUser() {
        if (loginUser == null) {
            String json = PreferenceHelper.ins().getString("key_user_info", "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                loginUser = gson.fromJson(json, User.class);
            }
        }
        return loginUser;
    }

    /**
     * Parse failures are printed and swallowed, leaving loginUser as it was. The callback runs in
     * every case, so callers can always continue.
     */
    public void loadUserInfo(LoadCallBack callBack) {
        try {
            String json = PreferenceHelper.ins().getString("key_user_info", "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                loginUser = gson.fromJson(json, User.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callBack != null) {
                callBack.onComplete();
            }
        }
    }

    /**
     * After this, loginUser is an empty User, as at start, and key_user_info is "". The token and
     * user id are stored as "". context must be an Activity for UMLoginUtil, and the cast comes
     * after the local session has already been cleared.
     */
    public void logout(Context context) {
        saveUserInfo(null);
        loginUser = new User();
        UserManager.ins().saveToken("");
        UserManager.ins().saveUserId("");
        Rt.Im_Logout();
        UMLoginUtil _umLoginUtil = new UMLoginUtil((Activity) context);
        _umLoginUtil.deleteAuth();
        PhoneLoginActivity.start2(context);
    }

    /**
     * Each setForegroundColor colors the segment appended just before it. The message is
     * highlighted with exp_color_txt, and the surrounding text uses exp_color.
     */
    public SpannableStringBuilder getExpValue(ChatList chatList) {
        SpanUtils _spanUtils = new SpanUtils().append("经验值增加").setForegroundColor(Rt
                .getColor(R.color.exp_color)).append(chatList.getMessage()).setForegroundColor(Rt
                .getColor(R.color.exp_color_txt)).append("更吸引人了").setForegroundColor(Rt
                .getColor(R.color.exp_color));
        return _spanUtils.create();
    }

    /**
     * Level number in exp_color_txt, with the sentence around it in exp_color.
     */
    public SpannableStringBuilder getBoyShow(int level) {
        return new SpanUtils().append("恭喜您等级提升到").setForegroundColor(Rt
                .getColor(R.color.exp_color)).append("" + level).setForegroundColor(Rt
                .getColor(R.color.exp_color_txt)).append("级，等级越高越能吸引优秀异性").setForegroundColor(Rt
                .getColor(R.color.exp_color)).create();
    }

    public SpannableStringBuilder getGirlShow(int level) {
        return new SpanUtils().append("恭喜您魅力等级提升到").setForegroundColor(Rt
                .getColor(R.color.exp_color)).append("" + level).setForegroundColor(Rt
                .getColor(R.color.exp_color_txt)).append("级，等级越高越能吸引优秀异性").setForegroundColor(Rt
                .getColor(R.color.exp_color)).create();
    }

    public SpannableStringBuilder getBoyGirlShow(int level) {
        return new SpanUtils().append("恭喜你们亲密度提升到").setForegroundColor(Rt
                .getColor(R.color.exp_color)).append("" + level).setForegroundColor(Rt
                .getColor(R.color.exp_color_txt)).append("级，你们的缘分更近了一步").setForegroundColor(Rt
                .getColor(R.color.exp_color)).create();
    }

    /**
     * num is the remaining call time in seconds and is shown between the two text parts.
     */
    public SpannableStringBuilder getTimeShow(long num) {
        return new SpanUtils().append("通话余额不足，最多还有").setForegroundColor(Rt
                .getColor(R.color.exp_color)).append("" + num).setForegroundColor(Rt
                .getColor(R.color.exp_color_txt)).append("秒，赶紧续费吧").setForegroundColor(Rt
                .getColor(R.color.exp_color)).create();
    }

    /**
     * The two links carry the click tags "1" and "2", which tell the two agreements apart.
     */
    public SpannableStringBuilder getToastOne() {
        return new SpanUtils().append("    在您使用麦芽交友APP时，请您认真阅读并了解")
                .setForegroundColor(Rt.getColor(R.color.toast_one_msg))
                .append("《用户协议》").setForegroundColor(Rt.getColor(R.color.toast_one_msg_other)).setClickSpan(new ChatSpanUtils.UserClickSpan("1"))
                .append("及").setForegroundColor(Rt.getColor(R.color.toast_one_msg))
                .append("《用户隐私政策》").setForegroundColor(Rt.getColor(R.color.toast_one_msg_other)).setClickSpan(new ChatSpanUtils.UserClickSpan("2"))
                .create();
    }

    public SpannableStringBuilder getToastTwo() {
        return new SpanUtils().append("    在使用麦芽时我们会使用您的摄 像头、麦克风、相册、地理位置、存 储空间等权限，这些权限都需要您明 示授权后才会为现实功能或服务时使用。")
                .setForegroundColor(Rt.getColor(R.color.toast_two_msg))
                .append("您可以在相关页面修改、删除您 的个人信息或管理授权。").setForegroundColor(Rt.getColor(R.color.exp_color))
                .create();
    }

    /**
     * detail1 is drawn in exp_color and detail2 in colorunpress.
     */
    public SpannableStringBuilder getDetail(String detail1, String detail2) {
        return new SpanUtils().append(detail1).setForegroundColor(Rt
                .getColor(R.color.exp_color)).append(detail2).setForegroundColor(Rt
                .getColor(R.color.colorunpress)).create();
    }

    public SpannableStringBuilder getMark(String detail1) {
        return new SpanUtils().append(detail1).setForegroundColor(Rt
                .getColor(R.color.colorunpress)).create();
    }

    public void saveToken(String token) {
        PreferenceHelper.ins().put("key_user_token", token, true);
    }

    public String getToken() {
        return PreferenceHelper.ins().getString("key_user_token", "");
    }

    public void saveUserId(String userId) {
        PreferenceHelper.ins().put("key_user_id", userId, true);
    }

    public String getUserId() {
        return PreferenceHelper.ins().getString("key_user_id", "");
    }

    public void saveHeadImage(String imgUrl) {
        PreferenceHelper.ins().put("key_my_head_img", imgUrl, true);
    }

    public String getHeadImage() {
        return PreferenceHelper.ins().getString("key_my_head_img", "");
    }

    public void saveOaid(String oaid) {
        PreferenceHelper.ins().put("key_user_oaid", oaid, true);
    }

    public String getOaid() {
        return PreferenceHelper.ins().getString("key_user_oaid", "");
    }

    public void saveSwitchState(String switchState) {
        PreferenceHelper.ins().put("key_switch_state", switchState, true);
    }

    public String getSwitchState() {
        return PreferenceHelper.ins().getString("key_switch_state", "");
    }

    public void saveRechargeState(String rechargeState) {
        PreferenceHelper.ins().put("key_recharge_state", rechargeState, true);
    }

    public String getRechargeState() {
        return PreferenceHelper.ins().getString("key_recharge_state", "");
    }

    public void saveDtFollow(String dtFollow) {
        PreferenceHelper.ins().put("key_dt_follow_state", dtFollow, true);
    }

    public String getDtFollow() {
        return PreferenceHelper.ins().getString("key_dt_follow_state", "");
    }

    public void saveMyState(String myfrirst) {
        PreferenceHelper.ins().put("key_my_first_state", myfrirst, true);
    }

    public String getMyState() {
        return PreferenceHelper.ins().getString("key_my_first_state", "");
    }

    public void saveFollowState(String followFrirst) {
        PreferenceHelper.ins().put("key_follow_state", followFrirst, true);
    }

    public String getFollowState() {
        return PreferenceHelper.ins().getString("key_follow_state", "");
    }

    public void saveDetailState(String myfrirst) {
        PreferenceHelper.ins().put("key_my_first_state", myfrirst, true);
    }

    public String getDetailState() {
        return PreferenceHelper.ins().getString("key_my_first_state", "");
    }

    public void saveLaHeiState(String myfrirst) {
        PreferenceHelper.ins().put("key_lahei_state", myfrirst, true);
    }

    public String getLaHeiState() {
        return PreferenceHelper.ins().getString("key_lahei_state", "");
    }

    public void saveDetailFollowState(String followFrirst) {
        PreferenceHelper.ins().put("key_detail_follow_state", followFrirst, true);
    }

    public String getDetailFollowState() {
        return PreferenceHelper.ins().getString("key_detail_follow_state", "");
    }

    public void saveDetailLaHeiState(String detailLaHei) {
        PreferenceHelper.ins().put("key_detail_lahei_state", detailLaHei, true);
    }

    public String getDetailLaHeiState() {
        return PreferenceHelper.ins().getString("key_detail_lahei_state", "");
    }

    public void saveReadMsgState(String readState) {
        PreferenceHelper.ins().put("key_read_msg_state", readState, true);
    }

    public String getReadMsgState() {
        return PreferenceHelper.ins().getString("key_read_msg_state", "");
    }

    public void saveMsrRead(String readNum) {
        PreferenceHelper.ins().put("key_read_msr_num", readNum, true);
    }

    public String getMsrRead() {
        return PreferenceHelper.ins().getString("key_read_msr_num", "");
    }

    /**
     * 已查看过的系统消息id,以逗号分隔
     */
    public void saveLook(String look) {
        PreferenceHelper.ins().put("key_look_msg", look, true);
    }

    public String getLook() {
        return PreferenceHelper.ins().getString("key_look_msg", "");
    }

    public void saveLoginSource(String source) {
        PreferenceHelper.ins().put("key_user_source", source, true);
    }

    public String getLoginSource() {
        return PreferenceHelper.ins().getString("key_user_source", "");
    }

    public void saveSearchText(String text) {
        PreferenceHelper.ins().put("key_search_history", text, true);
    }

    public String getSearchText() {
        return PreferenceHelper.ins().getString("key_search_history", "");
    }

    public void saveMeibai(float meibai) {
        PreferenceHelper.ins().put("key_mei_bai", meibai, true);
    }

    /**
     * Defaults to 50 when no value has been saved. getMopi and getHongrun use the same default.
     */
    public float getMeibai() {
        return PreferenceHelper.ins().getFloat("key_mei_bai", 50f);
    }

    public void saveMopi(float mopi) {
        PreferenceHelper.ins().put("key_mo_pi", mopi, true);
    }

    public float getMopi() {
        return PreferenceHelper.ins().getFloat("key_mo_pi", 50f);
    }

    public void saveHongrun(float hongrun) {
        PreferenceHelper.ins().put("key_hong_run", hongrun, true);
    }

    public float getHongrun() {
        return PreferenceHelper.ins().getFloat("key_hong_run", 50f);
    }

    /**
     * Only read here. key http_domain is not written in this class, and neither is im_domain.
     */
    public String getHttpServerDomain() {
        return PreferenceHelper.ins().getString("http_domain", "");
    }

    public String getIMServerDomain() {
        return PreferenceHelper.ins().getString("im_domain", "");
    }

    public void saveIMServerKey(String key) {
        PreferenceHelper.ins().put("im_key", key, true);
    }

    public String getIMServerKey() {
        return PreferenceHelper.ins().getString("im_key", "");
    }

    public void saveImageServerDomain(String image) {
        PreferenceHelper.ins().put("qi_niu_url", image, true);
    }

    public String getImageServerDomain() {
        return PreferenceHelper.ins().getString("qi_niu_url", "");
    }

    public void saveQiNiuToken(String token) {
        PreferenceHelper.ins().put("qi_niu_token", token, true);
    }

    public String getQiNiuToken() {
        return PreferenceHelper.ins().getString("qi_niu_token", "");
    }

    public void saveplatformAgreement(String platformAgreement) {
        PreferenceHelper.ins().put("key_platformAgreement", platformAgreement, true);
    }

    public String getplatformAgreement() {
        return PreferenceHelper.ins().getString("key_platformAgreement", "");
    }

    /**
     * Checks run in order: phone empty, phone format, then password. The first failure shows its
     * toast and returns false, so only one toast appears.
     */
    public boolean checkLogin(String phoneNumber, String password) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_empty));
            return false;
        }
        if (!phoneNumber.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
            return false;
        }
        // Empty and malformed passwords share one message.
        if (TextUtils.isEmpty(password) || !password.matches(Constant.ZHENGZE_PASSWORD)) {
            ToastUtil.showShort(Rt.getString(R.string.error_password));
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: phone empty, phone format, code, password, confirm present, then
     * confirm equal. Only the first failing check shows a toast.
     */
    public boolean checkRegister(String phoneNumber, String password, String confirm, String checkcode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_empty));
            return false;
        }
        if (!phoneNumber.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
            return false;
        }
        if (TextUtils.isEmpty(checkcode)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_vertify));
            return false;
        }
        if (TextUtils.isEmpty(password) || !password.matches(Constant.ZHENGZE_PASSWORD)) {
            ToastUtil.showShort(Rt.getString(R.string.error_password));
            return false;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtil.showShort(Rt.getString(R.string.error_password_again));
            return false;
        }
        if (!password.equals(confirm)) {
            ToastUtil.showShort(Rt.getString(R.string.error_password_nosame));
            return false;
        }
        return true;
    }

    /**
     * Only checks that the code is non-empty. Its format is not validated here.
     */
    public boolean checkSmsLogin(String phoneNumber, String smscode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_empty));
            return false;
        }
        if (!phoneNumber.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
            return false;
        }
        if (TextUtils.isEmpty(smscode)) {
            ToastUtil.showShort(Rt.getString(R.string.error_mobile_vertify));
            return false;
        }
        return true;
    }

    /**
     * Defaults to true when the value was never set.
     */
    public boolean isChargePrompt() {
        return PreferenceHelper.ins().getBoolean("key_chargePrompt", true);
    }

    public void setChargePrompt(boolean isPrompt) {
        PreferenceHelper.ins().put("key_chargePrompt", isPrompt, true);
    }

    public interface LoadCallBack {

        void onComplete();

    }

}
