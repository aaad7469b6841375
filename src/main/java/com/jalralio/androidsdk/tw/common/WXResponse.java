/*
 * Callback base class for request results. Every method has an empty body, so callers subclass it
 * and override only the results they handle, such as price and pay-type lists, order and
 * verification Bundles, Google inventory and floating-window icon data. Results that are not
 * overridden are silently ignored.
 */
package com.jalralio.androidsdk.tw.common;

import android.os.Bundle;

import com.jalralio.androidsdk.tw.google.util.Inventory;
import com.jalralio.androidsdk.tw.model.PayGoogleEntity;
import com.jalralio.androidsdk.tw.model.PayPriceEntity;
import com.jalralio.androidsdk.tw.model.PayTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 系统所有接口请求的返回值
 * 
 */
public class WXResponse {
	
	public void priceListRes(ArrayList<PayPriceEntity> list) {
	}
	public void PayGoogleEntity(ArrayList<PayGoogleEntity> payPriceEntitys) {
	}
	public void payTypeListRes(ArrayList<PayTypeEntity> payTypeEntities) {
	}
	public void googlePayListRes(ArrayList<PayGoogleEntity> payTypeEntities) {
	}
	public void createOrderRes(Bundle msg) {
	}
	public void orderSuccessRes(Bundle msg) {
	}
	public void googleResVerify(Bundle msg) {
	}
	public void queryInventory(Inventory inv) {
		
	}
	public void queryPurchases(int index) {
	}
	public void handleActivityResult(boolean flag) {
	}
	public void GoogleVerifyResponse(Bundle msg) {
	}
	public void floastData(List<String> listIcon) {
	}
	
}
