/*
 * Cloud object for the AppCrashLog class; its only field written here is a file attachment stored
 * under log_file.
 */
package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

/**
 * 软件异常日志
 */
@AVClassName(AVOAppCrashLog.CLASS_NAME)
public class AVOAppCrashLog extends AVObject {
    public static final String CLASS_NAME = "AppCrashLog";


    private static final String LOG_FILE = "log_file";


    public AVOAppCrashLog() {
        super();
    }

    public void setLogFile(AVFile file) {
        put(LOG_FILE, file);
    }

}
