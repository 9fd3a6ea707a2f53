package com.draverio.easymonitoring.application;

import com.amap.api.maps2d.MapsInitializer;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of App: Fresco's SoLoader has no native library folder there,
 * and the map must not reach the network.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        MapsInitializer.setNetworkEnable(false);
        super.onCreate();
    }
}
