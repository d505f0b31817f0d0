/*
 * Compile-time settings shared by the app: the server environment, the verification-code resend
 * countdown, the regular expressions for checking phone numbers and passwords, and the download
 * directory.
 */
package com.calvomex.chat;

import android.os.Environment;

public class Constant {

    public enum Host {
        DEVELOP, DEBUG, PUBLISH
    }

    /**
     * 服务器环境,ServerAddressManager据此选择地址
     */
    public static final Host HOST = Host.DEVELOP;

    /**
     * 验证码重发倒计时(秒)
     */
    public static final int VERTIFY_SECONDS = 60;

    /**
     * 11位手机号
     */
    public static final String ZHENGZE_PHONE = "^1[3-9]\\d{9}$";

    /**
     * 6-16位字母或数字
     */
    public static final String ZHENGZE_PASSWORD = "^[A-Za-z0-9]{6,16}$";

    /**
     * Computed once when the class is first loaded, and it ends with a slash so that a file name
     * can be appended directly.
     */
    public static final String DEFAULT_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.calvomex.chat/";
}
