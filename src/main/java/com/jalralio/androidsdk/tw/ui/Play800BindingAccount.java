/*
 * A dialog that turns a guest account into a named one. The constructor keeps the guest
 * credentials and, unless the base class's BingdingAccountDialog is already showing, builds that
 * dialog from a layout and wires its controls in initView. The confirm button runs bindAccount,
 * which checks the account, password, repeat password, optional email and terms checkbox in order.
 * Only when every check passes does it send the guest and new credentials through
 * WXRequest.BindAccount. Other controls open the terms page, toggle password visibility, return to
 * login or close the dialog, and show displays whatever dialog the constructor left in the field.
 */
package com.jalralio.androidsdk.tw.ui;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

/**
 * 
 * 绑定账号页面
 * 
 */
public class Play800BindingAccount extends Play800BaseActivity {

	private static final String TAG = "Play800BindingAccount";
	/*------游客注册非常用类---成功绑定提示------*/

	private Button WX_ok_account_binding;

	/*---返回登陆入口----*/

	private Button WX_back_account_binding;

	/*-----返回按钮----*/

	private ImageView bt_back_bingdingid;

	private Context context;

	/**
	 * The guest account name. It is shown in wx_tv_build_temp and sent as the old credentials when
	 * binding.
	 */
	private String tmp_account;

	private EditText WX_et_account_binding;

	private EditText WX_et_password_binding;

	private EditText WX_et_password_binding_repeat;

	/*关闭绑定帐号的对话框*/

	private ImageView WX_iv_colse_account_binding;

	/*关闭密码小眼睛*/

	private ImageView p_eye_close;

	/**
	 * Starts false to match the masked password field. Each tap of the eye flips it.
	 */
	private boolean isPasswordShown = false;

	/**
	 * Time in milliseconds of the last accepted confirm press. It starts at 0, so the first press
	 * always passes the one-second check.
	 */
	protected long lastClick;

	private String tmp_password;

	public CheckBox wx_build_cb;
	public TextView wx_tv_build_cb;

	private TextView wx_tv_build_temp;

	private EditText WX_et_password_binding_email;

	public Play800BindingAccount(Context context, String tmp_account,
			String tmp_password) {
		this.context = context;
		this.tmp_account = tmp_account;//游客账号
		this.tmp_password = tmp_password;//游客密码
		// If a dialog is still showing, initView is skipped. This instance's view fields then stay
		// null, and the visible controls keep the listeners of the earlier instance.
		if (null == BingdingAccountDialog || !BingdingAccountDialog.isShowing()) {
			BingdingAccountDialog = getCustomerDialog(context,
					"play800_binding_account_small");
			initView();
		}
	}

