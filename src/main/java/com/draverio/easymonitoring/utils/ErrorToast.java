/*
 * Shows short toasts on the application context from any thread. It also builds location error
 * toasts from an error code plus the text AmapLocator gives for that code.
 */
package com.draverio.easymonitoring.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.init.AmapLocator;

/**
 * 提示信息
 */
public class ErrorToast {

    /**
     * Callable from any thread: off the main thread (e.g. in doInBackground) the toast is posted
     * to the main thread.
     */
    public static void showToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 定位错误提示, 如 "[code:12]" 加上 assets/AmapErrorCode 中的说明
     */
    public static void showErrorCode(int errorCode) {
        // A new AmapLocator is built on every call, only to look up the text for this code.
        String description = new AmapLocator(App.appContext).getErrorDescription(errorCode);
        StringBuffer message = new StringBuffer("[code:").append(errorCode).append("]");
        // When the description is null or empty, the toast shows only the bracketed code.
        if (!TextUtils.isEmpty(description)) {
            message.append(description);
        }
        showToast(message.toString());
    }
}
