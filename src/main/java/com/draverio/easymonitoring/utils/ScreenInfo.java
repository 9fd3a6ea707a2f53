/*
 * Keeps the screen width in pixels in a singleton that init fills from the window manager's
 * default display. getScreenWidth returns 0 until init has run.
 */
package com.draverio.easymonitoring.utils;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕信息, 使用前先调用 init
 */
public class ScreenInfo {

    private static ScreenInfo instance = new ScreenInfo();

    private int screenWidth;

    public static ScreenInfo getInstance() {
        return instance;
    }

    public static void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        instance.screenWidth = metrics.widthPixels;
    }

    /**
     * 屏幕宽度(像素)
     */
    public int getScreenWidth() {
        return screenWidth;
    }
}
