/*
 * Builds and drives the account login dialog. The constructors inflate the "play800_login_small"
 * layout into LoginDialog, and initView finds its widgets by resource name and wires their click
 * handlers. isuser then pre-fills the account and password fields from the in-memory user list or
 * from stored preferences. The arrow button toggles a drop-down PopupWindow whose ListView
 * initUserList rebuilds from the saved numeric user ids each time it opens. loginSubmit checks
 * field lengths before passing the credentials to WXRequest.login, and the static handler runs the
 * same login when a LoginReturn message carries JSON with status "1".
 */
package com.jalralio.androidsdk.tw.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.adapter.PopUserListAdapter;
import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXBuoyCenterItemBean;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * context is assigned through the class name, so it is static: whichever instance was built last
 * supplies the context that every handler and lookup here reads.
 */
public class Play800Login extends Play800BaseActivity {
	private static final String TAG = "Play800Login";
	/**
	 * Message.what code that the static handler treats as a login result; any other code falls
	 * through the switch and is ignored.
	 */
	public static final int LoginReturn = 18000;
	private Bitmap blurBitmap;
	private WXClipImageView frontView;
	private ListView listView;
	public EditText wx_et_account;
	public EditText wx_et_password;
	public Button wx_rs_reg;
	public Button wx_rs_login;
	private Button bt_login_Forget_password;
	public TextView wx_tv_Forget;
	public ImageView wx_iv_down_arrow;
	/**
	 * Rebuilt by initUserList on each opening of the drop-down, with one entry per numeric saved
	 * id taken straight from getUserEntityInfo.
	 */
	private List list = null;
	private PopupWindow popWin;
	/**
	 * True while the user drop-down is showing; the arrow and account-field click handlers flip it
	 * and swap the arrow drawable to match.
	 */
	private boolean ispop = false;

	private ImageView iv_google, iv_tmp_login, iv_logintitle_img;
	public ImageView iv_facebook;
	private LinearLayout wx_lv_loginsmall;

	/**
	 * Builds and fills a dialog only when none exists or the current one is hidden, so calling
	 * this while the dialog is on screen keeps its fields as they are; context is still replaced.
	 */
	public Play800Login(final Context context) {
		Play800Login.context = context;
		if (null == LoginDialog || !LoginDialog.isShowing()) {
			LoginDialog = getCustomerDialog(context, "play800_login_small");
			initView();
			isuser();
		}
	}

