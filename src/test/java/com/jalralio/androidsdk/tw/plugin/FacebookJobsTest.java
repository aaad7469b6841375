/*
 * Drives the Facebook login, logout, share and bind flows through the SDK object the base class
 * supplies. The Facebook Session identity is scripted with signInAs. Each flow starts the Session
 * login activity for a result, and loginScreenAnswers hands RESULT_OK back to the game activity so
 * the SDK can go on to the server. The base class collects the events and bundles sent to the
 * game, so the tests wait on their name or count.
 */
package com.jalralio.androidsdk.tw.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.jalralio.androidsdk.tw.SdkTestBase;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.ui.Play800Logout;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Facebook jobs, from Play800ManageUser as a game calls it, against the stand-in server and
 * the Facebook SDK stand-in.
 */
public class FacebookJobsTest extends SdkTestBase {

	/** Logs in with Facebook and hands the login screen's result back as the game does. */
	private void facebookLogin() throws Exception {
		sdk.onFacebookLogin();
		loginScreenAnswers();
	}

	private void loginScreenAnswers() throws Exception {
		// Takes the one activity started for result, checks that it is the Session login screen,
		// and returns OK with no data; the identity comes from signInAs.
		ShadowActivity game = shadowOf((Activity) activity);
		Intent login = game.getNextStartedActivityForResult().intent;
		assertEquals(Session.LOGIN_ACTION, login.getAction());
		game.receiveResult(login, Activity.RESULT_OK, null);
	}

	@Test
	public void facebookLoginGivesTheLinkedAccountAndNobodyGivesLoginError() throws Exception {
		Session.signInAs("fb1001", "Alice");
		facebookLogin();
		awaitEvent("loginSuccess");
		String uid = lastBundle.getString("uid");
		// The server keys a Facebook account by the prefix fb plus the Facebook id, so fb1001 maps
		// to fbfb1001, and the saved user takes that account's uid.
		assertEquals(server.account("fbfb1001").uid, uid);
		assertEquals(uid, saved().uid);

		Session.signInAs("fb2002", "Bob");
		facebookLogin();
		// A login with another id gives a second event and replaces the saved user.
		await(() -> events.size() == 2);
		assertEquals(server.account("fbfb2002").uid, saved().uid);

		Session.signInAs("fb1001", "Alice");
		facebookLogin();
		await(() -> events.size() == 3);
		// Signing in again with the first id returns the same uid, so the server reuses the linked
		// account rather than making a new one.
		assertEquals(uid, lastBundle.getString("uid"));

		// A session with no id makes the login fail, and the game gets loginError.
		Session.signInAs(null, null);
		facebookLogin();
		awaitEvent("loginError");
	}

	@Test
	public void facebookLogoutClosesTheSessionAlsoWithinTheLogoutConfirm() throws Exception {
		Session.signInAs("fb1001", "Alice");
		facebookLogin();
		awaitEvent("loginSuccess");
		// Facebook_OnLogout closes the active session at once.
		sdk.Facebook_OnLogout();
		assertNull(Session.getActiveSession());

		facebookLogin();
		await(() -> events.size() == 2);
		// The general logout closes the session only once the confirm dialog's positive button is
		// pressed, and it sends logoutSuccess as the third event.
		sdk.onLogout();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(Session.getActiveSession());
		assertEquals("logoutSuccess", events.get(2));
	}

	@Test
	public void shareIsPostedOnlyForASignedInSession() throws Exception {
		Bundle share = new Bundle();
		share.putString("name", "my game");
		// Without a session the share reports 0. After login it reports 1 and posts the bundle.
		sdk.shareResults(share);
		awaitEvent("shareCallBack 0");

		Session.signInAs("fb1001", "Alice");
		facebookLogin();
		awaitEvent("loginSuccess");
		sdk.shareResults(share);
		awaitEvent("shareCallBack 1");
		// The auto-share content is fetched from the server and posted after the game's own share,
		// which makes two posts. Its picture URL starts at the server's base URL.
		new WXRequest(activity).getFacebookAutoShareContent();
		await(() -> Session.getActiveSession().getPosts().size() == 2);
		assertEquals("my game", Session.getActiveSession().getPosts().get(0).getString("name"));
		Bundle auto = Session.getActiveSession().getPosts().get(1);
		assertEquals("Play800 遊戲", auto.getString("name"));
		assertTrue(auto.getString("picture").startsWith(server.baseUrl()));
	}

	/** Binds as the logout dialog does, and hands the login screen's result back. */
	private void facebookBuild() throws Exception {
		// facebook_build is the binding path from Play800Logout, and it starts the same login
		// screen as a plain login.
		new Play800Logout(activity).facebook_build();
		loginScreenAnswers();
	}

	@Test
	public void facebookBindingFromTheLogoutDialogLinksTheIdToTheSavedAccount() throws Exception {
		sdk.onOpenLogin(activity);
		await(() -> saved() != null);
		Play800UserEntity guest = saved();
		Session.signInAs("fb3003", "Carol");
		facebookBuild();
		// Binding links fb3003 to the guest's server account. The saved user keeps its uid, and
		// its stored password still decrypts to the server's password.
		awaitAlert(string("WXRequest_Dialgo_buildok"));
		assertEquals("fb3003", server.account(guest.userName).fbid);
		assertEquals(guest.uid, saved().uid);
		assertEquals(server.account(guest.userName).password, Play800ManageUser.Decrypt(saved().passWord));

		// After logging in with another id, binding fb3003 again is refused with the server's own
		// message, and the guest keeps its link.
		Session.signInAs("fb4004", "Dan");
		facebookLogin();
		awaitEvent("loginSuccess");
		Session.signInAs("fb3003", "Carol");
		facebookBuild();
		awaitAlert("该 Facebook 已绑定其他账号");
		assertEquals("fb3003", server.account(guest.userName).fbid);

		// A session with no id also ends the binding with loginError.
		Session.signInAs(null, null);
		facebookBuild();
		awaitEvent("loginError");
	}

	@Test
	public void theGamesLifecycleReachesFacebook() throws Exception {
		// Setup has already resumed the activity once. Pause, resume and destroy are forwarded to
		// UiLifecycleHelper, while stop leaves no entry.
		assertEquals(Arrays.asList("onResume"), UiLifecycleHelper.calls);
		controller.pause().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onPause", "onDestroy"),
				UiLifecycleHelper.calls);
	}
}
