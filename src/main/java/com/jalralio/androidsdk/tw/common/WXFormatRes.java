/*
 * Turns JSON server responses into Bundles, user entities and payment lists. is() parses the
 * common envelope and keeps its "data" object in the _data field. The user builders (regRes,
 * loginRes, tmpUserRes, facebookLoginRes, facebookSyncRes) read _data, so is() must run on the
 * same response before they are called; createOrderRes and orderSuccessRes call is() themselves.
 * loginRes and regRes also read the password stored by setsavepwd. The price, Google price and
 * pay-type parsers work on their own argument, treat result "0" as success and return null on
 * failure. Because json and _data are instance fields, two responses handled on one instance
 * overwrite each other.
 */
package com.jalralio.androidsdk.tw.common;

import android.os.Bundle;

import com.facebook.model.GraphUser;
import com.jalralio.androidsdk.tw.model.PayGoogleEntity;
import com.jalralio.androidsdk.tw.model.PayPriceEntity;
import com.jalralio.androidsdk.tw.model.PayTypeEntity;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 格式化返回消息 类
 */

public class WXFormatRes {
	/** This user back data in Json forrmat */
	private JSONObject json = null;
	/** This user password, encrypted */
	private String encryptedPwd = null;
	public static final String TAG = "Play800";

	/**
	 * Holds the "data" object of the last response passed to is() and stays null until is() first
	 * runs. If a later response has no "data", getJSONObject throws before the assignment, so the
	 * previous value stays in place.
	 */
	private JSONObject _data = null;

	/**
	 * @describe 解析数据 返回是成功还是失败
	 */
	public Bundle is(JSONObject _json) {
		json = _json;
		Bundle bd = new Bundle();
		try {
			_data = json.getJSONObject("data");
			// Only result "1" counts as failure, and then msg and errorcode are read from data.
			// Any other result string, for example "0", gives status YES with code 1.
			if (json.getString("result").equals("1")) {
				bd.putString("status", "NO");
				bd.putString("msg", _data.getString("msg"));
				bd.putInt("code", _data.getInt("errorcode"));
			} else {
				bd.putString("status", "YES");
				bd.putString("msg", "");
				bd.putInt("code", 1);
			}

		} catch (JSONException e) {
			// Reached when "data" or "result" is missing, or when a failure's "msg" or "errorcode"
			// is missing or not the expected type. These puts overwrite any status or msg set
			// before the throw.
			bd.putString("status", "NO");
			bd.putString("msg", "json解析错误");
			bd.putInt("code", 9001);
		}
		return bd;
	}

	/**
	 * @describe 创建订单 数据返回
	 */
	public Bundle createOrderRes(JSONObject _json) {

		Bundle _order_data_bundle = new Bundle();
		Bundle bd = this.is(_json);
		try {
			// On success both ids are copied. A missing id throws, and the exception is swallowed,
			// so the bundle keeps only what was put before the throw (possibly nothing). On
			// failure "noorder" in order_id marks that no order exists.
			if (bd.getString("status").equals("YES")) {
				_order_data_bundle
						.putString("order_id", _data.getString("order_id"));
				_order_data_bundle.putString("cp_order_id",
						_data.getString("cp_order_id"));
			} else {
				WXLogUtil.d(TAG, "msg:" + bd.getString("msg") + "code:"
						+ bd.getInt("code") + " ");
				_order_data_bundle.putString("order_id", "noorder");
			}
		} catch (Exception e) {
			;
		}
		return _order_data_bundle;
	}
	/**
	 * @describe google验证返回数据
	 */
	public Bundle googleResVerify(JSONObject _json){
		// Only the envelope status matters here, so this returns the same status, msg and code
		// Bundle as is().
		return this.is(_json);
	}

	/**
	 * @describe 交易完成支付成功数据返回 数据返回
	 */
	public Bundle orderSuccessRes(JSONObject _json) {

		Bundle _order_data_bundle = new Bundle();
		Bundle bd = this.is(_json);
		try {
			if (bd.getString("status").equals("YES")) {
				// As in createOrderRes: a missing wxorderid on success leaves the bundle empty,
				// and failure yields the "noorder" marker.
				_order_data_bundle.putString("wxorderid",
						_data.getString("wxorderid"));
			} else {
				WXLogUtil.d(TAG, "msg:" + bd.getString("msg") + "code:"
						+ bd.getInt("code") + " ");
				_order_data_bundle.putString("wxorderid", "noorder");
			}
		} catch (Exception e) {
			;
		}
		return _order_data_bundle;
	}
	/**
	 * @describe 获取临时账号信息
	 */
	public Play800UserEntity tmpUserRes() {
		Play800UserEntity _user_entity = null;

		try {
			// Takes uid, tmp_account, tmp_pwd and sessionid from _data along with the fixed values
			// "YES" and "playtmp". Returns null if any of these fields is missing.
			_user_entity = new Play800UserEntity(_data.getString("uid"),
					_data.getString("tmp_account"),
					_data.getString("tmp_pwd"), "YES", "playtmp",
					_data.getString("sessionid"));

		} catch (JSONException e) {
			System.err.println(_data);
		}
		return _user_entity;

	}

