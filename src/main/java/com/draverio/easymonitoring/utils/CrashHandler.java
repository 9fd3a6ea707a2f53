/*
 * A singleton that, after init, is the default handler for uncaught exceptions on every thread.
 * Each exception is first passed to CrashLogger and then to whatever handler was installed before
 * init. That keeps the platform's usual crash handling; when there was no earlier handler, nothing
 * more happens.
 */
package com.draverio.easymonitoring.utils;

import android.content.Context;

/**
 * 异常捕捉: 未捕获的异常交给 CrashLogger 记录, 再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Installing twice would make this its own previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CrashLogger.getInstance().handleException(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
