/*
 * Keeps monitoring records that could not be sent yet in a local SQLite table through xUtils
 * DbUtils, and later uploads them to the cloud backend as AVOTaskTakedRecord objects. The single
 * shared instance creates the table on first use. getCachedCount reports how many rows remain.
 * uploadCachedRecords reads every row on the calling thread, then saves the rows one by one on an
 * AsyncTask worker. Each uploaded row is deleted along with its local photo, and broadcasts tell
 * listeners when the count changes and when the pass ends; isUploading reports whether a pass is
 * running.
 */
package com.draverio.easymonitoring.repository;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.FileDeleter;
import com.draverio.easymonitoring.utils.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 监控数据本地缓存管理器。
 * 主要负责监控记录的本地缓存和上传。
 * 上传过程由uploadCachedRecords异步执行。
 */
public class MonitoringCacheManager {

    /**
     * Created lazily by getInstance, and the constructor opens the database, so the first caller
     * bears that cost.
     */
    private static MonitoringCacheManager instance;

    private DbUtils dbUtils;

    /**
     * Set to true on the main thread just before the background loop starts and back to false
     * after it ends; it stays false when findAll returns no rows, because no task is started then.
     */
    private boolean uploading = false;

    private MonitoringCacheManager() {
        // The table must exist before count, findAll or delete are used; a failure here is only
        // printed, so the later calls report their own DbException.
        initDb();
    }

    public static MonitoringCacheManager getInstance() {
        if (instance == null) {
            instance = new MonitoringCacheManager();
        }
        return instance;
    }

    private void initDb() {
        dbUtils = DbUtils.create(App.appContext);
        try {
            dbUtils.createTableIfNotExist(MonitoringCache.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getCachedCount() {
        // If counting fails the method returns 0, so callers cannot tell a database error from an
        // empty cache.
        int count = 0;
        try {
            count = (int) dbUtils.count(MonitoringCache.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 上传缓存的监控记录
     * 使用异步线程：{@link AsyncTask}
     * 上传状态:{@link #isUploading()}
     * @throws DbException 读取缓存记录失败时抛出
     */
    public void uploadCachedRecords() throws DbException {

        // Rows are read once, on the calling thread, and captured by the task, so rows cached
        // after this point wait for the next call; with no rows the method returns without a task,
        // so no finish broadcast is sent.
        final List<MonitoringCache> records = dbUtils.findAll(MonitoringCache.class);
        if (records == null || records.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                uploading = true;
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Rows are handled one at a time: a row with no photo path is dropped, a row whose
                // photo file is not found is dropped, and a row whose save or delete throws
                // AVException or DbException stays in the table for a later pass.
                for (int i = 0; i < records.size(); i++) {
                    MonitoringCache cache = records.get(i);
                    if (cache != null) {
                        AVOTaskTakedRecord savedRecord = new AVOTaskTakedRecord();
                        savedRecord.setPlace(new AVGeoPoint(cache.getLatitude(), cache.getLongitude()));
                        savedRecord.setLocationDesc(cache.getLocationDesc());
                        savedRecord.setDistanceToTaskLocation(cache.getDistance());
                        savedRecord.setDateOfPhotoTaken(cache.getDatePhotoTaken());
                        Logger.logInfo("CACHE_URL:" + cache.getTaskPhotoUrl());
                        // A row without a photo path cannot be uploaded, so it is deleted without
                        // saving anything.
                        if (TextUtils.isEmpty(cache.getTaskPhotoUrl())) {
                            try {
                                dbUtils.delete(cache);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            File localImageFile = new File(cache.getTaskPhotoUrl());
                            try {
                                // createWithoutData builds pointers from object ids alone, so the
                                // task and user are linked without being fetched first.
                                savedRecord.setTask(AVOTask.createWithoutData(AVOTask.class, cache.getTaskId()));
                                savedRecord.setTaskUser(AVOUser.createWithoutData(AVOUser.class, cache.getTakedUserID()));
                                savedRecord.addPhoto(AVFile.withFile(localImageFile.getName(),
                                        localImageFile));
                                // save() blocks on this worker thread, and the row and the file
                                // are removed only after it returns, so a failed save keeps both
                                // for a retry.
                                savedRecord.save();
                                dbUtils.delete(cache);
                                FileDeleter.deleteWithRetry(localImageFile);
                                // The index is always 0 or more, which onProgressUpdate reads as
                                // one upload done; after the third row, for example,
                                // publishProgress(2) is sent.
                                publishProgress(i);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    dbUtils.delete(cache);
                                } catch (DbException e1) {
                                    e1.printStackTrace();
                                }
                            } catch (AVException e) {
                                e.printStackTrace();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                // The -1 marker is sent once after the loop, even when every row failed, and it
                // marks the end of the pass.
                publishProgress(-1);
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread: any value of 0 or more refreshes the count, and -1
                // announces the finish.
                if (values[0] >= 0) {
                    App.appContext.sendBroadcast(new Intent("MONITORING_COUNT_REFRESH"));
                } else {
                    App.appContext.sendBroadcast(new Intent("MONITORING_UPLOADING_FINISH"));
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                uploading = false;
            }
        }.execute();

    }

    /**
     * True from the start of a pass until its onPostExecute has run.
     */
    public boolean isUploading() {
        return uploading;
    }
}
