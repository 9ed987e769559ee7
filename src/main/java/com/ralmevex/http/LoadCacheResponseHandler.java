package com.ralmevex.http;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ralmevex.R;

import org.apache.http.Header;

/**
 * Hands a reply's body to a LoadDatahandler, or a readable message when the request failed.
 */
public class LoadCacheResponseHandler extends TextHttpResponseHandler {

	private Context context;
	private LoadDatahandler handler;

	public LoadCacheResponseHandler(Context context, LoadDatahandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		handler.onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (statusCode == 0) {
			// No reply: the server could not be reached.
			handler.onFailure(String.valueOf(throwable), context.getString(R.string.error_network));
		} else {
			handler.onFailure(String.valueOf(statusCode), "服务器繁忙，请稍后再试");
		}
	}
}