	/**
	 * Always rebuilds the dialog, even over a visible one, and fills the fields with the given
	 * credentials instead of running isuser.
	 */
	public Play800Login(Context context, String tmp_account, String tmp_pwd) {
		Play800Login.context = context;
		LoginDialog = getCustomerDialog(context, "play800_login_small");
		initView();
		wx_et_account.setText(tmp_account);
		wx_et_password.setText(tmp_pwd);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes the class.
	 * Because dispatchMessage is overridden, messages reach this switch directly. The JSON needs
	 * status, username and password keys; a missing key or a non-String obj throws inside the try
	 * and the message has no effect.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LoginReturn:
				try {
					JSONObject jn = new JSONObject((String) msg.obj);
					// Only status "1" starts a login; for example {"status":"0"} does nothing.
					if (null != jn && "1".equals(jn.getString("status"))) {
						WXRequest httprequest = new WXRequest();
						httprequest.login(jn.getString("username"),
								jn.getString("password"));
					}
				} catch (Exception e) {
				}
				break;
			}

		}
	};

	/**
	 * Pre-fills the login fields. With more than one entry in JustUser the last entry is used;
	 * with zero or one it falls back to the "#"-separated key string from WXPreferencesManage,
	 * where "none" means no keys are stored.
	 */
	private void isuser() {
		// The test is size() > 1, so a single in-memory user is passed over in favour of stored
		// preferences.
		if (JustUser.size() > 1) {
			// Last entry, for example index 2 of a three-entry list.
			Play800UserEntity userInfo = JustUser.get(JustUser.size() - 1);
			wx_et_account.setText(userInfo.userName);
			wx_et_password.setText(userInfo.passWord);
		} else {

			WXPreferencesManage manage = new WXPreferencesManage(context);
			String keys = manage.getAllKeys();

			if (!"none".equals(keys)) {
				// For example "1001#1002" gives two keys; the second is consulted only when the
				// first has no stored entity.
				String[] userkey = keys.split("#");

				if (userkey.length > 0) {
					String username = userkey[0];
					WXPreferencesManage manages = new WXPreferencesManage(context);
					Play800UserEntity firstUser = manages.getUserEntityInfo(username);
					if (null != firstUser) {
						String name = firstUser.userName;
						String pwd = firstUser.passWord;
						wx_et_account.setText(name);
						// The stored password goes through Play800ManageUser.Decrypt before
						// display for guest accounts (isTmp "YES") and regular accounts alike.
						if ("YES".equals(firstUser.isTmp)) {
							wx_et_password.setText(Play800ManageUser.Decrypt(pwd));
						} else {
							wx_et_password.setText(Play800ManageUser.Decrypt(pwd));
						}
					} else if (userkey.length > 1) {
						Play800UserEntity secondUser = getUser(userkey[1]);
						if (null != secondUser) {
							String userName = secondUser.userName;
							String password = secondUser.passWord;
							wx_et_account.setText(userName);
							if ("YES".equals(secondUser.isTmp)) {
								wx_et_password.setText(Play800ManageUser.Decrypt(password));
							} else {
								wx_et_password.setText(Play800ManageUser.Decrypt(password));
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Looks one account up by key through a fresh WXPreferencesManage.
	 */
	private Play800UserEntity getUser(String username) {
		WXPreferencesManage manage = new WXPreferencesManage(context);
		return manage.getUserEntityInfo(username);
	}

	/**
	 * Must run after LoginDialog is assigned, because every widget is looked up inside it by
	 * identifier name resolved against the host package's resources. Calls leaveBuoy on the
	 * BuoyManage instance before building anything.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {

		BuoyManage.getInstance(context).leaveBuoy();
		popWin = new PopupWindow(context);

		wx_rs_reg = (Button) LoginDialog.findViewById(context.getResources()
				.getIdentifier("bt_rs_reg", "id", context.getPackageName()));
		wx_rs_login = (Button) LoginDialog.findViewById(context.getResources()
				.getIdentifier("bt_rs_login", "id", context.getPackageName()));
		bt_login_Forget_password = (Button) LoginDialog.findViewById(context
				.getResources().getIdentifier("bt_login_Forget_password", "id",
						context.getPackageName()));
		wx_et_account = (EditText) LoginDialog.findViewById(context
				.getResources().getIdentifier("et_account_login", "id",
						context.getPackageName()));
		wx_et_password = (EditText) LoginDialog.findViewById(context
				.getResources().getIdentifier("et_password_login", "id",
						context.getPackageName()));
		iv_facebook = (ImageView) LoginDialog.findViewById(context
				.getResources().getIdentifier("iv_facebook", "id",
						context.getPackageName()));
		iv_google = (ImageView) LoginDialog.findViewById(context.getResources()
				.getIdentifier("iv_google", "id", context.getPackageName()));
		iv_tmp_login = (ImageView) LoginDialog.findViewById(context
				.getResources().getIdentifier("iv_tmp_login", "id",
						context.getPackageName()));

		wx_iv_down_arrow = (ImageView) LoginDialog
				.findViewById(context.getResources().getIdentifier(
						"iv_down_arrow", "id", context.getPackageName()));

		wx_rs_reg = (Button) LoginDialog.findViewById(context.getResources()
				.getIdentifier("bt_rs_reg", "id", context.getPackageName()));
		// The login button runs the length checks and submission in loginSubmit.
		wx_rs_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginSubmit();
			}
		});

		wx_rs_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerSubmit();
			}
		});

		// Opens Play800user_Center on a url made of WXConfig.findpass followed by the request
		// parameters that WXCommon.splice builds from WXRequest.getParamBundle; this path does not
		// go through forgetSubmit.
		bt_login_Forget_password
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
								Intent intent = new Intent(context, Play800user_Center.class);
								intent.putExtra("url", "" + WXConfig.findpass
										+ WXCommon.splice(WXRequest.getParamBundle()));
								context.startActivity(intent);
					}
				});

		// Toggles the saved-account drop-down under the account field.
		wx_iv_down_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before opening, try to hide the soft keyboard. hideSoftInputFromWindow returns
				// true only when it actually hid it, and in that case this tap just closes the
				// keyboard; the list opens on the next tap.
				if (!ispop) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isOpen = imm.hideSoftInputFromWindow(
							wx_et_account.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (isOpen) {
						return;
					}
				}

				if (ispop) {

					popWin.dismiss();
					ispop = false;
					wx_iv_down_arrow.setBackgroundResource(context
							.getResources().getIdentifier("p_down_btn",
									"drawable", context.getPackageName()));

				} else {
					// The list is rebuilt on every opening so newly saved accounts appear. The
					// popup width matches the account field and its height is a fixed 200 pixels.
					initUserList();
					popWin.setWidth(wx_et_account.getWidth());
					popWin.setHeight(200);
					popWin.setBackgroundDrawable(null);
					popWin.setContentView(listView);
					popWin.setOutsideTouchable(true);

					wx_iv_down_arrow.setBackgroundResource(context
							.getResources().getIdentifier("p_up_btn",
									"drawable", context.getPackageName()));
					// Anchored directly below the account field with no offset; update applies the
					// size and content set above.
					popWin.showAsDropDown(wx_et_account, 0, 0);
					popWin.update();

					ispop = true;

				}
			}
		});

		// IME_FLAG_NO_EXTRACT_UI keeps the fields themselves visible in landscape instead of a
		// full-screen text editor.
		wx_et_account.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		wx_et_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// Tapping the account field closes an open drop-down and resets the arrow, keeping ispop
		// in step with the popup.
		wx_et_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ispop) {
					popWin.dismiss();
					ispop = false;
					wx_iv_down_arrow.setBackgroundResource(context
							.getResources().getIdentifier("p_down_btn",
									"drawable", context.getPackageName()));
				}
			}
		});

		// The Facebook and Google icons both open Play800user_Center on their WXConfig login url,
		// passed as the "url" extra.
		iv_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Play800user_Center.class);
				Bundle extras = new Bundle();
				extras.putString("url", WXConfig.facebookLogin);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		});

		iv_google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Play800user_Center.class);
				Bundle extras = new Bundle();
				extras.putString("url", WXConfig.GoogleLogin);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		});

		// Requests a guest account and dismisses the dialog at once, without waiting for the
		// response.
		iv_tmp_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXRequest httpRequest = new WXRequest();
				httpRequest.tmpUser();
				LoginDialog.dismiss();
			}
		});

		// All three alternative login icons start hidden; only those named in the "logininfo" list
		// of WXConfig.DialogData are shown.
		iv_facebook.setVisibility(View.GONE);
		iv_google.setVisibility(View.GONE);
		iv_tmp_login.setVisibility(View.GONE);
		ArrayList<String> loginlist = (ArrayList<String>) WXConfig.DialogData
				.get("logininfo");
		if (null != loginlist && loginlist.size() > 0) {
			for (String s : loginlist) {
				// The guest icon is shown only when no stored account has isTmp "YES"; IsTmpUser
				// rereads preferences on each pass of this loop.
				if (!IsTmpUser()) {
					if (s.equals(WXBuoyCenterItemBean.LOGIN_TMP)) {
						iv_tmp_login.setVisibility(View.VISIBLE);
						continue;
					}
				}

				if (s.equals(WXBuoyCenterItemBean.LOGIN_FACEBOOK)) {
					iv_facebook.setVisibility(View.VISIBLE);
					continue;
				}

				if (s.equals(WXBuoyCenterItemBean.LOGIN_GOOGLE)) {
					iv_google.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Scans the stored keys in order and stops at the first account whose isTmp is "YES". When
	 * getAllKeys returns "none", that word itself is looked up as a key.
	 */
	private boolean IsTmpUser() {
		boolean bl = false;
		String Users = (new WXPreferencesManage(context)).getAllKeys();
		String[] userKeys = Users.split("#");
		for (String userk : userKeys) {
			Play800UserEntity loginuser = (new WXPreferencesManage(context)).getUserEntityInfo(userk);
			if (null != loginuser) {
				if ("YES".equals(loginuser.isTmp)) {
					bl = true;
					break;
				}
			}
		}
		return bl;
	}

	/**
	 * Reads the raw key string straight from the "SSP" SharedPreferences under WXConfig.WXUserKey.
	 * The default "none" contains no digits, so it yields no ids and an empty list.
	 */
	private void initUserList() {
		SharedPreferences ssps = context.getSharedPreferences("SSP",
				Context.MODE_PRIVATE);
		String Users = ssps.getString(WXConfig.WXUserKey, "none");
		List users = getId(Users);
		list = new ArrayList();

		WXPreferencesManage manage = new WXPreferencesManage(context);
		for (int i = 0; i < users.size(); i++) {
			String username = (String) users.get(i);

			Play800UserEntity usinfo = manage.getUserEntityInfo(username);
			list.add(usinfo);

		}

		listView = new ListView(context);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		// The adapter is attached only when at least one id was found; otherwise the popup shows a
		// bare ListView.
		if (list.size() >= 1) {
			PopUserListAdapter popUserListAdapter = new PopUserListAdapter(
					list, context, manage, LoginDialog, popWin, ispop,
					wx_iv_down_arrow, LoginDialog);
			listView.setAdapter(popUserListAdapter);
		}

	}

	/**
	 * Keeps only non-empty, all-digit tokens. For example "1001#abc##2002" splits into "1001",
	 * "abc", "" and "2002", and the method returns 1001 and 2002.
	 */
	private List getId(String userone) {
		List uids = new ArrayList();

		String users[] = userone.split("#");

		for (String a : users) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(a);
			if (isNum.matches()) {
				// The pattern [0-9]* also matches the empty token that "##" produces, so empty
				// tokens are dropped here.
				if (TextUtils.isEmpty(a)) {

				} else {
					uids.add(a);
				}
			}
		}
		return uids;
	}

	/**
	 * Checks in order that both fields are non-empty, the account is 6 to 25 characters and the
	 * password is 6 to 20 characters. The first failure shows its alert and stops, so an account
	 * "abc12" (5 characters) gets LoginActivity_alter_username even if the password is also too
	 * short.
	 */
	public void loginSubmit() {

		String userName = wx_et_account.getText().toString();
		String password = wx_et_password.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			WXCommon.alert(context,
					context.getString(context
							.getResources()
							.getIdentifier("LoginActivity_isEmpty", "string",
									context.getPackageName())));
		} else if (userName.length() < 6 || userName.length() > 25) {
			WXCommon.alert(context,
					context.getString(context
							.getResources()
							.getIdentifier("LoginActivity_alter_username",
									"string", context.getPackageName())));
		} else if (password.length() < 6 || password.length() > 20) {
			WXCommon.alert(context,
					context.getString(context
							.getResources()
							.getIdentifier("LoginActivity_alter_password",
									"string", context.getPackageName())));
		} else {
			WXRequest httpRequest = new WXRequest();
			httpRequest.login(userName, password);
		}
	}
	

	/**
	 * Hands off to the forget-password flow of Play800ManageUser, then closes the dialog.
	 */
	public void forgetSubmit() {

		Play800ManageUser mana = Play800ManageUser.getInstance();
		mana.Forget_password();
		LoginDialog.dismiss();

	}

	/**
	 * Starts registration through Play800ManageUser.RegID, then closes the login dialog.
	 */
	public void registerSubmit() {

		Play800ManageUser mana = Play800ManageUser.getInstance();
		mana.RegID();
		LoginDialog.dismiss();
	}


	/**
	 * Shows the dialog held in LoginDialog, which the most recent constructor may have replaced.
	 */
	public void show() {
		LoginDialog.show();
	}

	public void dismiss() {
		LoginDialog.dismiss();
	}
}
