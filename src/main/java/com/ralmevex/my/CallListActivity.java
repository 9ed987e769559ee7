/*
 * Shows the user's call records in a pull-to-load list split into two tabs, type 1 and type 2,
 * loaded page by page from the calllistV2 endpoint. onCreate loads page 1 of type 1. Tapping a tab
 * resets page and isEnd and reloads, while pulling from the list's end increments page and
 * requests the next one. page, type and isEnd are shared by the click handler, the refresh
 * listener and the response callbacks. The callbacks read page when the reply arrives to decide
 * whether to replace the adapter or append to it, and a failure steps page back so the next pull
 * asks for the same page again.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.CallAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.MobileModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录
 * 
 */
public class CallListActivity extends BaseActivity {

	private LinearLayout line_back;
	private LinearLayout line_isNull;
	private TextView tv_title;
	private PullToRefreshListView lv_call;
	/**
	 * Backing list of the first adapter only; once calllistV2 receives page 1, it builds a new
	 * adapter around the server's list instead.
	 */
	private List<MobileModel> list;
	private CallAdapter adapter;
	/**
	 * 1-based page index sent to the server; it is incremented before a next-page request and
	 * decremented when that request fails.
	 */
	private int page = 1;
	/**
	 * When true, pulling shows the no-more-data toast instead of requesting; the tab handlers
	 * reset it to false.
	 */
	private boolean isEnd = false;

	private TextView tv_neworder, tv_peihuo;
	private View view_neworder, view_peihuo;
	/**
	 * Tab selector sent as the request's type: 1 for tv_neworder, 2 for tv_peihuo.
	 */
	private int type = 1; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_list);
		initViews();

		type = 1;
		calllistV2(type);
	}

	// 初始化控件
	private void initViews() {
		tv_neworder = (TextView) findViewById(R.id.tv_neworder);
		tv_neworder.setOnClickListener(this);
		tv_peihuo = (TextView) findViewById(R.id.tv_peihuo);
		tv_peihuo.setOnClickListener(this);

		view_neworder = findViewById(R.id.view_neworder);
		view_peihuo = findViewById(R.id.view_peihuo);

		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通话记录");

		lv_call = (PullToRefreshListView) findViewById(R.id.lv_call);

		list = new ArrayList<MobileModel>();
		// Only pulling up at the end of the list triggers a refresh, so it works purely as
		// load-more; there is no pull-down reload.
		lv_call.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_call.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), 
                		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Example: with page at 2, a pull sets it to 3 and requests page 3; if that fails,
				// page returns to 2.
				if (!isEnd) {
					page++;
					calllistV2(type);
				} else {
					// The refresh indicator is cleared after 500 ms rather than at once, and the
					// toast shows at that same moment.
					lv_call.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_call.onRefreshComplete();
							Toast.makeText(getApplicationContext(),
									"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		// Created with type 1 to match the first load in onCreate.
		adapter = new CallAdapter(this, list, phoneInterface,1);
		lv_call.setAdapter(adapter);
		lv_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}

		});
	}

	/**
	 * Passed to every adapter. Its showCallDialog does nothing, so call requests from the rows
	 * have no effect here.
	 */
	CallPhoneInterface phoneInterface = new CallPhoneInterface() {
		@Override
		public void showCallDialog(String id, String rbh, String tel,
				String suborgtype) {
		}
	};

	// 初始化
	private void initTop() {
		view_peihuo.setBackgroundColor(getResources().getColor(R.color.white));
		view_neworder.setBackgroundColor(getResources()
				.getColor(R.color.white));
		tv_peihuo.setTextColor(getResources().getColor(R.color.black));
		tv_neworder.setTextColor(getResources().getColor(R.color.black));
	}

	// 通话记录
	private void calllist(String uid) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		RequstClient.post(AppConfig.calllist, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							if (!error.equals("")) {
								if (error.equals("0")) {
									if (jsons.has("data")) {
										Gson gson = new Gson();
										List<MobileModel> lmList = gson
												.fromJson(
														jsons.optString("data"),
														new TypeToken<List<MobileModel>>() {
														}.getType());
										lv_call.setVisibility(View.VISIBLE);
										line_isNull.setVisibility(View.GONE);
										if (lmList != null && lmList.size() > 0) {
											if (page == 1)
												adapter.list = lmList;
											else
												adapter.list.addAll(lmList);
											adapter.notifyDataSetChanged();
										} else {
											if (page == 1) {
												lv_call.setVisibility(View.GONE);
												line_isNull.setVisibility(View.VISIBLE);
											}
											Toast.makeText(
													getApplicationContext(),
													"没有更多数据了",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						lv_call.onRefreshComplete();
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						lv_call.onRefreshComplete();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	// 通话记录(分单和配件)
	private void calllistV2(final int type) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("orgid", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		// type and page travel with the logged-in user's id, orgid and org type. page is read at
		// send time, so it must be set before this call.
		params.put("type", type);
		params.put("page", page);

		RequstClient.post(AppConfig.calllistV2, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// Any code other than "0", including a missing error field, rolls page
							// back and shows errorMsg.
							if (!error.equals("") && error.equals("0")) {
								if (jsons.has("data")) {
									Gson gson = new Gson();
									List<MobileModel> lmList = gson
											.fromJson(
													jsons.optString("data"),
													new TypeToken<List<MobileModel>>() {
													}.getType());
									lv_call.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									if (lmList != null && lmList.size() > 0) {
										// Page 1 builds a fresh adapter with the current type, so
										// the rows render for the selected tab and replace any
										// rows from the other tab. Later pages append to the
										// existing adapter's list.
										if (page == 1) {
											adapter = new CallAdapter(
													CallListActivity.this,
													lmList, phoneInterface,
													type);
											lv_call.setAdapter(adapter);
										} else {
											adapter.list.addAll(lmList);
										}
										adapter.notifyDataSetChanged();
									} else {
										// An empty first page swaps the list for the line_isNull
										// placeholder; an empty later page keeps the rows and only
										// shows the toast.
										if (page == 1) {
											lv_call.setVisibility(View.GONE);
											line_isNull.setVisibility(View.VISIBLE);
										}
										Toast.makeText(
												getApplicationContext(),
												"没有更多数据了",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								page--;
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							page--;
							e.printStackTrace();
						} finally {
							lv_call.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						// Undoes the page increment, so the next pull asks for the same page
						// again.
						page--;
						lv_call.onRefreshComplete();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		// Both tab cases keep the same order: reset the colours, highlight the tab, reset paging,
		// set type, then fetch page 1.
		case R.id.tv_neworder:
			initTop();
			view_neworder.setBackgroundColor(getResources().getColor(
					R.color.orange));
			tv_neworder.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			type = 1;
			calllistV2(type);
			break;

		case R.id.tv_peihuo:
			initTop();
			view_peihuo.setBackgroundColor(getResources().getColor(
					R.color.orange));
			tv_peihuo.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			type = 2;
			calllistV2(type);
			break;

		default:
			break;
		}
	}

}
