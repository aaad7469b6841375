/*
 * Drives the account flows a game calls and checks the dialogs, saved user and server records they
 * leave behind. The flows are login, temporary guest accounts, registration, binding a guest to a
 * formal account, logout, forgotten password and the user center bridge. Dialogs sit in
 * Play800BaseActivity's static fields, and their views are found by resource id name through the
 * base class. Field checks are driven from tables by assertChecks, so each table's rows follow the
 * order in which the dialog checks its fields.
 */
package com.jalralio.androidsdk.tw.ui;

import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.BingdingAccountDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.ForgetPasswrodDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.LoginDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.RegisterDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.SelectLoginTypeDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.jalralio.androidsdk.tw.SdkTestBase;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXUser;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, from Play800ManageUser as a game calls it, against the stand-in server.
 */
public class AccountJobsTest extends SdkTestBase {

	/**
	 * Sets the text of an EditText found in the dialog by its id name.
	 */
	private void type(android.app.Dialog dialog, String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	private String text(android.app.Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	/**
	 * Each case fills the fields in order and submits; its last value names the string that the
	 * check alerts.
	 */
	private void assertChecks(android.app.Dialog dialog, String[] fields, String[][] cases,
			Runnable submit) throws Exception {
		// Every listed field is set in each case, so no value carries over from the previous case.
		// The element after the fields is the resource name of the expected alert.
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(dialog, fields[i], c[i]);
			}
			submit.run();
			awaitAlert(string(c[fields.length]));
		}
	}

	private Play800UserEntity makeTempAccount() throws Exception {
		// onOpenLogin makes a guest account on first use and then shows the login dialog, so
		// waiting for the dialog also waits for the saved user.
		sdk.onOpenLogin(activity);
		await(() -> LoginDialog != null && LoginDialog.isShowing());
		return saved();
	}

	@Test
	public void openLoginMakesATempAccountOnceThenOpensTheLoginDialog() throws Exception {
		Play800UserEntity user = makeTempAccount();
		// The guest's name and decrypted password are filled in, and its uid joins the account
		// index.
		assertEquals("YES", user.isTmp);
		assertEquals(user.userName, text(LoginDialog, "et_account_login"));
		assertEquals(server.account(user.userName).password, text(LoginDialog, "et_password_login"));
		assertTrue(new WXPreferencesManage(activity).getAllKeys().contains(user.uid));

		LoginDialog.dismiss();
		// Opening again reuses the saved guest instead of making a second one.
		sdk.onOpenLogin(activity);
		assertTrue(LoginDialog.isShowing());
		assertEquals(user.uid, saved().uid);
	}

	@Test
	public void loginDialogFillsTheOlderVersionsUserAndLogsIn() throws Exception {
		registerOnServer("olduser01", "oldpass01");
		// Writes the account the way the older layout stored it, in the SSP preferences under WX_
		// keys with an encrypted password, and Login fills it in from there.
		activity.getSharedPreferences("SSP", 0).edit().putString("WX_account", "olduser01")
				.putString("WX_uid", "777").putString("WX_isTmp", "NO")
				.putString("WX_password", Play800ManageUser.encrypt("oldpass01")).commit();
		sdk.Login();
		assertEquals("olduser01", text(LoginDialog, "et_account_login"));
		assertEquals("oldpass01", text(LoginDialog, "et_password_login"));

		// The login bundle gives uid, userName, isTemp and a session id, and the dialog closes.
		click(view(LoginDialog, "bt_rs_login"));
		awaitEvent("loginSuccess");
		String uid = server.account("olduser01").uid;
		assertEquals(uid, lastBundle.getString("uid"));
		assertEquals("olduser01", lastBundle.getString("userName"));
		assertEquals("NO", lastBundle.getString("isTemp"));
		assertNotNull(lastBundle.getString("sessionid"));
		assertEquals(uid, saved().uid);
		assertFalse(LoginDialog.isShowing());
	}

