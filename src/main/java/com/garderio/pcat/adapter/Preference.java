package com.garderio.pcat.adapter;

import android.content.Context;

/**
 * @Description 本地设置 (e.g. "first_open" once the guide pages were seen).
 */
public class Preference {

	private static final String NAME = "app_preference";

	public static void saveBoolPreferences(Context context, String key, boolean value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** The stored value, false when never saved. */
	public static boolean getBoolPreferences(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
