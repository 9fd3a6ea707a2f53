/*
 * Drives the far-photo screen for one place and checks three things. Confirming a selection must
 * lead to a cached record of data type 2 that the screen then lists. Billboards that already have
 * a type 2 record must be left out of the offer. Rows move between the two dialog lists, and
 * confirming with none selected is refused. open() starts the screen with a PLACE_ID extra,
 * selectBox() taps the camera button to show the dialog with its unselected and selected lists,
 * and Shots answers the camera and crop requests. Each test creates its own cloud place and
 * billboards through Shots.place.
 */
package com.draverio.easymonitoring.activity.basicdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFarDataActivityTest {

    private MediaFarDataActivity open(String placeId) {
        MediaFarDataActivity activity = Robolectric.buildActivity(MediaFarDataActivity.class,
                new Intent().putExtra("PLACE_ID", placeId)).setup().get();
        // Runs the messages posted during startup, so lists filled after setup are populated
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the camera button; returns the select box shown. */
    private AlertDialog selectBox(MediaFarDataActivity activity) {
        Shots.tap(activity.findViewById(R.id.camera_far));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the media_name text of each laid-out row in order; getChildCount counts only attached
     * child views, so this reflects what the RecyclerView has laid out rather than the adapter's
     * item count.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.media_name)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the row-th laid-out child of the dialog list with the given id; Shots.tap idles
     * afterwards, so the move between lists is applied before the next read.
     */
    private static void tapRow(AlertDialog box, int listId, int row) {
        Shots.tap(((RecyclerView) box.findViewById(listId)).getChildAt(row));
    }

    @Test
    public void chosenBillboardIsPhotographedCachedAsFarPhotoAndListed() throws Exception {
        // Index 0 is the place id; the billboard ids at 1 and 2 are not needed here.
        String placeId = Shots.place("北站", "A牌", "B牌")[0];
        MediaFarDataActivity activity = open(placeId);
        AlertDialog box = selectBox(activity);
        // Both billboards start unselected because nothing is cached for this place yet.
        assertEquals(2, ((RecyclerView) box.findViewById(R.id.unselected)).getChildCount());

        // Tapping row 1 moves the second billboard into the selected list, so the confirm below
        // has exactly one entry.
        tapRow(box, R.id.unselected, 1);
        Shots.tap(box.findViewById(R.id.sure));
        // A confirm with a selection closes the dialog, and the camera request it starts is the
        // one shootAndCrop consumes next.
        assertFalse(box.isShowing());
        String photo = Shots.shootAndCrop(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the chosen billboard gets a record, with data type 2 and the cropped file's path as
        // its URL.
        List<MediaDataCache> cached = new LocalCacheRepository(activity).findPhotoMediaByPid(placeId);
        assertEquals(1, cached.size());
        assertEquals("B牌", cached.get(0).getMediaName());
        assertEquals(2, cached.get(0).getDataType());
        assertEquals(photo, cached.get(0).getFileUrl());
        assertEquals(Collections.singletonList("B牌"), names((RecyclerView) activity.findViewById(R.id.media_far_list)));

        // A screen recreated under the camera or the crop has lost the photo file and the choice.
        MediaFarDataActivity again = open(placeId);
        // The fresh instance holds no pending photo, so answering request 2001 with null data only
        // shows the retry toast.
        again.onActivityResult(2001, Activity.RESULT_OK, null);
        assertEquals("内存不足，数据丢失，请重试.", ShadowToast.getTextOfLatestToast());
        // A crop result arriving without a remembered choice adds no record: the count stays at 1
        // even though the output file exists.
        again.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(photo))));
        assertEquals(1, new LocalCacheRepository(activity).findPhotoMediaByPid(placeId).size());
    }

    @Test
    public void billboardsWithCachedFarPhotoDropOutOfTheOffer() throws Exception {
        String[] ids = Shots.place("南站", "A牌", "B牌", "C牌");
        MediaFarDataActivity activity = open(ids[0]);
        // A type 2 record for A牌 and a type 1 record for B牌, reusing ids[1] and ids[2] as the
        // first constructor argument; setPid ties both to the place so lookups by place id find
        // them.
        MediaDataCache far = new MediaDataCache(ids[1], "/far.jpg", "A牌", 2);
        MediaDataCache near = new MediaDataCache(ids[2], "/near.jpg", "B牌", 1);
        far.setPid(ids[0]);
        near.setPid(ids[0]);
        new LocalCacheRepository(activity).saveMediaList(Arrays.asList(far, near));

        AlertDialog box = selectBox(activity);
        // Only the type 2 record removes its billboard from the offer: B牌, which has just a type 1
        // record, still appears, and so does C牌.
        assertEquals(Arrays.asList("B牌", "C牌"), names((RecyclerView) box.findViewById(R.id.unselected)));
    }

    @Test
    public void selectBoxMovesRowsBetweenListsAndConfirmNeedsOne() throws Exception {
        MediaFarDataActivity activity = open(Shots.place("西站", "A牌", "B牌")[0]);
        AlertDialog box = selectBox(activity);

        // Confirming with an empty selected list shows the empty-list toast, keeps the dialog open
        // and starts no activity, so no camera request is made.
        Shots.tap(box.findViewById(R.id.sure));
        assertEquals("媒体列表不能为空!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRow(box, R.id.unselected, 0);
        assertEquals(Collections.singletonList("B牌"), names((RecyclerView) box.findViewById(R.id.unselected)));
        assertEquals(Collections.singletonList("A牌"), names((RecyclerView) box.findViewById(R.id.selected)));
        // Tapping the row back appends it to the end of the unselected list, so the order becomes
        // B牌 then A牌 instead of the original order.
        tapRow(box, R.id.selected, 0);
        assertEquals(Arrays.asList("B牌", "A牌"), names((RecyclerView) box.findViewById(R.id.unselected)));
        assertEquals(0, ((RecyclerView) box.findViewById(R.id.selected)).getChildCount());
    }
}
