/*
 * Shows how many place, monitoring and billboard far and near media entries wait in the local
 * cache store, and uploads them to the cloud backend when submit is clicked. Each of the four
 * kinds has its own background task. Each task walks a list loaded from LocalCacheRepository,
 * saves the matching cloud objects, deletes each entry from the store once it uploads, and
 * publishes progress so the counts are re-read and redrawn. Four finished flags are shared between
 * upload() and the tasks' UI-thread callbacks. They block a second upload while any task runs, and
 * they decide when the progress bar is hidden.
 */
package com.draverio.easymonitoring.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOBillBoardPic;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOPlacePic;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.utils.CrashLogger;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class CacheCenterActivity extends BaseActivity {

    /**
     * The view fields are filled by the generated ViewBinder during ButterKnife.bind, and
     * refreshView may only run after that.
     */
    @Bind(R.id.cache_num)
    TextView cacheNum;

    @Bind(R.id.media_num)
    TextView mediaNum;

    @Bind(R.id.place_num)
    TextView placeNum;

    @Bind(R.id.media_far_num)
    TextView mediaFarNum;

    @Bind(R.id.media_nearly_num)
    TextView mediaNearlyNum;

    /**
     * Shown by each task's onPreExecute and hidden only by checkAllFinished once every finished
     * flag is true again.
     */
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * The four counts come from count queries in loadCounts rather than from list sizes;
     * mediaCacheCount holds the monitoring-cache count.
     */
    private long placeCacheCount;

    private long mediaCacheCount;

    private long mediaFarCacheCount;

    private long mediaNearlyCacheCount;

    /**
     * Snapshots filled by loadCaches; each upload task walks one of them by index, so none may be
     * reassigned while its task runs.
     */
    private List<PlaceDataCache> placeCaches;

    private List<MonitoringCache> monitoringCaches;

    private List<MediaDataCache> mediaFarCaches;

    private List<MediaDataCache> mediaNearlyCaches;

    /**
     * Created in onCreate before any load or count; every query and delete in this class goes
     * through it.
     */
    private LocalCacheRepository cacheStore;

    /**
     * True means idle. A flag turns false in its task's onPreExecute and true in its
     * onPostExecute, both on the UI thread, so upload and checkAllFinished read them without
     * locking; kinds that get no task stay true.
     */
    private boolean placeUploadFinished = true;

    private boolean taskUploadFinished = true;

    private boolean mediaFarUploadFinished = true;

    private boolean mediaNearlyUploadFinished = true;


    /**
     * Counts are reloaded before drawing so the labels match the store; called from onCreate and
     * from every task's onProgressUpdate after an entry is deleted.
     */
    private void refreshView() {
        loadCounts();
        updateCountViews();
    }


    /**
     * Each label is a fixed prefix, the count, then a suffix; cacheNum gets only the total, for
     * example counts 2, 3, 0 and 1 give "6".
     */
    private void updateCountViews() {
        cacheNum.setText(new StringBuffer().append(totalCount()).toString());
        mediaNum.setText(new StringBuffer("媒体缓存").append(mediaCacheCount).append("个").toString());
        placeNum.setText(new StringBuffer("点位缓存").append(placeCacheCount).append("个").toString());
        mediaFarNum.setText(new StringBuffer("光投影远景缓存").append(mediaFarCacheCount).append("个").toString());
        mediaNearlyNum.setText(new StringBuffer("光投影近景缓存").append(mediaNearlyCacheCount).append("个").toString());
    }


    /**
     * Sum of all four kinds, for example 2 place + 3 monitoring + 0 far + 1 near entries give 6.
     */
    private long totalCount() {
        return placeCacheCount +
                mediaCacheCount +
                mediaFarCacheCount +
                mediaNearlyCacheCount;
    }


    /**
     * Replaces all four lists with fresh store queries; far media come from findAllPhotoMedia and
     * near media from findAllVideoMedia.
     */
    private void loadCaches() {
        this.placeCaches = cacheStore.findAllPlaceCaches();
        this.monitoringCaches = cacheStore.findAllMonitoringCaches();
        this.mediaFarCaches = cacheStore.findAllPhotoMedia();
        this.mediaNearlyCaches = cacheStore.findAllVideoMedia();
    }


    /**
     * Each count is its own store query, so during an upload the numbers fall as tasks delete
     * entries.
     */
    private void loadCounts() {
        this.placeCacheCount = cacheStore.countPlaceCaches();
        this.mediaCacheCount = cacheStore.countMonitoringCaches();
        this.mediaFarCacheCount = cacheStore.countPhotoMedia();
        this.mediaNearlyCacheCount = cacheStore.countVideoMedia();
    }


    /**
     * The busy check comes first, so the lists that running tasks walk are never replaced; then
     * the lists are reloaded so the empty check sees the current store. Only non-empty kinds
     * start a task, and whichever task finishes last hides the progress bar.
     */
    private void upload() {
        Log.i("CacheCenterActivity", "activateUpload: placeFinish->" + placeUploadFinished);
        Log.i("CacheCenterActivity", "activateUpload: mediaTaskFinish->" + taskUploadFinished);
        Log.i("CacheCenterActivity", "activateUpload: mediaNearlyFinish->" + mediaNearlyUploadFinished);
        Log.i("CacheCenterActivity", "activateUpload: mediaFarFinish->" + mediaFarUploadFinished);

        if (!placeUploadFinished || !taskUploadFinished || !mediaNearlyUploadFinished || !mediaFarUploadFinished) {
            showToast("数据正在上传...");
            return;
        }

        loadCaches();

        if (placeCaches.isEmpty() && monitoringCaches.isEmpty() && mediaNearlyCaches.isEmpty() && mediaFarCaches.isEmpty()) {
            showToast("亲，缓存数据是空的");
            return;
        }

        // Each kind is checked separately, so for example with 2 place entries and nothing else
        // only uploadPlaces starts and the other three flags stay true.
        if (placeCaches.isEmpty()) {
            Log.i("CacheCenterActivity", "activateUpload: 点位缓存数据为空");
        } else {
            uploadPlaces();
        }

        if (monitoringCaches.isEmpty()) {
            Log.i("CacheCenterActivity", "activateUpload: 任务缓存数据为空");
        } else {
            uploadTasks();
        }

        if (mediaNearlyCaches.isEmpty()) {
            Log.i("CacheCenterActivity", "activateUpload: 媒体近景缓存数据为空");
        } else {
            uploadMediaNearly();
        }


        if (mediaFarCaches.isEmpty()) {
            Log.i("CacheCenterActivity", "activateUpload: 媒体远景数据为空");
        } else {
            uploadMediaFar();
        }

    }


    /**
     * Uploads each place entry as a new place picture tied to the existing place named by its pid.
     */
    @SuppressWarnings("ConstantConditions")
    private void uploadPlaces() {
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                refreshView();
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread within execute(), so the flag is already false when
                // upload() returns.
                placeUploadFinished = false;
                showProgress();
            }


            @Override
            protected Void doInBackground(Void... params) {
                // Read once and set as the uploader of every picture in this run.
                AVUser currentUser = AVUser.getCurrentUser();
                for (int i = 0; i < placeCaches.size(); i++) {
                    PlaceDataCache cache = placeCaches.get(i);
                    try {
                        // createWithoutData only references the place by id; nothing is fetched
                        // from the server.
                        AVOPlace place = AVObject.createWithoutData(AVOPlace.class, cache.getPid());
                        AVRelation<AVOPlacePic> placePicRelation = place.getPlacePicRelation();
                        AVOPlacePic pic = new AVOPlacePic();
                        pic.setPlace(place);
                        File file = new File(cache.getFileUrl());
                        pic.setPicFile(AVFile.withFile(file.getName(), file));
                        pic.setUploadUser(currentUser);
                        // The picture is saved before it joins the place's relation and the place
                        // is saved; the store entry is deleted only after both saves, so a failure
                        // keeps it cached for a later upload.
                        pic.save();
                        placePicRelation.add(pic);
                        place.save();
                        cacheStore.deleteEntity(cache);
                        publishProgress(i);
                    } catch (AVException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                // Marks places idle; checkAllFinished hides the bar only if the other three kinds
                // are idle too.
                placeUploadFinished = true;
                checkAllFinished();
            }
        }.execute();
    }


    /**
     * Turns each monitoring entry into a new task-taken record carrying its location, description,
     * distance, photo date and photo, plus references by id to its task, user, billboard and
     * place.
     */
    @SuppressWarnings("ConstantConditions")
    private void uploadTasks() {
        new AsyncTask<Void, Integer, Exception>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                refreshView();
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                taskUploadFinished = false;
                showProgress();
            }


            @Override
            protected Exception doInBackground(Void... params) {
                for (int i = 0; i < monitoringCaches.size(); i++) {
                    MonitoringCache cache = monitoringCaches.get(i);
                    // Null entries are skipped, with no save, delete or progress update.
                    if (cache != null) {
                        AVOTaskTakedRecord record = new AVOTaskTakedRecord();
                        record.setPlace(new AVGeoPoint(cache.getLatitude(), cache.getLongitude()));
                        record.setLocationDesc(cache.getLocationDesc());
                        record.setDistanceToTaskLocation(cache.getDistance());
                        record.setDateOfPhotoTaken(cache.getDatePhotoTaken());
                        Logger.logInfo("CACHE_URL:" + cache.getTaskPhotoUrl());
                        File file = new File(cache.getTaskPhotoUrl());

                        try {
                            record.setTask(AVOTask.createWithoutData(AVOTask.class, cache.getTaskId()));
                            record.setTaskUser(AVOUser.createWithoutData(AVOUser.class, cache.getTakedUserID()));
                            record.setBillBoard(AVOBillBoard.createWithoutData(AVOBillBoard.class, cache.getBillboardId()));
                            record.setPerformPlace(AVOPlace.createWithoutData(AVOPlace.class, cache.getPid()));
                            record.addPhoto(AVFile.withFile(file.getName(), file));

                            // A single save here; the entry is deleted from the store only after
                            // it succeeds.
                            record.save();
                            cacheStore.deleteEntity(cache);
                            publishProgress(i);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                            CrashLogger.getInstance().handleException(e);
                        } catch (AVException e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                            CrashLogger.getInstance().handleException(e);
                        } catch (DbException e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                            CrashLogger.getInstance().handleException(e);
                        }
                    }
                }
                // Failures are handled inside the loop, so the result is always null.
                return null;
            }


            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                // Marks monitoring entries idle before checking whether every kind is done.
                taskUploadFinished = true;
                checkAllFinished();
            }
        }.execute();
    }


    /**
     * Same flow as uploadPlaces, but each entry becomes a billboard picture with picType 0 in the
     * far-picture relation of the billboard named by mid.
     */
    @SuppressWarnings("ConstantConditions")
    private void uploadMediaFar() {
        new AsyncTask<Void, Integer, Exception>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                refreshView();
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mediaFarUploadFinished = false;
                showProgress();
            }


            @Override
            protected Exception doInBackground(Void... params) {
                // Read once and set as the uploader of every far picture.
                AVUser currentUser = AVUser.getCurrentUser();
                for (int i = 0; i < mediaFarCaches.size(); i++) {
                    MediaDataCache cache = mediaFarCaches.get(i);
                    try {
                        AVOBillBoard board = AVObject.createWithoutData(AVOBillBoard.class, cache.getMid());
                        AVRelation<AVOBillBoardPic> billboardFarPicture = board.getBillboardFarPicture();
                        AVOBillBoardPic pic = new AVOBillBoardPic();
                        pic.setPicType(0);
                        pic.setBillboard(board);
                        File file = new File(cache.getFileUrl());
                        pic.setPicFile(AVFile.withFile(file.getName(), file));
                        pic.setUploadUser(currentUser);
                        pic.save();
                        billboardFarPicture.add(pic);
                        board.save();
                        // Deleted only after both the picture and the board save, so a failed
                        // entry stays in the store.
                        cacheStore.deleteEntity(cache);
                        publishProgress(i);
                    } catch (AVException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                // Marks far media idle; the bar hides only when all four flags are true.
                mediaFarUploadFinished = true;
                checkAllFinished();
            }
        }.execute();
    }


    /**
     * Mirrors uploadMediaFar, using picType 1 and the billboard's near-picture relation for the
     * near list.
     */
    @SuppressWarnings("ConstantConditions")
    private void uploadMediaNearly() {
        new AsyncTask<Void, Integer, Exception>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                refreshView();
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mediaNearlyUploadFinished = false;
                showProgress();
            }


            @Override
            protected Exception doInBackground(Void... params) {
                AVUser currentUser = AVUser.getCurrentUser();
                for (int i = 0; i < mediaNearlyCaches.size(); i++) {
                    MediaDataCache cache = mediaNearlyCaches.get(i);
                    try {
                        AVOBillBoard board = AVObject.createWithoutData(AVOBillBoard.class, cache.getMid());
                        AVRelation<AVOBillBoardPic> billboardNearlyPicture = board.getBillboardNearlyPicture();
                        AVOBillBoardPic pic = new AVOBillBoardPic();
                        pic.setPicType(1);
                        pic.setBillboard(board);
                        File file = new File(cache.getFileUrl());
                        pic.setPicFile(AVFile.withFile(file.getName(), file));
                        pic.setUploadUser(currentUser);
                        pic.save();
                        billboardNearlyPicture.add(pic);
                        board.save();
                        // As with far media, the entry leaves the store only after both saves
                        // succeed.
                        cacheStore.deleteEntity(cache);
                        publishProgress(i);
                    } catch (AVException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        CrashLogger.getInstance().handleException(e);
                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                // Marks near media idle; the bar hides only when all four flags are true.
                mediaNearlyUploadFinished = true;
                checkAllFinished();
            }

        }.execute();
    }


    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Called from every task's onPostExecute. For example, if only place and near media uploads
     * ran, the first to finish just logs and the second toasts and hides the bar.
     */
    private void checkAllFinished() {
        if (!placeUploadFinished || !taskUploadFinished || !mediaNearlyUploadFinished || !mediaFarUploadFinished) {
            Log.i("CacheCenterActivity", "checkIsFinish: 有任务未完成");
        } else {
            showToast("上传任务执行完成");
            hideProgress();
        }
    }


    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorToast.showToast(message);
            }
        });
    }


    @OnClick(R.id.submit)
    public void onClick() {
        upload();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_center);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ButterKnife.bind(this);
        setTitle("缓存中心");
        ensureLoggedIn();
        cacheStore = new LocalCacheRepository(this);
        loadCaches();
        refreshView();
    }


}
