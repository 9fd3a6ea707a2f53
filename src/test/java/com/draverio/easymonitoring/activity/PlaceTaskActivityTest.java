/*
 * Drives the place task screen end to end under Robolectric. Each test creates a place with tasks
 * or billboards through TaskFixture, opens the screen for that place and task type, and taps row
 * photos to run the capture. It then checks the local monitoring caches, the badge count and the
 * files written. Caches are read back by place id, so a test sees only its own place's rows. Later
 * steps depend on earlier ones: the AppService upload has work only once a photo is cached, and
 * the completed tab fills only after that upload.
 */
package com.draverio.easymonitoring.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.TaskFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.service.AppService;
import com.draverio.easymonitoring.utils.AppPaths;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceTaskActivityTest {

    /**
     * Every test needs a logged-in user before any place or task is created, so login runs first.
     */
    @Before
    public void setUp() throws Exception {
        TaskFixture.login();
    }

    /**
     * Builds the screen from a place id and a TASK_TYPE. In the tests below, 1 lists the place's
     * tasks and 9 lists its billboards, one row each.
     */
    private static PlaceTaskActivity open(AVOPlace place, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceTaskActivity.class)
                .putExtra("TASK_TYPE", type)
                .putExtra("PLACE_ID", place.getObjectId());
        // setup() runs create, start and resume. idle() then lets queued work settle, so the list
        // rows exist when the test reads them.
        PlaceTaskActivity screen = Robolectric.buildActivity(PlaceTaskActivity.class, intent).setup().get();
        TaskFixture.idle();
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rcv);
    }

    private static View row(Activity screen, int position) {
        return TaskFixture.row(list(screen), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Stores a fix in LastLocationHolder the way a location update would, so photos cached
     * afterwards carry this latitude and a distance to the place.
     */
    private static void saveLocation(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAddress("文三路");
        fix.setCityCode("0571");
        fix.setCity("杭州市");
        LastLocationHolder.getInstance().onLocationChanged(fix);
    }

    /**
     * Reads the caches the screen wrote to the local store, filtered by place id.
     */
    private static List<MonitoringCache> caches(Activity screen, AVOPlace place) throws Exception {
        return new LocalCacheRepository(screen).findMonitoringCachesByPid(place.getObjectId());
    }

    @Test
    public void photoTapCachesTheTaskPhotoAndCountsItAndInfoAndTitleOpenTheirScreens() throws Exception {
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOTask task = TaskFixture.task(place, 1, "公交站台");
        PlaceTaskActivity screen = open(place, 1);
        assertEquals("公交站台", text(row(screen, 0), R.id.place_name));

        // The photo tap starts the camera, and shoot completes the capture; the toast and the
        // stored row below confirm it.
        TaskFixture.tap(row(screen, 0).findViewById(R.id.photo));
        TaskFixture.shoot(screen);
        assertEquals("缓存成功...", ShadowToast.getTextOfLatestToast());
        List<MonitoringCache> caches = caches(screen, place);
        assertEquals(task.getObjectId(), caches.get(0).getTaskId());
        // The stored path points at a real, non-empty image file.
        assertTrue(new File(caches.get(0).getTaskPhotoUrl()).length() > 0);
        // The badge counts cached photos, so one row shows "1".
        assertEquals("1", TaskFixture.badge(screen));
        // A process killed under the crop screen has lost the selected task when the crop returns.
        Field selected = PlaceTaskActivity.class.getDeclaredField("taskComplete");
        // taskComplete is static, since it is cleared with a null instance, so nulling it leaves
        // no selected task when the crop result arrives.
        selected.setAccessible(true);
        selected.set(null, null);
        File cropped = new File(screen.getFilesDir(), "cropped.jpg");
        TaskFixture.jpeg(cropped);
        // A crop result with no selected task is refused with a toast and adds no cache, so the
        // badge stays at 1.
        screen.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals("缓存任务数据丢失,可能内存不足，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("1", TaskFixture.badge(screen));

        TaskFixture.tap(row(screen, 0).findViewById(R.id.info));
        // The info button starts MonitoringTaskActivity with the row's task id as TASK_ID.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MonitoringTaskActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(task.getObjectId(), detail.getStringExtra("TASK_ID"));
        TaskFixture.tap(screen.findViewById(R.id.rl_title_text));
        assertEquals(CacheCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening the cache centre from the title also finishes this screen.
        assertTrue(screen.isFinishing());

        // Without TASK_TYPE and PLACE_ID extras the screen toasts and finishes during onCreate, so
        // only create() is run.
        PlaceTaskActivity bare = Robolectric.buildActivity(PlaceTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceTaskActivity.class)).create().get();
        assertTrue(bare.isFinishing());
        assertEquals("参数有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoIsNamedAfterTheTaskAndReplacedWithTheDistanceOnceALocationIsSaved() throws Exception {
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOTask task = TaskFixture.task(place, 1, "站台");
        PlaceTaskActivity screen = open(place, 1);
        TaskFixture.tap(row(screen, 0).findViewById(R.id.photo));
        TaskFixture.shoot(screen);
        MonitoringCache first = caches(screen, place).get(0);
        // The photo is named after the task id, so a retake for the same task writes the same file
        // name.
        assertEquals("TASK_" + task.getObjectId() + ".jpg", new File(first.getTaskPhotoUrl()).getName());
        // With no location saved yet, distance and latitude are recorded as zero.
        assertEquals(0.0, first.getDistance(), 0);
        assertEquals(0.0, first.getLatitude(), 0);

        // A finger held on the photo opens the camera once: the long press is consumed.
        saveLocation(30.001, 120.002);
        View photo = row(screen, 0).findViewById(R.id.photo);
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing past the long-press timeout lets the long-press callback fire while the finger
        // is still down; the extra 100 ms keeps the timing clear of the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        TaskFixture.idle();
        TaskFixture.shoot(screen);
        // shoot consumed the one camera request, so none is left: the held finger did not start a
        // second capture.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        List<MonitoringCache> caches = caches(screen, place);
        // The retake for the same task replaces the existing row rather than adding a second one.
        assertEquals(1, caches.size());
        // Expected metres from the place at 30.0, 120.0 to the saved fix at 30.001, 120.002,
        // computed with AMapUtils; the 0.01 tolerance absorbs rounding.
        double metres = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.001, 120.002));
        assertEquals(metres, caches.get(0).getDistance(), 0.01);
        assertEquals(30.001, caches.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void aCropThatCannotBeDecodedOrSavedIsKeptAndNothingIsCached() throws Exception {
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOTask task = TaskFixture.task(place, 1, "站台");
        PlaceTaskActivity screen = open(place, 1);
        TaskFixture.tap(row(screen, 0).findViewById(R.id.photo));
        ShadowActivity shots = shadowOf(screen);
        // The camera request names its target file in MediaStore.EXTRA_OUTPUT, and a JPEG is
        // written there so the result points at a real picture.
        ShadowActivity.IntentForResult camera = shots.getNextStartedActivityForResult();
        TaskFixture.jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera returns RESULT_OK with no data intent, and the screen then starts the crop,
        // whose request is read next.
        shots.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shots.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Intent cropped = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
        File source = new File(output.getPath());
        // The crop output is overwritten with text bytes, and ShadowBitmapFactory stops accepting
        // invalid data, so decoding fails instead of yielding a dummy bitmap.
        Files.write(source.toPath(), "not a picture".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shots.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertEquals("文件操作失败...", ShadowToast.getTextOfLatestToast());
        // The decode failure toasts and leaves the crop output on disk.
        assertTrue(source.exists());

        // A picture whose watermarked copy cannot be written (a folder holds its name).
        TaskFixture.jpeg(source);
        // mkdirs also creates the inner folder, so the directory at the photo's path is not empty
        // and a plain delete cannot remove it.
        new File(AppPaths.taskDir, "TASK_" + task.getObjectId() + ".jpg/in").mkdirs();
        shots.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(source.exists());
        // When the watermarked copy cannot be written, the source survives and no cache row is
        // stored.
        assertTrue(caches(screen, place).isEmpty());
    }

    @Test
    public void inspectionPhotosAreCachedPerBillboardWhichMoveToTheCompletedTabWithTheirDistanceAfterTheUpload() throws Exception {
        // The location is saved before opening, so both billboard photos are cached with a
        // distance.
        saveLocation(30.001, 120.002);
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOBillBoard first = TaskFixture.billboard(place, "A牌");
        AVOBillBoard second = TaskFixture.billboard(place, "B牌");
        TaskFixture.task(place, 9, "报损");
        final PlaceTaskActivity screen = open(place, 9);
        // With type 9 the list has one row per billboard of the place, here two.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        TaskFixture.tap(row(screen, 0).findViewById(R.id.photo));
        TaskFixture.shoot(screen);
        TaskFixture.tap(row(screen, 1).findViewById(R.id.photo));
        TaskFixture.shoot(screen);
        Set<String> names = new HashSet<>();
        for (MonitoringCache cache : caches(screen, place)) {
            names.add(new File(cache.getTaskPhotoUrl()).getName());
        }
        // Each billboard gets its own MEDIA_CHECK_<billboard id>.jpg, so two photos give two
        // caches instead of one replacing the other.
        assertEquals(new HashSet<>(Arrays.asList("MEDIA_CHECK_" + first.getObjectId() + ".jpg",
                "MEDIA_CHECK_" + second.getObjectId() + ".jpg")), names);

        // Starting AppService uploads the pending caches, and the test waits until the pending
        // list is empty.
        Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        TaskFixture.await(() -> list(screen).getAdapter().getItemCount() == 0);
        // After the upload, the completed tab lists both billboards.
        TaskFixture.tap(screen.findViewById(R.id.completed));
        assertEquals(2, list(screen).getAdapter().getItemCount());
        View done = row(screen, 0);
        assertEquals("A牌", text(done, R.id.location_name));
        double metres = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.001, 120.002));
        // The row shows the same metre value, formatted by DistanceUtils.
        assertEquals(DistanceUtils.formatDistance(metres), text(done, R.id.distance));
    }

    @Test
    public void finishedUploadReloadsTheTasksAndTheBadge() throws Exception {
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        TaskFixture.task(place, 1, "站台");
        final PlaceTaskActivity screen = open(place, 1);
        TaskFixture.tap(row(screen, 0).findViewById(R.id.photo));
        TaskFixture.shoot(screen);
        assertEquals("1", TaskFixture.badge(screen));

        // When the upload finishes, the screen reloads: the pending list empties and the badge
        // drops from "1" to empty.
        Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        TaskFixture.await(() -> list(screen).getAdapter().getItemCount() == 0);
        assertEquals("", TaskFixture.badge(screen));
        TaskFixture.tap(screen.findViewById(R.id.completed));
        // The uploaded task appears under the completed tab with its name.
        assertEquals("站台", text(row(screen, 0), R.id.place_name));
    }
}
