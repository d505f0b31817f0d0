/*
 * Builds and sends the home-screen GET requests under v1/home/ through NetworkHelper from one
 * shared instance. Each method fills the common parameters with its own fields, computes signstr
 * from them and sends the map. The recommendation, index and column calls read the city code and
 * coordinates from LocationManager at call time, so they carry whatever location that manager
 * holds then. The search and room-list calls send no location.
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.manager.LocationManager;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.util.Map;

public class Api_Home {

    /**
     * Prefix joined with each endpoint, e.g. v1/home/ plus index/column gives
     * v1/home/index/column.
     */
    private static final String API_V1_HOME = "v1/home/";

    private static final String API_HOME_INDEX = "index";//全国推荐
    /**
     * Contains a slash, so column and search requests go to sub-paths of index.
     */
    private static final String API_HOME_INDEX_COLUMN = "index/column";//话题标签接口
    private static final String API_HOME_INDEX_SEARCH = "index/search";
    private static final String API_HOME_NEARBYLIVEROOM = "nearbyLiveRoom";
    private static final String API_HOME_ROOMPOPULARPAGE = "roomPopularPage";
    private static final String API_HOME_ROOMATTENTIONPAGE = "roomAttentionPage";
    private static final String API_HOME_ROOMNEWESTPAGE = "roomNewestPage";

    //发现更多推荐接口。。。。兴趣推荐
    private  static  final  String API_HOME_FINDMORERECOMMEND = "findMoreRecommend";

    private Api_Home() {
    }

    public static Api_Home ins() {
        return InstanceHolder.instance;
    }


    /**				    更多推荐
     *URL：v1/home/findMoreRecommend
     * @param method
     * @param callback
     */
    public void findMoreRecommend(String method, int pagenum, ResponseCallback callback)
    {
        // Paging uses the caller's pagenum with a fixed page size of 20. The latitude value is
        // taken from getX and the longitude from getY.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("pagenum", String.valueOf(pagenum));
        params.put("cityCode", LocationManager.ins().getCityCode());
        params.put("latitude",LocationManager.ins().getX());
        params.put("longitude",LocationManager.ins().getY());
        params.put("pagesize", "20");
        params.put("cityCode", LocationManager.ins().getCityCode());
        // signstr is computed only after every field is in the map, so it covers the paging and
        // location values.
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_FINDMORERECOMMEND, params, callback);
    }


    /**
     * 全国主页
     *
     */
    public void index(String method, ResponseCallback callback) {
        // Sends location only, with no paging: city code, latitude from getX and longitude from
        // getY.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("cityCode", LocationManager.ins().getCityCode());
        params.put("latitude",LocationManager.ins().getX());
        params.put("longitude",LocationManager.ins().getY());
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_INDEX, params, callback);
    }

    /**				    话题标签接口
     * URL：v1/home/index/column
     */
    public void indexColumn(String method, String columnId, int pagenum, int pageSize, ResponseCallback callback) {
        // Unlike findMoreRecommend, the page size here is the caller's pageSize, joined into text,
        // e.g. 10 becomes "10". columnId selects the topic.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("columnId", columnId);
        params.put("cityCode", LocationManager.ins().getCityCode());
        params.put("latitude",LocationManager.ins().getX());
        params.put("longitude",LocationManager.ins().getY());
        params.put("pagenum", String.valueOf(pagenum));
        params.put("pagesize", ""+pageSize);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_INDEX_COLUMN, params, callback);
    }

    /**				    搜索页接口
     * url：v1/home/index/search
     * 利用首页搜索框输入
     * @param method
     * @param callback
     */
    public void indexSearch(String method, String searchContent, ResponseCallback callback)
    {
        // This overload sends only the search text, with no pagenum or pagesize.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("searchContent", searchContent);
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_INDEX_SEARCH, params, callback);
    }


    /**				    搜索页接口
     * url：v1/home/index/search
     * 通过搜索更多跳转
     * @param method
     * @param callback
     */
    public void indexSearch(String method, String searchContent,int pagenum, ResponseCallback callback)
    {
        // Same endpoint as the overload above, but adds pagenum and a fixed pagesize of 20.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("searchContent", searchContent);
        params.put("pagenum", String.valueOf(pagenum));
        params.put("pagesize", "20");
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_INDEX_SEARCH, params, callback);
    }

    /**				    人气房间列表
     * url：v1/home/roomPopularPage
     * @param method
     * @param callback
     */
    public void roomPopularPage(String method, ResponseCallback callback)
    {
        // The three room-list calls send only the common parameters and their signstr, and differ
        // only in endpoint.
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_ROOMPOPULARPAGE, params, callback);
    }

    /**				    关注房间列表
     * url：v1/home/roomAttentionPage
     * @param method
     * @param callback
     */
    public void roomAttentionPage(String method, ResponseCallback callback)
    {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_ROOMATTENTIONPAGE, params, callback);
    }

    /**				    最新开播房间列表
     * url:v1/home/roomNewestPage
     * @param method
     * @param callback
     */
    public void roomNewestPage(String method, ResponseCallback callback)
    {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(method, API_V1_HOME + API_HOME_ROOMNEWESTPAGE, params, callback);
    }



    /**
     * Holds the single instance, created when ins() first touches this class.
     */
    private static class InstanceHolder {
        private static Api_Home instance = new Api_Home();
    }

}
