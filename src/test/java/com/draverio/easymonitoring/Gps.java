/*
 * Test helper for GPS fixes under Robolectric. grant gives the app fine and coarse location
 * permission and turns on location and the GPS provider in the shadow location manager. It must
 * run before fixUntil. fixUntil then advances the main looper in 100 ms steps and sends a fix with
 * the given coordinates at each step where a GPS location request is registered, until the
 * condition holds.
 */
package com.draverio.easymonitoring;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the AMap location SDK a GPS fix through Robolectric's location manager.
 */
public class Gps {

    public static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Idles the main looper, sending the fix whenever the SDK listens, until done or 30 s pass. */
    public static boolean fixUntil(double lat, double lng, Callable<Boolean> done) throws Exception {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // 300 steps of about 100 ms each bound the wait near 30 seconds. done is checked before
        // every step.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to run while the looper's clock
            // advances.
            Thread.sleep(100);
            // A fix is sent only while a GPS request is registered, and it is sent again at every
            // such step until done turns true.
            if (!lm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(lat);
                location.setLongitude(lng);
                location.setAccuracy(5);
                location.setTime(System.currentTimeMillis());
                lm.simulateLocation(location);
            }
        }
        // Returns false on timeout instead of failing, so the caller decides what to do.
        return done.call();
    }
}
