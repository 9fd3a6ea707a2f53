/*
 * Shows the billboards of one place, named by the PLACE_ID extra, and lets the user attach a
 * cropped photo to each. The cloud result becomes MediaDataCache entries that keep any photo path
 * already stored locally, and these go to the adapter. Tapping an item records selectedPosition
 * and opens the camera. The camera result starts a crop, and the crop result writes the cropped
 * path into the selected entry, saves it and redraws that row. selectedPosition and the static
 * photoFile carry state across those two activity results.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.BaseActivity;
import com.draverio.easymonitoring.adapter.MediaDataAdapter;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.lidroid.xutils.exception.DbException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaNearlyDataActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.media_nearly_list)
    RecyclerView mediaNearlyList;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    private List<MediaDataCache> mediaCaches = new ArrayList<>();
    private String placeId;
    private MediaDataAdapter adapter;
    private LocalCacheRepository mediaCacheStore;
    private CloudRepository mediaDataLoader;
    private static File photoFile;
    private int selectedPosition;

    /**
     * Pulling the list down calls onRefresh, which reloads from the cloud.
     */
    private void setupSwipeRefresh() {

        swipeRefreshWidget.setOnRefreshListener(this);
    }

    /**
     * Writes the cropped file's encoded path into the entry at selectedPosition, persists it and
     * redraws only that row. On a DbException the path is already set in memory but not stored,
     * and the row is not redrawn.
     */
    private void saveCroppedImage(Uri uri) {
        try {
            getSelectedMedia().setFileUrl(uri.getEncodedPath());
            mediaCacheStore.saveMedia(getSelectedMedia());
            refreshItem();
        } catch (DbException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Rebuilds mediaCaches from scratch with one entry per billboard, in billboard order, each
     * with pid set to placeId. The inner loop does not stop at the first match, so when several
     * stored rows share a billboard's objectId the last one's path wins. With no match, or when
     * the database read returned null, the path stays null.
     */
    private void convertBillBoardsToCache(List<AVOBillBoard> billBoards) {
        mediaCaches.clear();
        List<MediaDataCache> storedCaches = loadCacheFromDb();
        for (AVOBillBoard billBoard : billBoards) {
            // 保留本地已缓存的照片路径
            String fileUrl = null;
            if (storedCaches != null) {
                for (MediaDataCache cache : storedCaches) {
                    if (billBoard.getObjectId().equals(cache.getMid())) {
                        fileUrl = cache.getFileUrl();
                        Log.i("MediaNearlyDataActivity", "billBoardToCacheEntity: the cache exit " + cache.getMid());
                    }
                }
            }
            MediaDataCache cache = new MediaDataCache(billBoard.getObjectId(), fileUrl, billBoard.getBillBoardName(), 1);
            cache.setPid(placeId);
            Log.i("MediaNearlyDataActivity", "billBoardToCacheEntity: add->" + cache);
            mediaCaches.add(cache);
        }
    }

    /**
     * The spinner is shown before the request and hidden in the callback whatever the code, so a
     * failed load leaves the current list on screen.
     */
    private void loadNearlyMedia() {
        showRefreshing();
        mediaDataLoader.findBillboardsOfPlace(placeId, new ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
                super.onResult(code, data);
                hideRefreshing();
                // Only code 1 replaces the list; any other code just stops the spinner.
                if (code == 1) {
                    convertBillBoardsToCache((List<AVOBillBoard>) data);
                    adapter.setMediaList(mediaCaches);
                }
            }
        });
    }

    /**
     * Only flips the spinner when its state differs, so a pull-to-refresh that already shows it is
     * left alone.
     */
    private void showRefreshing() {
        if (!swipeRefreshWidget.isRefreshing()) {
            swipeRefreshWidget.setRefreshing(true);
        }
    }

    private void hideRefreshing() {
        if (swipeRefreshWidget.isRefreshing()) {
            swipeRefreshWidget.setRefreshing(false);
        }
    }

    /**
     * Returns the stored rows for placeId, or null when the query throws. convertBillBoardsToCache
     * treats null as no cached photos.
     */
    private List<MediaDataCache> loadCacheFromDb() {
        List<MediaDataCache> caches = null;
        try {
            caches = mediaCacheStore.findVideoMediaByPid(placeId);
            Log.i("MediaNearlyDataActivity", "loadDataCacheByDb: " + caches);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return caches;
    }

    private void initRecyclerView() {
        mediaNearlyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MediaDataAdapter();
        adapter.setListener(new MediaDataAdapter.OnMediaClickListener() {
            @Override
            public void onItemClick(int position) {
                MediaNearlyDataActivity.this.selectedPosition = position;
                takePhoto();
            }
        });
        mediaNearlyList.setAdapter(adapter);
    }

    /**
     * The camera target file is named from the selected entry's media name and kept in the static
     * photoFile until the 2001 result reads it.
     */
    private void takePhoto() {
        photoFile =
                PhotoUtils.createImageFile(new StringBuffer("MEDIA_NEARLY_").append(getSelectedMedia().getMediaName()).toString());
        PhotoUtils.takePhoto(this, photoFile);
    }

    private void refreshItem() {
        adapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Reads the adapter's current list, not mediaCaches directly, at the last tapped position.
     * selectedPosition starts at 0 until an item is tapped.
     */
    private MediaDataCache getSelectedMedia() {
        return adapter.getMediaList().get(selectedPosition);
    }

    /**
     * Produces MEDIA_NEARLY_<mid>_<current millis>.jpg, for example MEDIA_NEARLY_b7_123.jpg for
     * mid b7 at millisecond 123, so each crop goes to a new file.
     */
    private String buildPhotoFileName() {
        StringBuilder builder = new StringBuilder();
        builder.append("MEDIA_NEARLY_");
        builder.append(getSelectedMedia().getMid());
        builder.append("_").append(System.currentTimeMillis()).append(".jpg");
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2001 is the camera request code handled here, and its photo is cropped into a fresh
        // cache file. Only the crop result (UCrop.REQUEST_CROP) changes any data.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            Logger.logInfo("获取照片成功...");
            final Uri uri = Uri.fromFile(photoFile);
            PhotoUtils.cropPortrait(this, uri, PhotoUtils.getCutCacheFile(buildPhotoFileName())); // 裁剪图片
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            saveCroppedImage(UCrop.getOutput(data));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logger.logInfo("编辑照片失败...");
            showToast(UCrop.getError(data).toString());
        } else {
            // Any other outcome, including a cancelled camera or crop, only shows a generic toast.
            showToast("系统回调异常...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_nearly_data);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ButterKnife.bind(this);
        Intent intent = getIntent();
        placeId = intent.getStringExtra("PLACE_ID");
        // Without a place id the screen finishes before the repositories, adapter or first load
        // are set up.
        if (TextUtils.isEmpty(placeId)) {
            ErrorToast.showToast("数据异常");
            finish();
        } else {
            setTitle("媒体近景照片");
            mediaCacheStore = new LocalCacheRepository(this);
            mediaDataLoader = new CloudRepository();
            setupSwipeRefresh();
            initRecyclerView();
            loadNearlyMedia();
        }
    }

    @Override
    public void onRefresh() {
        loadNearlyMedia();
    }
}
