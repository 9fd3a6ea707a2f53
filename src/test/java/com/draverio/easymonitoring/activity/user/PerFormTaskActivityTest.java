/*
 * Checks the two tabs of the task-performance screen. Cloud records are saved for two users and
 * one local monitoring cache is stored before the screen opens. The not-uploaded fragment must
 * list just the cached task, and the uploaded tab just the second user's cloud records, most
 * recent first. record() builds an AVOTask and a taken-record linked to a user, optionally with
 * one temp-file photo, and rowText() reads a text view from a laid-out row. Finally, tapping the
 * title must open the cache center.
 */
package com.draverio.easymonitoring.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.CacheCenterActivity;
import com.draverio.easymonitoring.activity.basicdata.Shots;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.TaskCompleteEntity.TaskComplete;
import com.draverio.easymonitoring.fragment.TaskNoUploadFragment;
import com.draverio.easymonitoring.fragment.TaskUploadFragment;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.utils.PhotoWatermarker.WatermarkOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PerFormTaskActivityTest {

    private static void record(String userId, String taskName, String where, boolean withPhoto) throws Exception {
        AVOTask task = new AVOTask();
        task.put("task_name", taskName);
        AVOTaskTakedRecord record = new AVOTaskTakedRecord();
        record.setTask(task);
        // The user is a pointer built from the id alone, so the record links to an existing user
        // without fetching it.
        record.setTaskUser(AVOUser.createWithoutData(AVOUser.class, userId));
        record.setLocationDesc(where);
        // withPhoto adds one AVFile made from a fresh temp file; a record without it checks the
        // no-photo row.
        if (withPhoto) {
            File photo = File.createTempFile("TASK_", ".jpg");
            record.addPhoto(AVFile.withFile(photo.getName(), photo));
        }
        record.save();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsCachedRecordsThenOwnUploadedRecordsAndTitleOpensCacheCenter() throws Exception {
        // A record is saved for a first user before the second login; the uploaded tab must show
        // only the later user's two records.
        AVUser other = Shots.login();
        record(other.getObjectId(), "别人的任务", "别处", true);
        AVUser user = Shots.login();
        record(user.getObjectId(), "芬达广告", "中山路", false);
        // The short sleep keeps the two saves apart in time, so the expected order, 可乐广告 before
        // 芬达广告, holds.
        Thread.sleep(5);
        record(user.getObjectId(), "可乐广告", "人民路口", true);
        TaskComplete task = new TaskComplete();
        task.setTid("t1");
        task.setAdMessage("雪碧广告");
        task.setTaskLocationNmae("解放路");
        WatermarkOptions options = new WatermarkOptions();
        // Only the output folder and file name are set on the options passed to
        // saveMonitoringCache.
        options.outFileFolder = "/sd/task";
        options.outFileName = "TASK_t1.jpg";
        new LocalCacheRepository(RuntimeEnvironment.getApplication()).saveMonitoringCache(task, options);

        PerFormTaskActivity activity = Robolectric.buildActivity(PerFormTaskActivity.class).setup().get();
        // setup() has already attached the not-uploaded fragment, so its view exists at once and
        // shows the one cached task.
        RecyclerView cached = (RecyclerView) TaskNoUploadFragment.getInstance().getView().findViewById(R.id.rcv);
        assertEquals(1, cached.getAdapter().getItemCount());
        assertEquals("雪碧广告", rowText(cached, 0, R.id.ad_message));
        assertEquals("解放路", rowText(cached, 0, R.id.location_name));

        // The uploaded tab's rows arrive asynchronously, so the test waits until the first row is
        // laid out.
        Shots.tap(activity.findViewById(R.id.uploaded));
        final RecyclerView uploaded = (RecyclerView) TaskUploadFragment.getInstance().getView().findViewById(R.id.rcv);
        Shots.idleUntil(() -> uploaded.getChildCount() > 0);
        // Two rows, not three: the other user's record is excluded.
        assertEquals(2, uploaded.getAdapter().getItemCount());
        // Row 0 is the record saved later.
        assertEquals("可乐广告", rowText(uploaded, 0, R.id.ad_message));
        assertEquals("人民路口", rowText(uploaded, 0, R.id.location_name));
        // A record without a photo still shows its message.
        assertEquals("芬达广告", rowText(uploaded, 1, R.id.ad_message));

        activity.findViewById(R.id.rl_title_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CacheCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
