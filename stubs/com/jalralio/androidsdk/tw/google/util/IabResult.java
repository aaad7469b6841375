/*
 * Stand-in for Google Play billing (a billing service that can't be had here): the outcome of a
 * billing call, 0 for success.
 */
package com.jalralio.androidsdk.tw.google.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFailure() {
		return response != 0;
	}
}
