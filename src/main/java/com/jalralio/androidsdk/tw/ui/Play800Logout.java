/*
 * Builds a small logout dialog entirely in code: a header row with a logo, an empty text view and
 * a close icon, above a single logout button. show registers the dialog with WXDialogTaskManage
 * under "Play800Logout", and close dismisses it and removes that entry. logout and facebook_build
 * first close every registered dialog, then hand control to Play800ManageUser. All sizes and
 * margins are raw pixel values.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

public class Play800Logout extends Play800BaseActivity {
	private static final String TAG = "Play800";

	/**
	 * Builds the view at once; nothing appears until show is called.
	 */
	public Play800Logout(Context context) {
		WXLogUtil.d(TAG, "初始化Play800Logout");
		Play800Logout.context = context;
		initView();
	}

	private void initView() {
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setBackgroundColor(Color.WHITE);
		linearlayout.setPadding(20, 10, 20, 20);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		ImageView iv = new ImageView(context);
		iv.setBackgroundDrawable(context.getResources().getDrawable(
				context.getResources().getIdentifier("wx_logo", "drawable",
						context.getPackageName())));

		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
				100, 60);
		rl.addView(iv, logoParams);

		TextView tv = new TextView(context);

		rl.addView(tv);

		ImageView img_close = new ImageView(context);

		img_close.setBackgroundDrawable(context.getResources().getDrawable(
				context.getResources().getIdentifier("wx_dialog_close",
						"drawable", context.getPackageName())));
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				56, 56);
		// Pins the 56-pixel close icon to the right edge of the header row.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(img_close, relativeParams);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		linearlayout.addView(rl);

		Button bt_guest = new Button(context);
		bt_guest.setBackgroundDrawable(context
				.getResources()
				.getDrawable(
						context.getResources().getIdentifier("wx_logout",
								"drawable", context.getPackageName())));
		LinearLayout.LayoutParams bt_guestParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bt_guestParams.setMargins(0, 20, 0, 0);
		bt_guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
		linearlayout.addView(bt_guest, bt_guestParams);

		// Stored in SelectLoginTypeDialog, the field that show and close both act on.
		SelectLoginTypeDialog = getCustomerDialog(context, linearlayout);
	}

	/**
	 * Closes all registered dialogs, this one included, before starting the Facebook flow.
	 */
	public void facebook_build() {
		WXDialogTaskManage.getInstance().closeAllDialog();
		Play800ManageUser.getInstance()._facebook_build();

	}

	/**
	 * closeAllDialog runs first, so no registered dialog is still open when onLogout runs.
	 */
	public void logout() {
		WXDialogTaskManage.getInstance().closeAllDialog();
		Play800ManageUser.getInstance().onLogout();
	}

	/**
	 * Registers the dialog after showing it, so a later closeAllDialog, as in logout, can dismiss
	 * it.
	 */
	public void show() {
		SelectLoginTypeDialog.show();
		WXDialogTaskManage.getInstance().putDialog("Play800Logout",
				SelectLoginTypeDialog);
	}

	/**
	 * Uses the same "Play800Logout" key as show, so later closeAllDialog calls no longer act on
	 * it.
	 */
	public void close() {
		SelectLoginTypeDialog.dismiss();
		WXDialogTaskManage.getInstance().removeDialog("Play800Logout");
	}
}
