// Stand-in for the Facebook SDK (sign-in and sharing): the error in a Graph API answer.
package com.facebook;

public final class FacebookRequestError {
	private final String errorType;
	private final String errorMessage;

	FacebookRequestError(String errorType, String errorMessage) {
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError type:" + errorType + " message:" + errorMessage + "}";
	}
}
