package com.calvomex.chat.server.net;

import android.text.TextUtils;

import com.calvomex.chat.Constant;
import com.calvomex.chat.manager.UserManager;

public class ServerAddressManager {
    public static final String DEFAULT_BASE_ADDRESS = "http://conf.host-b.example/";

    private static String httpServerDomain = "";
    private static String imServerDomain = "";
    private static String imageServerDomain = "";

    public static String getServerStateDomain(){
        String baseAddress = "";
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
        imageServerDomain = newDomain;
        UserManager.ins().saveImageServerDomain(newDomain);
    }


}
