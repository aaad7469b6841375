/*
 * Runs the full account registration dialog inflated from "play800_register_id_small". initView
 * binds the widgets by resource name and attaches handlers for showing the password, closing, a
 * debounced register button, going back to login, and opening the service agreement.
 * registerSubmit validates the trimmed input in a fixed order: empty fields first, then account
 * length, then password length. After that it checks the optional email, the repeated password and
 * the agreement checkbox, and only then calls WXRequest.register. Each failed check stops with a
 * localized alert or toast.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 注册界面
*/
public class Play800RegisterID extends Play800BaseActivity {
/**
* 实例组件
*/

	public ImageView bt_back_registerid;
	public Button bt_rs_registerid;
	public EditText et_account_registerid;
	public EditText et_password_registerid;
	private EditText et_password_registerid_repeat;
	/**
	 * Time of the last accepted register click in milliseconds; it starts at 0, so the first click
	 * always passes.
	 */
	private long lastClick;
	
	public ImageView p_eye_close;
	public CheckBox wx_registerid_cb;//复选框
	public TextView wx_tv_registerid_cb;//协议文字
	public ImageView wx_dialog_close_registerid;//关闭

	public Play800RegisterID(Context mcontext) {
		this.context = mcontext;
			// On a new object this builds the dialog unless the inherited RegisterDialog already
			// refers to a showing dialog; in that case initView is skipped and every widget field
			// stays null.
			if(RegisterDialog==null||!RegisterDialog.isShowing() ) {
				this.RegisterDialog = getCustomerDialog(context,"play800_register_id_small");
				this.initView();
			}
		
	}


