// Stand-in for the Baidu mobile statistics SDK (StatService, page and web view tracking). An
// analytics service is not rebuilt: every call is accepted and nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class e {

    /** Debug logging of the statistics SDK on or off. */
    public static void a(boolean debugOn) {
    }

    /** Page start (onResume). */
    public static void a(Context context) {
    }

    /** Page end (onPause). */
    public static void b(Context context) {
    }

    /** Tracking of the pages a web view loads. */
    public static void a(Context context, WebView webView) {
    }
}
