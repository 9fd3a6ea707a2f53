// Stand-in for the Baidu mobile statistics SDK: page and web view tracking. An
// analytics service is not rebuilt: every call is accepted and nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    /** Debug logging of the statistics SDK on or off. */
    public static void setDebugOn(boolean debugOn) {
    }

    /** Page start (onResume). */
    public static void onResume(Context context) {
    }

    /** Page end (onPause). */
    public static void onPause(Context context) {
    }

    /** Tracking of the pages a web view loads. */
    public static void bindJSInterface(Context context, WebView webView) {
    }
}