	private void initView() {
		this.bt_back_registerid = (ImageView) this.RegisterDialog.findViewById(context.getResources().getIdentifier("bt_back_registerid", "id", context.getPackageName()));
		
		this.bt_rs_registerid = (Button) this.RegisterDialog.findViewById(context.getResources().getIdentifier("bt_rs_registerid", "id", context.getPackageName()));
		this.et_account_registerid = (EditText) this.RegisterDialog.findViewById(context.getResources().getIdentifier("et_account_registerid", "id", context.getPackageName()));
		this.et_password_registerid = (EditText) this.RegisterDialog.findViewById(context.getResources().getIdentifier("et_password_registerid", "id", context.getPackageName()));
		et_password_registerid_repeat = (EditText)this.RegisterDialog.findViewById(context.getResources().getIdentifier("et_password_registerid_repeat", "id", context.getPackageName()));
		WX_et_registerid_email = (EditText)this.RegisterDialog.findViewById(context.getResources().getIdentifier("WX_et_registerid_email", "id", context.getPackageName()));
		wx_dialog_close_registerid = (ImageView)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_dialog_close_registerid", "id", context.getPackageName()));
		p_eye_close = (ImageView)this.RegisterDialog.findViewById(context.getResources().getIdentifier("p_eye_close", "id", context.getPackageName()));
		wx_registerid_cb = (CheckBox)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_registerid_cb", "id", context.getPackageName()));
		wx_tv_registerid_cb = (TextView)this.RegisterDialog.findViewById(context.getResources().getIdentifier("wx_tv_registerid_cb", "id", context.getPackageName()));
		//显示密码
		p_eye_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the visible-password and hidden-password input types and swaps the
				// eye icon. Only the first password field changes; the repeat field keeps its own
				// input type.
				if(isPasswordShown==false){
					//显示密码
					p_eye_close.setBackgroundResource(context.getResources().getIdentifier("p_eye_on", "drawable", context.getPackageName()));
					et_password_registerid.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswordShown=true;
				}else{
					p_eye_close.setBackgroundResource(context.getResources().getIdentifier("p_eye_close", "drawable", context.getPackageName()));
					et_password_registerid.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPasswordShown=false;
				}
			}
		});
		//点击关闭对话框
		wx_dialog_close_registerid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterDialog.dismiss();
			}
		});
		//注册按钮
		this.bt_rs_registerid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks within one second of the last accepted one: accepted at 5000 ms,
				// a click at 5800 (800 ms later) is dropped, one at 6100 goes through.
				if (System.currentTimeMillis() - lastClick > 1000) {
					lastClick = System.currentTimeMillis();
					registerSubmit();
				}
			}
		});
		
		//点击返回账号登陆
		this.bt_back_registerid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before asking Play800ManageUser for the login flow, so the two dialogs
				// do not stack.
				RegisterDialog.dismiss();
				Play800ManageUser.getInstance().Login();
			}
		});
		//点击打开服务协议
		wx_tv_registerid_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,Play800user_Center.class);
				// The agreement page URL is RegAgreementUrl with the request parameter bundle
				// appended through WXCommon.splice, opened in Play800user_Center.
				intent.putExtra("url",WXConfig.RegAgreementUrl+WXCommon.splice(WXRequest.getParamBundle()));
				context.startActivity(intent);
			}
		});
		wx_registerid_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The checkbox state is read directly in registerSubmit, so this handler does nothing.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
	}
	//查看密码点击
	private boolean isPasswordShown = false;
	private boolean isChecked = false;

	public void registerSubmit() {
		// All four inputs are trimmed, so "  abc123 " counts as the 6-character "abc123".
		String account = et_account_registerid.getText().toString().trim();
		String password = et_password_registerid.getText().toString().trim();
		String email = WX_et_registerid_email.getText().toString().trim();
		String password_r = et_password_registerid_repeat.getText().toString().trim();

		if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
			// Account must be 6 to 25 characters and password 6 to 20, both inclusive; e.g. a
			// 26-character account gets the username alert.
			if(account.length()>=6&&account.length()<=25){
				if(password.length()>=6&&password.length()<=20){
					
					// Email is optional: an empty value skips the format check, while a non-empty
					// value must pass CheckEmail.
					if(!TextUtils.isEmpty(email)&&CheckEmail(email)==false) {
						WXCommon.alert(context,context.getString(context.getResources().getIdentifier("RegisterActivity_alter_email", "string",context.getPackageName())));
						return;
					}
					
					// The repeat field is compared after trimming, so trailing spaces in either
					// field do not cause a mismatch.
					if(!password.equals(password_r)) {
						WXCommon.alert(context,context.getString(context.getResources().getIdentifier("RegisterActivity_alter_passwordNotTheSame", "string",context.getPackageName())));
						return;
					}else {
						// Registration is sent only when the agreement box is ticked; otherwise a
						// short toast asks the user to tick it.
						if(wx_registerid_cb.isChecked()) {
							WXRequest wxRequest=new WXRequest();
							// The email field is read and trimmed again here rather than reusing
							// the local value; both give the same string.
							wxRequest.register(account, password,WX_et_registerid_email.getText().toString().trim(),0);
						}else {
							Toast.makeText(context, context.getString(context.getResources().getIdentifier("BuildActivity_isChecked", "string",context.getPackageName())), Toast.LENGTH_SHORT).show();
						}
						
					}
				}else{
					WXCommon.alert(context,context.getString(context.getResources().getIdentifier("LoginActivity_alter_password", "string",context.getPackageName())));
				}
			}else{
				WXCommon.alert(context,context.getString(context.getResources().getIdentifier("LoginActivity_alter_username", "string",context.getPackageName())));
			}
		}else{
			WXCommon.alert(context,context.getString(context.getResources().getIdentifier("LoginActivity_isEmpty", "string",context.getPackageName())));
		}
	}

	private EditText WX_et_registerid_email;//邮箱

	public static boolean CheckEmail(String email){
        String regex="^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
        Pattern p=Pattern.compile(regex);
        Matcher m=p.matcher(email);
        return m.matches();
    }
	/**
	* 弹出界面
	*/
	public void show() {
		this.RegisterDialog.show();
	}


	private static final String TAG = "Play800Register";
}
