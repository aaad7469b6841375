/*
 * Moves a user saved under older preference keys into a Play800UserEntity, and returns null when
 * no account name is stored.
 */
package com.jalralio.androidsdk.tw.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;

public class WXCompatible_Before_version extends Play800BaseActivity{

	public Play800UserEntity Compatible_UserData() {
		SharedPreferences sp = context.getSharedPreferences("SSP",
				Context.MODE_PRIVATE);
		String WX_account = sp.getString("WX_account", "");
		String WX_uid = sp.getString("WX_uid", "");
		String WX_password = sp.getString("WX_password", "");
		String WX_isTmp = sp.getString("WX_isTmp","");
		
		Play800UserEntity user = null;
		// The entity is built and the old keys erased only when an account name exists, so the
		// migration runs once. WX_time is cleared though never read, and commit writes
		// synchronously.
		if (!TextUtils.isEmpty(WX_account)) {
			user = new Play800UserEntity();
			user.userName = WX_account;
			user.uid = WX_uid;
			user.passWord = WX_password;
			user.isTmp = WX_isTmp;

			SharedPreferences.Editor edit = sp.edit();
			edit.remove("WX_account") ;
			edit.remove("WX_uid");
			edit.remove("WX_time");
			edit.remove("WX_password");
			edit.remove("WX_isTmp");
			edit.commit();
		}

		return user;
	}
}
