/*
 * Drives Facebook login, account binding, logout, feed sharing and lifecycle forwarding through a
 * singleton. onLogin and onBuild both go through openSession, which opens the active session,
 * requests the current user and hands that user to the caller's callback. Login turns the user
 * into a Bundle for WXRequest.facebook_login, while binding sends the id, the name and the game
 * uid to facebook_build. Failures reach the game as loginError with code 4001 through the shared
 * Play800BaseActivity._callback. init must run first so that activity and uiHelper are set.
 */
package com.jalralio.androidsdk.tw.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.jalralio.androidsdk.tw.common.WXFormatRes;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.user.Play800Error;

/**
 * Facebook 登录、注销、分享与生命周期
 */
public class Facebook_plugin {
	private static Facebook_plugin instance = null;
	private Activity activity;
	private UiLifecycleHelper uiHelper;

	public static synchronized Facebook_plugin getInstance() {
		if (instance == null) {
			instance = new Facebook_plugin();
		}
		return instance;
	}

	public void init(Activity activity) {
		// A new UiLifecycleHelper is made only when the activity changes, so calling init again
		// with the same activity keeps the existing helper.
		if (this.activity != activity) {
			this.activity = activity;
			uiHelper = new UiLifecycleHelper(activity);
		}
	}

	/**
	 * 打开会话；登录成功后以 Facebook 用户登录游戏账号
	 */
	public void onLogin() {
		openSession(new Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) {
				new WXRequest(activity).facebook_login(new WXFormatRes()
						.facebookGraphUserToBundle(user));
			}
		});
	}

	/**
	 * 打开会话；登录成功后将 Facebook 用户绑定到游戏账号 uid
	 */
	public void onBuild(final String uid) {
		openSession(new Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) {
				// facebook_build receives the keys id, fb_name and uid; the uid captured by
				// onBuild ties this Facebook user to that game account.
				Bundle bundle = new Bundle();
				bundle.putString("id", user.getId());
				bundle.putString("fb_name", user.getName());
				bundle.putString("uid", uid);
				new WXRequest(activity).facebook_build(bundle);
			}
		});
	}

	/**
	 * 打开会话并取得 Facebook 用户交给 onUser；未登录时回调 loginError
	 */
	private void openSession(final Request.GraphUserCallback onUser) {
		// Passing true allows the login UI to be shown when no session is cached.
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			public void call(Session session, Exception exception) {
				// The status callback can fire on any state change; only an opened session goes
				// on, and any other state is reported as a login error.
				if (!session.isOpened()) {
					loginError(exception.getMessage());
					return;
				}
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						// A null user means the me request failed, so its error is passed on.
						if (user == null) {
							loginError(response.getError());
						} else {
							onUser.onCompleted(user, response);
						}
					}
				}).executeAsync();
			}
		});
	}

	private void loginError(String msg) {
		Play800BaseActivity._callback.loginError(new Play800Error(4001, msg));
	}

	public void onLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		// uiHelper is null until init, so these forwarders do nothing before then.
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 分享到 Facebook：picture、caption、description、link、name；shareCallBack 1 成功，0 失败
	 */
	public void onAutoShare(Bundle parameters) {
		// Posts the parameters to the me/feed edge of the active session. A null error maps to 1
		// and any error maps to 0.
		new Request(Session.getActiveSession(), "me/feed", parameters, new Request.Callback() {
			public void onCompleted(Response response) {
				Play800BaseActivity._callback.shareCallBack(response.getError() == null ? 1 : 0);
			}
		}).executeAsync();
	}

	public void facebook_onResume() {
		if (uiHelper != null) {
			uiHelper.onResume();
		}
	}

	public void facebook_onPause() {
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}

	public void facebook_onDestroy() {
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}
}
