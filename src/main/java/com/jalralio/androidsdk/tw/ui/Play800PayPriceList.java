/*
 * Builds the price-list dialog: a bold hint header over a ListView filled from
 * WXRequest.getPriceList. The dialog is created up front, but it is registered under
 * "PayPriceListDialog" and shown only inside the priceListRes callback; show does nothing. Unlike
 * the Google list, it has no close icon and leaves other registered dialogs open.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.adapter.PayPriceListAdapter;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.common.WXResponse;
import com.jalralio.androidsdk.tw.model.PayPriceEntity;

import java.util.ArrayList;

public class Play800PayPriceList extends Play800BaseActivity {
	private static final String TAG = "Play800PayPriceList";

	/**
	 * Building an instance immediately sends the price-list request.
	 */
	public Play800PayPriceList(Context context) {
		Play800PayPriceList.context = context;
		WXLogUtil.d(TAG, "初始化Play800PayPriceList");
		initView();
	}

	/**
	 * Empty because the dialog is shown from the priceListRes callback.
	 */
	public void show() {

	}

	public void initView() {

		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(params);
		RelativeLayout hintview = new RelativeLayout(context);
		hintview.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintview.setLayoutParams(hintParams);
		TextView textview = new TextView(context);
		textview.setText(context
				.getString(context
						.getResources()
						.getIdentifier("PayPriceActivity_alter", "string",
								context.getPackageName())));
		textview.setTextColor(Color.BLACK);
		textview.setTextSize(16f);
		TextPaint tp = textview.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		textview.setPadding(30, 20, 20, 20);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hintview.addView(textview, textParams);
		linearLayout.addView(hintview);
		final ListView listView = new ListView(context);
		linearLayout.addView(listView);
		// Created before the request so the callback can fill and show it.
		PayPriceListDialog = getCustomerDialog(context, linearLayout);

		// Once the prices arrive, the adapter, its list and the dialog are set up and shown
		// together.
		new WXRequest().getPriceList(new WXResponse() {
			@Override
			public void priceListRes(ArrayList<PayPriceEntity> priceList) {
				PayPriceListAdapter adapter = new PayPriceListAdapter(context);
				adapter.appendToList(priceList, true);
				listView.setAdapter(adapter);
				// Registered so that a later WXDialogTaskManage.closeAllDialog can dismiss it.
				WXDialogTaskManage.getInstance().putDialog("PayPriceListDialog",
						PayPriceListDialog);
				PayPriceListDialog.show();
			}
		});
	}
}
