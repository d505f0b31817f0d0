/*
 * Resolves server base addresses. The state address comes from the chat.server system property
 * when it is set, and otherwise from Constant.HOST. The HTTP, IM and image domains are cached in
 * static fields loaded lazily from UserManager, and the image domain can be replaced and stored.
 */
package com.calvomex.chat.server.net;

import android.text.TextUtils;

import com.calvomex.chat.Constant;
import com.calvomex.chat.manager.UserManager;

public class ServerAddressManager {
    /**
     * Same string as the PUBLISH case in getServerStateDomain.
     */
    public static final String DEFAULT_BASE_ADDRESS = "http://conf.host-b.example/";

    private static String httpServerDomain = "";
    private static String imServerDomain = "";
    private static String imageServerDomain = "";

    public static String getServerStateDomain(){
        // 设置了系统属性chat.server(如 http://127.0.0.1:8080,不带结尾的/)时,所有请求发往该地址
        String server = System.getProperty("chat.server");
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        String baseAddress = "";
        // DEVELOP and DEBUG share one address. PUBLISH uses the DEFAULT_BASE_ADDRESS string, which
        // ends with '/' while the others do not. A HOST value not listed leaves the result empty.
        switch (Constant.HOST) {
            case DEVELOP:
                baseAddress = "https://api.host-a.example";
                break;
            case DEBUG:
                baseAddress = "https://api.host-a.example";
                break;
            case PUBLISH:
                baseAddress = "http://conf.host-b.example/";
                break;
        }
        return baseAddress;
    }
    public static String getHttpServerDomain(){
        // Reloads from UserManager only while the cache is empty. Once a non-empty value is
        // cached, later changes in UserManager are not seen here; the IM and image getters below
        // behave the same way.
        if(TextUtils.isEmpty(httpServerDomain)){
            httpServerDomain = UserManager.ins().getHttpServerDomain();
        }
        return httpServerDomain;
    }

    public static String getUserServerDomain(){
        if(TextUtils.isEmpty(imServerDomain)){
            imServerDomain = UserManager.ins().getIMServerDomain();
        }
        return imServerDomain;
    }
    public static String getImageServerDomain(){
        if(TextUtils.isEmpty(imageServerDomain)){
            imageServerDomain = UserManager.ins().getImageServerDomain();
        }
        return imageServerDomain;
    }

    public static void updateImageDomain(String newDomain){
        // Updates the cache and the stored value together, so for a non-empty newDomain the next
        // getImageServerDomain returns it without a lookup.
        imageServerDomain = newDomain;
        UserManager.ins().saveImageServerDomain(newDomain);
    }


}
