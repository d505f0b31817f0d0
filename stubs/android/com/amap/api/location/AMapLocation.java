// Stand-in for AMap location's AMapLocation: an android.location.Location with an error code (0 = a
// fix), its source and the address found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    int locationType;
    String country, province, city, district, address, street, streetNum;

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Android's Geocoder gives no city code. */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    /** Android's Geocoder gives no area code. */
    public String getAdCode() {
        return null;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
