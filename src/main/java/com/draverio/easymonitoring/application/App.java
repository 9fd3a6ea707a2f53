/*
 * Runs once per process start: it stores itself in the static appContext, calls the initialiser of
 * each helper with the application in a fixed order, turns statistics debug output off and sets up
 * Fresco image loading, then starts AppService only after every helper has been set up.
 */
package com.draverio.easymonitoring.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.draverio.easymonitoring.service.AppService;
import com.draverio.easymonitoring.utils.CrashHandler;
import com.draverio.easymonitoring.utils.DatabaseManager;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;
import com.draverio.easymonitoring.utils.CloudHelper;

public class App extends Application {

    // app 全局 Context
    public static Context appContext;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化全局 Context
        appContext = this;
        // appContext has just been assigned, so every initialiser called from here on already sees
        // a non-null static Context.
        CloudHelper.initialize(this);

        //初始化最后一次位置
        LastLocationHolder.init(this);

        // 百度移动统计
        StatService.setDebugOn(false);

        Fresco.initialize(this);
        // 初始化 异常捕捉管理类
        CrashHandler.getInstance().init(this);
        // 初始化 数据库管理类
        DatabaseManager.getInstance().init(this);

        //启动Service
        startService(new Intent(this, AppService.class));

    }

}
