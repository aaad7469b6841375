/*
 * Checks two rules that other jobs build on. WXFormatRes turns a server JSON answer into a Bundle
 * or a list according to its result field and data object. WXPreferencesManage keeps a '#'-joined
 * index of saved account keys in the application's preferences. The index test sets the shared
 * static Play800BaseActivity.context before building the manager.
 */
package com.jalralio.androidsdk.tw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that every job rests on: how a server answer is read, and how the saved-account index
 * is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseAndIndexRulesTest {

	@Test
	public void answersAreReadByResultAndAMissingDataObjectIsAParseError() throws Exception {
		WXFormatRes res = new WXFormatRes();
		// A result of "1" reads as refused: status becomes NO, and msg and errorcode are copied
		// out of data into msg and code.
		Bundle refused = res.is(new JSONObject("{\"result\":\"1\",\"data\":{\"msg\":\"no\",\"errorcode\":1002}}"));
		assertEquals("NO", refused.getString("status"));
		assertEquals("no", refused.getString("msg"));
		assertEquals(1002, refused.getInt("code"));
		assertEquals("YES", res.is(new JSONObject("{\"result\":\"0\",\"data\":{}}")).getString("status"));
		// Result "0" without a data object is not a success but code 9001, the parse error.
		// createOrderRes on the same answer falls back to the order id "noorder".
		assertEquals(9001, res.is(new JSONObject("{\"result\":\"0\"}")).getInt("code"));
		assertEquals("noorder", res.createOrderRes(new JSONObject("{\"result\":\"0\"}")).getString("order_id"));
	}

	@Test
	public void oneBadPayTypeOrARefusedListGivesNoList() throws Exception {
		WXFormatRes res = new WXFormatRes();
		// The second entry has no picname, and that one entry makes the whole answer null rather
		// than a shorter list.
		assertNull(res.payTypeListRes(new JSONObject(
				"{\"result\":\"0\",\"data\":[{\"id\":1,\"name\":\"PayPal\",\"picname\":\"wx_paypal\"},{\"id\":3,\"name\":\"MOL\"}]}")));
		// A refused answer gives null while an accepted empty array gives an empty list, so
		// callers can tell the two apart.
		assertNull(res.priceListRes(new JSONObject("{\"result\":\"1\",\"data\":[]}")));
		assertEquals(0, res.priceListRes(new JSONObject("{\"result\":\"0\",\"data\":[]}")).size());
	}

	@Test
	public void theAccountIndexPutsNewKeysFirstOnceAndDropsDeletedOnes() {
		Play800BaseActivity.context = RuntimeEnvironment.getApplication();
		WXPreferencesManage index = new WXPreferencesManage(Play800BaseActivity.context);
		// With no keys saved, the index reads as the word none.
		assertEquals("none", index.getAllKeys());
		index.setOneKey("a");
		index.setOneKey("b");
		index.setOneKey("a");
		index.setOneKey("c");
		// Each new key goes in front, and a key already present is neither added again nor moved.
		// Tracing a, b, a, c gives a, then b#a, then b#a again, then c#b#a.
		assertEquals("c#b#a", index.getAllKeys());
		index.delOneKey("b");
		// Deleting b from c#b#a yields #c#a, which starts with a separator.
		assertEquals("#c#a", index.getAllKeys());
	}
}