	/**
	 * return user entity
	 */
	public Play800UserEntity loginRes() {
		Play800UserEntity _user_entity = null;
		try {
			// encryptedPwd is null unless setsavepwd was called first, and the entity then carries
			// a null password.
			_user_entity = new Play800UserEntity(_data.getString("uid"),
					_data.getString("account"), encryptedPwd,
					_data.getString("istemp"), "play800",
					_data.getString("sessionid"));

		} catch (JSONException e) {
			System.err.println(_data);
		}
		return _user_entity;

	}

	/**
	 * return user entity
	 */
	public Play800UserEntity regRes() {
		Play800UserEntity _user_entity = null;
		try {

			// Because this catches every Exception, a null _data (is() never run) also ends in a
			// null return instead of a throw.
			_user_entity = new Play800UserEntity(_data.getString("uid"),
					_data.getString("account"), encryptedPwd, "NO", "play800",
					_data.getString("sessionid"));
			System.out.println();
		} catch (Exception e) {
			System.err.println(_data);
		}
		return _user_entity;
	}

	public void updatePreferencesUser(Play800UserEntity User) {
	}

	/**
	 * return sucess bundle
	 */

	public Bundle sucBundleRes(String key) {

		Bundle _user_bundle = new Bundle();
		Play800UserEntity _user_entity = null;

		// Dispatch by exact string match; only "reg", "login", "defaultaccount" and "facebook"
		// select a builder.
		if (key.equals("reg")) {
			_user_entity = this.regRes();
		} else if (key.equals("login")) {
			_user_entity = this.loginRes();
		} else if (key.equals("defaultaccount")) {
			_user_entity = this.tmpUserRes();
		} else if (key.equals("facebook")) {
			_user_entity = this.facebookLoginRes();
		}
		// The key must be one of the four above, and _data must hold the fields that builder
		// needs. Otherwise _user_entity stays null and these reads throw NullPointerException.
		_user_bundle.putString("uid", _user_entity.uid);
		_user_bundle.putString("userName", _user_entity.userName);
		_user_bundle.putString("sessionid", _user_entity.sessionId);
		_user_bundle.putString("isTemp", _user_entity.isTmp);

		return _user_bundle;
	}

	/**
	 * user entity to bundle
	 */

	public Bundle userEntityToBundle(Play800UserEntity _user_entity) {

		Bundle _user_bundle = new Bundle();
		_user_bundle.putString("uid", _user_entity.uid);
		_user_bundle.putString("userName", _user_entity.userName);
		_user_bundle.putString("sessionid", _user_entity.sessionId);
		_user_bundle.putString("isTemp", _user_entity.isTmp);

		return _user_bundle;
	}

	/**
	 * Graph user to bundle
	 */

	public Bundle facebookGraphUserToBundle(GraphUser userEntity) {

		Bundle _user_bundle = new Bundle();

		_user_bundle.putString("fbid", userEntity.getId());
		_user_bundle.putString("userName", userEntity.getName());
		return _user_bundle;
	}

	/**
	 * return user entity
	 */
	public Play800UserEntity facebookLoginRes() {
		Play800UserEntity _user_entity = null;
		try {
			// Unlike tmpUserRes, istemp comes from the response, while the account and password
			// still come from the tmp_ fields.
			_user_entity = new Play800UserEntity(_data.getString("uid"),
					_data.getString("tmp_account"),
					_data.getString("tmp_pwd"), _data.getString("istemp"),
					"facebook", _data.getString("sessionid"));
		} catch (JSONException e) {
			System.err.println(_data);
		}
		return _user_entity;

	}

