// Stand-in for the LeanCloud Android SDK and its server: setup; the data lives in this process (see AVStore).
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context applicationContext;
    static boolean debugLog;

    /** Keeps the application context: saved files are copied under its files dir. No keys are checked. */
    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
    }

    /** Nothing is cached between the app and the in-memory store, so there is nothing to switch. */
    public static void setLastModifyEnabled(boolean enabled) {
    }

    /** When on, cloud function calls are written to the log. */
    public static void setDebugLogEnabled(boolean enabled) {
        debugLog = enabled;
    }
}