	/**
	 * 实例化控件,设置监听
	 */
	private void initView() {
		
		WX_iv_colse_account_binding = (ImageView) BingdingAccountDialog.findViewById(
				context.getResources().getIdentifier("BingdingAccountDialog", "id", context.getPackageName()));

		// Controls are found by resource name, so layout ids must match these names exactly. A
		// missing id yields 0, findViewById returns null, and setting a listener on it throws.
		WX_et_account_binding = (EditText) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_et_account_binding" , "id",
								context.getPackageName()));
		WX_et_password_binding = (EditText) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_et_password_binding" , "id",
								context.getPackageName()));
		WX_et_password_binding_repeat = (EditText) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_et_password_binding_repeat" , "id",
								context.getPackageName()));

		WX_et_password_binding_email = (EditText) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_et_password_binding_email" , "id",
								context.getPackageName()));

		WX_back_account_binding = (Button) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_back_account_binding", "id",
								context.getPackageName()));

		WX_ok_account_binding = (Button) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_ok_account_binding", "id",
								context.getPackageName()));

		WX_iv_colse_account_binding = (ImageView) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"WX_iv_colse_account_binding" , "id",
								context.getPackageName()));

		bt_back_bingdingid = (ImageView) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"bt_back_bingdingid" , "id",
								context.getPackageName()));
		
		
		p_eye_close = (ImageView) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"p_eye_close" , "id",
								context.getPackageName()));
		
		wx_tv_build_temp  = (TextView) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"wx_tv_build_temp" , "id",
								context.getPackageName()));
		// Shows the guest account being bound, so the user sees which account will be replaced.
		wx_tv_build_temp.setText(tmp_account);
		
		wx_build_cb = (CheckBox) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"wx_build_cb" , "id",
								context.getPackageName()));
		wx_tv_build_cb = (TextView) BingdingAccountDialog
				.findViewById(context
						.getResources()
						.getIdentifier(
								"wx_tv_build_cb" , "id",
								context.getPackageName()));
		
		wx_tv_build_cb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击跳转
				Intent intent = new Intent(context, Play800Service_temrs.class);
				// Starting an activity from a context that may not be an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		wx_build_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            //control button grap
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox only recolours the confirm button; the button stays clickable.
                // bindAccount checks isChecked again before sending anything.
                if (isChecked) {
                	WX_ok_account_binding.setBackgroundResource(context.getResources().getIdentifier("play800_button_background_Yellow" , "color", context.getPackageName()));
                    
                } else {
                	WX_ok_account_binding.setBackgroundResource(context.getResources().getIdentifier("play800_button_background_90Yellow" , "color", context.getPackageName()));
                }
            }
            });  
				
		p_eye_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isPasswordShown){
					p_eye_close.setBackgroundResource(context.getResources().getIdentifier("p_eye_on" , "drawable", context.getPackageName()));
					// The visible-password variation shows the characters. Only the first password
					// field toggles; the repeat field stays as the layout set it.
					WX_et_password_binding.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswordShown = true;
				}else{
					p_eye_close.setBackgroundResource(context.getResources().getIdentifier("p_eye_close" , "drawable", context.getPackageName()));
					WX_et_password_binding.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					isPasswordShown = false;
				}
				}
		});
		
		WX_iv_colse_account_binding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// sendKeyDownUpSync cannot be called on the main thread, so the simulated back key
				// is sent from a new thread. Any exception is ignored, and then the dialog simply
				// stays open.
				new Thread() {
					public void run() {
						try { // 模拟BACK按键
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
						}
					}
				}.start();
			}
		});

		WX_back_account_binding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first and then starts login, so the login UI does not open under this
				// dialog.
				BingdingAccountDialog.dismiss();
				Play800ManageUser.getInstance().Login(); // 返回登录
			}
		});

		WX_ok_account_binding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: a press at 5000 ms is accepted and sets lastClick to 5000. A press at
				// 5800 is ignored and does not move lastClick. A press at 6001 is accepted.
				if ((System.currentTimeMillis() - lastClick) <= 1000) // 手动判断button
																		// 避免重复，通过点击间隔时间，这里设定1秒
				{
					return;
				}
				lastClick = System.currentTimeMillis();
				bindAccount();
			}
		});

		// -------------------返回--------------------
		bt_back_bingdingid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BingdingAccountDialog.dismiss();
			}
		});
	}

	protected void bindAccount() {
		
		// Account and password are read untrimmed, so spaces count toward their lengths. The email
		// is trimmed.
		String Login_Binding = WX_et_account_binding.getText().toString(); // 账号
		String Pwd_Binding = WX_et_password_binding.getText().toString(); // 密码
		String Email_Binding = WX_et_password_binding_email.getText().toString().trim(); //email
		
		// Checks run in this order and only the first failure is reported: empty fields, account
		// length 6–25, password length 6–20, email format only when an email was given, repeat
		// match, then the checkbox. Example: "guest1" has 6 characters and passes; "abc" fails on
		// length.
		if (TextUtils.isEmpty(Login_Binding) || TextUtils.isEmpty(Pwd_Binding)) {
			WXCommon.alert(
					context,
					context.getString(context
							.getResources()
							.getIdentifier(
									"BuildActivity_isEmpty",
									"string",
									context.getPackageName())));
		} else if (Login_Binding.length() < 6
				|| Login_Binding.length() > 25) {
			WXCommon.alert(
					context,
					context.getString(context
							.getResources()
							.getIdentifier(
									"LoginActivity_alter_username",
									"string",
									context.getPackageName())));
		} else if (Pwd_Binding.length() < 6 || Pwd_Binding.length() > 20) {
			WXCommon.alert(
					context,
					context.getString(context
							.getResources()
							.getIdentifier(
									"LoginActivity_alter_password",
									"string",
									context.getPackageName())));
		} else if (!TextUtils.isEmpty(Email_Binding)
				&& !Play800RegisterID.CheckEmail(Email_Binding)) {
			WXCommon.alert(context, context.getString(context.getResources()
				.getIdentifier("RegisterActivity_alter_email", "string", context.getPackageName())));
		} else if (! Pwd_Binding.equals(WX_et_password_binding_repeat.getText().toString().trim())) {
			WXCommon.alert(context, context.getString(context.getResources()
		.getIdentifier("RegisterActivity_alter_passwordNotTheSame", "string", context.getPackageName())));
		}else if(wx_build_cb.isChecked()){
			// The dialog is not dismissed here. What happens after the request is left to
			// WXRequest.BindAccount.
			new WXRequest().BindAccount(tmp_account, tmp_password, Login_Binding,
					Pwd_Binding, Email_Binding);
		}else{
			// An unchecked terms box is the only failure reported with a Toast instead of
			// WXCommon.alert.
			Toast.makeText(context, context.getString(context.getResources()
					.getIdentifier("BuildActivity_isChecked", "string", context.getPackageName())),Toast.LENGTH_SHORT).show();
		}
	}

	public void show() {
		// Shows the dialog built by this constructor, or the one left showing by an earlier
		// instance.
		BingdingAccountDialog.show(); // 显示弹出页面
	}

}
