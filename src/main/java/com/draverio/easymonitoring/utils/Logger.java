/*
 * Writes debug-only Logcat messages under the tag leanchat, prefixing each one with the caller's
 * class, method and line.
 */
package com.draverio.easymonitoring.utils;

import android.util.Log;

public class Logger {
	private static String callerInfo() {
		StackTraceElement[] stElements = new Throwable().fillInStackTrace().getStackTrace();
		// Frame 2 is the caller only because callerInfo is invoked directly from logInfo or
		// logError. Any extra wrapper layer would report the wrong frame.
		return stElements[2].getClassName() + " " + stElements[2].getMethodName() + "():" 
				+ stElements[2].getLineNumber() + " ";
	}
	
	public static boolean debugEnabled;
	public static void logInfo(String... params) {
		if (debugEnabled) {
			Log.i("leanchat", callerInfo() + join(params));
		}
	}

    public static void logError(String... params) {
		if (debugEnabled) {
			Log.e("leanchat", callerInfo() + join(params));
		}
	}
	
	private static String join(String[] params) {
		StringBuilder sb = new StringBuilder();
		for (String s : params) {
			sb.append(s).append(" ");
		}
		return sb.toString();
	}
}
