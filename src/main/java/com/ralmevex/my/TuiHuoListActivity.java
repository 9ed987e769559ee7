/*
 * Lists return records page by page in a pull-to-refresh list that can only be pulled from the
 * bottom. onCreate loads page 1, and each later pull moves page forward and requests the next page
 * through returnlist, unless isEnd already says nothing is left. A reply with error "0" replaces
 * the adapter's rows on page 1 and appends to them on later pages. An empty first page swaps the
 * list for the empty-state layout, and an empty later page sets isEnd. Tapping a row opens
 * TuiHuoDetailActivity with that row's id.
 */
package com.ralmevex.my;

import android.content.Intent;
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
import com.ralmevex.adapter.TuiHuoAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.TuiHuoModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiHuoListActivity extends BaseActivity{
	
	private LinearLayout line_back, line_isNull;
	private TextView tv_title;
	private PullToRefreshListView lv_tuihuo;
	
	/**
	 * page starts at 1 and goes up with each pull, and back by one when that page's request fails.
	 * Once isEnd is set, pulls stop sending requests and just report that nothing more is left.
	 */
	private int page = 1;
	/**
	 * Holds only the most recently parsed page. On page 1 it becomes adapter.list itself, so later
	 * pages are appended with addAll onto that same first-page object.
	 */
	private List<TuiHuoModel> list;
	private TuiHuoAdapter adapter;
	private boolean isEnd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuo_list);
		initViews();
		returnlist(page);
	}
	
	private void initViews() {
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("退货信息");
		lv_tuihuo = (PullToRefreshListView) findViewById(R.id.lv_tuihuo);
		list = new ArrayList<TuiHuoModel>();
		adapter = new TuiHuoAdapter(TuiHuoListActivity.this, list);
		lv_tuihuo.setAdapter(adapter);
		// PULL_FROM_END means only the bottom pull fires onRefresh, so a refresh here always means
		// "load more" and never reloads page 1.
		lv_tuihuo.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tuihuo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 未到末页时加载下一页
				if (isEnd == false) {
					// The page is bumped before the request; every failure path in returnlist
					// steps it back, so the next pull retries the same page.
					page++;
					returnlist(page);
				} else {
					// This branch sends no request, so it must end the refresh animation itself;
					// it does so 500 ms later, together with the no-more-data toast.
					lv_tuihuo.postDelayed(new Runnable() {

						public void run() {
							// 更新界面
							lv_tuihuo.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT)
									.show();
						}
					}, 500);
				}
			}
		});
		lv_tuihuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(TuiHuoListActivity.this, TuiHuoDetailActivity.class);
				// List positions run one ahead of the adapter's rows, so subtracting 1 maps the
				// first data row (position 1) to index 0.
				intent.putExtra("id", adapter.list.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * The parameter shadows the field, and the callbacks capture the parameter. A rollback
	 * therefore sets the field relative to the page this request asked for: a request for page 4
	 * that fails leaves the field at 3.
	 */
	private void returnlist(int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("type", AppConfig.loginModel.getType());
		params.put("page", page);
		RequstClient.post(AppConfig.returnlist, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// Only an exact "0" counts as success; a missing "error" reads as ""
							// and falls into the else branch.
							if (error != null && !error.equals("") && error.equals("0")) {
								if (jsons.has("data")) {
									Gson gson = new Gson();
									list = gson.fromJson(
											jsons.optString("data"),
											new TypeToken<List<TuiHuoModel>>() {
											}.getType());
									// Visibility is reset before branching, so rows arriving after
									// an earlier empty result hide the empty-state layout again.
									lv_tuihuo.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									// Example: page 1 returns 10 rows, which replace the list; a
									// pull then requests page 2, which returns 3 rows, and the
									// adapter shows 13.
									if (list != null && list.size() > 0) {
										if (page == 1) {
											adapter.list = list;
										} else {
											adapter.list.addAll(list);
										}
										adapter.notifyDataSetChanged();
									} else {
										// An empty page 1 clears any rows already shown and
										// switches to the empty-state layout instead of ending
										// paging.
										if (page == 1) {
											adapter.list.clear();
											adapter.notifyDataSetChanged();
											lv_tuihuo.setVisibility(View.GONE);
											line_isNull.setVisibility(View.VISIBLE);
										} else {
											// This is the only place isEnd is set, and nothing in
											// this class clears it, so paging stays stopped for
											// the life of the screen.
											isEnd = true;
											Toast.makeText(
													getApplicationContext(),
													"没有更多数据了", Toast.LENGTH_SHORT).show();
										}
									}
								}
							} else {
								// The rollback is written to the field through the outer instance,
								// because the bare name page here means the captured parameter.
								TuiHuoListActivity.this.page = page - 1;
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							TuiHuoListActivity.this.page = page - 1;
							e.printStackTrace();
						} finally {
							// Runs on every success path, including parse errors and a reply
							// without "data", so the pull indicator always stops.
							lv_tuihuo.onRefreshComplete();
						}

					}

					// Mirrors the error branch: the page is rolled back, the refresh is ended and
					// the message is shown.
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						TuiHuoListActivity.this.page = page - 1;
						lv_tuihuo.onRefreshComplete();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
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
		
		default:
			break;
		}
	}
}
