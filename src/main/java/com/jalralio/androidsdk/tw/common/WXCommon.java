/*
 * Static helpers shared by the SDK: network checks through ConnectivityManager, building and
 * parsing URL query strings as Bundles, a plain alert, a timestamp in seconds, the device id and
 * model, and string storage in the private "SSP" preferences file. splice and parseUrl are not
 * exact inverses, because splice URL-encodes values while parseUrl leaves them as they appear in
 * the URL.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import java.net.URLEncoder;

/**
 * 公共方法：网络状态、URL 参数拼接与解析、提示框、本地 SSP 存储
 */
public class WXCommon {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * 公共请求参数，用于以 "?" 结尾的地址；也在后台线程调用，那里不能创建 WXRequest（它是 Activity）
	 */
	public static String getParameter(Context context) {
		// splice returns "?k=v&..." for the common request parameters, and substring(1) drops the
		// leading "?" so the result can follow an address that already ends in "?".
		return splice(WXRequest.getParamBundle()).substring(1);
	}

	/**
	 * Bundle 拼成 "?k=v&k=v"，值经过 URL 编码；空 Bundle 为 ""
	 */
	public static String splice(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		try {
			// Bundle.keySet has no guaranteed order, so the parameters may come out in any order.
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				// The first pair gets "?" and each later pair gets "&". For example, a=1 and b="x
				// y" give "?a=1&b=x+y". Null values become empty, and keys are not encoded.
				sb.append(sb.length() == 0 ? "?" : "&").append(key).append("=")
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this exception is not expected.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * URL 的查询参数转为 Bundle，值保持原样
	 */
	public static Bundle parseUrl(String url) {
		Bundle bundle = new Bundle();
		int start = url.indexOf('?');
		if (start < 0) {
			return bundle;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs without "=" and pairs with an empty key, so "a=1&b&=2" yields
			// only a=1. A repeated key overwrites the earlier value.
			if (eq > 0) {
				bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return bundle;
	}

	public static void alert(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static long makeTimeStamp() {
		// Unix time in whole seconds.
		return System.currentTimeMillis() / 1000;
	}

	public static String getUUID(Context context) {
		// Each call builds a new factory but still gets the same persisted id.
		return new DeviceUuidFactory(context).getDeviceUuid().toString();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSharedPreferences(Context context, String key) {
		// Returns "none" when the key was never set.
		return context.getSharedPreferences("SSP", Context.MODE_PRIVATE).getString(key, "none");
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		context.getSharedPreferences("SSP", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
