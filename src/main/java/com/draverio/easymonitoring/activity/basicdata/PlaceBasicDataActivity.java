/*
 * Collects photos of one place, named by the PLACE_ID extra, and links to the far and near media
 * screens for it. onCreate builds an AVOPlace reference from the id and fetches its fields on a
 * background thread to show the name. The grid shows every PlaceDataCache row stored for that
 * place. The camera button's photo is cropped, its path is saved as a new row, and the grid is
 * reloaded from the database, as it also is in every onStart.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.BaseActivity;
import com.draverio.easymonitoring.activity.CacheCenterActivity;
import com.draverio.easymonitoring.adapter.PlaceImageAdapter;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.ScreenInfo;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点位信息：拍摄点位照片，并进入媒体远景、近景照片采集。
 */
public class PlaceBasicDataActivity extends BaseActivity {

    @Bind(R.id.place_list)
    RecyclerView placeList;
    @Bind(R.id.place_name)
    TextView placeName;
    private DbUtils dbUtils;
    private List<PlaceDataCache> placeCaches = new ArrayList<>();
    private AVOPlace place;
    private PlaceImageAdapter placeAdapter;
    private RelativeLayout titleLayout;

    /**
     * The entry appended here is replaced when reloadCache refills placeCaches from the query, so
     * the grid ends up showing what the database holds. The in-memory entry survives only if that
     * query returns null.
     */
    private void saveImageCache(Uri uri) {
        Log.i("PlaceBasicDataActivity", "addMonitoringCatch: " + uri);
        PlaceDataCache placeDataCache = new PlaceDataCache(place.getObjectId(), uri.getEncodedPath());
        placeCaches.add(placeDataCache);
        try {
            dbUtils.save(placeDataCache);
        } catch (DbException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
        reloadCache();
    }

    /**
     * Returns false on a missing or empty id, or when createWithoutData throws, and onCreate then
     * finishes the screen. The place's fields are fetched later by refreshPlace.
     */
    private boolean loadPlace() {
        String placeId = getIntent().getStringExtra("PLACE_ID");
        if (TextUtils.isEmpty(placeId)) {
            return false;
        }

        try {
            place = AVOPlace.createWithoutData(AVOPlace.class, placeId);
            return true;
        } catch (AVException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * place.refresh is a network call, so it runs in doInBackground. The exception is returned
     * instead of thrown, so onPostExecute, back on the main thread, either shows the name or
     * passes the error to CloudHelper.handleError.
     */
    private void refreshPlace() {
        new AsyncTask<Void, Void, AVException>() {

            @Override
            protected AVException doInBackground(Void... params) {
                try {
                    place.refresh();
                } catch (AVException e) {
                    e.printStackTrace();
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(AVException e) {
                super.onPostExecute(e);
                if (e == null) {
                    showPlaceName();
                } else {
                    CloudHelper.handleError(e);
                }
            }
        }.execute();
    }

    private void showPlaceName() {
        placeName.setText(new StringBuffer("点位名称:").append(place.getPlaceName()));
    }

    private void initViews() {
        // The grid has two columns. The adapter is given the placeCaches list object itself, which
        // reloadCache later refills in place before notifying the adapter.
        placeList.setLayoutManager(new GridLayoutManager(this, 2));
        placeAdapter = new PlaceImageAdapter(placeCaches);
        placeList.setAdapter(placeAdapter);
        ((TextView) findViewById(R.id.iv_title_text)).setText("上传数据");
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_text);
        titleLayout.setVisibility(View.VISIBLE);
        // Opening the cache center also finishes this screen, so going back from there does not
        // return here.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlaceBasicDataActivity.this, CacheCenterActivity.class));
                finish();
            }
        });
    }

    /**
     * Selects the PlaceDataCache rows whose pid equals the place's objectId. A null result keeps
     * the current list, and the adapter is notified either way unless the query throws.
     */
    private void reloadCache() {
        try {
            Selector selector = Selector.from(PlaceDataCache.class);
            selector.where("pid", "=", place.getObjectId());
            List<PlaceDataCache> caches = dbUtils.findAll(selector);
            Log.i("PlaceBasicDataActivity", "reloadPlaceCacheAll: " + caches);
            if (caches != null) {
                placeCaches.clear();
                placeCaches.addAll(caches);
            }
            notifyAdapter();
        } catch (DbException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void notifyAdapter() {
        placeAdapter.notifyDataSetChanged();
    }

    /**
     * Set by takePhoto and read when the 2001 camera result arrives; null in a screen recreated
     * meanwhile.
     */
    File photoFile = null;

    private void takePhoto() {
        photoFile = PhotoUtils.createImageFile(new StringBuffer("PLACE_").append(place.getPlaceName()).toString());
        PhotoUtils.takePhoto(this, photoFile);
    }

    /**
     * Produces PLACE_<objectId>_<current millis>.jpg, for example PLACE_p9_123.jpg for id p9 at
     * millisecond 123, so each crop gets its own file.
     */
    private String buildPhotoFileName() {
        StringBuilder builder = new StringBuilder();
        builder.append("PLACE_");
        builder.append(place.getObjectId());
        builder.append("_").append(System.currentTimeMillis()).append(".jpg");
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result (2001) only leads to a crop into a fresh file; a row is stored only
        // when the crop result arrives.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            Logger.logInfo("获取照片成功...");
            // A screen recreated while the camera was open has lost the photo file.
            if (photoFile == null) {
                showToast("内存不足，数据丢失，请重试.");
                return;
            }
            final Uri uri = Uri.fromFile(photoFile);
            PhotoUtils.cropPortrait(this, uri, PhotoUtils.getCutCacheFile(buildPhotoFileName())); // 裁剪图片
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput gives the Uri of the cropped file written to the crop destination.
            saveImageCache(UCrop.getOutput(data));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logger.logInfo("编辑照片失败...");
            showToast(UCrop.getError(data).toString());
        } else {
            // Reached by cancelled camera or crop results as well as unknown codes; the codes are
            // logged before the toast.
            Logger.logInfo("requestCode:" + requestCode + "<>resultCode:" + resultCode);
            showToast("系统回调异常...");
        }
    }

    @OnClick({R.id.place_camera, R.id.media_far, R.id.media_nearly})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_camera:
                takePhoto();
                break;
            case R.id.media_far:
                Intent intentFar = new Intent(PlaceBasicDataActivity.this, MediaFarDataActivity.class);
                intentFar.putExtra("PLACE_ID", place.getObjectId());
                startActivity(intentFar);
                break;
            case R.id.media_nearly:
                Intent intent = new Intent(PlaceBasicDataActivity.this, MediaNearlyDataActivity.class);
                intent.putExtra("PLACE_ID", place.getObjectId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_basic_data);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ButterKnife.bind(this);
        setTitle("点位照片采集");
        ensureLoggedIn();
        // dbUtils and the adapter are created only when loadPlace succeeds. Calling finish() from
        // onCreate means onStart is not called, so reloadCache never runs with them null.
        if (loadPlace()) {
            refreshPlace();
            ScreenInfo.init(getWindowManager());
            dbUtils = DbUtils.create(this);

            initViews();
        } else {
            finish();
        }
    }

    /**
     * The grid is re-read from the database each time the screen becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reloadCache();
    }
}
