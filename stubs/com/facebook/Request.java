/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here). A "me" request gives
 * the session's user; a post to "me/feed" is kept in the session's feed, and only an opened
 * session may post. Callbacks arrive on the main looper, as the SDK's do.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public Request() {
		this(null, null, null, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, null);
		request.userCallback = callback;
		return request;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		final boolean opened = session != null && session.isOpened();
		Response response = new Response(opened ? null : "no opened session");
		if (userCallback != null) {
			GraphUser user = !opened ? null : new GraphUser() {
				final String id = session.getUserId();
				final String name = session.getUserName();

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}
			};
			userCallback.onCompleted(user, response);
			return;
		}
		if (opened && "me/feed".equals(graphPath)) {
			session.getPosts().add(new Bundle(parameters));
		} else if (opened) {
			response = new Response("unknown graph path " + graphPath);
		}
		callback.onCompleted(response);
	}
}