	/**
	 * return user entity
	 */
	public Play800UserEntity facebookSyncRes() {
		Play800UserEntity _user_entity = null;
		try {
			_user_entity = new Play800UserEntity(_data.getString("uid"),
					_data.getString("tmp_account"),
					_data.getString("tmp_pwd"), _data.getString("istemp"),
					"facebook", _data.getString("sessionid"));
			System.out.println("userEntity:" + _user_entity);
		} catch (Exception e) {
			System.err.println(_data);
		}
		System.out.println("FaceBook绑定之后结果:" + _user_entity);
		return _user_entity;
	}
	
	public ArrayList<PayPriceEntity> priceListRes(JSONObject json) {
		ArrayList<PayPriceEntity> items = new ArrayList<PayPriceEntity>();
		try {
			// Here success is result "0", unlike is(), which only checks for "1". A failed result
			// or any parse error returns null, while an empty data array returns an empty list.
			if (json.getString("result").equals("0")) {
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0, len = arr.length(); i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
					
					PayPriceEntity _obj_entity = new PayPriceEntity(
							obj.getString("price"), obj.getInt("rate"),
							obj.getString("name"));
					items.add(_obj_entity);
				}
			} else {
				WXLogUtil.d(TAG, "获取价格列表失败");
				return null;
			}
		} catch (Exception e) {
			WXLogUtil.d(TAG, "解析错误");
			return null;
		}
		return items;
	}
	/**
	 * google原价列表
	 */
	public ArrayList<PayGoogleEntity> googlePriceList(JSONObject json) {
		ArrayList<PayGoogleEntity> items = new ArrayList<PayGoogleEntity>();
		try {
			if (json.getString("result").equals("0")) {
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0, len = arr.length(); i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
				
					// Only entries whose id is the string "14" contribute, and the other entries
					// are skipped. Every key of that entry's cardlist object becomes the first
					// constructor argument, paired with its desc and amount. If several entries
					// have id "14", their items are all appended.
					if(obj.getString("id").equals("14")){
						JSONObject value = obj.getJSONObject("cardlist");
						System.out.println(value);
						System.out.println(value.length());
						@SuppressWarnings("unchecked")
						Iterator<String> keys = value.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							
							JSONObject object = value.getJSONObject(key);
							PayGoogleEntity _obj_entity = new PayGoogleEntity(
									key,
									object.getString("desc"), object.getString("amount"));
							items.add(_obj_entity);
						}
						
					}
				}
			} else {
				WXLogUtil.d(TAG, "获取价格列表失败");
				return null;
			}
		} catch (Exception e) {
			WXLogUtil.d(TAG, "解析错误");
			return null;
		}
		return items;
	}

	public ArrayList<PayTypeEntity> payTypeListRes(JSONObject json) {
		ArrayList<PayTypeEntity> items = new ArrayList<PayTypeEntity>();

		try {
			if (json.getString("result").equals("0")) {
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0, len = arr.length(); i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
					// id is read as an int, so a non-numeric id throws and the whole call returns
					// null, dropping entries already parsed.
					PayTypeEntity _obj_entity = new PayTypeEntity(
							obj.getInt("id"), obj.getString("name"),
							obj.getString("picname"));
					items.add(_obj_entity);
				}
			} else {
				WXLogUtil.d(TAG, "获取支付方式失败");
				return null;
			}
		} catch (Exception e) {
			WXLogUtil.d(TAG, "获取支付方式異常");
			return null;
		}

		return items;
	}

	/**
	 * @describe 加密并保存密码
	 */
	public void setsavepwd(String pwd) {
		// Only the encrypted form is kept, for later use by loginRes and regRes.
		this.encryptedPwd = Play800ManageUser.encrypt(pwd);

	}

	/**
	 * @describe 返回加密后的密码
	 */
	public String getEncrypt(String pwd) {
		// Same encryption as setsavepwd, but the result is returned and not stored.
		return Play800ManageUser.encrypt(pwd);

	}

	/**
	 * @describe 获取悬浮窗口数据
	 */
	public List<String> floastData(JSONObject json) {
		List<String> items = new ArrayList<String>();

		try {
			// This local variable shadows the _data field, so the field keeps its value from the
			// last is() call.
			JSONObject _data = json.getJSONObject("data");
			Map<String, Object> map = WXConfig.DialogData;

			// get() returns the raw value and it is compared to the string "1", so a numeric 1 in
			// the JSON yields false. The flag is written into the shared WXConfig.DialogData map,
			// not into the returned list.
			if (_data.get("status").equals("1")) {
				map.put("IsShowBuoy", true);
			} else {
				map.put("IsShowBuoy", false);
			}

			// Requires an "iconinfo" array: a missing one throws and the method returns null,
			// while success returns the list still empty.
			_data.getJSONArray("iconinfo");
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
