/*
 * Builds cloud fixtures and runs the camera-then-crop flow for the screen tests. place() saves an
 * AVOPlace and its billboards and returns their ids, and login() registers a verified user through
 * AppFixture. shootAndCrop() must be called right after the tap that starts the camera, because it
 * takes the next started-for-result intent, writes a small JPEG where each request points, and
 * delivers the camera result and then the crop result. tap() and idleUntil() keep the main looper
 * running so posted work and background callbacks become visible.
 */
package com.draverio.easymonitoring.activity.basicdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.activity.AppFixture;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.yalantis.ucrop.UCrop;


import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Test steps shared by the photo screens: cloud data, a logged-in user, camera -> crop. */
public class Shots {

    /** A place named name with one available billboard per billboard name; returns their ids, the place's first. */
    public static String[] place(String name, String... billboards) throws Exception {
        // One slot more than the number of billboards: index 0 is the place and index i+1 the i-th
        // billboard; with no billboards the array holds only the place id.
        String[] ids = new String[billboards.length + 1];
        AVOPlace place = new AVOPlace();
        place.put(AVOPlace.PLACE_NAME, name);
        place.save();
        // The place is saved first so it has an object id and can be the placeID pointer of each
        // billboard.
        ids[0] = place.getObjectId();
        for (int i = 0; i < billboards.length; i++) {
            AVOBillBoard board = new AVOBillBoard();
            board.setBillBoardName(billboards[i]);
            board.put("placeID", place);
            board.put("is_available", true);
            board.save();
            ids[i + 1] = board.getObjectId();
        }
        return ids;
    }

    /** Registers a new user through the cloud function and marks the phone verified. */
    public static AVUser login() throws Exception {
        // The nanoTime suffix gives each call a distinct username, so two logins in one test
        // create two separate users.
        return AppFixture.register("1" + System.nanoTime(), "pass", true);
    }

    /** Answers the camera request with a JPEG, then the crop request; returns the cropped file's path. */
    public static String shootAndCrop(Activity activity) throws Exception {
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The JPEG is written to the Uri the screen put in EXTRA_OUTPUT before the result is
        // delivered, so the file exists when the screen handles RESULT_OK.
        jpeg((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries null data; the photo exists only as the file written above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Handling the camera result has to start the crop; the assertion fails if the next
        // request is not UCrop.REQUEST_CROP.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(out);
        // The crop result repeats the output Uri under EXTRA_OUTPUT_URI, the extra UCrop's result
        // is read from.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The returned path is the value the tests compare with cached file URLs.
        return out.getPath();
    }

    private static void jpeg(Uri uri) throws Exception {
        File file = new File(uri.getPath());
        // mkdirs creates any missing parent folders; its result is ignored because the folders may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // A 4x4 bitmap compressed at quality 90 gives a real, decodable JPEG that stays tiny.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** Taps the view and idles the main looper, which also re-opens ButterKnife's click gate. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (letting background threads run) until done answers true. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of idle plus a 20 ms sleep, about 4 s in all; the sleep gives
        // background threads time between idles.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails with a plain assertion if the condition never became true within the rounds.
        assertEquals(true, done.call());
    }
}
