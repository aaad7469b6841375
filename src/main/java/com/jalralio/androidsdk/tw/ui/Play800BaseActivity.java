/*
 * Base activity whose static fields hold state shared by all SDK screens: the current context, the
 * game's callback listener, the screen orientation, a user list and one reference per dialog.
 * Because these fields are static, setting _callback through any instance replaces it for every
 * screen and plugin. The helpers build progress dialogs and untitled custom dialogs from resources
 * looked up by name at run time.
 */
package com.jalralio.androidsdk.tw.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXCustomProgressDialog;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面共用的静态状态：上下文、回调、屏幕方向、兼容用户列表与各个对话框
 */
public class Play800BaseActivity extends Activity {

	public static Context context;
	public static WXCallbackListener _callback;
	public static int _screen_orientation;
	public static List<Play800UserEntity> JustUser = new ArrayList<Play800UserEntity>();

	public static Dialog LoginDialog;
	public static Dialog RegisterDialog;
	public static Dialog BingdingAccountDialog;
	public static Dialog SelectLoginTypeDialog;
	public static Dialog ForgetPasswrodDialog;
	public static Dialog BuoyCenterDialog;
	public static Dialog PayGooglePlayDialog;
	public static Dialog PayPriceListDialog;
	public static Dialog PayTypeListDialog;

	public void _setCallbackListener(WXCallbackListener callback) {
		_callback = callback;
	}

	/**
	 * 显示带文字的进度框
	 */
	public WXCustomProgressDialog wxDialog(String msg) {
		// Uses the static context rather than this activity, so context must be set before this is
		// called.
		WXCustomProgressDialog dialog = WXCustomProgressDialog.createDialog(context, msg);
		dialog.show();
		return dialog;
	}

	/**
	 * 无标题对话框，内容为指定名称的布局
	 */
	public Dialog getCustomerDialog(Context context, String layoutName) {
		// getIdentifier returns 0 for an unknown layout name, and inflating id 0 throws.
		return getCustomerDialog(context, View.inflate(context, context.getResources()
				.getIdentifier(layoutName, "layout", context.getPackageName()), null));
	}

	/**
	 * 无标题对话框，内容为指定的视图
	 */
	public Dialog getCustomerDialog(Context context, View view) {
		// The style "CustomDialog" is looked up by name. requestWindowFeature must come before
		// setContentView, because requesting a feature after content is added throws.
		Dialog dialog = new Dialog(context, context.getResources().getIdentifier(
				"CustomDialog", "style", context.getPackageName()));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}
