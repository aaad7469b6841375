/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): the signed-in
 * user that a "me" request gives. Only what the SDK's own code calls.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
