/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): the outcome of a
 * request, with an error message when it was refused.
 */
package com.facebook;

public class Response {
	private final String error;

	Response(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
