/*
 * Resets libraries and static state before App.onCreate runs, so each Robolectric test starts from
 * the same point.
 */
package com.draverio.easymonitoring.application;

import com.amap.api.maps2d.MapsInitializer;
import com.draverio.easymonitoring.repository.MonitoringCacheManager;
import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric runs this in place of App: Fresco's SoLoader has no native library folder there,
 * and the map must not reach the network. Singletons that outlive a test start anew: ButterKnife's
 * click gate (re-opened by a message the last test may not have run) and the cache manager (which
 * holds the last test's database); the crash handler chain starts empty, since the map SDK's
 * handler of the last test would hand back to CrashHandler in a loop.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        MapsInitializer.setNetworkEnable(false);
        // Reflection writes the static fields directly; setting enabled to true lets the first
        // click of a test through.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(MonitoringCacheManager.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The resets come before super.onCreate so that App's own initialisation runs on the reset
        // state.
        super.onCreate();
    }
}
