/*
 * Thin wrappers that forward debug and info messages to android.util.Log.
 */
package com.jalralio.androidsdk.tw.common;

import android.util.Log;

public class WXLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
