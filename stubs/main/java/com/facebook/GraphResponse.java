// Stand-in for the Facebook SDK (sign-in and sharing): the answer to a GraphRequest, as the
// Graph API's raw JSON body, and the error that an {"error":{...}} body carries.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
	private final GraphRequest request;
	private final String rawResponse;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, String rawResponse) {
		this.request = request;
		this.rawResponse = rawResponse;
		JSONObject body = null;
		try {
			body = rawResponse == null ? null : new JSONObject(rawResponse).optJSONObject("error");
		} catch (JSONException e) {
		}
		this.error = body == null ? null : new FacebookRequestError(body.optString("type"), body.optString("message"));
	}

	public GraphRequest getRequest() {
		return request;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	/** The error that the Graph API answered, or null for a successful answer. */
	public FacebookRequestError getError() {
		return error;
	}
}
