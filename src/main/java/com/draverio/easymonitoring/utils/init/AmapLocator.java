/*
 * Gets device positions from the AMap location SDK and reports them to one LocationCallback.
 * startLocating builds the client on first use and registers this object as its listener. Each
 * result in onLocationChanged either saves a cleaned address to preferences and calls onSuccess,
 * or calls onFailure with the SDK error. stopLocating destroys the client, so the next start
 * builds a new one with the current onceLocation setting.
 */
package com.draverio.easymonitoring.utils.init;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.draverio.easymonitoring.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AmapLocator implements AMapLocationListener {

    private Context context;
    private AMapLocationClient client;
    private LocationCallback callback;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption clientOption;
    /**
     * Read only when the client is created, so setOnceLocation takes effect on the next
     * startLocating after a stop, not on a running client.
     */
    private boolean onceLocation = true;

    public AmapLocator(Context context) {
        this.context = context;
    }

    private void saveLocation(AMapLocation loc) {
        AMapLocation cleanAddress = cleanAddress(loc);
        String address = cleanAddress.getAddress();
        // Stores latitude, longitude, cleaned address, city code and city joined by commas, in the
        // order that LastLocationHolder.loadSavedLocation splits them back.
        PrefsHelper.putString(App.appContext, "LATLNG", loc.getLatitude() + "," + loc.getLongitude() + "," + address + "," + loc.getCityCode() + "," + loc.getCity());
    }

    /**
     * 清除location-getAddress 中的返回多余地址
     */
    public AMapLocation cleanAddress(AMapLocation location) {
        // Removes the city, province, district and road names from the full address, then removes
        // the word for "near". For example, with province P, city C, district D and road R,
        // "PCDR靠近X" becomes "X". The passed object itself is changed and returned, so the caller's
        // location also carries the cleaned address.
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
        // When nothing remains, the road is used, or else the district. If that is empty too, the
        // original full address is put back.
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
     * 加载地图定位错误码：
     */
    public String getErrorDescription(int code) {
        String description = null;
        // The asset is read again on every call. The result is null if the asset cannot be opened
        // or parsed, or has no entry for the code.
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open("AmapErrorCode");
            String s = StreamUtils.readToString(is);
            JSONObject jsonObject = new JSONObject(s);
            description = jsonObject.getString(String.valueOf(code));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return description;
    }

    public void startLocating() {
        if (client == null) {
            //初始化定位
            client = new AMapLocationClient(context);
            clientOption = new AMapLocationClientOption();
            client.setLocationListener(this);
            // Uses high-accuracy mode, with single-fix or continuous updates following
            // onceLocation.
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            if (onceLocation) {
                clientOption.setOnceLocation(true);
            } else {
                clientOption.setOnceLocation(false);
            }
            client.setLocationOption(clientOption);
        }
        // Runs on every start, so a later call reuses the existing client with the options set
        // when it was created.
        client.startLocation();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setOnceLocation(boolean isOnceLocation) {
        this.onceLocation = isOnceLocation;
    }

    public void stopLocating() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        // Clearing the reference is what lets startLocating build a fresh client.
        client = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                AVGeoPoint geoPoint = new AVGeoPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // The fix is saved before the callback runs, even when no callback is set.
                saveLocation(aMapLocation);
                if (callback != null) {
                    callback.onSuccess(geoPoint);
                }
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                if (callback != null) {
                    callback.onFailure(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                }
            }
        } else {
            Logger.logError("AmapErr");
        }
    }

    /**
     * onSuccess receives only latitude and longitude, while onFailure gets the SDK error code and
     * its text.
     */
    public interface LocationCallback {
        void onSuccess(AVGeoPoint location);

        void onFailure(int code, String errInfo);
    }
}
