/*
 * Checks two parts of AmapLocator. First, cleanAddress shortens a full address to its most
 * specific part: the place named after the road, else the road, else the district, else the city.
 * Second, onLocationChanged saves the fix so LastLocationHolder.loadSavedLocation can rebuild it.
 * That rebuild must also work from the older "LATLNG" text that lacks a city, and after a fix with
 * no address parts.
 */
package com.draverio.easymonitoring.utils.init;

import com.amap.api.location.AMapLocation;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AmapLocatorTest {

    /**
     * Every fix has the same coordinates (23.13, 113.32). Only the address parts vary, so the
     * cleaning rules can be compared case by case.
     */
    private static AMapLocation fix(String address, String province, String city, String district, String road) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(23.13);
        location.setLongitude(113.32);
        location.setAddress(address);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        location.setRoad(road);
        return location;
    }

    private static String clean(AMapLocation location) {
        // Uses a fresh locator on each call, so no state from an earlier case affects the result.
        return new AmapLocator(App.appContext).cleanAddress(location).getAddress();
    }

    @Test
    public void cleanAddressKeepsThePlaceElseTheRoadElseTheDistrict() {
        assertEquals("体育中心", clean(fix("广东省广州市天河区天河路靠近体育中心", "广东省", "广州市", "天河区", "天河路")));
        assertEquals("天河路", clean(fix("广东省广州市天河区天河路", "广东省", "广州市", "天河区", "天河路")));
        assertEquals("天河区", clean(fix("广东省广州市天河区", "广东省", "广州市", "天河区", "")));
        // With only the city set and the address equal to it, the city itself is kept.
        assertEquals("广州市", clean(fix("广州市", "", "广州市", "", "")));
    }

    @Test
    public void savedFixLoadsBackWithOrWithoutCityAndWithoutAddress() {
        AMapLocation located = fix("广东省广州市天河区天河路靠近体育中心", "广东省", "广州市", "天河区", "天河路");
        located.setCityCode("020");
        // Handing the fix to onLocationChanged is what stores it. The stored address is the
        // cleaned "体育中心", not the full text, and the city code and city are kept alongside.
        new AmapLocator(App.appContext).onLocationChanged(located);
        AMapLocation saved = LastLocationHolder.getInstance().loadSavedLocation();
        assertEquals(23.13, saved.getLatitude(), 1e-9);
        assertEquals(113.32, saved.getLongitude(), 1e-9);
        assertEquals("体育中心", saved.getAddress());
        assertEquals("020", saved.getCityCode());
        assertEquals("广州市", saved.getCity());

        // Text saved before the city was kept.
        PrefsHelper.putString(App.appContext, "LATLNG", "23.1,113.2,体育中心,020");
        saved = LastLocationHolder.getInstance().loadSavedLocation();
        assertEquals("体育中心", saved.getAddress());
        assertEquals("020", saved.getCityCode());
        assertEquals("", saved.getCity());

        // A GPS-only fix: no address, city code or city.
        new AmapLocator(App.appContext).onLocationChanged(fix("", "", "", "", ""));
        saved = LastLocationHolder.getInstance().loadSavedLocation();
        assertEquals(23.13, saved.getLatitude(), 1e-9);
        assertEquals(113.32, saved.getLongitude(), 1e-9);
    }
}
