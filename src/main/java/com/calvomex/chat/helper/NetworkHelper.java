/*
 * Builds request URLs on the domain from ServerAddressManager and passes them, with the tag,
 * params and the default cache mode, to the shared NetworkInterface. The methods differ only in
 * HTTP method and in how the path is joined to the domain. The response goes to the given
 * callback.
 */
package com.calvomex.chat.helper;

import com.lzy.okhttputils.cache.CacheMode;
import com.calvomex.basenet.net.HttpMethod;
import com.calvomex.basenet.net.NetworkInterface;
import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.server.net.ServerAddressManager;

import java.util.Map;

import okhttp3.RequestBody;

public class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * Holder class: the instance is created on the first ins() call, and JVM class initialization
     * makes sure that happens only once.
     */
    private static class InstanceHolder {

        private static NetworkHelper instance = new NetworkHelper();
    }

    public static NetworkHelper ins() {
        return InstanceHolder.instance;
    }

    public void postByJson(String tag,String path, Map<String, String> params,
                           ResponseCallback responseCallback) {
        // With domain D and path "user/info", the URL is "D/user/info"; a path that starts with a
        // slash would produce a double slash.
        String url = ServerAddressManager.getServerStateDomain() + "/" + path;
        NetworkInterface.ins().postByJson(url, tag, params, CacheMode.DEFAULT, responseCallback);
    }
    public void postByFileForm(String tag,String path, Map<String, String> params,
                                RequestBody requestBody, ResponseCallback responseCallback) {
        String url = ServerAddressManager.getServerStateDomain() + "/" + path;
        NetworkInterface.ins().postByFileForm(url, tag, params, requestBody, CacheMode.DEFAULT, responseCallback);
    }

    public void get(String tag, String path, Map<String, String> params,
                    ResponseCallback responseCallback) {
        String url = ServerAddressManager.getServerStateDomain() + "/" + path;
        NetworkInterface.ins().connected(url, HttpMethod.GET, tag,  params, CacheMode.DEFAULT, responseCallback);
    }
    public void getAppState(String tag, String path, Map<String, String> params,
                    ResponseCallback responseCallback) {
        // Unlike get, no slash is inserted here, so the path has to carry its own leading slash.
        String url = ServerAddressManager.getServerStateDomain() + path;
        NetworkInterface.ins().connected(url, HttpMethod.GET, tag,  params, CacheMode.DEFAULT, responseCallback);
    }

    public void getUpdate(String tag, String path, Map<String, String> params,
                    ResponseCallback responseCallback) {
        // The os=1 query is fixed in the URL: path "/v" gives "D/v/?os=1", and params still go to
        // NetworkInterface separately.
        String url = ServerAddressManager.getServerStateDomain() + path + "/" + "?os=1";
        NetworkInterface.ins().connected(url, HttpMethod.GET, tag,  params, CacheMode.DEFAULT, responseCallback);
    }
    public void getPersonLabel(String tag, String path, Map<String, String> params,
                    ResponseCallback responseCallback) {
        String url = ServerAddressManager.getServerStateDomain() + "/" + path;
        NetworkInterface.ins().connected(url, HttpMethod.GET, tag,  params, CacheMode.DEFAULT, responseCallback);
    }
}
