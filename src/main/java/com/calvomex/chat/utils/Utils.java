/*
 * A network check through the connectivity service, and the MD5 signature under a second name.
 */
package com.calvomex.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active. isConnected also rules out a
        // network that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * The same digest as MD5.getMD5Str.
     */
    public static String MD5(String str) {
        return MD5.getMD5Str(str);
    }
}
