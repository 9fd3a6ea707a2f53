/*
 * Holds one shared, publicly writable stack of Activity references.
 */
package com.draverio.easymonitoring.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的Activity
 */
public class ActivityCollector {

    public static Stack<Activity> activityStack = new Stack<>();
}
