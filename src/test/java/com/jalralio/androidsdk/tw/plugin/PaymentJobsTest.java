/*
 * Drives the payment flows: the web pay list started by Payment(), the pay type dialog, the web
 * pay dialog each channel opens, the price list, the user center page, and Google Play billing
 * through IabHelper. loggedIn makes a guest account and installs a pay adapter whose model gives
 * sid 7, order cp100, role r1 and name hero, and the URLs are checked against these values.
 * Dialogs sit in Play800BaseActivity's static fields. The helpers wait for a dialog to show and
 * read its rows through the adapter, whose row tags carry the pay type or product entity.
 */
package com.jalralio.androidsdk.tw.plugin;

import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.PayGooglePlayDialog;
import static com.jalralio.androidsdk.tw.ui.Play800BaseActivity.PayTypeListDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.SdkTestBase;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.google.util.IabHelper;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;
import com.jalralio.androidsdk.tw.ui.Play800PayPriceList;
import com.jalralio.androidsdk.tw.ui.Play800user_Center;
import com.jalralio.standin.StandInServer;
import com.jalralio.test.demo.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment jobs, from Play800ManageUser as a game calls it, against the stand-in server and
 * the Google Play billing stand-in.
 */
public class PaymentJobsTest extends SdkTestBase {

	private Play800UserEntity loggedIn() throws Exception {
		// onOpenLogin makes and saves the guest account asynchronously, so the adapter is set only
		// once the saved user exists.
		sdk.onOpenLogin(activity);
		await(() -> saved() != null);
		// The lambda builds a new model on each payment, and its values become the sid,
		// cp_order_id, roleid and rolename parameters.
		sdk.setBuyPayAdapter(() -> new WXBuoyPayInfoModel("7", "cp100", "r1", "hero", recorder));
		return saved();
	}

	private ListView list(Dialog dialog) {
		// The list is the last child of the dialog content, after the title views at the top.
		return (ListView) content(dialog).getChildAt(content(dialog).getChildCount() - 1);
	}

	private View row(ListView list, int position) {
		// Builds the row view fresh from the adapter with no convert view, so it matches what the
		// list shows at that position.
		return list.getAdapter().getView(position, null, list);
	}

