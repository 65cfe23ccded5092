/*
 * Reads and writes single string values in the app's default SharedPreferences for the given
 * context.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写工具类
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit() writes synchronously, so the value is on disk when this returns. The boolean it
		// returns is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
