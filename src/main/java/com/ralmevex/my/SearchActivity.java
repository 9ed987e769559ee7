/*
 * Searches organisations by keyword through AppConfig.orglist and shows the results page by page
 * in a pull-to-refresh list. The type, sstatus, paystatus and timetype extras from the launching
 * intent are sent with each request or passed on. A search click resets paging to page 1, and
 * pulling from the end asks for the next page until an empty page sets isEnd. Tapping a result
 * writes the choice and the filters into static fields of JiaoYiListActivity, picking ogcode,
 * bogcode or inogcode by type, and then calls AppConfig.finish().
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ralmevex.adapter.SearchAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{
	private EditText edit_kw;
	private LinearLayout line_search;
	
	private LinearLayout line_isNull;
	private PullToRefreshListView lv_wuliu;
	private List<BusinessByBrandModel> list;
	private SearchAdapter shopAdapter;
	private LinearLayout line_back;
	private TextView tv_title;
	private String type;
	
	/**
	 * page is the last page requested. It is advanced before a paging request and stepped back
	 * when that request fails, so the next pull asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Set when a later page comes back empty; only a new search clears it.
	 */
	private boolean isEnd = false;
	
	private String kw = "",bogcode = "",ogcode = "",inogcode = "",sstatus = "",paystatus = "",timetype = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Adds this screen to the shared AppConfig.activityList.
		AppConfig.activityList.add(this);
		initView();
		// The extras are read after initView, but the listeners read these fields only when they
		// fire, so they see the extras' values.
		type = getIntent().getStringExtra("type");
		sstatus = getIntent().getStringExtra("sstatus");
		paystatus = getIntent().getStringExtra("paystatus");
		timetype = getIntent().getStringExtra("timetype");
	}
	
	

	private void initView(){
		
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("搜索");
		
		edit_kw = (EditText)findViewById(R.id.edit_kw);
		line_search = (LinearLayout)findViewById(R.id.line_search);
		line_search.setOnClickListener(this);
		line_isNull = (LinearLayout)findViewById(R.id.line_isNull);
		
		lv_wuliu = (PullToRefreshListView)findViewById(R.id.lv_wuliu);
		list = new ArrayList<BusinessByBrandModel>();
		shopAdapter = new SearchAdapter(this, list);
		lv_wuliu.setAdapter(shopAdapter);
		// Only pulling up from the bottom triggers onRefresh, which is used to load the next page
		// rather than to reload page 1.
		lv_wuliu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_wuliu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// For example, after page 1 loads, a pull requests page 2; if page 2 is
						// empty, isEnd is set and later pulls only show the toast.
						if (!isEnd) {
							page++;
							if(type!=null&&!type.equals("")){
								orglist(kw, type, page);
							}
						} else {
							// No request is made in this branch, so the pull indicator has to be
							// closed by this posted call.
							lv_wuliu.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_wuliu.onRefreshComplete();
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}
					}
				});
		lv_wuliu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						AppConfig.isOnResume = true;
						// Positions arrive offset by one, so position 1 maps to index 0 of the
						// adapter's list.
						BusinessByBrandModel smodel = shopAdapter.list.get(position - 1);
						JiaoYiListActivity.smodel = smodel;
						JiaoYiListActivity.sstatus = sstatus;
						JiaoYiListActivity.paystatus = paystatus;
						JiaoYiListActivity.timetype = timetype;
						if(type!=null&&!type.equals("")){
							// Type 1 sets ogcode, 2 sets bogcode and 3 sets inogcode, and each
							// clears the other two; any other number leaves all three unchanged.
							int index = Integer.parseInt(type);
							switch (index) {
							case 1:
								JiaoYiListActivity.ogcode = smodel.getId();
								JiaoYiListActivity.bogcode = "";
								JiaoYiListActivity.inogcode ="";
								break;
							case 2:
								JiaoYiListActivity.ogcode = "";
								JiaoYiListActivity.bogcode = smodel.getId();
								JiaoYiListActivity.inogcode ="";
								break;
							case 3:
								JiaoYiListActivity.ogcode = "";
								JiaoYiListActivity.bogcode = "";
								JiaoYiListActivity.inogcode =smodel.getId();
								break;
							default:
								break;
							}
						}
						AppConfig.finish();
					}
				});
	}
	/**
	 * Posts the keyword, type and page. On success, page 1 replaces the adapter's list and later
	 * pages are appended to it.
	 */
	private void orglist(String kw,String type, int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("kw", kw);
		params.put("type", type);
		params.put("page", page);
		RequstClient.post(AppConfig.orglist, params,
				new LoadCacheResponseHandler(this,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							jsons.optString("total");
							jsons.optString("errorMsg");
							// An empty or missing error leaves the list and page unchanged; a
							// non-zero error steps page back.
							if (!error.equals("")) {
								if (error.equals("0")) {
									if(jsons.has("data")){
										Gson gson = new Gson();
										lv_wuliu.setVisibility(View.VISIBLE);
										line_isNull.setVisibility(View.GONE);
										// The list field is reassigned to each decoded page, so
										// after later pages it holds only the latest batch, not
										// everything the adapter shows.
										list = gson.fromJson(jsons.optString("data"),new TypeToken<List<BusinessByBrandModel>>(){}.getType());
										if (list != null && list.size() > 0) {
											if(page==1){
												shopAdapter.list = list;
											}else{
												shopAdapter.list.addAll(list);
											}
											shopAdapter.notifyDataSetChanged();
										} else {
											// An empty first page swaps the list for the
											// line_isNull placeholder; an empty later page marks
											// the end of the results.
											if (page == 1) {
												lv_wuliu.setVisibility(View.GONE);
												line_isNull.setVisibility(View.VISIBLE);
												shopAdapter.list.clear();
												shopAdapter.notifyDataSetChanged();
											} else {
												isEnd = true;
												Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
											}
										}
									}
									
									
								}else{
									// page here is the parameter, so the field ends up one below
									// the page that was asked for: a rejected request for page 3
									// leaves it at 2.
									SearchActivity.this.page = page - 1;
								}
							}
						} catch (JSONException e) {
							SearchActivity.this.page = page - 1;
							e.printStackTrace();
						}finally{
							// Closes the pull indicator whether parsing succeeded or threw.
							lv_wuliu.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						// The same rollback as for a rejected reply, so the next pull retries the
						// failed page.
						SearchActivity.this.page = page - 1;
						lv_wuliu.onRefreshComplete();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_search:
			kw = edit_kw.getText().toString();
			if(kw.equals("")){
				Toast.makeText(getApplicationContext(), "关键词不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only an empty type string is rejected here.
			if(type!=null&&type.equals("")){
				Toast.makeText(getApplicationContext(), "系统繁忙", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new keyword starts over at page 1.
			page = 1;
			// isEnd must also be cleared, or a previous keyword that reached its last page would
			// stop paging for the new one.
			isEnd = false;
			orglist(kw, type, page);
			break;
		case R.id.line_back:
			this.finish();
			break;
		}
	}
}
