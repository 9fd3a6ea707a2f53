/*
 * Checks the cache center screen's upload button against a local cache seeded with one record of
 * each kind: a place photo in the database, a far and a near billboard photo through the
 * repository, and a watermarked monitoring shot. setUp logs in and creates one place, billboard
 * and task in the cloud. The tests then count the cached items on screen, tap submit, wait for the
 * completion toast, and query the cloud for the uploaded pictures and taken records. The second
 * test also holds the upload midway to prove that a second tap is refused.
 */
package com.draverio.easymonitoring.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.TaskFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOBillBoardPic;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOPlacePic;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.utils.PhotoWatermarker;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AVOPlace place;
    private AVOBillBoard board;
    private AVOTask task;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test has its own place, billboard and task for the cloud
        // queries at the end.
        TaskFixture.login();
        place = TaskFixture.place(30.0, 120.0);
        board = TaskFixture.billboard(place, "A牌");
        task = TaskFixture.task(place, 1, "站台");
    }

    /**
     * Writes a real JPEG under the app's files dir and returns its path, so every cache entry
     * points at a file that exists.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        TaskFixture.jpeg(file);
        return file.getPath();
    }

    /** One place photo, one far and one near billboard photo, one monitoring photo. */
    private void cacheOneOfEachKind() throws Exception {
        LocalCacheRepository cache = new LocalCacheRepository(app);
        // The place photo is saved directly with DbUtils rather than through the repository.
        DbUtils.create(app).save(new PlaceDataCache(place.getObjectId(), photo("place.jpg")));
        // The trailing 2 and 1 separate the far and near photos; the first test expects one of
        // each to land in the billboard's far and near picture relations.
        cache.saveMediaList(Arrays.asList(
                new MediaDataCache(board.getObjectId(), photo("far.jpg"), "A牌", 2),
                new MediaDataCache(board.getObjectId(), photo("near.jpg"), "A牌", 1)));
        cacheShot("task.jpg");
    }

    /**
     * Builds the watermark options the repository expects, points the output at a freshly written
     * JPEG with the given name, and returns that name so a test can find its log line.
     */
    private String cacheShot(String name) throws Exception {
        TaskCompleteEntity.TaskComplete shot = new TaskCompleteEntity.TaskComplete();
        shot.setTid(task.getObjectId());
        shot.setBillboardId(board.getObjectId());
        PhotoWatermarker.WatermarkOptions options = PhotoWatermarker.newOptions();
        options.pid = place.getObjectId();
        options.outFileFolder = app.getFilesDir().getPath();
        // Only the name of the written file is kept; the folder comes from outFileFolder.
        options.outFileName = new File(photo(name)).getName();
        new LocalCacheRepository(app).saveMonitoringCache(shot, options);
        return options.outFileName;
    }

    private static String text(CacheCenterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private CacheCenterActivity open() {
        return Robolectric.buildActivity(CacheCenterActivity.class, new Intent(app, CacheCenterActivity.class)).setup().get();
    }

    @Test
    public void submitUploadsEachCacheKindAndDeletesWhatWasSaved() throws Exception {
        cacheOneOfEachKind();
        final CacheCenterActivity screen = open();
        // Four is the sum of the seeded items: one place photo, two billboard photos and one
        // monitoring shot. The media labels then count the two billboard photos one each.
        assertEquals("4", text(screen, R.id.cache_num));
        assertEquals("媒体缓存1个", text(screen, R.id.media_num));
        assertEquals("光投影远景缓存1个", text(screen, R.id.media_far_num));

        TaskFixture.tap(screen.findViewById(R.id.submit));
        // The upload finishes in the background, so the test polls for the completion toast before
        // reading any counts.
        TaskFixture.await(() -> "上传任务执行完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(screen, R.id.cache_num));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(1, place.getPlacePicRelation().getQuery(AVOPlacePic.class).find().size());
        assertEquals(1, board.getBillboardFarPicture().getQuery(AVOBillBoardPic.class).find().size());
        assertEquals(1, board.getBillboardNearlyPicture().getQuery(AVOBillBoardPic.class).find().size());
        // The taken record found by task must point at the billboard the shot was cached with.
        AVOTaskTakedRecord record = AVQuery.getQuery(AVOTaskTakedRecord.class).whereEqualTo("task_id", task).getFirst();
        assertEquals(board.getObjectId(), record.getBillBoard().getObjectId());
    }

    @Test
    public void submitIsRefusedWhenTheCacheIsEmptyOrAnUploadIsRunning() throws Exception {
        CacheCenterActivity screen = open();
        // With nothing cached, the tap is answered at once with the empty-cache toast.
        TaskFixture.tap(screen.findViewById(R.id.submit));
        assertEquals("亲，缓存数据是空的", ShadowToast.getTextOfLatestToast());

        cacheOneOfEachKind();
        // Three monitoring shots in all (task, task2, task3), so the final query expects three
        // taken records.
        String second = cacheShot("task2.jpg");
        cacheShot("task3.jpg");
        // Holds the monitoring upload at its second record, logged before it is saved, until the
        // second tap has been answered.
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        PrintStream log = ShadowLog.stream;
        // Replaces the Robolectric log sink for the duration of the upload. println runs on the
        // uploading thread, so blocking inside it stalls the upload at the line that names the
        // second shot.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // The path is rebuilt from the files dir and the returned name, matching what
                // cacheShot wrote.
                if (line.contains("CACHE_URL:" + new File(app.getFilesDir(), second))) {
                    reached.countDown();
                    try {
                        // Interruptions are ignored here; the finally block below opens the gate
                        // in every outcome.
                        gate.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        try {
            TaskFixture.tap(screen.findViewById(R.id.submit));
            // Allows ten seconds for the uploader to reach the second shot. If it never does, the
            // assertion fails and finally still releases the gate.
            assertTrue(reached.await(10, TimeUnit.SECONDS));
            // This tap is answered while the first upload is stalled, so it must get the
            // in-progress toast.
            TaskFixture.tap(screen.findViewById(R.id.submit));
            assertEquals("数据正在上传...", ShadowToast.getTextOfLatestToast());
        } finally {
            // Releases the upload and restores the original log stream even when an assertion
            // above failed, so later logging behaves normally.
            gate.countDown();
            ShadowLog.stream = log;
        }
        TaskFixture.await(() -> "上传任务执行完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, AVQuery.getQuery(AVOTaskTakedRecord.class).whereEqualTo("task_id", task).find().size());
        assertEquals("0", text(screen, R.id.cache_num));
    }
}
