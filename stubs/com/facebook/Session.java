/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here). Nobody is signed in
 * unless a test's own call gives an account with signInAs(id, name). Opening a session starts the
 * login screen for a result; the host hands that result back through onActivityResult, and the
 * session then opens for the given account, or fails when there is none.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final int LOGIN_REQUEST_CODE = 0xfb;
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";

	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	private static String accountId;
	private static String accountName;
	private static Session activeSession;

	private final StatusCallback callback;
	private String userId;
	private String userName;
	private String token;
	private final List<Bundle> posts = new ArrayList<Bundle>();

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/** Only a test calls this: the account that the next login gives (null for nobody). */
	public static void signInAs(String id, String name) {
		accountId = id;
		accountName = name;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		activeSession = new Session(callback);
		activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
		return activeSession;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && accountId != null) {
			userId = accountId;
			userName = accountName;
			token = java.util.UUID.randomUUID().toString();
			callback.call(this, null);
		} else {
			callback.call(this, new Exception("Facebook login was not completed"));
		}
		return true;
	}

	public boolean isOpened() {
		return token != null;
	}

	public void closeAndClearTokenInformation() {
		token = null;
		userId = null;
		userName = null;
		if (activeSession == this) {
			activeSession = null;
		}
	}

	/** What this session has posted to its feed. */
	public List<Bundle> getPosts() {
		return posts;
	}

	String getUserId() {
		return userId;
	}

	String getUserName() {
		return userName;
	}
}
