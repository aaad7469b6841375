package com.jalralio.androidsdk.tw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.google.util.IabHelper;
import com.jalralio.androidsdk.tw.model.Play800User;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXUser;
import com.jalralio.androidsdk.tw.plugin.Facebook_plugin;
import com.jalralio.androidsdk.tw.plugin.Googlebilling;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.ui.Play800BuoyCenterActivity;
import com.jalralio.androidsdk.tw.user.Play800Error;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;
import com.jalralio.standin.StandInServer;
import com.jalralio.test.demo.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the stand-in server and the demo game (MainActivity) as a game runs the SDK, with the
 * SDK's static state cleared first, and records what the SDK hands back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected StandInServer server;
	/** A server that answers every request alike, as a broken one does; see serverAnswers. */
	private HttpServer broken;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected Play800ManageUser sdk;
	/** The callbacks that the SDK gave, e.g. "loginSuccess", in order. */
	protected final List<String> events = new ArrayList<String>();
	protected Bundle lastBundle;
	protected Play800Error lastError;

	protected final WXCallbackListener recorder = new WXCallbackListener() {
		public void loginSuccess(Bundle bundle) {
			record("loginSuccess", bundle);
		}

		public void BindingtmpSuccess(Bundle bundle) {
			record("BindingtmpSuccess", bundle);
		}

		public void loginError(Play800Error error) {
			lastError = error;
			events.add("loginError");
		}

		public void logoutSuccess() {
			events.add("logoutSuccess");
		}

		public void paymentSuccess(Bundle bundle) {
			record("paymentSuccess", bundle);
		}

		public void paymentError(Play800Error error) {
			lastError = error;
			events.add("paymentError");
		}

		public void shareCallBack(int num) {
			events.add("shareCallBack " + num);
		}
	};

	private void record(String event, Bundle bundle) {
		lastBundle = bundle;
		events.add(event);
	}

	@Before
	public void startServerAndGame() throws Exception {
		clearStaticState();
		ApplicationInfo info = RuntimeEnvironment.getApplication()
				.getPackageManager().getApplicationInfo("com.jalralio.test.demo", PackageManager.GET_META_DATA);
		server = new StandInServer(info.metaData.getString("play800_site"), info.metaData.getString("play800_key"));
		WXConfig.WXbaseUrl = server.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		sdk = Play800ManageUser.getInstance();
		sdk.setCallbackListener(recorder);
		await(() -> WXConfig.DialogData.containsKey("IsShowBuoy"));
	}

	@After
	public void stopServer() {
		server.stop();
		if (broken != null) {
			broken.stop(0);
		}
	}

	/** Points the SDK at a server that gives every request this status and body. */
	protected void serverAnswers(int status, String body) throws Exception {
		if (broken != null) {
			broken.stop(0);
		}
		broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			byte[] bytes = body.getBytes("UTF-8");
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		broken.start();
		WXConfig.WXbaseUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
	}

	/** Makes a formal account on the stand-in server, as another device's registration would. */
	protected void registerOnServer(String account, String password) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(WXConfig.WXbaseUrl
				+ WXConfig.WXMethodReg + WXCommon.splice(WXRequest.getParamBundle())).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("account=" + account + "&password=" + password).getBytes("UTF-8"));
		if (!new String(http.getInputStream().readAllBytes(), "UTF-8").contains("\"result\":\"0\"")) {
			fail("the server refused " + account);
		}
	}

	/**
	 * Calls a page's bridge method as a WebView does: only one marked @JavascriptInterface, on a
	 * thread of its own; then runs the main looper.
	 */
	protected static void callFromPage(Object bridge, String name, Object... args) throws Exception {
		Method exposed = null;
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
				exposed = method;
			}
		}
		if (exposed == null) {
			fail(name + " is not exposed to the page");
		}
		final Method call = exposed;
		call.setAccessible(true);
		final Throwable[] thrown = new Throwable[1];
		Thread page = new Thread(() -> {
			try {
				call.invoke(bridge, args);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		page.start();
		page.join();
		if (thrown[0] != null) {
			throw new AssertionError(name + " failed on the page's thread", thrown[0]);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	protected void awaitEvent(String event) throws Exception {
		await(() -> events.contains(event));
	}

	/** Waits until the latest alert shows this message. */
	protected static void awaitAlert(String message) throws Exception {
		await(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing()
					&& message.equals(shadowOf(alert).getMessage().toString());
		});
	}

	/** The user that the SDK keeps as the current one. */
	protected Play800UserEntity saved() {
		return new WXPreferencesManage(activity).getUserEntityInfo(WXConfig.WXTmpPFkey);
	}

	/** The "url" extra of the activity that was started last. */
	protected String startedUrl() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
	}

	/** The view that a dialog built in code holds. */
	protected static ViewGroup content(Dialog dialog) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The view of that resource name in the dialog. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(Dialog dialog, String idName) {
		return (T) dialog.findViewById(activity.getResources().getIdentifier(idName, "id",
				activity.getPackageName()));
	}

	protected String string(String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string",
				activity.getPackageName()));
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SDK keeps its screens and singletons in statics; each test starts without them. */
	private static void clearStaticState() throws Exception {
		for (String name : new String[] { "context", "_callback", "LoginDialog", "RegisterDialog",
				"BingdingAccountDialog", "SelectLoginTypeDialog", "ForgetPasswrodDialog",
				"BuoyCenterDialog", "PayGooglePlayDialog", "PayPriceListDialog", "PayTypeListDialog" }) {
			setStatic(Play800BaseActivity.class, name, null);
		}
		Play800BaseActivity.JustUser.clear();
		setStatic(Play800ManageUser.class, "instance", null);
		setStatic(BuoyManage.class, "manage", null);
		setStatic(WXDialogTaskManage.class, "dialogTaskManager", null);
		setStatic(WXUser.class, "instance", null);
		setStatic(Play800User.class, "instance", null);
		setStatic(Googlebilling.class, "instance", null);
		setStatic(Facebook_plugin.class, "instance", null);
		BuoyManage.Buoy_is_show = false;
		Play800BuoyCenterActivity.hideBuoy = true;
		WXConfig.DialogData.clear();
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.signInAs(null, null);
		UiLifecycleHelper.calls.clear();
		IabHelper.setPays(false);
		Field owned = IabHelper.class.getDeclaredField("owned");
		owned.setAccessible(true);
		((Set<?>) owned.get(null)).clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
