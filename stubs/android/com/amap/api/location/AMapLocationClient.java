// Stand-in for AMap location's AMapLocationClient (a device service): each startLocation hands on to
// Android's LocationManager, takes the newest last known location of the enabled providers, adds the
// address from Android's Geocoder where there is one, and reports it to the listener on the main
// thread; without permission, without any location, or with a refused mock location it reports an
// error code instead.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;
    private static final int ERROR_MOCK_LOCATION = 15;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_NETWORK = 6;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call reports one result and stops, whatever setOnceLocation or setInterval asked; the
     * AMap client keeps reporting at the interval unless once-location is set.
     */
    public void startLocation() {
        final AMapLocationClientOption request = option;
        new Thread(() -> {
            final AMapLocation result = locate(request);
            mainHandler.post(() -> {
                if (listener != null) listener.onLocationChanged(result);
            });
        }, "amap-location").start();
    }

    /**
     * The result is the newest last known fix of the enabled providers, not a fresh fix as the
     * AMap client obtains.
     */
    private AMapLocation locate(AMapLocationClientOption request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return failure(ERROR_NO_PERMISSION);
        }
        if (best == null) {
            return failure(ERROR_NO_LOCATION);
        }
        if (!request.mockEnable && best.isFromMockProvider()) {
            return failure(ERROR_MOCK_LOCATION);
        }
        AMapLocation location = new AMapLocation(best);
        location.errorCode = 0;
        location.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? TYPE_GPS : TYPE_NETWORK;
        if (request.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.country = address.getCountryName();
                    location.province = address.getAdminArea();
                    location.city = address.getLocality();
                    location.district = address.getSubLocality();
                    location.street = address.getThoroughfare();
                    location.streetNum = address.getSubThoroughfare();
                    location.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (Exception ignored) {
                // No address: the location itself still stands.
            }
        }
        return location;
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation(new Location(""));
        location.errorCode = errorCode;
        return location;
    }
}
