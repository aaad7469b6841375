/*
 * Tests start-up and the floating ball through Play800ManageUser, as a game calls it.
 * SdkTestBase's setup runs first: it clears the SDK's statics, starts the server and the demo
 * activity, and waits for the dialog data. Tests share the static WXConfig.DialogData map and the
 * saved-user preferences, and change both to pick a case. The ball is found among the window
 * manager's views. tempUser() must run before tapBall() wherever a centre item needs a saved user
 * and a pay adapter.
 */
package com.jalralio.androidsdk.tw.user;

import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.BingdingAccountDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.BuoyCenterDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.LoginDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.SdkTestBase;
import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXAppInfo;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.common.WXResponse;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXBuoyCenterItemBean;
import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;
import com.jalralio.androidsdk.tw.ui.Play800BuoyCenterActivity;
import com.jalralio.androidsdk.tw.ui.Play800Service_temrs;
import com.jalralio.androidsdk.tw.ui.Play800user_Center;
import com.jalralio.androidsdk.tw.ui.WXFloastView;
import com.jalralio.test.demo.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Start-up and the floating ball, from Play800ManageUser as a game calls it, against the stand-in
 * server.
 */
public class StartupAndBuoyJobsTest extends SdkTestBase {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Looks the id up in the static LoginDialog, so it works only after sdk.Login() has shown that
	 * dialog.
	 */
	private View visible(String id) {
		return view(LoginDialog, id);
	}

	@Test
	public void initReadsTheManifestAndLoadsTheDialogData() throws Exception {
		assertEquals("demo", WXConfig.WXSite);
		assertEquals("demokey0123456789", WXConfig.WXkey);
		assertEquals("100", WXConfig.WXAid);
		// Activation is sent in the background; await idles the main looper until the server has
		// recorded exactly one.
		await(() -> server.activations.size() == 1);
		assertEquals(Build.MODEL, server.activations.get(0).get("device"));
		assertNotNull(server.activations.get(0).get("adid"));
		assertTrue(WXAppInfo.getInstance().ScreenW > 0);
		assertEquals(true, WXConfig.DialogData.get("IsShowBuoy"));
		// Four centre icons and two login types are what the server sends back in its dialog data.
		assertEquals(4, ((List<?>) WXConfig.DialogData.get("iconinfo")).size());
		assertEquals(Arrays.asList("tmp", "facebook"), WXConfig.DialogData.get("logininfo"));

		// The login dialog shows only the types in logininfo, so tmp and facebook are visible and
		// google is gone.
		sdk.Login();
		assertEquals(View.VISIBLE, visible("iv_tmp_login").getVisibility());
		assertEquals(View.VISIBLE, visible("iv_facebook").getVisibility());
		assertEquals(View.GONE, visible("iv_google").getVisibility());
		LoginDialog.dismiss();
		// Once a user is saved under WXTmpPFkey, the next Login hides the guest button.
		new WXPreferencesManage(activity).saveUserEntityObject(WXConfig.WXTmpPFkey,
				new Play800UserEntity("10001", "guest10001", "", "YES", "playtmp", "s"));
		sdk.Login();
		assertEquals(View.GONE, visible("iv_tmp_login").getVisibility());
	}

	@Test
	public void offlineInitFetchesNothingAndAFailedFetchHidesTheBall() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		await(() -> server.activations.size() == 1);
		// Kept so that the second half can bring the connection back.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clearing the data and the site shows that init still rereads the site ("demo") offline
		// but fetches nothing: the dialog data stays empty and there is still one activation.
		WXConfig.DialogData.clear();
		WXConfig.WXSite = "";
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("您手机已经断开网络！", ShadowToast.getTextOfLatestToast());
		assertEquals("demo", WXConfig.WXSite);
		// The sleep and idle give any background request time to arrive before the checks that
		// none did.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(WXConfig.DialogData.isEmpty());
		assertEquals(1, server.activations.size());

