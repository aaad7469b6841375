/*
 * Runs a simple account registration dialog inflated from the "play800_register_small" layout.
 * initView looks up the two buttons and two text fields by resource name and wires the login
 * button to openLoginDialog and the register button to registerSubmit. registerSubmit checks only
 * minimum lengths before passing the credentials to WXRequest.register.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXRequest;

/**
* 注册界面
*/
public class Play800Register extends Play800BaseActivity
{
/**
* 实例组件
*/

	public Button wx_rs_reg;
	public Button wx_rs_login;
	public EditText wx_et_account;
	public EditText wx_et_password;


	public Play800Register(Context mcontext) {
		WXLogUtil.d(TAG, "初始化Play800Register");
		this.context=mcontext;
		// The dialog must exist before initView, because every widget is found inside it.
		this.RegisterDialog=getCustomerDialog(context,"play800_register_small");

		this.initView();
	}


	private void initView() {
		this.wx_rs_reg=(Button)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_rs_reg", "id", context.getPackageName()));
		this.wx_rs_login=(Button)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_rs_login", "id", context.getPackageName()));
		this.wx_et_account=(EditText)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_et_account", "id", context.getPackageName()));

		this.wx_et_password=(EditText)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_et_password", "id", context.getPackageName()));

		this.wx_rs_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openLoginDialog();
			}
		});

		this.wx_rs_reg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				registerSubmit();

			}
		});

	}

	/**
	 * Shows the login dialog first and then dismisses this one, switching dialogs without a gap.
	 */
	public void openLoginDialog(){
		new Play800Login(context).show();
		this.RegisterDialog.dismiss();
	}

	public void registerSubmit(){
		String account = wx_et_account.getText().toString();
		String password = wx_et_password.getText().toString();

		// Both fields need at least 6 characters and there is no upper limit; e.g. "abcde" with
		// any password triggers the alert. Input is not trimmed, so spaces count.
		if(account.length()>=6&&password.length()>=6){
			WXRequest wxRequest=new WXRequest();
			// "99999" is passed as the third argument as it stands; the outcome is handled inside
			// WXRequest, not here.
			wxRequest.register(account, password,"99999");
		}else{
			WXCommon.alert(context, "账号密码不能小于6位");
		}
	}
/**
* 弹出界面
*/
	public void show() {
		this.RegisterDialog.show();
	}


	private static final String TAG = "Play800Register";
}
