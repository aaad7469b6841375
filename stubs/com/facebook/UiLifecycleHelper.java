/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): follows the
 * activity's lifecycle and hands login results to the active session. It records the lifecycle
 * calls it was given, in order, so that a test can see them arrive.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {
	public static final List<String> calls = new ArrayList<String>();
	private final Activity activity;

	public UiLifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	public void onResume() {
		calls.add("onResume");
	}

	public void onPause() {
		calls.add("onPause");
	}

	public void onDestroy() {
		calls.add("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
