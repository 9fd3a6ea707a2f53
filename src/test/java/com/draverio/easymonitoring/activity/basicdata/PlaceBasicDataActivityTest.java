/*
 * Walks the place screen end to end with a logged-in user and a one-place cloud fixture. It waits
 * for the place name to load, then photographs and crops the place, and checks the single cached
 * row and the list that shows it. A recreated screen that answers request 2001 without a pending
 * photo must show the retry toast. The two media buttons must start the far and near screens with
 * the same PLACE_ID, and the title must open the cache center and finish this screen.
 */
package com.draverio.easymonitoring.activity.basicdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.CacheCenterActivity;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceBasicDataActivityTest {

    @Test
    public void placePhotoIsCroppedCachedAndShownAndButtonsOpenTheMediaScreens() throws Exception {
        Shots.login();
        final String placeId = Shots.place("东门广场")[0];
        final PlaceBasicDataActivity activity = Robolectric.buildActivity(PlaceBasicDataActivity.class,
                new Intent().putExtra("PLACE_ID", placeId)).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.place_name);
        // The name is filled in asynchronously, so the test polls with idleUntil instead of
        // asserting once.
        Shots.idleUntil(() -> name.getText().toString().equals("点位名称:东门广场"));

        Shots.tap(activity.findViewById(R.id.place_camera));
        String photo = Shots.shootAndCrop(activity);

        List<PlaceDataCache> rows = new LocalCacheRepository(activity).findAllPlaceCaches();
        assertEquals(1, rows.size());
        assertEquals(placeId, rows.get(0).getPid());
        assertEquals(photo, rows.get(0).getFileUrl());
        // The place list shows one item, matching the single cached row.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.place_list)).getAdapter().getItemCount());
        // A screen recreated while the camera is open has lost the photo file.
        PlaceBasicDataActivity again = Robolectric.buildActivity(PlaceBasicDataActivity.class, activity.getIntent()).setup().get();
        again.onActivityResult(2001, Activity.RESULT_OK, null);
        assertEquals("内存不足，数据丢失，请重试.", ShadowToast.getTextOfLatestToast());

        // getNextStartedActivity hands back started intents in order and removes each one it
        // returns, so each tap is followed by reading exactly the intent that tap started.
        ShadowActivity shadow = shadowOf(activity);
        Shots.tap(activity.findViewById(R.id.media_far));
        Intent far = shadow.getNextStartedActivity();
        assertEquals(MediaFarDataActivity.class.getName(), far.getComponent().getClassName());
        assertEquals(placeId, far.getStringExtra("PLACE_ID"));
        Shots.tap(activity.findViewById(R.id.media_nearly));
        Intent near = shadow.getNextStartedActivity();
        assertEquals(MediaNearlyDataActivity.class.getName(), near.getComponent().getClassName());
        assertEquals(placeId, near.getStringExtra("PLACE_ID"));
        Shots.tap(activity.findViewById(R.id.rl_title_text));
        assertEquals(CacheCenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening the cache center from the title also finishes the place screen.
        assertTrue(activity.isFinishing());
    }
}
