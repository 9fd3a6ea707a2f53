/*
 * Checks the upload path end to end: a monitoring record cached locally for a saved cloud task is
 * uploaded by AppService as a task-taken record. Afterwards the local row and the photo file are
 * both gone, and both the finish and count-refresh broadcasts have been sent. Robolectric only
 * records the start request made when the application starts. The test therefore builds and starts
 * the service itself, then waits on the finish broadcast, because the upload completes
 * asynchronously.
 */
package com.draverio.easymonitoring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.activity.basicdata.Shots;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.TaskCompleteEntity.TaskComplete;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.utils.PhotoWatermarker.WatermarkOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    /**
     * Collects the actions of every broadcast the application has sent so far. It is re-read on
     * each call, so a polling loop sees broadcasts sent after it began.
     */
    private static List<String> sent(Application app) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void startUploadsCachedRecordsDeletesThemAndBroadcasts() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AVUser user = Shots.login();
        AVOTask task = new AVOTask();
        task.put("task_name", "可乐广告");
        task.save();
        // A real temporary file stands for the task photo so the test can prove the upload deletes
        // it. Its parent folder and name are fed into the options so the cached record points at
        // it.
        File photo = File.createTempFile("TASK_", ".jpg");
        TaskComplete done = new TaskComplete();
        done.setTid(task.getObjectId());
        WatermarkOptions options = new WatermarkOptions();
        options.outFileFolder = photo.getParent();
        options.outFileName = photo.getName();
        options.locationDesc = "人民路口";
        LocalCacheRepository cache = new LocalCacheRepository(app);
        // Only tid and the options are set. The options' locationDesc must reach the cloud record,
        // and the task id must become its task pointer.
        cache.saveMonitoringCache(done, options);

        // App.onCreate sent this start; here the service is created and run.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creates the service and delivers one start command (flags 0, start id 1), which is what
        // begins uploading the cached rows.
        Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        // Polls until the finish broadcast appears. Reading the cache count before that could see
        // the row still present.
        Shots.idleUntil(() -> sent(app).contains("MONITORING_UPLOADING_FINISH"));
        assertEquals(0, cache.countMonitoringCaches());
        assertTrue(sent(app).contains("MONITORING_COUNT_REFRESH"));

        // Exactly one record for the logged-in user shows the cached row was uploaded once, not
        // once per broadcast or retry.
        List<AVOTaskTakedRecord> saved = AVQuery.getQuery(AVOTaskTakedRecord.class)
                .whereEqualTo("taked_user_id", user).find();
        assertEquals(1, saved.size());
        assertEquals("人民路口", saved.get(0).getLocationDesc());
        assertEquals(task.getObjectId(), saved.get(0).getTask().getObjectId());
        assertTrue(saved.get(0).getPhotoUrl() != null);
        assertFalse(photo.exists());
    }
}
