/*
 * Builds a payment-method picker dialog in code. The dialog has a title bar with a hint string
 * followed by the stored user's uid, a close button, and a list filled from the server. initView
 * puts the views together, wraps them in a dialog through getCustomerDialog, and then asks
 * WXRequest for the pay-type list. The dialog is registered with WXDialogTaskManage and shown only
 * when that response arrives. close dismisses it and removes the registration under the same key.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.adapter.PayTypeListAdapter;
import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.common.WXResponse;
import com.jalralio.androidsdk.tw.model.PayPriceEntity;
import com.jalralio.androidsdk.tw.model.PayTypeEntity;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.plugin.WXPayBase;

import java.util.ArrayList;

public class Play800PayTypeList extends WXPayBase {
	
	/**
	 * Price selection handed in by the first constructor; nothing in this class reads it after
	 * storing it.
	 */
	private PayPriceEntity payPriceEntity;
	
	/**
	 * Stores only the context and price entity before building the view, so the order fields and
	 * callback set by the other constructor are not assigned here.
	 */
	public Play800PayTypeList(Context mcontext, PayPriceEntity payPriceEntity) {
		WXLogUtil.d(TAG, "初始化Play800PayTypeList");
		
		this.context=mcontext;
		this.payPriceEntity=payPriceEntity;
        initView();
        
}
	
	
/**
 * Copies the order id, sid, uid and listener into the inherited fields before initView runs, so
 * they are in place before the request callback can fire.
 */
public Play800PayTypeList( Context mcontext,String cp_order_id,String sid,int uid,WXCallbackListener listener) {
		
		WXLogUtil.d(TAG, "初始化Play800PayTypeList");
		
		this.context=mcontext;
		this._callback=listener;
		this.cp_order_id=cp_order_id;
		this.sid=sid;
		this.uid=uid;
		initView();
		
	}

	/**
	 * Does nothing; the dialog appears only when the pay-type response reaches the callback in
	 * initView.
	 */
	public void show() {
	}

	/**
	* 关闭弹窗
	*/
	public void close() {
		PayTypeListDialog.dismiss();
		WXDialogTaskManage.getInstance().removeDialog("PayTypeListDialog");
	}

	/**
	* 初始化组件
	*/
	public void initView() {
		// The fixed 150-pixel height and the paddings are raw pixel values, not density-scaled.
		LinearLayout linearlayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		// Resources are looked up by name in the host package at runtime; getIdentifier returns 0
		// when the name is absent.
		linearlayout.setBackgroundResource(context.getResources().getIdentifier("wx_paylist_bg", "drawable",context.getPackageName()));
		linearlayout.setPadding(20, 10, 20, 20);
		linearlayout.setLayoutParams(linearParams);
		RelativeLayout titleRel = new RelativeLayout(context);
		titleRel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		titleRel.setPadding(0, 10, 0, 10);
		WXPreferencesManage wXPreferencesManage = new WXPreferencesManage(context);
		// Requires a user entity stored under WXConfig.WXTmpPFkey whose uid is a decimal integer;
		// otherwise Integer.parseInt throws NumberFormatException.
		Play800UserEntity play800UserEntity=wXPreferencesManage.getUserEntityInfo(WXConfig.WXTmpPFkey);
		int useruid=Integer.parseInt(play800UserEntity.uid);
		TextView titleText=new TextView(context);
		RelativeLayout.LayoutParams titleTextParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setTextColor(Color.parseColor("#C38347"));
		titleText.setTextSize(20);
		// The uid is appended straight after the localized hint text, e.g. hint plus 1024 gives
		// the hint ending in "1024".
		titleText.setText(context.getString(context.getResources().getIdentifier("PayList_hint_id", "string",context.getPackageName()))+useruid);
		titleRel.addView(titleText, titleTextParams);
		ImageView closeView = new ImageView(context);
		closeView.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("wx_dialog_close", "drawable", context.getPackageName())));
		RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(56, 56);
		closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleRel.addView(closeView, closeViewLayoutParams);
		closeView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
		}
		});
		linearlayout.addView(titleRel);
		// Declared final so the anonymous response handler below can fill it once data arrives.
		final ListView listView = new ListView(context);
		listView.setPadding(20, 20, 10, 20);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(10);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		linearlayout.addView(listView);
		
		// The dialog is created before the request so the callback has an instance to register and
		// show.
		PayTypeListDialog = getCustomerDialog(context,linearlayout);
		
		WXRequest wxRequest = new WXRequest();
		wxRequest.getPayTypeList(new WXResponse() {
			@Override
			public void payTypeListRes(ArrayList<PayTypeEntity> res) {
			
				System.out.println("RES:"+res);
				PayTypeListAdapter payTypeListAdapter = new PayTypeListAdapter(context);
				payTypeListAdapter.appendToList(res, true);
				listView.setAdapter(payTypeListAdapter);
				// Registration happens inside the callback, at the same moment the dialog is
				// shown.
				WXDialogTaskManage.getInstance().putDialog("PayTypeListDialog", PayTypeListDialog);
				PayTypeListDialog.show();
			}
		});
		
		
	}
	private static final String TAG = "Play800PayPriceList";
}
