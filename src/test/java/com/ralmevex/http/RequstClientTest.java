/*
 * Posts a login through RequstClient with a LoadCacheResponseHandler wrapping a LoadDatahandler
 * that records whatever reaches onSuccess or onFailure, then waits until one of them has run. The
 * tests show that a rejected password still arrives through onSuccess as a body carrying an error
 * code, while only an unreachable server reaches onFailure.
 */
package com.ralmevex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.loopj.android.http.RequestParams;
import com.ralmevex.AppTestCase;
import com.ralmevex.common.AppConfig;

import org.robolectric.RuntimeEnvironment;

/** The request path every screen rests on: success, a server error, an unreachable server. */
public class RequstClientTest extends AppTestCase {

	/**
	 * Written by the callbacks; JUnit makes a new instance for each test, so all three start null.
	 */
	private String body, error, message;

	private void post(String url, String password) {
		RequestParams params = new RequestParams();
		params.put("username", "13800000002");
		params.put("password", password);
		RequstClient.post(url, params, new LoadCacheResponseHandler(RuntimeEnvironment.getApplication(), new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				// The super calls keep the base handler's own behaviour in the path under test.
				super.onSuccess(data);
				body = data;
			}

			@Override
			public void onFailure(String e, String m) {
				super.onFailure(e, m);
				error = e;
				message = m;
			}
		}));
		// message, not error, is polled for failures; the unreachable test expects both to be set.
		waitFor(() -> body != null || message != null);
	}

	@Test
	public void okReplyReachesOnSuccessWithTheBody() throws Exception {
		post(AppConfig.LOGIN, "peijian123");
		JSONObject json = new JSONObject(body);
		assertEquals("0", json.getString("error"));
		assertEquals("201", json.getJSONObject("data").getString("orgid"));
		assertNull(message);
	}

	@Test
	public void serverErrorReachesTheCallersErrorMsg() throws Exception {
		post(AppConfig.LOGIN, "wrong");
		JSONObject json = new JSONObject(body);
		assertEquals("1", json.getString("error"));
		assertEquals("用户名或密码错误", json.getString("errorMsg"));
	}

	@Test
	public void unreachableServerReachesOnFailureWithAReadableMessage() {
		// Port 1 on the loopback address is expected to refuse the connection, and the message
		// must be readable text rather than an exception class name.
		post("http://127.0.0.1:1/LOGIN", "peijian123");
		assertNull(body);
		assertTrue(error != null && message.length() > 0 && !message.contains("Exception"));
	}
}
