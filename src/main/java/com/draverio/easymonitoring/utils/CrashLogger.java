/*
 * Writes an exception's stack trace to a new file in the app root, then saves that file to the
 * cloud as an AVOAppCrashLog in the background. If the file cannot be written, the method returns
 * without saving anything.
 */
package com.draverio.easymonitoring.utils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.draverio.easymonitoring.entity.AVOAppCrashLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常日志: 写入应用目录下的日志文件, 并作为 AVOAppCrashLog 保存到云端
 */
public class CrashLogger {

    private static CrashLogger instance = new CrashLogger();

    public static CrashLogger getInstance() {
        return instance;
    }

    public void handleException(Throwable ex) {
        // The millisecond timestamp in the name gives each crash its own file unless two happen
        // within the same millisecond.
        File logFile = new File(AppPaths.appDir, "crash_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".log");
        try {
            PrintWriter writer = new PrintWriter(logFile, "UTF-8");
            ex.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            AVOAppCrashLog crashLog = new AVOAppCrashLog();
            crashLog.setLogFile(AVFile.withFile(logFile.getName(), logFile));
            // The save only starts here and this method returns at once, so the process may end
            // before the upload completes. The log file stays on disk either way, and a save error
            // is only printed.
            crashLog.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
