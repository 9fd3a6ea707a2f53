/*
 * Robolectric test helpers. They save places, tasks and billboards to the cloud with blocking
 * saves and register and log in a fresh user. They also answer an activity's camera and crop
 * requests with real JPEG files, lay out list rows, read the title badge, and run the main looper.
 * The photo helpers expect the activity to have started the camera and then the crop, in that
 * order.
 */
package com.draverio.easymonitoring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.activity.AppFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOUser;
import com.yalantis.ucrop.UCrop;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud data, a logged-in user and the camera / crop answers the photo screens wait for. */
public class TaskFixture {

    /** Registers a new user through the cloud function, verifies it and leaves it logged in. */
    public static AVOUser login() throws Exception {
        // System.nanoTime gives each call a new user name, and the password "1234" has the four
        // characters LoginActivity requires.
        return AppFixture.register("u" + System.nanoTime(), "1234", true);
    }

    public static AVOPlace place(double lat, double lng) throws AVException {
        AVOPlace place = new AVOPlace();
        // The nanoTime suffix keeps place names distinct across calls.
        place.put("placeName", "P" + System.nanoTime());
        place.setAVGeoPoint(new AVGeoPoint(lat, lng));
        place.put("is_enable", true);
        place.save();
        return place;
    }

    public static AVOTask task(AVOPlace place, int type, String name) throws AVException {
        AVOTask task = new AVOTask();
        task.setTaskPlace(place);
        task.setTaskType(type);
        task.put("task_name", name);
        task.save();
        return task;
    }

    public static AVOBillBoard billboard(AVOPlace place, String name) throws AVException {
        AVOBillBoard board = new AVOBillBoard();
        board.setBillBoardName(name);
        board.put("placeID", place);
        board.put("is_available", true);
        board.save();
        return board;
    }

    /**
     * Writes a 40 by 30 pixel JPEG at quality 90, creating the parent folder first. Any existing
     * file is overwritten.
     */
    public static void jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the camera request with a JPEG, then the crop request with its own output file. */
    public static void shoot(Activity activity) throws IOException {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        // The photo is written to the path that the camera intent named in EXTRA_OUTPUT, where the
        // activity expects to find it.
        jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // RESULT_OK with null data matches a camera that saved to EXTRA_OUTPUT and returns no
        // extras.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Idling runs onActivityResult, which must start the crop request before it is read below.
        idle();
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(new File(cropped.getPath()));
        // The output Uri goes in the result under UCrop's own key, which is where UCrop.getOutput
        // reads it.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        idle();
    }

    /** The view of a list item, after laying the list out on a phone-sized area. */
    public static View row(RecyclerView list, int position) {
        // measure(0, 0) passes UNSPECIFIED for both dimensions. The 480 by 1600 layout then
        // creates holders only for rows that fit, so a position past them has no holder and
        // itemView throws NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Text of the count badge over the title's upload entry; "" while it is hidden. */
    public static String badge(Activity screen) {
        // The badge is taken to be the second child of the view that holds the title text.
        View badge = ((ViewGroup) screen.findViewById(R.id.iv_title_text).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Taps a view and idles, which also runs the post that lets ButterKnife take the next tap. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        // Runs the tasks that are already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background work (AsyncTask) finishes, until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        // 200 rounds of idling plus a 20 ms sleep wait about four seconds. After that the
        // assertion fails if done is still false.
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
