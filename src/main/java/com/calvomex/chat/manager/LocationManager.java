/*
 * Keeps the device's last AMap location fix in one process-wide instance and hands it out as
 * strings and a coordinate pair with fallbacks. init builds the client in battery-saving,
 * single-shot mode with reverse geocoding, registers this object as listener and starts a request.
 * Each successful callback to onLocationChanged overwrites latitude, longitude, province, city and
 * city code. refreshLocation and getCity restart the same client, so init must run first or they
 * do nothing.
 */
package com.calvomex.chat.manager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc: App 定位摘要
 */

public class LocationManager implements AMapLocationListener {
    private final String TAG = getClass().getSimpleName();
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Stays 0.0 until the first successful fix; getX and getY treat 0.0 as having no value.
     */
    private double latitude = 0.0; // 纬度
    private double longitude = 0.0; // 经度

    private String mProvince; // 省
    private String mCity; // 城市
    private String cityCode;// 城市代码


    private LocationManager() {
    }

    /**
     * Lazy holder: the JVM creates the instance when ins first touches this class, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static LocationManager instance = new LocationManager();
    }

    public static LocationManager ins() {
        return InstanceHolder.instance;
    }


    /**
     * Has to run before refreshLocation or getCity can start a request, because both skip the call
     * while mLocationClient is null.
     */
    public void init() {
        mLocationClient = new AMapLocationClient(Utils.getApp());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
        mLocationOption.setOnceLocation(true); // 单次定位
        mLocationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);// 不允许模拟位置
        mLocationOption.setInterval(5000); // 设置定位间隔,单位毫秒
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    public void refreshLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public String getX() {
        // A fix of exactly 0.0 and no fix at all both give "0.0"; otherwise Double's string form
        // is returned, e.g. 31.23 gives "31.23".
        return latitude == 0.0 ? "0.0" : latitude + "";
    }

    public String getY() {
        return longitude == 0.0 ? "0.0" : longitude + "";
    }

    public AMapLocationClient getLocationClient() {
        return mLocationClient;
    }

    public String getCity() {
        // The restart only asks for a new fix; the city returned here is the one stored by the
        // previous callback, and the new one lands later in onLocationChanged.
        refreshLocation();
        return StringUtils.isEmpty(mCity) ? Rt.getString(R.string.default_location) : mCity;
    }

    public String getProvince() {
        return StringUtils.isEmpty(mProvince) ? Rt.getString(R.string.default_location) : mProvince;
    }

    public String getCityCode() {
        // Falls back to "021" when no city code is stored or the fix returned an empty one.
        return StringUtils.isEmpty(cityCode) ? "021" : cityCode;
    }

    public Double[] getLatitudeAndLongitude() {
        return new Double[]{latitude, longitude};
    }

    /**
     * Resets only the geocoded names; latitude and longitude keep their last values, so getX and
     * getY still report the old fix.
     */
    public void clear() {
        mCity = null;
        mProvince = null;
        cityCode = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位监听的回调接口。onLocationChanged(AMapLocation amapLocation)
        if (amapLocation != null) {
            // 定位返回码 amapLocation.getErrorCode() 就是来验证定位结果， 如果定位成功，它的值就是0
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                //获取纬度
                latitude = amapLocation.getLatitude();
                //获取经度
                longitude = amapLocation.getLongitude();
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址信息
                amapLocation.getCountry();//国家信息
                //获取省信息
                mProvince = amapLocation.getProvince();
                //获取市信息
                mCity = amapLocation.getCity();
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                //获取城市编码
                cityCode = amapLocation.getCityCode();
                amapLocation.getAdCode();//地区编码
            }
        }
    }


}
