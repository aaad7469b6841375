/*
 * Builds the forgot-password dialog from the layout named play800_forget_password_small and
 * returns to the login flow when its back button is pressed.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalralio.androidsdk.tw.user.Play800ManageUser;

public class Play800ForgetPasswrod extends Play800BaseActivity {
	private ImageView iv_back;

	public Play800ForgetPasswrod(Context context) {
		Play800ForgetPasswrod.context=context;
		// A new dialog is built on every construction, replacing any earlier one held in the
		// field.
		ForgetPasswrodDialog = getCustomerDialog(context, "play800_forget_password_small");
		initView();
	}
	
	private void initView() {
		iv_back = (ImageView) ForgetPasswrodDialog.findViewById(context.getResources().getIdentifier("bt_back_forget_foerget_password", "id", context.getPackageName()));
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForgetPasswrodDialog.dismiss();
				// Back closes this dialog and reopens login through Play800ManageUser.
				Play800ManageUser.getInstance().Login();
			}
		});
	}
	
	public void show(){
		ForgetPasswrodDialog.show();
	}
}
