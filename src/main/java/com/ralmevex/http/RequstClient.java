/*
 * Keeps one static AsyncHttpClient shared by every caller; post and get pass the url, optional
 * params and a LoadCacheResponseHandler straight through, and the library answers through that
 * handler later.
 */
package com.ralmevex.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests to its server through one shared AsyncHttpClient.
 */
public class RequstClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, LoadCacheResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void post(String url, LoadCacheResponseHandler handler) {
		client.post(url, handler);
	}

	public static void get(String url, RequestParams params, LoadCacheResponseHandler handler) {
		client.get(url, params, handler);
	}
}
