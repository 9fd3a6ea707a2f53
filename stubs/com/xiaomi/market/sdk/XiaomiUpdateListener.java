// Stand-in for the Xiaomi app-market update SDK: listener for the result of an update check.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {

    /**
     * code 0: update available (info describes it); 1: no update; 2: only checked on Wi-Fi;
     * 3: no network; 4: check failed; 5: local app info unreadable. Called on the main thread.
     */
    void onUpdateReturned(int code, UpdateResponse info);
}
