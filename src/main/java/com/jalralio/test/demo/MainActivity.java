/*
 * Demo activity showing how a game wires in the SDK. onCreate initializes the singleton, sets the
 * listener and a pay adapter, and binds buttons to login selection, payment, logout, sharing and
 * showing or hiding the buoy. The callbacks update the account label or show a toast. Activity
 * results and the resume, pause and destroy events are forwarded to the SDK, calling both the
 * overloads that take the Application and those without arguments.
 */
package com.jalralio.test.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXPayAdapter;
import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;
import com.jalralio.androidsdk.tw.user.Play800Error;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

/**
 * 演示：游戏接入 SDK 的方式
 */
public class MainActivity extends Activity {
	private final Play800ManageUser sdk = Play800ManageUser.getInstance();
	private TextView nowAccount;

	/**
	 * A single listener serves both the SDK callbacks and the pay adapter's model, so every result
	 * arrives here.
	 */
	private final WXCallbackListener listener = new WXCallbackListener() {
		@Override
		public void loginSuccess(Bundle bundle) {
			nowAccount.setText(bundle.getString("userName") + " (uid " + bundle.getString("uid") + ")");
		}

		@Override
		public void BindingtmpSuccess(Bundle bundle) {
			// Binding a temporary account shows the account as a login does, reading the same
			// userName and uid keys.
			loginSuccess(bundle);
		}

		@Override
		public void logoutSuccess() {
			// setText with an int treats it as a string resource id, here found by name.
			nowAccount.setText(getResources().getIdentifier("main_not_logged_in", "string", getPackageName()));
		}

		@Override
		public void loginError(Play800Error error) {
			show("loginError " + error.getMErrorMessage());
		}

		@Override
		public void paymentSuccess(Bundle bundle) {
			show("paymentSuccess " + bundle.getString("cp_order_id"));
		}

		@Override
		public void paymentError(Play800Error error) {
			show("paymentError " + error.getMErrorMessage());
		}

		@Override
		public void shareCallBack(int num) {
			show("shareCallBack " + num);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		nowAccount = (TextView) findViewById(R.id.wx_main_now_account);
		sdk.init(this);
		sdk.setCallbackListener(listener);
		sdk.setBuyPayAdapter(new WXPayAdapter() {
			public WXBuoyPayInfoModel getPayInfo() {
				// A fresh model is built on each call, and the millisecond suffix keeps order ids
				// distinct for calls made in different milliseconds.
				return new WXBuoyPayInfoModel("1", "demo" + System.currentTimeMillis(), "1", "demo", listener);
			}
		});
		onClick(R.id.wx_main_button_select_login_type, new Runnable() {
			public void run() {
				sdk.onSelectLoginTypeOpenView(MainActivity.this);
			}
		});
		onClick(R.id.wx_main_btn_twpay, new Runnable() {
			public void run() {
				sdk.Payment("demo" + System.currentTimeMillis());
			}
		});
		onClick(R.id.wx_main_fb_logout, new Runnable() {
			public void run() {
				sdk.onLogoutOpenView();
			}
		});
		onClick(R.id.wx_main_share, new Runnable() {
			public void run() {
				Bundle share = new Bundle();
				// Shares the app label as name and the SDK base URL as link.
				share.putString("name", getString(getApplicationInfo().labelRes));
				share.putString("link", WXConfig.WXbaseUrl);
				sdk.shareResults(share);
			}
		});
		onClick(R.id.wx_main_show, new Runnable() {
			public void run() {
				sdk.showBuoy(getApplication());
			}
		});
		onClick(R.id.wx_main_unshow, new Runnable() {
			public void run() {
				sdk.leaveBuoy(getApplication());
			}
		});
	}

	/**
	 * Wraps a Runnable as the click listener of the view with this id.
	 */
	private void onClick(int id, final Runnable action) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action.run();
			}
		});
	}

	private void show(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities the SDK started come back here and have to be handed back to it.
		sdk.onResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both overloads are called, one with the Application and one without.
		sdk.onResume(getApplication());
		sdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(getApplication());
		sdk.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy(getApplication());
		sdk.onDestroy();
	}
}
