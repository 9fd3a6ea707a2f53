/*
 * At startup, creates the tables for the monitoring, media and place caches in the default xUtils
 * database; tables that already exist are kept. A DbException is only printed, and any tables
 * after the one that failed are not created.
 */
package com.draverio.easymonitoring.utils;

import android.content.Context;

import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 数据库管理: 启动时建立本地缓存表
 */
public class DatabaseManager {

    private static DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        DbUtils dbUtils = DbUtils.create(context);
        try {
            dbUtils.createTableIfNotExist(MonitoringCache.class);
            dbUtils.createTableIfNotExist(MediaDataCache.class);
            dbUtils.createTableIfNotExist(PlaceDataCache.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