	@Test
	public void loginChecksTheFieldsInOrderAndAlertsTheServersRefusal() throws Exception {
		registerOnServer("player01", "secret01");
		sdk.Login();
		// Empty fields are checked first, then the name length, then the password length. Five
		// characters fail for both, as do a 26-letter name and a 21-digit password.
		String[][] cases = { { "", "secret01", "LoginActivity_isEmpty" },
				{ "player01", "", "LoginActivity_isEmpty" },
				{ "abcde", "secret01", "LoginActivity_alter_username" },
				{ "abcdefghijklmnopqrstuvwxyz", "secret01", "LoginActivity_alter_username" },
				{ "player01", "12345", "LoginActivity_alter_password" },
				{ "player01", "123456789012345678901", "LoginActivity_alter_password" } };
		assertChecks(LoginDialog, new String[] { "et_account_login", "et_password_login" }, cases,
				() -> click(view(LoginDialog, "bt_rs_login")));
		type(LoginDialog, "et_account_login", "player01");
		type(LoginDialog, "et_password_login", "wrong01");
		click(view(LoginDialog, "bt_rs_login"));
		// A wrong password reaches the server, whose message is alerted as it is; no event is sent
		// and nothing is saved.
		awaitAlert("账号或密码错误");
		assertTrue(events.isEmpty());
		assertEquals(null, saved());
	}

	@Test
	public void aLoginAnswerWithoutItsUserIsAnErrorAndKeepsTheSavedUser() throws Exception {
		Play800UserEntity guest = makeTempAccount();
		// An accepted answer whose data object is empty has no user in it, so the generic error
		// alert shows and the saved guest stays.
		serverAnswers(200, "{\"result\":\"0\",\"data\":{}}");
		click(view(LoginDialog, "bt_rs_login"));
		awaitAlert(string("WXRequest_Dialgo_error"));
		assertTrue(events.isEmpty());
		assertEquals(guest.uid, saved().uid);
	}

	@Test
	public void anIndexOfOneKeyWithoutItsUserStillOpensTheLoginDialog() throws Exception {
		// The index holds a key with no stored user behind it, and Login still opens with an empty
		// account field.
		WXCommon.setSharedPreferences(activity, WXConfig.WXUserKey, "10001");
		sdk.Login();
		assertTrue(LoginDialog.isShowing());
		assertEquals("", text(LoginDialog, "et_account_login"));
	}

