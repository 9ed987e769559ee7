/*
 * Shows a paged, pull-to-refresh list of news articles fetched from AppConfig.zixunList, and lets
 * a row open its article, count a like or be shared. onCreate builds the list and loads page 1. A
 * pull-down resets to page 1, and a pull-up asks for page + 1 unless isEnd is set. Every load goes
 * through zixunList, whose reply either replaces or extends the adapter's list. page and isEnd are
 * the shared paging state: an empty later page sets isEnd, and only a pull-down clears it. support
 * and share are the ZiXunInterface callbacks and act on the same adapter list.
 */
package com.ralmevex.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.ZiXunAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.ZiXunInterface;
import com.ralmevex.model.ZiXunModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯: the news tab. Pull down reloads page 1, pull up adds the next page; a row opens the article.
 */
public class ZiXunActivity extends BaseActivity implements ZiXunInterface {

	private PullToRefreshListView lv_zixun;
	private ZiXunAdapter adapter;

	/**
	 * The number of the last page asked for, starting at 1. It is raised before the request, so
	 * after an empty page 3 it stays 3 until a pull-down resets it.
	 */
	private int page = 1;
	/**
	 * Set once a later page comes back empty; while it is true, a pull-up sends no request.
	 */
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_activity);
		initViews();
		zixunList(page);
	}

	private void initViews() {
		lv_zixun = (PullToRefreshListView) findViewById(R.id.lv_zixun);
		// BOTH enables pulling from the top to reload and from the bottom to get the next page;
		// the two callbacks below handle these in that order.
		lv_zixun.setMode(PullToRefreshBase.Mode.BOTH);
		lv_zixun.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				// Clearing isEnd before reloading lets pull-up fetch pages again after the list
				// had reached its end.
				isEnd = false;
				page = 1;
				zixunList(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				if (!isEnd) {
					page = page + 1;
					zixunList(page);
				} else {
					// No request is sent on this path, so no reply's finally block will close the
					// footer; it is closed here after 500 ms, together with the end toast.
					lv_zixun.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_zixun.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		// The list starts empty and is replaced by the first reply's list. The activity is passed
		// a second time as the ZiXunInterface implementation that provides support and share.
		adapter = new ZiXunAdapter(this, new ArrayList<ZiXunModel>(), this);
		lv_zixun.setAdapter(adapter);
		lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refresh header is position 0.
				Intent intent = new Intent(ZiXunActivity.this, ZiXunDetailActivity.class);
				// Row 1 of the ListView is item 0 of adapter.list, so tapping the first article
				// sends list.get(0)'s id under "id", the extra that ZiXunDetailActivity reads.
				intent.putExtra("id", adapter.list.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads one page of articles. Page 1 replaces the rows and later pages are appended; an empty
	 * later page marks the end.
	 */
	private void zixunList(final int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("page", page);
		RequstClient.post(AppConfig.zixunList, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					// optString gives "" for a missing error key, so only an explicit "0" counts
					// as success; anything else shows errorMsg.
					if (error.equals("0")) {
						List<ZiXunModel> list = new Gson().fromJson(jsons.optString("data"), new TypeToken<List<ZiXunModel>>(){}.getType());
						// Example: page 1 with 10 items replaces the rows, page 2 with 5 items
						// appends them to make 15, and an empty page 3 sets isEnd. An empty page 1
						// falls through both branches and leaves the old rows and isEnd unchanged.
						if (list != null && list.size() > 0) {
							if (page == 1) {
								adapter.list = list;
							} else {
								adapter.list.addAll(list);
							}
							adapter.notifyDataSetChanged();
						} else if (page > 1) {
							isEnd = true;
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This is in finally so the pull header or footer stops even when the body is
					// not valid JSON.
					lv_zixun.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				// A failure must close the refresh here, because no success path will run to do
				// it.
				lv_zixun.onRefreshComplete();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** 点赞: the server counts the like, then the row's count goes up by one. */
	@Override
	public void support(String tid, final int position) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", tid);
		RequstClient.post(AppConfig.zixunSupport, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					if (jsons.optString("error").equals("0")) {
						// position indexes adapter.list directly, with no header offset as in the
						// click handler, so callers pass the adapter row.
						ZiXunModel model = adapter.list.get(position);
						// The count is kept as a string: "12" becomes "13" locally, without
						// reloading the row from the server.
						model.setSupports(String.valueOf(Integer.parseInt(model.getSupports()) + 1));
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** 分享: hands the two strings to the system share sheet. */
	@Override
	public void share(String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The url is sent as the shared text and the title as the subject, and the chooser lets
		// the user pick the receiving app.
		intent.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
