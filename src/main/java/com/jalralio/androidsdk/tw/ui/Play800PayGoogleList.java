/*
 * Builds the Google Play purchase-item dialog: a header with a centred hint and a close icon, a
 * black divider, and a ListView. The constructor fetches the items through
 * WXRequest.getGooglePayList. The dialog appears only when googlePayListRes fires, after every
 * other registered dialog has been closed; show does nothing. The caller's paramBundle is passed
 * to the adapter that renders the items.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.adapter.PayGoogleListAdapter;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.common.WXResponse;
import com.jalralio.androidsdk.tw.model.PayGoogleEntity;

import java.util.ArrayList;

public class Play800PayGoogleList extends Play800BaseActivity {
	private static final String TAG = "Play800PayPriceList";
	/**
	 * Payment parameters from the caller, handed unchanged to PayGoogleListAdapter.
	 */
	private Bundle paramBundle;

	public Play800PayGoogleList(Context context, Bundle paramBundle) {
		Play800PayGoogleList.context = context;
		this.paramBundle = paramBundle;
		WXLogUtil.d(TAG, "初始化Play800PayPriceList");
		initView();
	}

	/**
	 * Empty because the dialog shows itself from the response callback in initView.
	 */
	public void show() {

	}

	public void initView() {
		final LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(20, 10, 20, 20);
		linearLayout.setLayoutParams(params);
		RelativeLayout hintview = new RelativeLayout(context);
		hintview.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView golds = new TextView(context);
		RelativeLayout.LayoutParams goldViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the hint text in the header, while the close icon is pinned to the right.
		goldViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		golds.setText(context
				.getString(context
						.getResources()
						.getIdentifier("Google_hint", "string",
								context.getPackageName())));

		hintview.addView(golds, goldViewParams);

		// 关闭按钮
		ImageView img_close = new ImageView(context);
		img_close.setBackgroundDrawable(context.getResources().getDrawable(
				context.getResources().getIdentifier("wx_dialog_close",
						"drawable", context.getPackageName())));
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				56, 56);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hintview.addView(img_close, relativeParams);

		// Dismisses the dialog and unregisters it under the same key used when it was shown.
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayGooglePlayDialog.dismiss();
				WXDialogTaskManage.getInstance()
						.removeDialog("PayGooglePlayDialog");
			}
		});

		linearLayout.addView(hintview);
		// 设置线条

		View xview = new View(context);
		// A 2-pixel, full-width black line with 10-pixel top and bottom margins separates the
		// header from the list.
		LinearLayout.LayoutParams xviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		xview.setBackgroundColor(Color.BLACK);
		xviewParams.setMargins(0, 10, 0, 10);
		linearLayout.addView(xview, xviewParams);

		final ListView listView = new ListView(context);
		linearLayout.addView(listView);
		// Created before the request so the callback below can fill, register and show it.
		PayGooglePlayDialog = getCustomerDialog(context, linearLayout);

		// The items arrive in googlePayListRes; if that callback never runs, the dialog is never
		// shown.
		new WXRequest().getGooglePayList(new WXResponse() {

			@Override
			public void googlePayListRes(
					ArrayList<PayGoogleEntity> PayGoogleList) {
				PayGoogleListAdapter adapter = new PayGoogleListAdapter(
						context, paramBundle);
				adapter.appendToList(PayGoogleList, true);
				listView.setAdapter(adapter);
				// Every other registered dialog is closed before this one is registered and shown,
				// so only the item list stays open.
				WXDialogTaskManage.getInstance().closeAllDialog();
				WXDialogTaskManage.getInstance().putDialog(
						"PayGooglePlayDialog", PayGooglePlayDialog);
				PayGooglePlayDialog.show();
			}
		});
	}
}