	@Test
	@Config(shadows = ShadowHiddenKeyboard.class)
	public void downArrowListsTheSavedAccountsToPickOrDelete() throws Exception {
		WXUser users = WXUser.getInstance().setContext(activity);
		// Two users are added directly. The popup lists the newest first, so row 1 is player01.
		users.addUser(new Play800UserEntity("10001", "player01", Play800ManageUser.encrypt("secret01"), "NO", "play800", "s1"));
		users.addUser(new Play800UserEntity("10002", "player02", Play800ManageUser.encrypt("secret02"), "NO", "play800", "s2"));
		sdk.Login();
		click(view(LoginDialog, "iv_down_arrow"));
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("player01", text(row, "wx_tv_popuser"));
		// Picking a row fills in the decrypted password.
		click(row);
		assertEquals("player01", text(LoginDialog, "et_account_login"));
		assertEquals("secret01", text(LoginDialog, "et_password_login"));

		// The delete icon on row 0 removes player02 from the popup and from the index.
		click(list.getAdapter().getView(0, null, list).findViewById(id("wx_iv_popuser_delete")));
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new WXPreferencesManage(activity).getAllKeys().contains("10002"));
	}

	@Test
	@Config(shadows = ShadowHiddenKeyboard.class)
	public void aGuestDeletedFromTheListIsFilledInDecodedAndLogsIn() throws Exception {
		// Deleting the guest from the list takes it out of the index. Reopening still fills in its
		// name and decoded password, and login gives the same uid.
		Play800UserEntity guest = makeTempAccount();
		click(view(LoginDialog, "iv_down_arrow"));
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(list.getAdapter().getView(0, null, list).findViewById(id("wx_iv_popuser_delete")));
		LoginDialog.dismiss();

		sdk.onOpenLogin(activity);
		assertEquals(guest.userName, text(LoginDialog, "et_account_login"));
		assertEquals(server.account(guest.userName).password, text(LoginDialog, "et_password_login"));
		click(view(LoginDialog, "bt_rs_login"));
		awaitEvent("loginSuccess");
		assertEquals(guest.uid, lastBundle.getString("uid"));
	}

	private String text(View row, String idName) {
		return ((TextView) row.findViewById(id(idName))).getText().toString();
	}

	private int id(String name) {
		// Looks up a view id by name in the activity's package.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void registerMakesAnAccountAndLogsIn() throws Exception {
		// A valid form with the terms box ticked makes a formal account and logs in straight away.
		sdk.RegID();
		type(RegisterDialog, "et_account_registerid", "newplayer1");
		type(RegisterDialog, "et_password_registerid", "secret01");
		type(RegisterDialog, "et_password_registerid_repeat", "secret01");
		type(RegisterDialog, "WX_et_registerid_email", "new.player+1@example.com");
		((CheckBox) view(RegisterDialog, "wx_registerid_cb")).setChecked(true);
		click(view(RegisterDialog, "bt_rs_registerid"));
		awaitEvent("loginSuccess");
		assertEquals("newplayer1", lastBundle.getString("userName"));
		assertEquals(server.account("newplayer1").uid, saved().uid);
		assertFalse(server.account("newplayer1").temp);
		assertFalse(RegisterDialog.isShowing());
	}

	@Test
	public void registerChecksInOrderThenTheServerRefusesANameThatExists() throws Exception {
		registerOnServer("player01", "secret01");
		Play800RegisterID register = new Play800RegisterID(activity);
		register.show();
		// Cases follow the check order: empty fields, name, password, email, then matching
		// passwords.
		String[][] cases = { { "", "secret01", "secret01", "", "LoginActivity_isEmpty" },
				{ "abcde", "secret01", "secret01", "", "LoginActivity_alter_username" },
				{ "player02", "12345", "12345", "", "LoginActivity_alter_password" },
				{ "player02", "secret01", "secret01", "bad@mail", "RegisterActivity_alter_email" },
				{ "player02", "secret01", "secret02", "a@b.com", "RegisterActivity_alter_passwordNotTheSame" } };
		assertChecks(RegisterDialog, new String[] { "et_account_registerid", "et_password_registerid",
				"et_password_registerid_repeat", "WX_et_registerid_email" }, cases, register::registerSubmit);
		// With the fields valid but the terms box unticked, the submit ends in a toast instead of
		// an alert.
		type(RegisterDialog, "et_password_registerid_repeat", "secret01");
		register.registerSubmit();
		assertEquals(string("BuildActivity_isChecked"), ShadowToast.getTextOfLatestToast());

		((CheckBox) view(RegisterDialog, "wx_registerid_cb")).setChecked(true);
		// Only now does the request reach the server, which refuses a name that already exists
		// with its own message.
		type(RegisterDialog, "et_account_registerid", "player01");
		register.registerSubmit();
		awaitAlert("账号已存在");
		assertTrue(events.isEmpty());
	}

	@Test
	public void registerAgreementOpensTheUserCenterWithTheCommonParameters() throws Exception {
		sdk.RegID();
		// The agreement link opens the user center with the agreement URL plus site and sign
		// parameters.
		click(view(RegisterDialog, "wx_tv_registerid_cb"));
		String url = startedUrl();
		assertTrue(url, url.startsWith(WXConfig.RegAgreementUrl + "?"));
		assertTrue(url, url.contains("site=demo") && url.contains("sign="));
	}

	@Test
	public void olderRegisterDialogRegistersThroughTheServer() throws Exception {
		Play800Register register = new Play800Register(activity);
		register.show();
		// A five-letter name is refused with an alert, and the same form then registers with a
		// longer name.
		type(RegisterDialog, "wx_et_account", "abcde");
		type(RegisterDialog, "wx_et_password", "secret01");
		click(view(RegisterDialog, "wx_rs_reg"));
		awaitAlert("账号密码不能小于6位");
		type(RegisterDialog, "wx_et_account", "oldstyle1");
		click(view(RegisterDialog, "wx_rs_reg"));
		awaitEvent("loginSuccess");
		assertEquals("oldstyle1", lastBundle.getString("userName"));
		assertNotNull(server.account("oldstyle1"));
	}

	@Test
	public void bindingMakesTheTempAccountFormal() throws Exception {
		Play800UserEntity guest = makeTempAccount();
		// The binding dialog shows the guest name and takes the decrypted guest password.
		sdk.BingdingAccount(guest.userName, Play800ManageUser.Decrypt(guest.passWord));
		assertEquals(guest.userName, text(BingdingAccountDialog, "wx_tv_build_temp"));
		type(BingdingAccountDialog, "WX_et_account_binding", "boundplayer");
		type(BingdingAccountDialog, "WX_et_password_binding", "secret01");
		type(BingdingAccountDialog, "WX_et_password_binding_repeat", "secret01");
		((CheckBox) view(BingdingAccountDialog, "wx_build_cb")).setChecked(true);
		click(view(BingdingAccountDialog, "WX_ok_account_binding"));
		// Binding keeps the uid but renames the saved user and marks it formal, both locally and
		// on the server.
		awaitEvent("BindingtmpSuccess");
		assertEquals(guest.uid, lastBundle.getString("uid"));
		assertEquals("boundplayer", saved().userName);
		assertEquals("NO", saved().isTmp);
		assertFalse(server.account("boundplayer").temp);
		assertFalse(BingdingAccountDialog.isShowing());
	}

	@Test
	public void bindingChecksInOrderThenTheServerChecksTheTempAccount() throws Exception {
		Play800UserEntity guest = makeTempAccount();
		// The guest password given here is wrong, so the local checks can pass and then the server
		// refuses the guest.
		Play800BindingAccount binding = new Play800BindingAccount(activity, guest.userName, "wrongpass");
		binding.show();
		// Binding reports empty fields with its own string and checks the email before the
		// password match.
		String[][] cases = { { "", "secret01", "secret01", "", "BuildActivity_isEmpty" },
				{ "abcde", "secret01", "secret01", "", "LoginActivity_alter_username" },
				{ "boundplayer", "12345", "12345", "", "LoginActivity_alter_password" },
				{ "boundplayer", "secret01", "secret01", "bad", "RegisterActivity_alter_email" },
				{ "boundplayer", "secret01", "secret02", "", "RegisterActivity_alter_passwordNotTheSame" } };
		assertChecks(BingdingAccountDialog, new String[] { "WX_et_account_binding", "WX_et_password_binding",
				"WX_et_password_binding_repeat", "WX_et_password_binding_email" }, cases, binding::bindAccount);
		type(BingdingAccountDialog, "WX_et_password_binding_repeat", "secret01");
		binding.bindAccount();
		assertEquals(string("BuildActivity_isChecked"), ShadowToast.getTextOfLatestToast());
		((CheckBox) view(BingdingAccountDialog, "wx_build_cb")).setChecked(true);
		binding.bindAccount();
		awaitAlert("游客账号或密码错误");
		// The failed bind leaves the server account temporary.
		assertTrue(server.account(guest.userName).temp);
	}

	@Test
	public void bindingTermsShowTheRawTermsAndBackReturnsToLogin() throws Exception {
		sdk.BingdingAccount("guest10001", "secret01");
		// The terms link starts the terms activity, whose body must equal the raw p_service_terms
		// resource apart from surrounding whitespace.
		click(view(BingdingAccountDialog, "wx_tv_build_cb"));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Play800Service_temrs terms = Robolectric.buildActivity(Play800Service_temrs.class, intent).setup().get();
		String body = ((TextView) terms.findViewById(id("temrs_tv_body"))).getText().toString();
		java.io.InputStream raw = activity.getResources().openRawResource(
				activity.getResources().getIdentifier("p_service_terms", "raw", activity.getPackageName()));
		assertEquals(new String(raw.readAllBytes(), "UTF-8").trim(), body.trim());
		click(terms.findViewById(id("temrs_tv_back")));
		assertTrue(terms.isFinishing());

		// Back closes the binding dialog and shows login again.
		click(view(BingdingAccountDialog, "WX_back_account_binding"));
		assertFalse(BingdingAccountDialog.isShowing());
		assertTrue(LoginDialog.isShowing());
	}

	@Test
	public void logoutNeedsAUserThenConfirmsAndGivesLogoutSuccess() throws Exception {
		// With no user, logout alerts. With a user, child 1 of the select dialog asks for
		// confirmation, and confirming sends logoutSuccess.
		sdk.onLogoutOpenView();
		awaitAlert("你还未登录");

		makeTempAccount();
		sdk.onLogoutOpenView();
		click(content(SelectLoginTypeDialog).getChildAt(1));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("logoutSuccess", events.get(events.size() - 1));
	}

	@Test
	public void forgotPasswordScreens() throws Exception {
		sdk.Forget_password();
		assertTrue(ForgetPasswrodDialog.isShowing());
		// Back from the forgotten password dialog shows login again. The login dialog's link opens
		// the findpass page with a sign parameter.
		click(view(ForgetPasswrodDialog, "bt_back_forget_foerget_password"));
		assertFalse(ForgetPasswrodDialog.isShowing());
		assertTrue(LoginDialog.isShowing());

		click(view(LoginDialog, "bt_login_Forget_password"));
		String url = startedUrl();
		assertTrue(url, url.startsWith(WXConfig.findpass + "?") && url.contains("sign="));

		Play800FindPasswrod find = Robolectric.buildActivity(Play800FindPasswrod.class).setup().get();
		WebView web = find.findViewById(id("WX_wv_findpassword"));
		// The find-password activity loads the base URL plus its own path directly.
		assertEquals(WXConfig.WXbaseUrl + WXConfig.WXFindPassword, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void selectLoginTypeGuestFacebookAndClose() throws Exception {
		Play800SelectLoginType select = new Play800SelectLoginType(activity);
		select.show();
		ViewGroup content = content(SelectLoginTypeDialog);
		// Child 3 is the guest entry: the first tap makes a guest and opens login, and a second
		// tap logs that guest straight in.
		click(content.getChildAt(3));
		await(() -> LoginDialog != null && LoginDialog.isShowing());
		Play800UserEntity guest = saved();
		assertEquals("YES", guest.isTmp);

		select.show();
		click(content.getChildAt(3));
		awaitEvent("loginSuccess");
		assertEquals(guest.uid, lastBundle.getString("uid"));
		assertEquals("YES", lastBundle.getString("isTemp"));

		select.show();
		// Child 2 starts the Facebook login screen and closes the select dialog.
		click(content.getChildAt(2));
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Session.LOGIN_ACTION, login.getAction());
		assertFalse(SelectLoginTypeDialog.isShowing());

		select.show();
		// The close icon, child 2 of the header, also removes the dialog's name from the task
		// manager.
		click(((ViewGroup) content.getChildAt(0)).getChildAt(2));
		assertFalse(SelectLoginTypeDialog.isShowing());
		assertFalse(WXDialogTaskManage.getInstance().containsName("SelectLoginTypeDialog"));
	}

	@Test
	public void userCenterBridgeLogsInAndClosesTheWebView() throws Exception {
		registerOnServer("webplayer1", "secret01");
		sdk.Login();
		Play800user_Center center = Robolectric.buildActivity(Play800user_Center.class,
				new Intent().putExtra("url", WXConfig.findpass)).setup().get();
		Object bridge = shadowOf((WebView) center.findViewById(id("WX_wv_findpassword")))
				.getJavascriptInterface("WXJsCallBack");
		// loginreturn passes the credentials as JSON with status 1, and the SDK logs in as that
		// user.
		call(bridge, "loginreturn", "{\"status\":\"1\",\"username\":\"webplayer1\",\"password\":\"secret01\"}");
		awaitEvent("loginSuccess");
		assertEquals("webplayer1", lastBundle.getString("userName"));

		call(bridge, "closewebview", null);
		assertTrue(center.isFinishing());
	}

	private static void call(Object bridge, String name, String arg) throws Exception {
		// Calls a bridge method by name through reflection and takes no argument when arg is null,
		// so any bridge object can be driven without naming its type.
		Method method = arg == null ? bridge.getClass().getMethod(name)
				: bridge.getClass().getMethod(name, String.class);
		// setAccessible lets the call reach methods of a bridge class that is not public.
		method.setAccessible(true);
		if (arg == null) {
			method.invoke(bridge);
		} else {
			method.invoke(bridge, arg);
		}
	}
}
