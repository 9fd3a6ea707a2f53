/*
 * Picks a base folder once, at class load: the external files folder, or the internal one when
 * external is null. It then creates the root, camera and task folders and keeps their absolute
 * paths. App.appContext must already be set when this class is first used.
 */
package com.draverio.easymonitoring.utils;

import com.draverio.easymonitoring.application.App;

import java.io.File;

/**
 * 应用文件目录, 在应用的外部文件目录下 (不可用时在内部文件目录下), 类加载时创建
 */
public class AppPaths {

    private static final File baseDir = App.appContext.getExternalFilesDir(null) != null
            ? App.appContext.getExternalFilesDir(null) : App.appContext.getFilesDir();

    // 应用根目录
    public static final String appDir = mkdirs(baseDir);
    // 拍照缓存目录
    public static final String cameraCacheDir = mkdirs(new File(baseDir, "camera"));
    // 任务(水印)图片目录
    public static final String taskDir = mkdirs(new File(baseDir, "task"));

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
