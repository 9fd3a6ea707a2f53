/*
 * Keeps the most recent AMap location fix and saves it. init creates the single instance that
 * getInstance returns, which is null until init runs. As a location listener, each successful fix
 * has its address trimmed by cleanAddress, is saved under the LATLNG preference key and is kept in
 * lastLocation, while a failure shows an error toast. loadSavedLocation rebuilds a location from
 * that saved string.
 */
package com.draverio.easymonitoring.utils.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PrefsHelper;

public class LastLocationHolder implements AMapLocationListener {

    private static LastLocationHolder instance;
    /**
     * Static, so it is shared by every instance, and it is written only by onLocationChanged.
     */
    private static AMapLocation lastLocation;

    public static LastLocationHolder getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new LastLocationHolder(context);
    }

    /**
     * The context is not kept.
     */
    private LastLocationHolder(Context context) {
    }

    /**
     * 清除location-getAddress 中的返回多余地址
     */
    public AMapLocation cleanAddress(AMapLocation location) {
        // Uses the same trimming as AmapLocator.cleanAddress: component names are removed from the
        // address, and the road, the district or the original address is used when nothing is
        // left. The passed object is changed in place.
        String address = location.getAddress();
        String city = location.getCity();
        String province = location.getProvince();
        String district = location.getDistrict();
        String road = location.getRoad();
        if (!TextUtils.isEmpty(city)) {
            address = address.replace(city, "");
        }
        if (!TextUtils.isEmpty(province)) {
            address = address.replace(province, "");
        }
        if (!TextUtils.isEmpty(district)) {
            address = address.replace(district, "");
        }
        if (!TextUtils.isEmpty(road)) {
            address = address.replace(road, "");
        }
        String cleanAddress;
        if (TextUtils.isEmpty(address)) {
            if (!TextUtils.isEmpty(road)) {
                cleanAddress = road;
            } else {
                cleanAddress = district;
            }
        } else {
            cleanAddress = address.replace("靠近", "");
        }
        if (TextUtils.isEmpty(cleanAddress)) {
            cleanAddress = location.getAddress();
        }
        location.setAddress(cleanAddress);
        return location;
    }

    /**
     * 读取上次保存的定位信息
     */
    public AMapLocation loadSavedLocation() {
        AMapLocation location = null;
        String saved = PrefsHelper.getString(App.appContext, "LATLNG", null);
        Logger.logInfo(saved);
        if (!TextUtils.isEmpty(saved)) {
            // The -1 limit keeps trailing empty fields, so "30.1,120.2,,," splits into 5 fields
            // instead of 2.
            String[] fields = saved.split(",", -1);
            // Fewer than 4 fields leaves the result null, as does a missing or empty preference.
            if (fields.length >= 4) {
                // A non-numeric first or second field throws NumberFormatException out of this
                // method.
                Double lat = Double.parseDouble(fields[0]);
                Double lng = Double.parseDouble(fields[1]);
                location = new AMapLocation("LATLNG");
                location.setLatitude(lat);
                location.setLongitude(lng);
                location.setAddress(fields[2]);
                location.setCityCode(fields[3]);
                // A fix without address, city code or city keeps its empty fields
                if (fields.length > 4) {
                    location.setCity(fields[4]);
                }
            }
        }
        return location;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // 可在其中解析amapLocation获取相应内容。
                AMapLocation cleanAddress = cleanAddress(amapLocation);
                String address = cleanAddress.getAddress();
                // Written in the same field order that loadSavedLocation reads back: latitude,
                // longitude, address, city code, city.
                PrefsHelper.putString(App.appContext, "LATLNG", amapLocation.getLatitude() + "," + amapLocation.getLongitude() + "," + address + "," + amapLocation.getCityCode() + "," + amapLocation.getCity());

                lastLocation = amapLocation;
                lastLocation.setAddress(address);
                Log.i("onLocationChanged:", "onLocationChanged:" + lastLocation);
            } else {
                //定位失败
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                // A failure shows a toast for the error code and leaves lastLocation and the saved
                // preference unchanged.
                ErrorToast.showErrorCode(amapLocation.getErrorCode());
            }
        } else {
            Logger.logError("amapLocation is null...");
        }
    }
}
