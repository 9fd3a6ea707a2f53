/*
 * Opens the near-photo screen for a place with two billboards and photographs the second one
 * through the image view in its row. The crop must yield one record, found by findVideoMediaByPid,
 * that carries that billboard's name and the cropped file. A third billboard is then saved to the
 * cloud and onRefresh reloads the list. After the reload the cached photo must still be on its
 * row, and the other rows have none.
 */
package com.draverio.easymonitoring.activity.basicdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.MediaDataAdapter;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaNearlyDataActivityTest {

    @Test
    public void tappedBillboardIsCachedAsNearPhotoAndKeptOnPullToRefresh() throws Exception {
        String placeId = Shots.place("东站", "A牌", "B牌")[0];
        MediaNearlyDataActivity activity = Robolectric.buildActivity(MediaNearlyDataActivity.class,
                new Intent().putExtra("PLACE_ID", placeId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.media_nearly_list);
        assertEquals("B牌", ((TextView) list.getChildAt(1).findViewById(R.id.media_name)).getText().toString());

        // Clicking the image view inside row 1 starts the camera request that shootAndCrop
        // answers.
        list.getChildAt(1).findViewById(R.id.image).performClick();
        String photo = Shots.shootAndCrop(activity);

        List<MediaDataCache> cached = new LocalCacheRepository(activity).findVideoMediaByPid(placeId);
        assertEquals(1, cached.size());
        assertEquals("B牌", cached.get(0).getMediaName());
        assertEquals(photo, cached.get(0).getFileUrl());
        AVOBillBoard added = new AVOBillBoard();
        added.setBillBoardName("C牌");
        added.put("placeID", AVOPlace.createWithoutData(AVOPlace.class, placeId));
        added.put("is_available", true);
        added.save();
        // onRefresh reloads the rows, and the idle lets the reload reach the adapter before it is
        // read.
        activity.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        List<MediaDataCache> rows = ((MediaDataAdapter) list.getAdapter()).getMediaList();
        assertEquals(3, rows.size());
        // After the refresh the adapter holds three rows: row 0 is still without a file and row 1
        // keeps the cropped photo, so refreshing does not drop cached photos.
        assertNull(rows.get(0).getFileUrl());
        assertEquals(photo, rows.get(1).getFileUrl());
    }
}
