/*
 * Stores and reads strings in one private SharedPreferences file. putString uses commit, so the
 * value is written before it returns, and getString returns defaultValue for a missing key.
 */
package com.draverio.easymonitoring.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences("HOUKEW_SP",
				Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static String getString(Context context,String key,String defaultValue){
		SharedPreferences sp = context.getSharedPreferences("HOUKEW_SP", Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
}
