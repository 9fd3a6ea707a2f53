/*
 * Shared helpers for the activity tests: they seed a location fix, places and a registered user in
 * the cloud, then drive and read the screens. Background work is waited on by polling with await.
 * Started screens are popped one at a time from the activity's shadow with opened, and longPress
 * and placeRowOpens build on opened, so every call consumes the intents it checks. texts and
 * withText walk a view tree depth first.
 */
package com.draverio.easymonitoring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.activity.basicdata.PlaceBasicDataActivity;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.utils.init.AmapLocator;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location, cloud data and a user for the start, home and account screens. */
public class AppFixture {

    /** Idles the main looper while background work (AsyncTask, Rx io) finishes, until done. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of idling plus a 20 ms sleep, about four seconds of sleeping, before
        // the final assertion fails the test.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The intent from started last, checked to open screen. */
    static Intent opened(Activity from, Class<?> screen) {
        // Pops the oldest start not yet checked, so calls must follow the order the screen started
        // things. When nothing was started, next is null and getComponent throws rather than
        // failing an assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A finger held on view past the long-press time, then lifted: the one screen it opened. */
    static Intent longPress(Activity from, View view, Class<?> screen) {
        // Drains every earlier start, so the check after the release sees only what the press
        // itself opened.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started before the press
        }
        long down = SystemClock.uptimeMillis();
        // Point (1, 1) lies inside the view, and the down time is reused for the up event so both
        // belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock 100 ms past the platform long-press timeout lets the pending
        // long-click callback fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = opened(from, screen);
        // A press that also counted as a tap would start a second screen and fail here.
        assertNull(shadowOf(from).getNextStartedActivity());
        return opened;
    }

    /** A place row: a tap opens the place's tasks as type 1, a long press only its photos. */
    static void placeRowOpens(Activity from, View row, String placeId) {
        // The tap is checked first; longPress then drains any leftover starts before its own
        // press.
        row.performClick();
        Intent tap = opened(from, PlaceTaskActivity.class);
        assertEquals(1, tap.getIntExtra("TASK_TYPE", -1));
        assertEquals(placeId, tap.getStringExtra("PLACE_ID"));
        assertEquals(placeId, longPress(from, row, PlaceBasicDataActivity.class).getStringExtra("PLACE_ID"));
    }

    /** A fix handed to the app's own location listener, which saves it. */
    static void locate(double lat, double lng, String city) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setCity(city);
        // Goes through a fresh AmapLocator, so the fix is stored the same way the app stores live
        // fixes; a null city is passed through as given.
        new AmapLocator(App.appContext).onLocationChanged(fix);
    }

    /**
     * Saves an enabled place at once, with its position as a geo point, so screens that query
     * places can find it.
     */
    static AVOPlace place(String name, double lat, double lng) throws AVException {
        AVOPlace place = new AVOPlace();
        place.put("placeName", name);
        place.setAVGeoPoint(new AVGeoPoint(lat, lng));
        place.put("is_enable", true);
        place.save();
        return place;
    }

    /** Registers phone/password through the cloud function; verified users are logged in. */
    public static AVOUser register(String phone, String password, boolean verified) throws AVException {
        Map<String, Object> p = new HashMap<>();
        p.put("userName", phone);
        p.put("password", password);
        p.put("phoneNum", phone);
        // The next line relies on the cloud function leaving the new user as the current user.
        AVCloud.callFunction("appInitRegister", p);
        AVOUser user = AVUser.getCurrentUser(AVOUser.class);
        // The verified flag is written after registration and stored with a second save.
        user.put("mobilePhoneVerified", verified);
        user.save();
        return user;
    }

    /** The texts of all TextViews under view, each followed by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the recursion. An empty text yields just "|", which tests use to
            // spot an empty label.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // The loop condition also covers views that are not groups; they contribute an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first TextView (or Button) under view showing text. */
    static View withText(View view, String text) {
        // Compares the whole text exactly; Buttons match because they are TextViews.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String phone() {
        // Adds the low nine digits of nanoTime to 13000000000, for example 123456789 gives
        // 13123456789, so each run gets a fresh eleven-digit number starting with 13.
        return String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
    }
}
