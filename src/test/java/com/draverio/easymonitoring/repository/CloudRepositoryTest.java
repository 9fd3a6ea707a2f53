/*
 * Tests CloudRepository.fetchInspectionTasksOfPlace against cloud fixtures from TaskFixture, with
 * a login before each test. The callback field stores the reported code and data in result, which
 * each test reads after TaskFixture.idle() has let the fetch finish. One test checks how tasks are
 * split into done and not done by the billboard ids of cached records. The other checks the
 * failure report for a place that does not exist.
 */
package com.draverio.easymonitoring.repository;

import com.avos.avoscloud.AVObject;
import com.draverio.easymonitoring.TaskFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CloudRepositoryTest {
    /**
     * result[0] holds the code and result[1] the data of the last callback; both stay null until a
     * callback runs.
     */
    private final Object[] result = new Object[2];
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, Object data) {
            result[0] = code;
            result[1] = data;
        }
    };

    @Before
    public void setUp() throws Exception {
        TaskFixture.login();
    }

    private static MonitoringCache cached(String billboardId) {
        MonitoringCache cache = new MonitoringCache();
        cache.setBillboardId(billboardId);
        return cache;
    }

    private static List<String> boards(List<TaskCompleteEntity.TaskComplete> tasks) {
        List<String> ids = new ArrayList<>();
        for (TaskCompleteEntity.TaskComplete task : tasks) {
            ids.add(task.getBillboardId());
        }
        return ids;
    }

    @Test
    public void inspectionTasksAreDoneExactlyWhenACachedRecordHasTheirBillboard() throws Exception {
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOBillBoard first = TaskFixture.billboard(place, "A牌");
        AVOBillBoard second = TaskFixture.billboard(place, "B牌");
        TaskFixture.task(place, 9, "巡检");
        Map<String, MonitoringCache> cacheMap = new HashMap<>();
        // The map keys play no part in matching: the entry keyed by the second billboard's id has
        // no billboard id and does not count, while the entry under an unrelated key that carries
        // the first billboard's id does.
        cacheMap.put(second.getObjectId(), cached(null));
        cacheMap.put("other key", cached(first.getObjectId()));

        // The 9 passed here is the same value given to TaskFixture.task above.
        new CloudRepository().fetchInspectionTasksOfPlace(place, cacheMap, 9, callback);
        TaskFixture.idle();
        // Code 1 reports success, with a TaskCompleteEntity as data.
        assertEquals(1, result[0]);
        TaskCompleteEntity split = (TaskCompleteEntity) result[1];
        // getIsCompleteEd holds the task of the first billboard, whose id appears in a cached
        // record, and getIsComplete holds the task of the second.
        assertEquals(Collections.singletonList(first.getObjectId()), boards(split.getIsCompleteEd()));
        assertEquals(Collections.singletonList(second.getObjectId()), boards(split.getIsComplete()));
    }

    @Test
    public void unknownPlaceReportsNothingAndShowsTheCloudError() throws Exception {
        // createWithoutData builds a pointer to an id that no saved place has.
        AVOPlace missing = AVObject.createWithoutData(AVOPlace.class, "nowhere");
        new CloudRepository().fetchInspectionTasksOfPlace(missing, new HashMap<String, MonitoringCache>(), 8, callback);
        TaskFixture.idle();
        // On failure the callback gets code 0 and null data, and the cloud's error text is shown
        // as a toast.
        assertEquals(0, result[0]);
        assertNull(result[1]);
        assertEquals("地点不存在", ShadowToast.getTextOfLatestToast());
    }
}
