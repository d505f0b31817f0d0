package com.calvomex.chat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The channel the build was published on and the device's Android id, both sent (and signed)
 * with every request.
 */
public class ChannelUtils {

    /** Manifest meta-data naming the channel of a build. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /** Channel of a build whose manifest names none. */
    private static final String DEFAULT_CHANNEL = "official";

    private static String channel;

    /**
     * Read once from the manifest, then the same value on every call.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    Object data = metaData.get(CHANNEL_KEY);
                    value = data == null ? null : String.valueOf(data);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }

    /**
     * Settings.Secure.ANDROID_ID, "" when the device has none.
     */
    public static String getAndroidIdHuDun(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
