/*
 * Unchecked exception that carries an integer error code and a message string; the no-argument
 * constructor leaves the code at 0 and the message null.
 */
package com.jalralio.androidsdk.tw.user;

/**
 * 错误
 */
public class Play800Error  extends RuntimeException {
	private int mErrorCode;
	private String mErrorMessage;
	private static final long serialVersionUID = 1L;

	public Play800Error() {

	}

	public Play800Error(int _errCode, String _errMsg) {
		mErrorCode = _errCode;
		mErrorMessage = _errMsg;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
