/*
 * Converts a dp value to pixels using the system display density, rounding to the nearest pixel.
 */
package com.jalralio.androidsdk.tw.common;

import android.content.res.Resources;

public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(int dpValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result: 10 dp at density 1.5 gives 15.5, which
		// the cast turns into 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
