package com.draverio.easymonitoring.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.init.AmapLocator;

/**
 * 提示信息
 */
public class ErrorToast {

    public static void showToast(String message) {
        Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 定位错误提示, 如 "[code:12]" 加上 assets/AmapErrorCode 中的说明
     */
    public static void showErrorCode(int errorCode) {
        String description = new AmapLocator(App.appContext).getErrorDescription(errorCode);
        StringBuffer message = new StringBuffer("[code:").append(errorCode).append("]");
        if (!TextUtils.isEmpty(description)) {
            message.append(description);
        }
        showToast(message.toString());
    }
}
