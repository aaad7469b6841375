/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the lowercase hex digest.
 */
package com.jalralio.androidsdk.tw.common;

import java.security.MessageDigest;

public class WXMD5 {

	/**
	 * 字符串的 MD5 十六进制摘要
	 */
	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned so that %02x prints two digits; a byte of -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
