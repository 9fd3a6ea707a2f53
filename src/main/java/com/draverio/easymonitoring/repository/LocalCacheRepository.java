/*
 * Wraps an xUtils DbUtils database that caches places, media entries and monitoring records on the
 * device. Count and find-all methods catch DbException themselves, show its message in a toast and
 * return 0 or null. The filtered queries and the save and delete calls pass DbException on to the
 * caller. Photo queries select MediaDataCache rows with dataType 2, and video queries select
 * dataType 1.
 */
package com.draverio.easymonitoring.repository;

import android.content.Context;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoWatermarker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.Date;
import java.util.List;

public class LocalCacheRepository {
    /**
     * Opened once in the constructor; every method goes through this handle.
     */
    DbUtils db;

    public LocalCacheRepository(Context context) {
        // DbUtils.create with only a context opens the library's default database.
        db = DbUtils.create(context);
    }

    /**
     * Returns 0 both for an empty table and when the count fails, so a 0 alone does not tell the
     * two apart.
     */
    public long countPlaceCaches() {
        long count = 0;
        try {
            count = db.count(PlaceDataCache.class);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return count;
    }

    /**
     * Builds a Selector on pid and on dataType 2, and lets any DbException reach the caller.
     */
    public List<MediaDataCache> findPhotoMediaByPid(String pid) throws DbException {
        Selector selector = Selector.from(MediaDataCache.class);
        selector.where("pid", "=", pid);
        selector.where("dataType", "=", 2);
        return db.findAll(selector);
    }

    /**
     * Builds and inserts one MonitoringCache for a photo just taken. The billboardId stored here
     * is the value CloudRepository.fetchInspectionTasksOfPlace compares against when it files a
     * task as done.
     */
    public void saveMonitoringCache(TaskCompleteEntity.TaskComplete  taskComplete, PhotoWatermarker.WatermarkOptions options) throws DbException {
        // Insert to cache
        MonitoringCache monitoringCache = new MonitoringCache();
        monitoringCache.setTakedUserID(AVUser.getCurrentUser().getObjectId());
        monitoringCache.setDatePhotoTaken(new Date());
        monitoringCache.setPid(options.getPid());

        monitoringCache.setLatitude(options.latitude);
        monitoringCache.setLongitude(options.longitude);
        monitoringCache.setDistance(options.distance);
        monitoringCache.setLocationDesc(options.locationDesc);
        // The path joins outFileFolder with outFileName, so folder /sdcard/em and name a.jpg give
        // /sdcard/em/a.jpg.
        monitoringCache.setTaskPhotoUrl(new File(options.outFileFolder,options.outFileName).getAbsolutePath());

        monitoringCache.setTaskId(taskComplete.getTid());
        monitoringCache.setBillboardId(taskComplete.getBillboardId());
        monitoringCache.setAdMessage(taskComplete.getAdMessage());
        monitoringCache.setMediaLocation(taskComplete.getTaskLocationNmae());

        Logger.logInfo(monitoringCache.toString());

        db.save(monitoringCache);
    }

    public void saveMedia(MediaDataCache mediaDataCache) throws DbException {
        db.save(mediaDataCache);
    }

    /**
     * Takes any cached entity type, since DbUtils maps the table from the object's class.
     */
    public void deleteEntity(Object entity) throws DbException {
        db.delete(entity);
    }

    /**
     * Inserts the whole list in one saveAll call.
     */
    public void saveMediaList(List<MediaDataCache> mediaDataCaches) throws DbException {
        db.saveAll(mediaDataCaches);
    }

    public long countMonitoringCaches() {
        long count = 0;
        try {
            count = db.count(MonitoringCache.class);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return count;
    }

    /**
     * Same as the photo lookup but with dataType 1.
     */
    public List<MediaDataCache> findVideoMediaByPid(String pid) throws DbException {
        Selector selector = Selector.from(MediaDataCache.class);
        selector.where("pid", "=", pid);
        selector.where("dataType", "=", 1);
        return db.findAll(selector);
    }

    /**
     * Counts photo rows only, and a failure shows a toast and yields 0.
     */
    public long countPhotoMedia() {
        long count = 0;
        try {
            Selector selector = Selector.from(MediaDataCache.class);
            selector.where("dataType", "=", 2);
            count = db.count(selector);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return count;
    }

    public List<MonitoringCache> findMonitoringCachesByPid(String pid) throws DbException {
        Selector selector = Selector.from(MonitoringCache.class);
        selector.where("pid", "=", pid);
        return db.findAll(selector);
    }

    public long countVideoMedia() {
        long count = 0;
        try {
            Selector selector = Selector.from(MediaDataCache.class);
            selector.where("dataType", "=", 1);
            count = db.count(selector);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return count;
    }

    public List<MonitoringCache> findMonitoringCachesByTaskId(String taskId) throws DbException {
        Selector selector = Selector.from(MonitoringCache.class);
        selector.where("taskId", "=", taskId);
        return db.findAll(selector);
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<PlaceDataCache> findAllPlaceCaches() {
        List<PlaceDataCache> list = null;
        try {
            list = db.findAll(PlaceDataCache.class);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return list;
    }

    public List<MonitoringCache> findMonitoringCachesByBillboardId(String billboardId) throws DbException {
        Selector selector = Selector.from(MonitoringCache.class);
        selector.where("billboardId", "=", billboardId);
        return db.findAll(selector);
    }

    /**
     * As with the place caches, a failure gives null rather than an empty list.
     */
    public List<MonitoringCache> findAllMonitoringCaches() {
        List<MonitoringCache> list = null;
        try {
            list = db.findAll(MonitoringCache.class);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return list;
    }

    public List<MediaDataCache> findAllPhotoMedia() {
        List<MediaDataCache> list = null;
        try {
            Selector selector = Selector.from(MediaDataCache.class);
            selector.where("dataType", "=", 2);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return list;
    }

    public List<MediaDataCache> findAllVideoMedia() {
        List<MediaDataCache> list = null;
        try {
            Selector selector = Selector.from(MediaDataCache.class);
            selector.where("dataType", "=", 1);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast(e.getMessage());
        }
        return list;
    }
}
