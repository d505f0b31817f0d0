/*
 * Supplies the shared request parameters and the request signature used by the API wrappers.
 * getCommonParams gathers app version, channel, device identifiers, OS version, a millisecond
 * timestamp and the logged-in userId and token into a new sorted map on every call. Callers add
 * their own fields, pass that same map to sortMapByValues, and store the MD5 result as signstr.
 * The device-identifier helpers return an empty string in the cases they guard: a high API level,
 * a caught exception or a null reflective result. getAuthValue and makeKey hash a token on their
 * own and share nothing with the signing path.
 */
package com.calvomex.chat.server.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.utils.ChannelUtils;
import com.calvomex.chat.utils.DeviceUtil;
import com.calvomex.chat.utils.MD5;
import com.calvomex.chat.utils.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CommonHttpRequestParams {
    /**
     * 请求公共参数
     */
    public static Map<String, String> getCommonParams() {
        // A TreeMap keeps keys in ascending order, which is the order sortMapByValues walks when
        // joining them. A new map on each call lets callers change it freely.
        Map<String, String> params = new TreeMap<>();

        // Version name and code are fixed text here, not read from the installed package.
        params.put(NetWorkRequestParams.APPVERSION, "1.0.6");
        params.put(NetWorkRequestParams.APPVERSIONCODE, "6");
        params.put(NetWorkRequestParams.CHANNEL, ChannelUtils.getChannel(Utils.getApp()));
        params.put(NetWorkRequestParams.DEVICE, NetWorkRequestParams.PLATFORM_ANDROID+"");
        params.put(NetWorkRequestParams.IMEI,getIMEI_1(Utils.getApp()));
        params.put(NetWorkRequestParams.imeiBackup,getIMEI_2(Utils.getApp()));
        params.put(NetWorkRequestParams.OSVERSION, DeviceUtil.getPhoneVersion());
        // The timestamp is in milliseconds and part of the signed set, so the same request signed
        // a millisecond later gets a different signature.
        params.put(NetWorkRequestParams.TIMESTAMP, System.currentTimeMillis() + "");
        params.put(NetWorkRequestParams.MEID, getMEID(Utils.getApp()));//meid
        params.put(NetWorkRequestParams.oaId, UserManager.ins().getOaid());//oaid
        params.put(NetWorkRequestParams.mac, DeviceUtil.getMacFromHardware(Utils.getApp()));//mac
        params.put(NetWorkRequestParams.androidId, ChannelUtils.getAndroidIdHuDun(Utils.getApp()));//androidId
        // userId and token are present as keys on every call. When UserManager has none they hold
        // empty strings, which the signing step skips, so the signature then covers neither.
        if(StringUtils.isEmpty(UserManager.ins().getUserId())){
            params.put(NetWorkRequestParams.USERID, "");
        }else{
            params.put(NetWorkRequestParams.USERID, UserManager.ins().getUserId());
        }
        if(StringUtils.isEmpty(UserManager.ins().getToken())){
            params.put(NetWorkRequestParams.TOKEN, "");
        }else{
            params.put(NetWorkRequestParams.TOKEN, UserManager.ins().getToken());
        }
        return params;
    }


    /**
     * 获取meid
     * @param context
     * @return
     */
    public static String getMEID(Context context) {
        String meid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API level 29 the MEID is not read and stays empty; levels 26 to 28 use getMeid.
            // Older levels read a system property through reflection, defaulting to empty. Any
            // exception leaves the empty string.
            if (Build.VERSION.SDK_INT >= 29) {
                meid = "";
            } else if (Build.VERSION.SDK_INT >= 26) {
                meid = tm.getMeid();
            } else {
                Class<?> cl = Class.forName("android.os.SystemProperties");//采用反射机制
                Method method = cl.getMethod("get", String.class, String.class);
                meid = (String) method.invoke(null, "ril.cdma.meid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meid;
    }


    public static String getIMEI_1(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same level split as getMEID: empty from 29, getImei on 26 to 28, getDeviceId below
            // that; exceptions fall back to empty.
            if (Build.VERSION.SDK_INT >= 29) {
                deviceId = "";
            } else if (Build.VERSION.SDK_INT >= 26) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getIMEI_2(Context context) {
        String imeiStr = "";
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass = mTm.getClass();
        Class<?>[] parameter = new Class[1];
        parameter[0] = int.class;
        Method getSimID = null;
        try {
            // Looks up getImei(int) by reflection and calls it with slot index 1, the second slot.
            // A null result or any of the three caught reflective exceptions gives an empty
            // string.
            getSimID = telephonyClass.getDeclaredMethod("getImei", parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = 1;
            Object ob_phone = getSimID.invoke(mTm, obParameter);
            if (ob_phone != null) {
                imeiStr = ob_phone.toString();
                return imeiStr;
            } else {
                return "";
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String fillMD5 ( String md5){
        // Prepends '0' until the length is 32; e.g. a 30-character input comes back with two
        // leading zeros.
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }

    // 将非空参数按 key=value 用 & 拼接后取 MD5，作为签名
    public static String sortMapByValues(Map<String, String> aMap) {
        List<Map.Entry<String, String>>
                entryArrayList = new ArrayList<Map.Entry<String, String>>(aMap.entrySet());

        Collections.sort(entryArrayList, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> entry1,
                               Map.Entry<String, String> entry2) {
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });
        Set<String> set = aMap.keySet();
        Iterator<String> iterator = set.iterator();
        String sortedString = "";
        // Walks the map's own key order (ascending for a TreeMap) and joins non-empty pairs as
        // &key=value; e.g. {a=1, b=, c=3} yields &a=1&c=3.
        while (iterator.hasNext()) {
            String nameString = iterator.next();
            String valueString = aMap.get(nameString);
            if(!StringUtil.isEmpty(valueString)){
                sortedString = sortedString + "&" + nameString + "=" + valueString;
            }
        }
        // Drops the leading '&', so the example becomes a=1&c=3 before hashing; an empty result
        // stays empty.
        if(sortedString.length()> 0){
            sortedString = sortedString.replaceFirst("&","");
        }
        String str = MD5.getMD5Str(sortedString);
        return str;
    }

    public static String getAuthValue(String token) {
        String authValue = null;
        // Returns null for a null or empty token, otherwise the token's MD5 via makeKey.
        if (!TextUtils.isEmpty(token)) {
            authValue = makeKey(token);
        }
        return authValue;
    }

    public static String makeKey(String token) {
        return com.calvomex.chat.utils.Utils.MD5(token);

    }


}
