/*
 * Sends startup requests under v1/index/: a version check, region initialisation and install
 * activation, each a GET through NetworkHelper from one shared instance. The channel comes from
 * ChannelUtils for the application returned by Utils.getApp(). The region call reads city code,
 * coordinates and city name from LocationManager at call time.
 */
package com.calvomex.chat.server.api;

import com.blankj.utilcode.util.Utils;
import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.LocationManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;
import com.calvomex.chat.utils.ChannelUtils;

import java.util.Map;

public class Api_Index {

    private static final String API_V1_INDEX = "v1/index/";

    private static final String API_INDEX_CHECKVERSION = "checkVersion";
    private static final String API_INIT_REGIONINFO = "initRegionInfo";
    private static final String API_INIT_ACTIVESOFT = "activeSoft";

    private Api_Index() {
    }

    public static Api_Index ins() {
        return InstanceHolder.instance;
    }

    /**
     * 版本检查
     */
    public void checkVersion(String method, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // osType and vcode are fixed strings, "2" and "6", not read from the device or build.
        params.put("osType", "2");
        // The channel is looked up on every call and is covered by signstr.
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        params.put("vcode", "6");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_INDEX + API_INDEX_CHECKVERSION, params, callback);
    }


    /**
     * 初始化地区信息
     *
     */
    public void initRegionInfo( String method, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The latitude value is taken from getX and the longitude from getY, and the city name is
        // sent next to the code.
        params.put("cityCode", LocationManager.ins().getCityCode());
        params.put("latitude",LocationManager.ins().getX());
        params.put("longitude",LocationManager.ins().getY());
        params.put("city",LocationManager.ins().getCity());
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_INDEX + API_INIT_REGIONINFO, params, callback);
    }


    /**
     * 激活安装量
     *
     * @param method
     * @param callback
     */
    public void activeSoft(String method, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // Only the channel is added to the common parameters, and no signstr is put before
        // sending.
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        NetworkHelper.ins().get(method, API_V1_INDEX + API_INIT_ACTIVESOFT, params, callback);
    }
    private static class InstanceHolder {
        private static Api_Index instance = new Api_Index();
    }
}
