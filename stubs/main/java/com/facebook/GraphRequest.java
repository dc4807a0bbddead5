// Stand-in for the Facebook SDK (sign-in and sharing): a Graph API post. No network: executeAsync
// keeps the request (path, token, parameters) where a test can read it (executed()) and answers
// the callback on the main thread with the body the Graph API gives a new object:
// {"id":"<n>","post_id":"<user id>_<n>"}, n being the request's number among those executed;
// without an access token, or with an empty one, an OAuthException error body.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private static final List<GraphRequest> executed = new ArrayList<GraphRequest>();

	private final AccessToken accessToken;
	private final String graphPath;
	private final JSONObject graphObject;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.graphObject = graphObject;
		this.callback = callback;
	}

	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
		return new GraphRequest(accessToken, graphPath, graphObject, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public JSONObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Returns nothing here; the SDK returns the GraphRequestAsyncTask running the request.
	 */
	public void executeAsync() {
		final int number;
		synchronized (executed) {
			executed.add(this);
			number = executed.size();
		}
		String body;
		try {
			if (accessToken == null || accessToken.getToken() == null || accessToken.getToken().isEmpty()) {
				body = new JSONObject().put("error", new JSONObject()
					.put("message", "An active access token must be used to query " + graphPath)
					.put("type", "OAuthException")).toString();
			} else {
				body = new JSONObject()
					.put("id", String.valueOf(number))
					.put("post_id", accessToken.getUserId() + "_" + number).toString();
			}
		} catch (JSONException e) {
			body = null;
		}
		final GraphResponse response = new GraphResponse(this, body);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	/** The requests executed so far, in order (for tests). */
	public static List<GraphRequest> executed() {
		synchronized (executed) {
			return new ArrayList<GraphRequest>(executed);
		}
	}

	/** Forgets the executed requests (for tests). */
	public static void clearExecuted() {
		synchronized (executed) {
			executed.clear();
		}
	}
}
