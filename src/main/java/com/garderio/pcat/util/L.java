/*
 * Logs through android.util.Log, first turning a null message into the text "null" with
 * String.valueOf.
 */
package com.garderio.pcat.util;

import android.util.Log;

/**
 * @Description 日志
 */
public class L {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
