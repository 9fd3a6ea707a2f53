/*
 * Tests the monitoring task screen for one billboard. setUp logs in and creates a place, a
 * billboard with a media type and location, and a type 8 task with a description, a date window
 * around now and one sample picture. open passes the extras the place task screen sends and waits
 * for the records grid to reach an expected cell count: with one taken record that is two cells,
 * the record and the cell that starts a new photo. The tests edit remarks through the dialog,
 * cache a shot, feed a crop result to a recreated screen and rebind photo cells.
 */
package com.draverio.easymonitoring.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVQuery;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.TaskPhotoAdapter;
import com.draverio.easymonitoring.TaskFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOMediaType;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskPicture;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.utils.recycler.manager.adapter.ManagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTaskActivityTest {
    private AVOUser user;
    private AVOBillBoard board;
    private AVOTask task;

    @Before
    public void setUp() throws Exception {
        user = TaskFixture.login();
        AVOPlace place = TaskFixture.place(30.0, 120.0);
        AVOMediaType media = new AVOMediaType();
        media.setName("固定画面");
        board = TaskFixture.billboard(place, "A牌");
        board.put("mediaType_id", media);
        board.put("BBLocation", new AVGeoPoint(30.0, 120.0));
        board.save();
        // Type 8 matches the TASK_TYPE extra that open sends.
        task = TaskFixture.task(place, 8, "巡检");
        task.put("task_desc", "拍清楚");
        // Begins one day (86400000 ms) before now and ends one day after, so the task is current
        // when the test runs.
        task.put("task_begin_date", new Date(System.currentTimeMillis() - 86400000L));
        task.put("task_end_date", new Date(System.currentTimeMillis() + 86400000L));
        File sample = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample.jpg");
        TaskFixture.jpeg(sample);
        AVOTaskPicture picture = new AVOTaskPicture();
        // The picture goes into the task's sample_picture relation; the sample strip must then
        // show exactly one item.
        picture.put("photo", AVFile.withFile("sample.jpg", sample));
        task.getRelation("sample_picture").add(picture);
        task.save();
    }

    /**
     * Saves a taken record for this task and billboard by the given user, with remark as its photo
     * description.
     */
    private AVOTaskTakedRecord record(AVOUser by, String remark) throws AVException {
        AVOTaskTakedRecord record = new AVOTaskTakedRecord();
        record.setTask(task);
        record.setBillBoard(board);
        record.setTaskUser(by);
        record.setPhotoDesc(remark);
        record.save();
        return record;
    }

    /** Opens the screen with the extras PlaceTaskActivity sends and waits for the records grid. */
    private MonitoringTaskActivity open(final int cells) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitoringTaskActivity.class)
                .putExtra("TASK_ID", task.getObjectId())
                .putExtra("TASK_MEDIA_ID", board.getObjectId())
                .putExtra("TASK_TYPE", 8);
        final MonitoringTaskActivity screen = Robolectric.buildActivity(MonitoringTaskActivity.class, intent).setup().get();
        // The adapter may be null until the records load, so it is checked first; the cell count
        // must match exactly.
        TaskFixture.await(() -> grid(screen).getAdapter() != null && grid(screen).getAdapter().getItemCount() == cells);
        return screen;
    }

    private static RecyclerView grid(MonitoringTaskActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv);
    }

    private static EditText input(Dialog dialog) {
        // Searches the dialog's whole window for the first EditText, which is the remark field.
        return (EditText) find((ViewGroup) dialog.getWindow().getDecorView());
    }

    private static View find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth first: an EditText is returned as found, a group is searched before its later
            // siblings, and any other view gives null.
            View found = child instanceof EditText ? child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String storedRemark(AVOTaskTakedRecord record) throws AVException {
        // Reads the remark back from the cloud by object id rather than from the local object, so
        // the value is what was actually stored.
        return AVQuery.getQuery(AVOTaskTakedRecord.class).whereEqualTo("objectId", record.getObjectId()).getFirst().getPhotoDesc();
    }

    @Test
    public void showsTheTaskAndEditsTheOwnRemarkAndCachesANewPhoto() throws Exception {
        AVOTaskTakedRecord own = record(user, "旧备注");
        MonitoringTaskActivity screen = open(2);
        assertEquals("巡检", ((TextView) screen.findViewById(R.id.tag_name)).getText().toString());
        assertEquals("任务要求:拍清楚", ((TextView) screen.findViewById(R.id.tag_requirements)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.sample_photo)).getAdapter().getItemCount());

        // Tapping the user's own record opens the remark dialog filled with the stored remark.
        TaskFixture.tap(TaskFixture.row(grid(screen), 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("旧备注", input(dialog).getText().toString());
        input(dialog).setText("新备注");
        TaskFixture.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新备注", storedRemark(own));

        // Cell 1 starts a new photo; shoot completes it, and the shot is cached locally under the
        // billboard id.
        TaskFixture.tap(TaskFixture.row(grid(screen), 1));
        TaskFixture.shoot(screen);
        assertEquals("缓存成功", ShadowToast.getTextOfLatestToast());
        List<MonitoringCache> caches = new LocalCacheRepository(screen).findMonitoringCachesByBillboardId(board.getObjectId());
        assertEquals(task.getObjectId(), caches.get(0).getTaskId());
        // The cached media location is the billboard name set in setUp.
        assertEquals("A牌", caches.get(0).getMediaLocation());

        // A screen recreated under the crop screen gets the crop before its task has loaded.
        CountDownLatch gate = new CountDownLatch(1);
        // Occupies the serial AsyncTask executor until the gate opens, so work the recreated
        // screen queues there cannot run before the crop result arrives.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            MonitoringTaskActivity again = Robolectric.buildActivity(MonitoringTaskActivity.class, screen.getIntent()).setup().get();
            File cropped = new File(again.getFilesDir(), "cropped.jpg");
            TaskFixture.jpeg(cropped);
            // Delivered right after setup, while the task load is held behind the gate; the screen
            // must answer with the data-lost toast.
            again.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
            TaskFixture.idle();
            assertEquals("内存不足，数据丢失，请重试.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Released in every outcome, so the executor is free again for the rest of this test
            // and for later tests.
            gate.countDown();
        }

        // A cell that showed the user's avatar, bound again to a record without a user, drops it.
        File face = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        TaskFixture.jpeg(face);
        AVFile avatar = AVFile.withFile("face.jpg", face);
        // Saved first so the avatar file has a URL for the controller check below.
        avatar.save();
        user.setAvater(avatar);
        // Position 0 is the user's record and position 1 a bare record; unlike the task list, this
        // adapter has no header offset.
        TaskPhotoAdapter photos = new TaskPhotoAdapter(Arrays.asList(own, new AVOTaskTakedRecord()));
        ManagerAdapter.Holder cell = photos.onCreateViewHolder(grid(screen), 0);
        photos.onBindViewHolder(cell, 0);
        SimpleDraweeView icon = (SimpleDraweeView) cell.itemView.findViewById(R.id.user_ico);
        assertTrue(String.valueOf(icon.getController()).contains(avatar.getUrl()));
        photos.onBindViewHolder(cell, 1);
        assertFalse(String.valueOf(icon.getController()).contains(avatar.getUrl()));
    }

    @Test
    public void taskWithoutDatesOrTypeOpensAndEmptyRemarkIsRefusedAndNotSaved() throws Exception {
        // Clears both dates and the type before the screen opens; it must still load and show the
        // dash placeholder for the time.
        task.put("task_begin_date", null);
        task.put("task_end_date", null);
        task.put("task_type", null);
        task.save();
        AVOTaskTakedRecord own = record(user, "旧备注");
        MonitoringTaskActivity screen = open(2);
        assertEquals("时间:--", ((TextView) screen.findViewById(R.id.tag_date)).getText().toString());
        TaskFixture.tap(TaskFixture.row(grid(screen), 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty remark must be refused with a toast and leave the stored remark unchanged.
        input(dialog).setText("");
        TaskFixture.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        assertEquals("旧备注", storedRemark(own));
    }
}