		shadowOf(cm).setActiveNetworkInfo(online);
		// The fetch goes to a path the test expects the server to refuse; IsShowBuoy is set true
		// first so that await can see the failure turn it false.
		WXConfig.WXbaseUrl = server.baseUrl() + "nosuch/";
		WXConfig.DialogData.put("IsShowBuoy", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> Boolean.FALSE.equals(WXConfig.DialogData.get("IsShowBuoy")));
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// The ball is added to the window manager rather than to an activity's layout, so the
		// shadow's list of added views is where it shows up.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private WXFloastView ball() {
		for (View v : windows()) {
			if (v instanceof WXFloastView) {
				return (WXFloastView) v;
			}
		}
		// null means no ball is on screen; callers assert on it directly.
		return null;
	}

	private Play800UserEntity tempUser() throws Exception {
		sdk.onOpenLogin(activity);
		// Waiting for the dialog before dismissing it lets the SDK save its user, which saved()
		// then reads.
		await(() -> LoginDialog != null && LoginDialog.isShowing());
		LoginDialog.dismiss();
		// The pay adapter's values (7, cp100, r1, hero) are what the centre panel's pay link
		// carries.
		sdk.setBuyPayAdapter(() -> new WXBuoyPayInfoModel("7", "cp100", "r1", "hero", recorder));
		return saved();
	}

	@Test
	public void ballShowsOnlyForASavedUserWhenTheServerSaysSoAndFollowsTheGame() throws Exception {
		// Nothing is saved yet, so no ball appears.
		sdk.showBuoy(app());
		assertEquals(null, ball());
		tempUser();
		// Even with a saved user, IsShowBuoy false keeps the ball off.
		WXConfig.DialogData.put("IsShowBuoy", false);
		sdk.showBuoy(app());
		assertEquals(null, ball());

		WXConfig.DialogData.put("IsShowBuoy", true);
		sdk.showBuoy(app());
		assertNotNull(ball());
		sdk.leaveBuoy(app());
		assertEquals(null, ball());

		sdk.showBuoy(app());
		// The ball follows the game's lifecycle: pause removes it and resume restores it.
		// onDestroy removes it and clears Buoy_is_show.
		controller.pause();
		assertEquals(null, ball());
		controller.resume();
		assertNotNull(ball());
		sdk.onDestroy(app());
		assertEquals(null, ball());
		assertFalse(BuoyManage.Buoy_is_show);
	}

	/** Taps the ball as a finger does and waits for the centre panel's icons. */
	private GridView tapBall() throws Exception {
		sdk.showBuoy(app());
		WXFloastView ball = ball();
		// A down and an up at one point, 50 ms apart, make a tap rather than a drag. The tap swaps
		// the ball for the centre dialog.
		long now = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(BuoyCenterDialog.isShowing());
		assertEquals(null, ball());
		GridView grid = view(BuoyCenterDialog, "wx_buoy_center_gridview");
		// The grid's adapter is set only after the icons load, so the test waits for it.
		await(() -> grid.getAdapter() != null);
		return grid;
	}

	private void tap(GridView grid, int position) {
		// No item view is passed; the position also serves as the item id.
		grid.performItemClick(null, position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void centrePanelItemsDoTheirJobs() throws Exception {
		Play800UserEntity user = tempUser();
		GridView grid = tapBall();
		assertEquals(4, grid.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		List<WXBuoyCenterItemBean> items = (List<WXBuoyCenterItemBean>) WXConfig.DialogData.get("iconinfo");

		tap(grid, 0);
		String url = startedUrl();
		// Item 0's link gets a signed query that ends with the user's session id and uid.
		assertTrue(url, url.startsWith(items.get(0).getLink() + "?") && url.contains("sign="));
		assertTrue(url, url.endsWith("&sessionid=" + user.sessionId + "&uid=" + user.uid));

		tap(grid, 1);
		url = startedUrl();
		assertTrue(url, url.startsWith(items.get(1).getLink() + "?"));
		// Item 1 carries the pay adapter's values. With the adapter cleared, the same item only
		// shows the "not yet open" toast.
		assertTrue(url, url.contains("&uid=" + user.uid + "&") && url.contains("&sid=7")
				&& url.contains("&cp_order_id=cp100") && url.contains("&roleid=r1") && url.contains("&rolename=hero"));
		sdk.setBuyPayAdapter(null);
		tap(grid, 1);
		assertEquals(string("WXBuoy_not_yet_open"), ShadowToast.getTextOfLatestToast());

		tap(grid, 3);
		assertTrue(BingdingAccountDialog.isShowing());
		assertEquals(user.userName, ((TextView) view(BingdingAccountDialog, "wx_tv_build_temp")).getText().toString());

		// Item 2 hides the ball: the panel closes with a toast. After that, neither close nor
		// onResume brings the ball back.
		tap(grid, 2);
		assertFalse(BuoyCenterDialog.isShowing());
		assertEquals(string("WXBuoy_Hide"), ShadowToast.getTextOfLatestToast());
		click(view(BuoyCenterDialog, "wx_buoy_center_close"));
		sdk.onResume(app());
		assertEquals(null, ball());
	}

	@Test
	public void centrePanelCloseBringsTheBallBackAndBuoyCenterCloseDismissesIt() throws Exception {
		tempUser();
		tapBall();
		// Closing the panel normally puts the ball back on screen.
		click(view(BuoyCenterDialog, "wx_buoy_center_close"));
		assertFalse(BuoyCenterDialog.isShowing());
		assertNotNull(ball());

		tapBall();
		// The reference is kept so that the dialog can still be checked after BuoyCenterClose.
		android.app.Dialog panel = BuoyCenterDialog;
		sdk.BuoyCenterClose();
		assertFalse(panel.isShowing());
	}

	@Test
	public void centrePanelRulesForOtherTypesBoundAccountsAndLoggedOutUsers() throws Exception {
		// Six items, one of each type plus an unknown "9". The two missing images are expected to
		// fall back to one shared bitmap, and the found image to give a different one.
		String pic = server.baseUrl() + "img/buoy.png";
		ArrayList<WXBuoyCenterItemBean> items = new ArrayList<WXBuoyCenterItemBean>();
		items.add(new WXBuoyCenterItemBean("", pic, "", WXBuoyCenterItemBean.NEWS));
		items.add(new WXBuoyCenterItemBean("", server.baseUrl() + "img/none1.png", "", WXBuoyCenterItemBean.SERVICE));
		items.add(new WXBuoyCenterItemBean("", server.baseUrl() + "img/none2.png", "", "9"));
		items.add(new WXBuoyCenterItemBean("", pic, "", WXBuoyCenterItemBean.USERS));
		items.add(new WXBuoyCenterItemBean("", pic, "", WXBuoyCenterItemBean.PAY));
		items.add(new WXBuoyCenterItemBean(server.baseUrl() + "wapuser/center", pic, "", WXBuoyCenterItemBean.NONE));
		WXConfig.DialogData.put("iconinfo", items);
		WXPreferencesManage prefs = new WXPreferencesManage(activity);
		// A formal player account is saved, so the users item shows the "already bound" alert
		// instead of the binding dialog.
		prefs.saveUserEntityObject(WXConfig.WXTmpPFkey, new Play800UserEntity("10001", "player01",
				Play800ManageUser.encrypt("secret01"), "NO", "play800", "s"));
		GridView grid = tapBall();
		assertEquals(6, grid.getAdapter().getCount());
		assertSame(items.get(1).getBitMap(), items.get(2).getBitMap());
		assertNotSame(items.get(0).getBitMap(), items.get(1).getBitMap());

		ShadowToast.reset();
		// NEWS and SERVICE items with empty links neither toast nor start an activity.
		tap(grid, 0);
		tap(grid, 1);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		tap(grid, 2);
		assertEquals(string("WXBuoy_not_yet_open"), ShadowToast.getTextOfLatestToast());
		tap(grid, 3);
		awaitAlert(string("BuildActivity_IsBuild"));

		// A uid of "0" with an empty name counts as logged out: the pay and users items show
		// No_Login and start nothing.
		prefs.saveUserEntityObject(WXConfig.WXTmpPFkey, new Play800UserEntity("0", "", "", "NO", "play800", ""));
		tap(grid, 4);
		awaitAlert(string("No_Login"));
		tap(grid, 3);
		awaitAlert(string("No_Login"));
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		prefs.delUserEntityInfo(WXConfig.WXTmpPFkey);
		// Resetting before each tap makes awaitAlert see the new alert and not the previous one.
		ShadowAlertDialog.reset();
		tap(grid, 4);
		awaitAlert(string("No_Login"));
		ShadowAlertDialog.reset();
		tap(grid, 3);
		awaitAlert(string("No_Login"));
		tap(grid, 5);
		// With no saved user, the NONE item still opens its link, with an empty session id and
		// uid.
		assertTrue(startedUrl().endsWith("&sessionid=&uid="));
	}

	@Test
	public void floastDataSetsTheBallFromTheServersStatus() throws Exception {
		// Set false first, so that the server's status turning it true can be seen.
		WXConfig.DialogData.put("IsShowBuoy", false);
		final List<List<String>> answers = new ArrayList<List<String>>();
		new WXRequest(activity).floastData(new WXResponse() {
			@Override
			public void floastData(List<String> listIcon) {
				answers.add(listIcon);
			}
		});
		await(() -> answers.size() == 1);
		assertEquals(true, WXConfig.DialogData.get("IsShowBuoy"));
	}

	@Test
	public void screenOrientationIsWhatTheSdksActivitiesAskFor() throws Exception {
		// 0 gives landscape and 1 gives portrait to the SDK activities built afterwards.
		sdk.setScreenOrientation(0);
		Activity center = Robolectric.buildActivity(Play800user_Center.class,
				new Intent().putExtra("url", WXConfig.findpass)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, center.getRequestedOrientation());
		sdk.setScreenOrientation(1);
		Activity terms = Robolectric.buildActivity(Play800Service_temrs.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, terms.getRequestedOrientation());
	}
}
