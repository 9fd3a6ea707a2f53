/*
 * Checks that one monitoring record saved from a task and its watermark options, plus three media
 * records, can be read back from the local cache by task id, place id and billboard id, and that
 * media lookups are split by kind. Shots.login runs first, so the saved record must carry that
 * user's object id. Counting calls are checked against the same saved rows, so each lookup and
 * each count has to agree on which rows match.
 */
package com.draverio.easymonitoring.repository;

import static org.junit.Assert.assertEquals;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.activity.basicdata.Shots;
import com.draverio.easymonitoring.entity.TaskCompleteEntity.TaskComplete;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.PhotoWatermarker.WatermarkOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheRepositoryTest {

    /**
     * Builds a MediaDataCache for billboard mid with a file path and a numeric kind. It also sets
     * the place id that the per-place lookups below filter on.
     */
    private static MediaDataCache media(String mid, String pid, String file, int type) {
        MediaDataCache media = new MediaDataCache(mid, file, "牌" + mid, type);
        media.setPid(pid);
        return media;
    }

    @Test
    public void savedRecordsAreFoundByTheirKeysAndMediaByPlaceAndKind() throws Exception {
        AVUser user = Shots.login();
        LocalCacheRepository repository = new LocalCacheRepository(RuntimeEnvironment.getApplication());
        TaskComplete task = new TaskComplete();
        task.setTid("t1");
        task.setBillboardId("b1");
        WatermarkOptions options = new WatermarkOptions();
        options.pid = "p1";
        options.outFileFolder = "/sd/task";
        options.outFileName = "TASK_t1.jpg";
        // The record's tid and billboard come from the task, and pid and photo path come from the
        // options. The path asserted below is folder plus "/" plus name: "/sd/task" and
        // "TASK_t1.jpg" give "/sd/task/TASK_t1.jpg".
        repository.saveMonitoringCache(task, options);
        // Place p1 gets one type-2 and one type-1 file, and p2 gets another type 2. So per-place
        // lookups for p1 each return one row, while the global counts are 2 photos and 1 video.
        repository.saveMediaList(Arrays.asList(media("b1", "p1", "/far.jpg", 2),
                media("b1", "p1", "/near.jpg", 1), media("b2", "p2", "/far2.jpg", 2)));

        List<MonitoringCache> byTask = repository.findMonitoringCachesByTaskId("t1");
        assertEquals(1, byTask.size());
        assertEquals("/sd/task/TASK_t1.jpg", byTask.get(0).getTaskPhotoUrl());
        assertEquals(user.getObjectId(), byTask.get(0).getTakedUserID());
        assertEquals(1, repository.findMonitoringCachesByPid("p1").size());
        assertEquals(1, repository.findMonitoringCachesByBillboardId("b1").size());
        // An unknown task id yields an empty list rather than null, so size() can be called on it.
        assertEquals(0, repository.findMonitoringCachesByTaskId("t2").size());
        assertEquals(1, repository.countMonitoringCaches());
        // Only the type-2 entry of p1 comes back as a photo ("/far.jpg"). The type-1 "/near.jpg"
        // is returned by the video lookup instead.
        List<MediaDataCache> far = repository.findPhotoMediaByPid("p1");
        assertEquals(1, far.size());
        assertEquals("/far.jpg", far.get(0).getFileUrl());
        assertEquals("/near.jpg", repository.findVideoMediaByPid("p1").get(0).getFileUrl());
        assertEquals(2, repository.countPhotoMedia());
        assertEquals(1, repository.countVideoMedia());
    }
}
