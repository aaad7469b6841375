/*
 * Builds the login-method chooser dialog in code: a title row with a logo and a close button, a
 * thin divider, then Facebook and guest login buttons. The constructor builds the dialog through
 * initView, and show displays it and registers it with WXDialogTaskManage. Each login handler
 * closes every registered dialog through closeAllDialog. The guest path reuses credentials stored
 * under WXConfig.WXTmpPFkey when present, or else asks WXRequest for a temporary user.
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

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

public class Play800SelectLoginType extends Play800BaseActivity {
		
		/**
		 * The dialog is built right away, so show can be called as soon as the constructor
		 * returns.
		 */
		public Play800SelectLoginType(Context mcontext) {
			WXLogUtil.d(TAG, "初始化SelectLoginType");
			this.context=mcontext;
			initView();
		}
	
		
		/**
		* 弹出登陆选择框
		*/
		public void show()
		{
			this.SelectLoginTypeDialog.show();
			// Registered under "SelectLoginTypeDialog", the same key close removes.
			WXDialogTaskManage.getInstance().putDialog("SelectLoginTypeDialog", SelectLoginTypeDialog);
		}
		/**
		* 关闭弹窗
		*/
		public void close()
		{
			// Dismisses and then removes the registration, so the task manager no longer holds a
			// dialog that is already closed.
			SelectLoginTypeDialog.dismiss();
			WXDialogTaskManage.getInstance().removeDialog("SelectLoginTypeDialog");
		}

		private void initView() {
			LinearLayout linearlayout= new LinearLayout(this.context);
			linearlayout.setOrientation( LinearLayout.VERTICAL);
			linearlayout.setBackgroundColor(Color.WHITE);
			linearlayout.setPadding(20, 10, 20, 20);
			RelativeLayout titleRel = new RelativeLayout(this.context);
			titleRel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT));
			ImageView logoView = new ImageView(this.context);
			logoView.setBackgroundDrawable(this.context.getResources().getDrawable(this.context.getResources().getIdentifier
			("wx_logo", "drawable", this.context.getPackageName())));
			LinearLayout.LayoutParams logoViewLayoutParams = new LinearLayout.LayoutParams(100, 60);
			titleRel.addView(logoView,logoViewLayoutParams);
			TextView textView = new TextView(this.context);
			// An empty TextView is placed in the title row and has no text set.
			titleRel.addView(textView);
			ImageView closeView = new ImageView(this.context);
			closeView.setBackgroundDrawable(this.context.getResources().getDrawable(this.context.getResources().getIdentifier
			("wx_dialog_close", "drawable", this.context.getPackageName())));
			RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(56, 56);
			// The close icon is pinned to the right edge of the title row with a fixed 56x56 pixel
			// size.
			closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleRel.addView(closeView,closeViewLayoutParams);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			linearlayout.addView(titleRel);
			// A 2-pixel black line with 10-pixel margins above and below separates the title from
			// the login buttons.
			View xview = new View(this.context);
			LinearLayout.LayoutParams xviewParams= new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			xview.setBackgroundColor(Color.BLACK);
			xviewParams.setMargins(0, 10, 0, 10);
			linearlayout.addView(xview,xviewParams);
			Button fbloginButton = new Button(this.context);
			fbloginButton.setBackgroundDrawable(this.context.getResources().getDrawable
					(this.context.getResources().getIdentifier("wx_facebooklogin", "drawable", this.context.getPackageName())));
			LinearLayout.LayoutParams fbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			fbParams.setMargins(0, 20, 0, 0);
			fbloginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					facebook_click();
				}
			});
			linearlayout.addView(fbloginButton,fbParams);
			Button guestButton = new Button(this.context);
			guestButton.setBackgroundDrawable(this.context.getResources().getDrawable(this.context.getResources().getIdentifier
			("wx_temp_login", "drawable", this.context.getPackageName())));
			LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			guestParams.setMargins(0, 20, 0, 0);
			guestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guest_click();
			}
			});
			linearlayout.addView(guestButton,guestParams);
			// The finished layout becomes the dialog only here, after all children and click
			// handlers are attached.
			this.SelectLoginTypeDialog= this.getCustomerDialog(this.context,linearlayout);

		}
		public void facebook_click()
		{
			// The Facebook login starts first, and then every registered dialog, this one
			// included, is closed.
			Play800ManageUser.getInstance().onFacebookLogin();
			WXDialogTaskManage.getInstance().closeAllDialog();
		}
		/**
		 * Only writes a debug log; no button built in initView calls it.
		 */
		public void google_click()
		{WXLogUtil.d(TAG, "点击google登录");

		}
		public void guest_click()
		{
			// Dialogs are closed before the request, so the chooser is gone whatever the login
			// result.
			WXDialogTaskManage.getInstance().closeAllDialog();
			WXPreferencesManage wXPreferencesManage = new WXPreferencesManage(this.context);
			Play800UserEntity play800UserEntity=wXPreferencesManage.getUserEntityInfo(WXConfig.WXTmpPFkey);
			// With stored guest credentials the saved user name and the password, decrypted
			// through Play800ManageUser.Decrypt, are sent to login; without them tmpUser is
			// requested.
			if(play800UserEntity!=null){
				new WXRequest().login(play800UserEntity.userName,Play800ManageUser.Decrypt(play800UserEntity.passWord));
			}else{
				WXRequest wxRequest=new WXRequest();
				wxRequest.tmpUser();
			}
		}
	private static final String TAG = "Play800SelectLoginType";
}