	/** The pay type list's row for that pay type id. */
	private View payType(int id) throws Exception {
		await(() -> PayTypeListDialog != null && PayTypeListDialog.isShowing());
		ListView list = list(PayTypeListDialog);
		// Scans every row and matches on the PayTypeEntity in its tag, so the test does not depend
		// on row order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (((com.jalralio.androidsdk.tw.model.PayTypeEntity) row.getTag()).id == id) {
				return row;
			}
		}
		throw new AssertionError("no pay type " + id);
	}

	@Test
	public void paymentOpensThePayListWithTheGamesOrder() throws Exception {
		Play800UserEntity user = loggedIn();
		sdk.Payment();
		String url = startedUrl();
		// The pay list URL carries a sign parameter together with the session, the uid and the
		// adapter's fields as query parameters.
		assertTrue(url, url.startsWith(WXConfig.URL_PAYLIST + "?") && url.contains("&sign="));
		assertTrue(url, url.contains("&sessionid=" + user.sessionId + "&uid=" + user.uid + "&"));
		assertTrue(url, url.contains("&sid=7") && url.contains("&cp_order_id=cp100")
				&& url.contains("&roleid=r1") && url.contains("&rolename=hero"));

		// With no adapter, Payment shows the not-yet-open toast and starts nothing.
		sdk.setBuyPayAdapter(null);
		sdk.Payment();
		assertEquals(string("WXBuoy_not_yet_open"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payTypeListOpensEachWebChannelAndTheCallbackGivesTheResult() throws Exception {
		Play800UserEntity user = loggedIn();
		sdk.Payment("cp200");
		await(() -> PayTypeListDialog != null && PayTypeListDialog.isShowing());
		ViewGroup title = (ViewGroup) content(PayTypeListDialog).getChildAt(0);
		// The title's first text is the hint string followed by the uid.
		assertEquals(string("PayList_hint_id") + user.uid, ((TextView) title.getChildAt(0)).getText().toString());
		// Eight pay types are listed for this user.
		assertEquals(8, list(PayTypeListDialog).getAdapter().getCount());

		// Each entry pairs a pay type id with the path its page URL must start with. Ids 11 and 15
		// share a path and differ only by area_type: tw for 11, hk for 15.
		String[][] channels = { { "1", WXConfig.WXMethodPay_Paypal }, { "3", WXConfig.WXMethodPay_Mol },
				{ "5", WXConfig.WXMethodPay_MycardOnLine }, { "6", WXConfig.WXMethodPay_MycardCard },
				{ "12", WXConfig.WXMethodPay_GashOnline }, { "11", WXConfig.WXMethodPay_GashCard + "?" },
				{ "15", WXConfig.WXMethodPay_GashCard + "?" } };
		WXPayDialog pay = null;
		for (String[] channel : channels) {
			click(payType(Integer.parseInt(channel[0])));
			// Each click opens a new WXPayDialog as the latest dialog. The last one is kept for
			// the callback checks.
			pay = (WXPayDialog) ShadowDialog.getLatestDialog();
			String url = shadowOf(pay.getWebView()).getLastLoadedUrl();
			assertTrue(url, url.startsWith(WXConfig.WXbaseUrl + channel[1]));
			assertTrue(url, url.contains("sid=7") && url.contains("cp_order_id=cp200")
					&& url.contains("uid=" + user.uid) && url.contains("sign="));
			if (channel[0].equals("11") || channel[0].equals("15")) {
				assertTrue(url, url.contains("area_type=" + (channel[0].equals("11") ? "tw" : "hk")));
			}
		}
		WebView web = pay.getWebView();
		// The page finishes by loading an androidcallback URL. error_code 0 counts as success:
		// order_id and cp_order_id go to the game and the dialog is dismissed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://androidcallback?error_code=0&order_id=WX1&cp_order_id=cp200");
		assertEquals("paymentSuccess", events.get(0));
		assertEquals("WX1", lastBundle.getString("order_id"));
		assertEquals("cp200", lastBundle.getString("cp_order_id"));
		assertFalse(pay.isShowing());

		// A non-zero code is an error, and it carries that code and the URL-decoded error_msg.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://androidcallback?error_code=3&order_id=WX1&error_msg=%E5%8D%A1%E5%8F%B7%E9%94%99%E8%AF%AF");
		assertEquals("paymentError", events.get(1));
		assertEquals(3, lastError.getMErrorCode());
		assertEquals("卡号错误", lastError.getMErrorMessage());

		// Without error_msg, the code alone still reaches the game as an error.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://androidcallback?error_code=5&order_id=WX1");
		assertEquals("paymentError", events.get(2));
		assertEquals(5, lastError.getMErrorCode());
	}

	@Test
	public void paymentWithoutALoggedInUserAlerts() throws Exception {
		// With no saved user, the pay button alerts No_Login and opens neither the pay type dialog
		// nor an activity.
		click(activity.findViewById(R.id.wx_main_btn_twpay));
		awaitAlert(string("No_Login"));
		assertEquals(null, PayTypeListDialog);
		sdk.Payment();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void thePayPageClosesItsDialogThroughItsBridge() throws Exception {
		loggedIn();
		click(activity.findViewById(R.id.wx_main_btn_twpay));
		click(payType(1));
		WXPayDialog pay = (WXPayDialog) ShadowDialog.getLatestDialog();
		// The page bridge is registered as android. hideTip is accepted before any tip is open,
		// showTip opens a separate tip dialog, and closeDialog dismisses the pay dialog.
		Object bridge = shadowOf(pay.getWebView()).getJavascriptInterface("android");
		callFromPage(bridge, "hideTip", 1);
		callFromPage(bridge, "showTip", "请稍候", 1);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip != pay && tip.isShowing());
		callFromPage(bridge, "hideTip", 1);
		assertFalse(tip.isShowing());
		callFromPage(bridge, "closeDialog");
		assertFalse(pay.isShowing());
	}

	@Test
	public void priceListRowsShowGoldAndPriceAndOpenThePayTypes() throws Exception {
		loggedIn();
		new Play800PayPriceList(activity);
		// Play800PayPriceList fetches the prices and shows its dialog itself once the answer
		// arrives.
		await(() -> com.jalralio.androidsdk.tw.ui.Play800BaseActivity.PayPriceListDialog.isShowing());
		ListView list = list(com.jalralio.androidsdk.tw.ui.Play800BaseActivity.PayPriceListDialog);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second price. Child 1 shows the gold amount with its unit, and child 2 is
		// the price button, sized from WXConfig.BtnW and BtnH.
		ViewGroup row = (ViewGroup) row(list, 1);
		assertEquals("300 金幣", ((TextView) row.getChildAt(1)).getText().toString());
		Button button = (Button) row.getChildAt(2);
		assertEquals("￥150", button.getText().toString());
		assertTrue(WXConfig.BtnW > 0 && WXConfig.BtnH > 0);
		assertEquals(WXConfig.BtnW, button.getLayoutParams().width);
		assertEquals(WXConfig.BtnH, button.getLayoutParams().height);

		// Clicking a price opens the pay type list.
		click(button);
		await(() -> PayTypeListDialog != null && PayTypeListDialog.isShowing());
	}

	private View googleProduct(String sku) throws Exception {
		await(() -> PayGooglePlayDialog != null && PayGooglePlayDialog.isShowing());
		ListView list = list(PayGooglePlayDialog);
		// The product list holds exactly two SKUs, and rows are matched on the product name in the
		// PayGoogleEntity tag.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			if (sku.equals(((com.jalralio.androidsdk.tw.model.PayGoogleEntity) row.getTag()).name)) {
				return row;
			}
		}
		throw new AssertionError("no product " + sku);
	}

	/** Waits for the store's screen and hands its result back as the game's activity does. */
	private void storeAnswers() throws Exception {
		ShadowActivity game = shadowOf((Activity) activity);
		// The purchase screen starts only after billing setup, so the test waits for it before
		// taking it.
		await(() -> game.peekNextStartedActivityForResult() != null);
		Intent store = game.getNextStartedActivityForResult().intent;
		assertEquals(IabHelper.PURCHASE_ACTION, store.getAction());
		game.receiveResult(store, Activity.RESULT_OK, null);
	}

	@Test
	public void googlePlayPaysOnlyWhenTheStoreDoes() throws Exception {
		Play800UserEntity user = loggedIn();
		sdk.Payment("cp400");
		click(payType(WXConfig.WXPAY_GOOGLEPLAY));
		click(googleProduct("gold_300"));
		storeAnswers();
		awaitEvent("paymentError");
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, lastError.getMErrorCode());

		IabHelper.setPays(true);
		click(googleProduct("gold_60"));
		storeAnswers();
		awaitEvent("paymentSuccess");
		// A paid purchase is checked with the server, which records the order as verified and paid
		// for this sku and uid.
		StandInServer.Order order = server.order(lastBundle.getString("order_id"));
		assertEquals("cp400", lastBundle.getString("cp_order_id"));
		assertTrue(order.verified && order.paid);
		assertEquals("gold_60", order.sku);
		assertEquals(user.uid, order.uid);

		// Child 2 of a product row starts the same purchase as tapping the row.
		click(((ViewGroup) googleProduct("gold_60")).getChildAt(2));
		storeAnswers();
		await(() -> events.size() == 3);
		assertEquals("paymentSuccess", events.get(2));
	}

	@Test
	public void userCenterOpensGooglePlayAndAnOrderForAnUnknownUserIsRefused() throws Exception {
		loggedIn();
		// The user center is built with the pay list URL and exposes WXJsCallBack on its WebView.
		Play800user_Center center = Robolectric.buildActivity(Play800user_Center.class,
				new Intent().putExtra("url", WXConfig.URL_PAYLIST)).setup().get();
		Object bridge = shadowOf((WebView) center.findViewById(center.getResources()
				.getIdentifier("WX_wv_findpassword", "id", center.getPackageName())))
				.getJavascriptInterface("WXJsCallBack");
		// OpenGooglePay is called with uid 424242, which the server has no account for, and
		// picking a product ends in error code 5002.
		callFromPage(bridge, "OpenGooglePay", "424242", "demo", "cp500", "7", "android");
		click(googleProduct("gold_60"));
		awaitEvent("paymentError");
		assertEquals(5002, lastError.getMErrorCode());

		// With the temp preferences entry deleted, picking a product fails at once with 5001 and
		// the product dialog closes.
		new WXPreferencesManage(activity).delUserEntityInfo(WXConfig.WXTmpPFkey);
		click(googleProduct("gold_60"));
		assertEquals(5001, lastError.getMErrorCode());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPurchaseCheckThatFailsReachesTheGameAsAPaymentError() throws Exception {
		loggedIn();
		IabHelper.setPays(true);
		sdk.Payment("cp700");
		click(payType(WXConfig.WXPAY_GOOGLEPLAY));
		// The server's own refusal, then a page that isn't JSON, which reads as a parse error; each
		// for another product, as an unchecked purchase stays owned.
		String[][] answers = { { "503", "{\"result\":\"1\",\"data\":{\"msg\":\"忙碌\",\"errorcode\":503}}", "503", "gold_60" },
				{ "502", "<html>Bad Gateway</html>", "9001", "gold_300" } };
		for (String[] answer : answers) {
			// Points the SDK at the test server before each round.
			WXConfig.WXbaseUrl = server.baseUrl();
			click(googleProduct(answer[3]));
			await(() -> shadowOf((Activity) activity).peekNextStartedActivityForResult() != null);
			// The answer is set only after the purchase screen opens, so it serves the purchase
			// check rather than the product list.
			serverAnswers(Integer.parseInt(answer[0]), answer[1]);
			// Clearing lastError lets the wait below see only this round's error.
			lastError = null;
			storeAnswers();
			await(() -> lastError != null);
			assertEquals(Integer.parseInt(answer[2]), lastError.getMErrorCode());
		}
		// Exactly two events arrive and both are errors, so a failed check never reports success.
		assertEquals(java.util.Arrays.asList("paymentError", "paymentError"), events);
	}

	@Test
	public void userCenterCallbackGivesThePayAdaptersListenerTheResult() throws Exception {
		loggedIn();
		// Each callback goes to a new user center. An order_id with no error_code counts as
		// success, and any other error_code is an error with its decoded error_msg.
		for (String callback : new String[] { "http://androidcallback?order_id=WX9&cp_order_id=cp600",
				"http://androidcallback?error_code=8", "http://androidcallback?error_code=7&error_msg=no%20money" }) {
			Play800user_Center center = Robolectric.buildActivity(Play800user_Center.class,
					new Intent().putExtra("url", WXConfig.URL_PAYLIST)).setup().get();
			WebView web = center.findViewById(center.getResources().getIdentifier("WX_wv_findpassword",
					"id", center.getPackageName()));
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
			// The activity finishes after every callback.
			assertTrue(center.isFinishing());
		}
		assertEquals("paymentSuccess", events.get(0));
		assertEquals("WX9", lastBundle.getString("order_id"));
		assertEquals("paymentError", events.get(1));
		assertEquals("paymentError", events.get(2));
		assertEquals("no money", lastError.getMErrorMessage());
	}
}
