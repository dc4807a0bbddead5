// Stand-in for the Facebook SDK (sign-in and sharing): the error that a login, share or Graph
// call reports to its FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
