/*
 * Keeps one random UUID per app install in a private preferences file. The first construction
 * creates and commits the UUID, and later constructions read it back.
 */
package com.jalralio.androidsdk.tw.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存在 SharedPreferences 中
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so a factory built right after this one reads the same
			// id.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		// A stored value that is not in UUID form makes fromString throw IllegalArgumentException.
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
