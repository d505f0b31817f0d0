/*
 * Names one SharedPreferences file and the key strings stored in it. Callers get the store from
 * ins() and pass these constants to read or write values, so a key's string value, not the
 * constant's name, is what identifies stored data.
 */
package com.calvomex.chat.helper;

import com.blankj.utilcode.util.SPUtils;

public class PreferenceHelper {

    /**
     * Changing this name points ins() at a different file, which leaves values saved under the old
     * name unreachable through this helper.
     */
    static final String SHARE_NAME= "girls_tribe_share_preference";

    /**
     * Each call looks the store up by SHARE_NAME through SPUtils, so every caller of ins() works
     * on the same file.
     */
    public static SPUtils ins() {
        return SPUtils.getInstance(SHARE_NAME);
    }

    /**
     * Keys for the server domains and the matching keys below. Unlike most other entries, their
     * values lack the key_ prefix.
     */
    public final static String HTTP_SERVER_DOMAIN = "http_domain";
    public final static String IM_SERVER_DOMAIN  = "im_domain";

    public final static String HTTP_SERVER_KEY= "http_key";
    public final static String IM_SERVER_KEY  = "im_key";

    public final static String KEY_FOLLOW_STATE   =   "key_follow_state";
    public final static String KEY_DT_FOLLOW_STATE   =   "key_dt_follow_state";
    public final static String KEY_DETAIL_FOLLOW_STATE = "key_detail_follow_state";
    public final static String KEY_DETAIL_LAHEI_STATE = "key_detail_lahei_state";
    public final static String KEY_LAHEI_STATE    =   "key_lahei_state";
    public final static String KEY_QI_NIU_TOKEN   =   "qi_niu_token";
    public final static String KEY_QI_NIU_URL     =   "qi_niu_url";
    public final static String KEY_RECHARGE_STATE =   "key_recharge_state";
    public final static String KEY_SWITCH_STATE   =   "key_switch_state";
    public final static String KEY_CHARGE_PROMPT   =   "key_chargePrompt";
    public final static String KEY_PLATFORM_AGREEMENT   =   "key_platformAgreement";
    public final static String KEY_UNIONID  =   "key_unionid";
    public final static String KEY_READ_MSG_STATE =   "key_read_msg_state";
    public final static String KEY_SAVE_IS_FIRST  =   "key_is_first";
    public final static String KEY_MY_FIRST_STATE  =   "key_my_first_state";
    public final static String KEY_LAST_LOGIN  =   "key_last_login";
    public final static String KEY_CUSTOM_SERVICE = "key_custom_service";
    public final static String KEY_USER_TOKEN    = "key_user_token";  //user 的Token
    public final static String KEY_USER_INFO      = "key_user_info";
    public final static String KEY_USER_ID        = "key_user_id";//userId
    /**
     * The constant name and the stored string differ, so code reading this entry must go through
     * the constant, not a spelled-out string.
     */
    public final static String KEY_HONE_RUN       = "key_hong_run";	//红点标记
    public final static String KEY_USER_LOCATION  = "key_user_location";
    public final static String KEY_USER_SOURCE    = "key_user_source";
    public final static String KEY_USER_OAID= "key_user_oaid";
    public final static String KEY_CUSTOM_SHAREURL = "key_custom_shareurl";
    public final static String KEY_CUSTOM_TREE     = "key_custom_tree";
    public final static String KEY_CUSTOM_TITLE    = "key_custom_title";
    public final static String KEY_SEARCH_HISTORY    = "key_search_history";//搜索历史
    public final static String KEY_VERSION_NAME    = "version_name";//版本号
    public final static String KEY_MO_PI = "key_mo_pi";//磨皮
    public final static String KEY_MEI_BAI = "key_mei_bai";//美白
    /**
     * Stored in upper case, unlike the other values. Preference keys are case-sensitive, so
     * key_percent would be a separate entry.
     */
    public final static String KEY_PERCENT = "KEY_PERCENT";//进度
    public static final String KEY_READ_MSR_NUM = "key_read_msr_num";//私聊未读消息个数


    public final static String KEY_RONGYUN_TOKEN    = "key_rongyun_token";
    public final static String KEY_DEFAULT_RONGYUN_TOKEN    = "key_default_rongyun_token";

    public final static String KEY_LONG_PRESS_KEY  =   "key_long_press";
    public static final String KEY_MY_HEAD_IMG  = "key_my_head_img";
    public static final String KEY_WEEK_STARUrl = "key_week_starurl";
}
