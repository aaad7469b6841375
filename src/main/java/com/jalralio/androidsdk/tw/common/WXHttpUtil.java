/*
 * Routes every HTTP GET and POST through one static AsyncHttpClient, so all requests share its
 * settings. Each method passes its arguments straight through, and the handler receives the
 * response asynchronously.
 */
package com.jalralio.androidsdk.tw.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有接口请求共用一个 AsyncHttpClient
 */
public class WXHttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
