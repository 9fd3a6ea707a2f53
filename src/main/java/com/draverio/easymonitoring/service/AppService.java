/*
 * Each start command runs the shared MonitoringCacheManager's upload of cached records, unless an
 * upload is already running. It then stops the service for that start id. START_NOT_STICKY keeps
 * the service from being restarted after it is killed, and binding returns no interface.
 */
package com.draverio.easymonitoring.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draverio.easymonitoring.repository.MonitoringCacheManager;
import com.lidroid.xutils.exception.DbException;

/**
 * 后台服务: 启动时上传缓存的监控记录, 上传进度由MonitoringCacheManager广播
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MonitoringCacheManager manager = MonitoringCacheManager.getInstance();
        if (!manager.isUploading()) {
            try {
                manager.uploadCachedRecords();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
