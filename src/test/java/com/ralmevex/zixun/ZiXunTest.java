/*
 * Robolectric tests for the news tab and the screens it leads to: the article list, likes,
 * sharing, an article's detail and its comment list. Most tests open the tab through openFirstRow,
 * which keeps the activity, its inner ListView and the unwrapped adapter in fields and builds row
 * 0's view straight from the adapter. Checks read both the views and the store, such as the
 * article's supports count after a like or a message row's isread flag once the detail opens.
 */
package com.ralmevex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.ZiXunAdapter;
import com.ralmevex.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/** The news tab: articles, like, share, an article (and its message read), comments. */
public class ZiXunTest extends AppTestCase {

	/**
	 * Set by openFirstRow; tests that don't call it leave these null.
	 */
	private ZiXunActivity activity;
	private ListView listView;
	private ZiXunAdapter adapter;

	/** Opens the tab and waits for the first page; row 0 is the newest article, id "1". */
	private View openFirstRow() {
		activity = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		listView = ((PullToRefreshListView) activity.findViewById(R.id.lv_zixun)).getRefreshableView();
		// The ListView's adapter wraps the news adapter for the header row, so it is unwrapped to
		// reach the model list.
		adapter = (ZiXunAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.getCount() > 0);
		// Builds row 0's view with no recycled view and without laying out the list.
		return adapter.getView(0, null, listView);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void articlesListAndARowOpensTheArticleAndItsComments() {
		View row = openFirstRow();
		assertEquals(Store.PAGE_SIZE, adapter.getCount());
		assertEquals("汽配行业五月市场简报", text(row, R.id.tv_title));
		assertEquals("2", text(row, R.id.tv_pingjia));

		// Position 1 is row 0 because the header comes first.
		listView.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZiXunDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));

		row.findViewById(R.id.line_pingjia).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PingLuanListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
	}

	@Test
	public void likeCountsUpOnTheServerAndInTheRow() {
		View row = openFirstRow();
		final String before = adapter.list.get(0).getSupports();
		row.findViewById(R.id.line_zan).performClick();
		// The count is a string on the model; the wait ends once it differs from the value read
		// before the click.
		waitFor(() -> !adapter.list.get(0).getSupports().equals(before));
		// For example, supports "2" before the click must read "3" afterwards, both in the store
		// and in a freshly built row.
		String after = String.valueOf(Integer.parseInt(before) + 1);
		assertEquals(after, Store.str(store.find("zixun", "id", "1"), "supports"));
		assertEquals(after, text(adapter.getView(0, null, listView), R.id.tv_zan));
	}

	@Test
	public void shareHandsTheTwoStringsToTheShareSheet() {
		openFirstRow().findViewById(R.id.line_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share sheet is a chooser wrapping the ACTION_SEND intent, read back from
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("1", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(adapter.list.get(0).getShares(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void articleShownByIdAndItsUnreadMessageMarkedRead() throws Exception {
		login("13800000001", "xiuli123");
		JsonObject message = new JsonObject();
		message.addProperty("orgid", "0");
		message.addProperty("type", "6");
		message.addProperty("dataid", "2");
		message.addProperty("isread", "0");
		// store.insert fills in the message's id, read back just below for the msgid extra.
		store.insert("messages", message);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiXunDetailActivity.class)
				.putExtra("id", "2").putExtra("msgid", Integer.parseInt(Store.str(message, "id"))).putExtra("isread", 1);
		ZiXunDetailActivity detail = Robolectric.buildActivity(ZiXunDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		// message is the JsonObject the store holds, so its isread flag turning to "1" shows the
		// mark-read reached the store.
		waitFor(() -> text(root, R.id.tv_msgtitle).length() > 0 && Store.str(message, "isread").equals("1"));
		assertEquals("夏季空调系统保养要点", text(root, R.id.tv_msgtitle));
		assertEquals("1", text(root, R.id.tv_pingjia));
		// The article body comes from the last loadDataWithBaseURL call the WebView shadow
		// recorded.
		String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("空调冷媒"));
		// AppConfig.loginModel is static and outlives the test, so the login set above is cleared
		// here.
		AppConfig.loginModel = null;
	}

	@Test
	public void commentsOfTheArticle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingLuanListActivity.class).putExtra("id", "1");
		PingLuanListActivity comments = Robolectric.buildActivity(PingLuanListActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.lv_pinglun);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		// This ListView has no header row, so index 1 is the second comment.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("北京修理厂", text(row, R.id.textName));
		assertEquals("滤清器确实走得快。", text(row, R.id.tv_content));
	}
}
