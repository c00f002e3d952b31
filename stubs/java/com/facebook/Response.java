/*
 * Stand-in for the Facebook SDK's Response (a sign-in service that is not here): the answer to a
 * Request, with an error message or none. See README.
 */
package com.facebook;

public class Response {
	private final String error;

	Response(String error) {
		this.error = error;
	}

	/** Null when the post went through. */
	public String getError() {
		return error;
	}
}
