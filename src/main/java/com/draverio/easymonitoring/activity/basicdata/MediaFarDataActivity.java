/*
 * Captures far-view photos of billboards at one place and stores them as local cache records. The
 * place id comes from the launching intent; the place's billboards are fetched from the cloud, and
 * those without a cached photo record become choices in a selection box. Picking entries takes a
 * photo, which is then cropped. The cropped file's path is written into every picked entry, the
 * entries are saved, and the list of cached photo records is reloaded, as it also is on each
 * start.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.activity.BaseActivity;
import com.draverio.easymonitoring.activity.cunstom.MediaSelectBox;
import com.draverio.easymonitoring.adapter.MediaDataAdapter;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.lidroid.xutils.exception.DbException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFarDataActivity extends BaseActivity {

    @Bind(R.id.media_far_list)
    RecyclerView mediaFarList;

    /**
     * Created once and refilled in place by createNeedCacheList, never replaced.
     */
    private List<MediaDataCache> needCacheList = new ArrayList<MediaDataCache>();

    private com.welvatia.dialog.widget.LoadingDialog progressDialog;
    private MediaSelectBox selectBox;
    private CloudRepository dataLoader;
    /**
     * Two separate instances of the same repository. One reads the cache and the other saves to
     * it.
     */
    private LocalCacheRepository cacheDao, cacheStore;
    private MediaDataAdapter adapter;

    /**
     * cachedList holds the stored photo records for the place; selectedCaches holds the entries
     * picked in the box for the photo being taken.
     */
    private List<MediaDataCache> cachedList, selectedCaches;
    private List<AVOBillBoard> billBoards;
    private String placeId;
    File photoFile;

    /**
     * Shows the loading dialog until the cloud answers. On result 1 the billboards are kept, the
     * choices are built and the selection box is created; any other result closes the screen.
     */
    private void loadBillBoards() {
        progressDialog.show();
        dataLoader.findBillboardsOfPlace(placeId, new ResultCallback() {

            @Override
            public void onResult(int result, Object data) {
                super.onResult(result, data);
                progressDialog.dismiss();
                if (result == 1) {
                    billBoards = (List<AVOBillBoard>) data;
                    createNeedCacheList();
                    showSelectBox();
                } else {
                    finish();
                }
            }

        });
    }

    /**
     * Writes the crop output path into each selected entry and saves them all; a database error is
     * shown as a toast, and the entries stay unsaved.
     */
    private void saveCroppedPhoto(Uri outputUri) {
        updateFileUrls(outputUri);
        try {
            cacheStore.saveMediaList(selectedCaches);
        } catch (DbException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void updateFileUrls(Uri outputUri) {
        for (MediaDataCache cache : selectedCaches) {
            // All picked entries share one photo, so each gets the same encoded path.
            cache.setFileUrl(outputUri.getEncodedPath());
        }
    }

    /**
     * Builds the box but does not show it, since the camera button shows it; choosing entries
     * starts a photo straight away.
     */
    private void showSelectBox() {
        selectBox = new MediaSelectBox(this, needCacheList);
        selectBox.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();

        selectBox.setListener(new MediaSelectBox.OnSelectListener() {

            @Override
            public void onSelected(List<MediaDataCache> list) {
                selectedCaches = list;
                takePhoto();
            }

        });

    }

    /**
     * Expects at least one selected entry, since the file name uses the first entry's media name.
     */
    private void takePhoto() {
        photoFile = PhotoUtils.createImageFile(new StringBuffer("MEDIA_FAR_")
                .append(selectedCaches.get(0).getMediaName()).toString());
        // 保存到指定文件
        PhotoUtils.takePhoto(this, photoFile);
    }

    private boolean hasBillBoards() {
        return null != billBoards;
    }

    /**
     * Rebuilds the choices from fresh cache contents: a billboard is left out when a cached record
     * for the place has its id as mid. Example: billboards A, B and C with a cached record for B
     * give the choices A and C.
     */
    private void createNeedCacheList() {
        loadCachedList();
        needCacheList.clear();
        OUT:
        for (AVOBillBoard avoBillBoard : billBoards) {
            Log.i("MediaFarDataActivity", "createNeedCacheList: avoBillBoard->"+avoBillBoard.getObjectId());
            for (MediaDataCache cache : cachedList) {
                if (avoBillBoard.getObjectId().equals(cache.getMid())) {
                    Log.i("MediaFarDataActivity", "createNeedCacheList: have equals");
                    continue OUT;
                }
            }
            Log.i("MediaFarDataActivity", "createNeedCacheList: add...");
            // Each new entry carries the billboard id and name, no file yet, type 2 and the place
            // id.
            MediaDataCache cache = new MediaDataCache(avoBillBoard.getObjectId(), null, avoBillBoard.getBillBoardName(), 2);
            cache.setPid(placeId);
            needCacheList.add(cache);
        }
    }

    /**
     * On a database error, cachedList keeps its previous value and the message is shown as a
     * toast.
     */
    private void loadCachedList() {
        try {
            cachedList = cacheDao.findPhotoMediaByPid(placeId);
            Log.i("MediaFarDataActivity", "loadCachedList: "+cachedList);
        } catch (DbException e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void initRecyclerView() {
        adapter = new MediaDataAdapter();
        mediaFarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mediaFarList.setAdapter(adapter);
    }

    /**
     * Reloads the cached records from the database and hands them to the adapter.
     */
    private void refreshList() {
        loadCachedList();
        adapter.setMediaList(cachedList);
    }

    /**
         * 文件名格式为MEDIA_FAR_pid_时间戳.jpg
         */
        private String buildPhotoFileName () {
            // Example: place p1 at time 12345 gives MEDIA_FAR_p1_12345.jpg, the name of the crop
            // output file.
            StringBuilder builder = new StringBuilder();
            builder.append("MEDIA_FAR_");
            builder.append(placeId);
            builder.append("_").append(System.currentTimeMillis()).append(".jpg");
            return builder.toString();
        }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Request 2001 is handled as the camera result: the captured file is sent for cropping
            // into a cache file with a place-and-time name.
            if (resultCode == RESULT_OK && requestCode == 2001) {
                Logger.logInfo("获取照片成功...");
                // A screen recreated while the camera was open has lost the photo file.
                if (photoFile == null) {
                    showToast("内存不足，数据丢失，请重试.");
                    return;
                }
                PhotoUtils.cropPortrait(this, Uri.fromFile(photoFile), PhotoUtils.getCutCacheFile(buildPhotoFileName()));
            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                // After cropping, the selected caches get the output path and the list is
                // reloaded. A screen recreated under the crop has lost the selection.
                if (selectedCaches == null) {
                    showToast("内存不足，数据丢失，请重试.");
                    return;
                }
                saveCroppedPhoto(UCrop.getOutput(data));
                refreshList();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Logger.logInfo("编辑照片失败...");
                showToast(UCrop.getError(data).toString());
            } else {
                showToast("系统回调异常...");
            }
        }

        @OnClick(R.id.camera_far)
        public void onClick (View v){
            switch (v.getId()) {
                case R.id.camera_far:
                    // Billboards being set means the selection box was built too, since both
                    // happen in the same callback. Choices are rebuilt on each tap, so billboards
                    // photographed since the last tap drop out.
                    if (hasBillBoards()) {
                        createNeedCacheList();
                        selectBox.showDialog();
                    } else {
                        showToast("数据初始化未完成...");
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_media_far_data);
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
            ButterKnife.bind(this);

            // A missing or empty place id ends the screen at once, before any repository or dialog
            // is created.
            placeId = getIntent().getStringExtra("PLACE_ID");
            if (TextUtils.isEmpty(placeId)) {
                ErrorToast.showToast("数据异常");
                finish();
            } else {
                progressDialog = new com.welvatia.dialog.widget.LoadingDialog(this);
                setTitle("媒体远景照片");

                cacheDao = new LocalCacheRepository(this);
                dataLoader = new CloudRepository();
                cacheStore = new LocalCacheRepository(this);
                initRecyclerView();
                loadBillBoards();
            }
        }

        @Override
        protected void onStart () {
            super.onStart();
            // Reloads the list on every start, so records saved while the screen was hidden appear
            // when the user returns.
            refreshList();
        }

    }
