package com.ralmevex.http;

/**
 * Receives a request's outcome; callers override both methods.
 */
public class LoadDatahandler {

	/**
	 * @param data the reply body
	 */
	public void onSuccess(String data) {
	}

	/**
	 * @param error the HTTP status code, or the raw error when no reply came
	 * @param message a message for the user
	 */
	public void onFailure(String error, String message) {
	}
}
