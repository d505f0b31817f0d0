package com.calvomex.chat.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {

    /** What Android reports in place of the MAC address since 6.0. */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The Android release, e.g. "10".
     */
    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The hardware address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", read from the
     * network interfaces; DEFAULT_MAC when it cannot be read.
     */
    public static String getMacFromHardware(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    return DEFAULT_MAC;
                }
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    if (res.length() > 0) {
                        res.append(':');
                    }
                    res.append(String.format("%02x", b));
                }
                return res.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }
}
