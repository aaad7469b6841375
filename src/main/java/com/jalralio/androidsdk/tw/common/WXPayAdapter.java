/*
 * Contract for an object that supplies the WXBuoyPayInfoModel returned by getPayInfo.
 */
package com.jalralio.androidsdk.tw.common;

import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;

public interface WXPayAdapter {
	public WXBuoyPayInfoModel getPayInfo();
}
