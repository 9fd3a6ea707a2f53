/*
 * Tests the map screen that marks nearby places. A location fix is fed in by hand, and the test
 * reads the markers, taps the info window, moves the camera and checks a failed fix. Animation
 * frames are held by a paused Choreographer until a fix arrives. The main looper then runs a
 * bounded number of tasks, so the endless loading ring cannot stall a test. Every screen is kept
 * in a list so tearDown can destroy it.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.TaskFixture;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.lidroid.xutils.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen, so the info window above a marker lies on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TaskMapActivityTest {
    // The cloud store outlives each test: every test works at its own spot on the globe.
    private final double lat = -40 + 80 * Math.random();
    /**
     * Keeping latitude within ±40 and longitude within ±170 leaves room for the places' +0.05
     * degree offsets.
     */
    private final double lng = -170 + 340 * Math.random();
    /**
     * At 0.003 degrees north and east, this place is about 330 m north and at most 330 m east:
     * under 500 m away, well inside one kilometre.
     */
    private AVOPlace near;
    /**
     * At 0.05 degrees north and east, this place is at least 5.5 km away, outside the radius
     * around a fix at lat, lng.
     */
    private AVOPlace far;
    /**
     * Holds the controller of every screen opened, so tearDown can take each through pause, stop
     * and destroy.
     */
    private final List<ActivityController<TaskMapActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TaskFixture.login();
        near = TaskFixture.place(lat + 0.003, lng + 0.003);
        far = TaskFixture.place(lat + 0.05, lng + 0.05);
    }

    @After
    public void tearDown() {
        for (ActivityController<TaskMapActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The loading ring shown while locating turns for ever under an idling main looper, which
     * runs every frame that falls due: frames wait till the fix, then run a bounded while.
     */
    private ActivityController<TaskMapActivity> start() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMapActivity.class);
        screens.add(Robolectric.buildActivity(TaskMapActivity.class, intent).setup());
        return screens.get(screens.size() - 1);
    }

    private TaskMapActivity open() {
        return start().get();
    }

    /** A finger's tap at x, y of the map. */
    private static void tap(TaskMapActivity screen, float x, float y) {
        MapView mapView = (MapView) screen.findViewById(R.id.map);
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 50 ms between down and up keeps the gesture a tap rather than a long press.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Queued work runs, so the tap's effects are in place for the assertions.
        run();
    }

    /** Heights of the map's own controls that show (zoom in and out): 0 where an image is missing. */
    private static List<Integer> controlHeights(View view) {
        // Walks the view tree: each ImageView adds its height, and only visible children are
        // visited, so hidden controls are left out.
        List<Integer> heights = new ArrayList<>();
        if (view instanceof ImageView) {
            heights.add(view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                heights.addAll(controlHeights(((ViewGroup) view).getChildAt(i)));
            }
        }
        return heights;
    }

    private static void locate(TaskMapActivity screen, AMapLocation fix) {
        screen.onLocationChanged(fix);
        // After the fix, frames are released; advancing the clock 100 ms makes the due ones run in
        // the bounded loop.
        ShadowChoreographer.setPaused(false);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        run();
    }

    private static void run() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Runs at most 300 tasks and stops early once nothing is scheduled; the cap keeps an
        // endlessly re-posting animation from running forever.
        for (int i = 0; i < 300 && !looper.getNextScheduledTaskTime().isZero(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * A fix at the test's own spot; the tests use errorCode 0 for a successful fix.
     */
    private AMapLocation fix(int errorCode) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setErrorCode(errorCode);
        return fix;
    }

    private static AMap map(TaskMapActivity screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }


    /** Ids of the places on the map's markers; the own-position marker carries none. */
    private static Set<String> places(TaskMapActivity screen) {
        Set<String> places = new HashSet<>();
        for (Marker marker : map(screen).getMapScreenMarkers()) {
            if (marker.getObject() != null) {
                places.add(((AVOPlace) marker.getObject()).getObjectId());
            }
        }
        return places;
    }

    private static Marker marker(TaskMapActivity screen, AVOPlace place) {
        for (Marker marker : map(screen).getMapScreenMarkers()) {
            if (marker.getObject() != null && ((AVOPlace) marker.getObject()).getObjectId().equals(place.getObjectId())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void fixMarksPlacesWithinAKilometreWhoseInfoWindowOpensTheirTasks() throws Exception {
        // One empty cache row in the local database makes the badge read "1".
        DbUtils.create(RuntimeEnvironment.getApplication()).save(new MonitoringCache());
        TaskMapActivity screen = open();
        assertEquals("1", TaskFixture.badge(screen));

        locate(screen, fix(0));
        // Only the place within a kilometre gets a marker.
        assertEquals(Collections.singleton(near.getObjectId()), places(screen));
        List<Integer> controls = controlHeights(screen.findViewById(R.id.map));
        // Two visible zoom controls, both with a non-zero height, show that their images loaded.
        assertEquals(2, controls.size());
        assertFalse(controls.contains(0));

        Marker marker = marker(screen, near);
        Point at = map(screen).getProjection().toScreenLocation(marker.getPosition());
        // The tap lands 10 px above the marker's anchor point, on the marker's icon.
        tap(screen, at.x, at.y - 10);
        assertTrue(marker.isInfoWindowShown());
        TextView window = (TextView) screen.findViewById(R.id.map).findViewById(R.id.task_name);
        assertEquals(near.getPlaceName(), window.getText().toString());
        // Tapping the middle of the info window opens the place's task list with its PLACE_ID.
        tap(screen, window.getLeft() + window.getWidth() / 2f, window.getTop() + window.getHeight() / 2f);
        Intent tasks = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaceTaskActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals(near.getObjectId(), tasks.getStringExtra("PLACE_ID"));

        screen.findViewById(R.id.rl_title_text).performClick();
        assertEquals(CacheCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening the cache centre from the title finishes the map screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void movingTheMapReloadsThePlacesAroundTheNewCentre() throws Exception {
        TaskMapActivity screen = open();
        locate(screen, fix(0));
        // Centring on the far place reloads markers around it, and the near place, about 5 km
        // back, drops out.
        map(screen).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat + 0.05, lng + 0.05)));
        run();
        assertEquals(Collections.singleton(far.getObjectId()), places(screen));
    }

    @Test
    public void failedFixShowsItsErrorUntilTheLocateButtonBringsAFixAfterAReturn() throws Exception {
        ActivityController<TaskMapActivity> controller = start();
        TaskMapActivity screen = controller.get();
        AMapLocation failed = fix(12);
        failed.setErrorInfo("缺少定位权限");
        // A fix with a non-zero error code shows the code and error info instead of markers.
        locate(screen, failed);
        TextView error = (TextView) screen.findViewById(R.id.location_errInfo_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The text is "定位失败," followed by the code, a colon and the error info.
        assertEquals("定位失败,12: " + failed.getErrorInfo(), error.getText().toString());
        assertEquals(Collections.emptySet(), places(screen));

        // The screen is left and returned to before the retry.
        controller.pause().stop().start().resume();
        // Frames are paused again, because locating again shows the ring.
        ShadowChoreographer.setPaused(true);
        // The locate button asks for a new fix, which is fed in next.
        screen.findViewById(R.id.location).performClick();
        locate(screen, fix(0));
        // A successful fix hides the error and marks the near place.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Collections.singleton(near.getObjectId()), places(screen));
    }
}
