package com.ralmevex;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.common.AppConfig;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.LoginModel;

import org.robolectric.RuntimeEnvironment;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import standin.server.StandInServer;
import standin.server.Store;

/** Base of the app's tests: the stand-in server, waiting for replies, and a real login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Store store;

	@BeforeClass
	public static void startServer() {
		store = StandInServer.start().store();
	}

	/** Runs the main looper until the condition holds, as replies arrive on it. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for a reply");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Starts a screen as the app does and runs it to resumed. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a view, after forgetting earlier toasts so that waitForToast sees this tap's. */
	public static void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The adapter behind a pull-to-refresh list, which wraps it with its loading rows. */
	@SuppressWarnings("unchecked")
	public static <T> T adapter(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return (T) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** Pulls a list up from its end, as the user does to load the next page. */
	public static void pullUp(PullToRefreshListView list) {
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
	}

	/** Pulls a list up while the server fails its endpoint, then once more, as the user tries again. */
	public static void pullUpAgainAfterAFailure(PullToRefreshListView list, String endpoint) {
		failing(endpoint, () -> {
			ShadowToast.reset();
			pullUp(list);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		});
		pullUp(list);
	}

	/** Runs a step while the server fails the named endpoint (AppConfig's constant name) with an error status. */
	public static void failing(String name, Runnable step) {
		answering(name, request -> {
			throw new IOException("server down");
		}, step);
	}

	/** Runs a step while the named endpoint's requests are answered by the given one instead. */
	public static void answering(String name, StandInServer.Endpoint instead, Runnable step) {
		Map<String, StandInServer.Endpoint> endpoints = ReflectionHelpers.getField(StandInServer.start(), "endpoints");
		StandInServer.Endpoint endpoint = endpoints.put(name, instead);
		try {
			step.run();
		} finally {
			endpoints.put(name, endpoint);
		}
	}

	/** Logs in through the server's real LOGIN reply and keeps the user as the app does. */
	public static LoginModel login(String username, String password) throws Exception {
		final String[] body = new String[1];
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		android.app.Application app = RuntimeEnvironment.getApplication();
		RequstClient.post(AppConfig.LOGIN, params, new LoadCacheResponseHandler(app, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				body[0] = data;
			}
		}));
		waitFor(() -> body[0] != null);
		AppConfig.loginModel = new Gson().fromJson(new JSONObject(body[0]).optString("data"), LoginModel.class);
		return AppConfig.loginModel;
	}
}
