package com.vellalor.driver.tool;

import android.util.Log;

/**
 * Log helpers used by the application and its services.
 */
public class LogUtil {
	public static void showELog(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void showDLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
