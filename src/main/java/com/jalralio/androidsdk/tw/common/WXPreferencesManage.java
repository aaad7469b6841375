/*
 * Stores user entities on the device. Each Play800UserEntity is Java-serialized, Base64-encoded
 * and kept in the "base64" SharedPreferences under its uid. A '#'-separated index of uids is kept
 * under WXConfig.WXUserKey through WXCommon. saveUserEntityObject writes the entity and then adds
 * its uid to the index. delUserEntityInfo and delOneKey remove the entity and the index entry
 * separately, so both calls are needed to forget a user. The constructor migrates the user
 * returned by WXCompatible_Before_version when no entity is yet stored for that uid.
 */
package com.jalralio.androidsdk.tw.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.loopj.android.http.Base64;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 本地用户管理 通过Base64编码方式保存在 SharedPreferences
 */
public class WXPreferencesManage {

	private Context context;
	private static final String TAG = "WXPreferencesManage";

	/**
	 * @describe 迁移旧版本保存的用户数据
	 */
	public WXPreferencesManage(Context context) {
		this.context = context;
		WXCompatible_Before_version comVersion = new WXCompatible_Before_version();
		Play800UserEntity user = comVersion.Compatible_UserData();
		if (user != null) {
			// A uid with no stored entity reads as "", which decodes to zero bytes.
			// ObjectInputStream then throws, the exception is caught, and null comes back, which
			// lets the migration proceed.
			if (getUserEntityInfo(user.uid) == null) {
				// saveUserEntityObject calls setOneKey again, and that second call returns early
				// because the uid is already indexed.
				setOneKey(user.uid);
				saveUserEntityObject(user.uid, user);
			}
		}
	}

	/**
	 * get all keys
	 */
	public String getAllKeys() {
		return WXCommon.getSharedPreferences(context,
				WXConfig.WXUserKey);
	}

	/**
	 * delete one key from all keys
	 */
	public void delOneKey(String delKey) {
		String allKeys = getAllKeys();
		StringBuilder sb = new StringBuilder();
		// With no stored index there is nothing to remove.
		if (allKeys != null) {
			String[] keys = allKeys.split("#");
			List<String> lists = new ArrayList<String>();
			for (String key : keys) {
				lists.add(key);
			}
			for (String key : lists) {
				key.trim();
				// Each kept key is written with a leading '#'. Example: deleting "b" from "a#b#c"
				// stores "#a#c". On a later split the leading empty token is skipped by the
				// isEmpty check.
				if (key.equals(delKey) || TextUtils.isEmpty(key)) {
					continue;
				} else {
					sb.append("#").append(key);
				}
			}

			WXCommon.setSharedPreferences(context, WXConfig.WXUserKey, sb.toString());
		} else {
			return;
		}
	}

	/**
	 * add one key to all keys
	 */
	public void setOneKey(String key) {
		WXLogUtil.d("WX", "更新本地用户索引：" + key);
		boolean flag = false;
		String allKeys = getAllKeys();

		// "none" is treated as an empty index, so the first key is stored alone.
		if (!allKeys.equals("none")) {

			String[] keys = allKeys.split("#");
			for (int i = 0; i < keys.length; i++) {
				String local = keys[i];

				if (local.equals(key)) {
					return;
				} else {
					flag = true;
				}
			}

			if (flag) {
				// New keys go to the front. Example: index "b#a" plus "c" becomes "c#b#a", while
				// adding "b" returns early with the index unchanged.
				allKeys = key + "#" + allKeys;
				WXCommon.setSharedPreferences(context, WXConfig.WXUserKey, allKeys);
				return;
			} else {
				return;
			}
		} else {
			WXCommon.setSharedPreferences(context, WXConfig.WXUserKey, key);
		}

	}

	/**
	 * delete local user
	 */
	public void delUserEntityInfo(String key) {
		// Removes only the serialized entity; the uid stays in the index until delOneKey is
		// called.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(key);
		editor.commit();
		return;
	}

	/**
	 * get from local data
	 */
	public Play800UserEntity getUserEntityInfo(String key) {
		Play800UserEntity person = null;
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences("base64", Context.MODE_PRIVATE);
			String personBase64 = mSharedPreferences.getString(key, "");
			// Reverses the save path: Base64 text to bytes, then Java deserialization. Any
			// failure, including a missing key or a class mismatch, leaves person null.
			byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			person = (Play800UserEntity) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * set Entity to local
	 */
	public void saveUserEntityObject(String key, Play800UserEntity user) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE);
		try {
			// 　　第一步：将Object对象保存在OutputStream中
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// If writing throws an IOException, nothing is stored and the index is not updated.
			oos.writeObject(user);
			// 　　第二步：将ObjectOutputStream中的东西取出来保存在String中。
			String personBase64 = Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT);
			// 　　第三步：将String保存在SharedPreference中。
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(key, personBase64);
			editor.commit();

			// The index is updated only after the entity has been committed.
			setOneKey(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
