/*
 * Shows the user's favourites in one pull-to-refresh list with two tabs, which send type 2 or 5 to
 * the favBuslist endpoint. Tapping a tab resets page and isEnd, highlights that tab and requests
 * page 1; onCreate fakes a tap on the first tab to make the initial load. Pulling past the list's
 * end asks for the next page until an empty page sets isEnd. Page-1 responses replace the adapter
 * and later pages append to it, while failures roll the page counter back so the next pull asks
 * for the same page again. Item taps open ShopDetailActivity or WuLiuDetailActivity, chosen by the
 * current tab.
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
import com.ralmevex.adapter.ShopAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.home.ShopDetailActivity;
import com.ralmevex.home.WuLiuDetailActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangListActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_pei, tv_wuliu;
	private View view_pei, view_wuliu;
	private PullToRefreshListView lv_shoucang;
	private LinearLayout line_isNull;
	private List<BusinessByBrandModel> list;
	private ShopAdapter shopAdapter;
	/**
	 * Read again when a row is tapped, so it must match the tab whose data is showing.
	 */
	private int type = 2; // 2 物料 5 物流
	/**
	 * Last page requested. The refresh listener increments it before asking, and failed requests
	 * set it back.
	 */
	private int page = 1;
	/**
	 * Set only by an empty response for a page after the first, and cleared on every tab switch.
	 */
	private boolean isEnd = false;

	CallPhoneInterface phoneInterface = new CallPhoneInterface() {

		@Override
		public void showCallDialog(String id, String phone400, String tel,
				String suborgtype) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang_list);
		initViews();
		// Runs the tv_pei branch of onClick, which makes the first request.
		tv_pei.performClick();
	}

	private void initViews() {
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		tv_pei = (TextView) findViewById(R.id.tv_pei);
		tv_pei.setOnClickListener(this);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		tv_wuliu.setOnClickListener(this);
		view_pei = findViewById(R.id.view_pei);
		view_wuliu = findViewById(R.id.view_wuliu);
		lv_shoucang = (PullToRefreshListView) findViewById(R.id.lv_shoucang);
		// Only a pull from the end calls onRefresh, so pulling only loads further pages; page 1 is
		// reloaded through the tabs.
		lv_shoucang.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_shoucang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 刷新操作：未到末页则加载下一页，否则延迟结束刷新并提示
				if (isEnd == false) {
					page++;
					favBuslist("", type + "", page);
				} else {
					lv_shoucang.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_shoucang.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}

			}
		});

		// Starts empty. The first non-empty page-1 response replaces this adapter with one built
		// on the response list.
		list = new ArrayList<BusinessByBrandModel>();
		shopAdapter = new ShopAdapter(this, list, phoneInterface, "2");
		lv_shoucang.setAdapter(shopAdapter);

		lv_shoucang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				if (type == 2) {
					intent = new Intent(ShouCangListActivity.this,
							ShopDetailActivity.class);
				} else {
					intent = new Intent(ShouCangListActivity.this,
							WuLiuDetailActivity.class);
				}
				// The listener's position is one ahead of the adapter list, so one is subtracted;
				// for example, position 1 reads list index 0.
				intent.putExtra("id", shopAdapter.list.get(position - 1)
						.getId());
				startActivity(intent);
			}

		});
	}

	/**
	 * type and page here hide the fields of the same name. The response handler uses these values,
	 * not the current fields; a failed request sets the page field back to page - 1.
	 */
	private void favBuslist(String kw, final String type, final int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("kw", kw);
		params.put("type", type);
		params.put("page", page);
		RequstClient.post(AppConfig.favBuslist, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dlg.dismiss();
						JSONObject jsons;
						try {
							jsons = new JSONObject(content);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// Only error "0" counts as success. Any other value rolls the page
							// field back and shows errorMsg; for example, a failed page 3 leaves
							// the field at 2, so the next pull asks for 3 again.
							if (!error.equals("") && error.equals("0")) {
								if (jsons.has("data")) {
									Gson gson = new Gson();
									// Replaces the list field with the parsed page. On page 1 this
									// list becomes the adapter's list, and later pages are copied
									// into it with addAll.
									list = gson.fromJson(
											jsons.optString("data"),
											new TypeToken<List<BusinessByBrandModel>>() {
											}.getType());

									lv_shoucang.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									if ((list != null) && (list.size() > 0)) {
										// The new adapter gets the request's type string, such as
										// "5" on the second tab, in place of the "2" given at
										// creation.
										if (page == 1) {
											shopAdapter = new ShopAdapter(
													ShouCangListActivity.this,
													list, phoneInterface, type);
											lv_shoucang
													.setAdapter(shopAdapter);
										} else {
											shopAdapter.list.addAll(list);
											shopAdapter.notifyDataSetChanged();
										}
									} else {
										// An empty first page hides the list, shows the empty view
										// and clears rows left from the other tab.
										if (page == 1) {
											lv_shoucang
													.setVisibility(View.GONE);
											line_isNull
													.setVisibility(View.VISIBLE);
											shopAdapter.list.clear();
											shopAdapter.notifyDataSetChanged();

										} else {
											// After an empty later page, further pulls send no
											// request until a tab is tapped again.
											isEnd = true;
											Toast.makeText(
													getApplicationContext(),
													"没有更多数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							} else {
								ShouCangListActivity.this.page = page - 1;
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							ShouCangListActivity.this.page = page - 1;
							e.printStackTrace();
						}
						// Reached after every success callback, including a JSON parse error, so
						// the pull indicator stops in each case.
						lv_shoucang.onRefreshComplete();
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						ShouCangListActivity.this.page = page - 1;
						lv_shoucang.onRefreshComplete();
						Toast.makeText(getApplicationContext(), content,
								Toast.LENGTH_SHORT).show();
					}

				}));
	}

	/**
	 * Resets both tabs to white underline and black text; the tab handlers then colour only the
	 * chosen one orange.
	 */
	private void initTop() {
		view_pei.setBackgroundColor(getResources().getColor(R.color.white));
		view_wuliu.setBackgroundColor(getResources().getColor(R.color.white));
		tv_pei.setTextColor(getResources().getColor(R.color.black));
		tv_wuliu.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_pei:
			initTop();
			view_pei.setBackgroundColor(getResources().getColor(R.color.orange));
			tv_pei.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			type = 2;
			favBuslist("", type + "", page);
			break;
		case R.id.tv_wuliu:
			initTop();
			view_wuliu.setBackgroundColor(getResources().getColor(
					R.color.orange));
			tv_wuliu.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			type = 5;
			favBuslist("", type + "", page);
			break;
		default:
			break;
		}
	}
}
