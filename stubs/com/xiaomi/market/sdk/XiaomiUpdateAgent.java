// Stand-in for the Xiaomi app-market update SDK (the update agent). An app-store stand-in: there
// is no market to ask, so every check answers code 1, "no update", unless a test's own call to
// setCheckResult sets another answer. The answer reaches the listener on the main thread.
package com.xiaomi.market.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {

    private static boolean autoPopup;
    private static XiaomiUpdateListener listener;
    private static int checkResult = 1;

    /** Only tests call this, to have the following checks answer code instead of 1. */
    public static void setCheckResult(int code) {
        checkResult = code;
    }

    /**
     * Whether the agent shows its own update dialog when an update is found. While it is on, an
     * update is shown by that dialog and the listener is not called.
     */
    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks for an update. */
    public static void update(final Context context) {
        final int code = checkResult;
        final boolean popup = autoPopup;
        final XiaomiUpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0 && popup) {
                    new AlertDialog.Builder(context).setMessage("发现新版本").setPositiveButton("确定", null).show();
                } else if (target != null) {
                    target.onUpdateReturned(code, code == 0 ? new UpdateResponse() : null);
                }
            }
        });
    }
}
