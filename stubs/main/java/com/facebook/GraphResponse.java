// Stand-in for the Facebook SDK (sign-in and sharing): the answer to a GraphRequest, as the
// Graph API's raw JSON body.
package com.facebook;

public class GraphResponse {
	private final GraphRequest request;
	private final String rawResponse;

	GraphResponse(GraphRequest request, String rawResponse) {
		this.request = request;
		this.rawResponse = rawResponse;
	}

	public GraphRequest getRequest() {
		return request;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
