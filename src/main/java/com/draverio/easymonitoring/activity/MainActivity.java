/*
 * Lists places found by CloudRepository.searchPlaces, using the last saved location as the search
 * point. On status 1 the result replaces the contents of the list that the adapter was built on,
 * and the adapter is then notified. A tap opens PlaceTaskActivity with TASK_TYPE 1 and the place's
 * object id. A long press opens PlaceBasicDataActivity with only the object id.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.basicdata.PlaceBasicDataActivity;
import com.draverio.easymonitoring.adapter.PlaceAdapter;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 场所列表: 离上次位置最近的场所, 点击进入场所任务, 长按进入场所基础数据
 */
public class MainActivity extends BaseActivity {

    /**
     * This list object is handed to the adapter at creation, so results are cleared and added into
     * it in place. The field is never reassigned.
     */
    private List<AVOPlace> places = new ArrayList<>();
    private PlaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("场所列表");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaceAdapter(places);
        adapter.setListener(new PlaceAdapter.PlaceActionListener() {
            @Override
            public void onPlaceClick(AVOPlace place) {
                Intent intent = new Intent(MainActivity.this, PlaceTaskActivity.class);
                intent.putExtra("TASK_TYPE", 1);
                intent.putExtra("PLACE_ID", place.getObjectId());
                startActivity(intent);
            }

            @Override
            public void onPlaceLongClick(AVOPlace place) {
                Intent intent = new Intent(MainActivity.this, PlaceBasicDataActivity.class);
                intent.putExtra("PLACE_ID", place.getObjectId());
                startActivity(intent);
            }
        });
        rv.setAdapter(adapter);
        loadPlaces();
    }

    private void loadPlaces() {
        AMapLocation location = LastLocationHolder.getInstance().loadSavedLocation();
        // When LastLocationHolder has no saved location, null is passed as the point.
        AVGeoPoint point = location == null ? null
                : new AVGeoPoint(location.getLatitude(), location.getLongitude());
        showLoading();
        new CloudRepository().searchPlaces(null, point, new ResultCallback() {
            @Override
            public void onResult(int status, Object data) {
                super.onResult(status, data);
                hideLoading();
                // On any status other than 1 the earlier places stay on screen and only the
                // loading view is hidden.
                if (status == 1) {
                    places.clear();
                    // When status is 1, data is taken to be a list of AVOPlace. The cast is
                    // unchecked, so a different element type would only fail later, when an item
                    // is read.
                    places.addAll((List<AVOPlace>) data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
