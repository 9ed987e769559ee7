/*
 * Loads pages of BusinessByBrandModel records from one of two POST endpoints and shows them in a
 * pull-up-to-load list. The endpoint is chosen by whether an "id" or a "typeid" extra is present.
 * The page field is advanced before each request and rolled back when a request fails. isEnd stops
 * further loads once a later page comes back empty. Both request methods handle responses the same
 * way: page 1 replaces the adapter's list, later pages are appended, and an empty first page swaps
 * the list for an empty-state view.
 */
package com.ralmevex.home;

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
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FittingShopActivity extends BaseActivity{
	
	private LinearLayout line_back,line_isNull;
	private TextView tv_title;
	private PullToRefreshListView lv_shop;         //配件商列表	
	private ShopAdapter shopAdapter;
	/**
	 * When both extras are set, id wins; when neither is set, no request is ever made.
	 */
	private String id,typeid;
	private int home = -1;
	/**
	 * The refresh listener increments this before requesting. Every failure path sets it to the
	 * requested page minus one, so the next pull asks for the same page again.
	 */
	private int page = 1;                    //页数
	/**
	 * Set only when a page after the first returns no rows, and never cleared afterwards.
	 */
	private boolean isEnd = false;           //是否已加载全部
	/**
	 * Holds the most recently decoded page; the first page's list becomes the adapter's list
	 * object.
	 */
	private List<BusinessByBrandModel> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitshop_activity);
		id = getIntent().getStringExtra("id");
		typeid = getIntent().getStringExtra("typeid");
		home = getIntent().getIntExtra("home", -1);
		list = new ArrayList<BusinessByBrandModel>();
		initViews();
		// First load always asks for page 1.
		if(id != null && !id.equals("")){
			businessByBrand(id, page);
		}else if(typeid != null && !typeid.equals("")){
			typeBusiness(typeid, page);
		}
	}
	
	private void initViews() {
		line_isNull = (LinearLayout)findViewById(R.id.line_isNull);
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("配件商");
		lv_shop = (PullToRefreshListView)findViewById(R.id.lv_shop);
		list = new ArrayList<BusinessByBrandModel>();
		// The adapter is built on this fresh empty list. A successful first page later replaces
		// the adapter's list reference rather than filling this one.
		shopAdapter = new ShopAdapter(FittingShopActivity.this,list,phoneInterface,"2" );
		lv_shop.setAdapter(shopAdapter);
		// Only pull-up loading is enabled; there is no pull-down that reloads page 1.
		lv_shop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 允许加载更多
		lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上拉加载更多
				if (!isEnd) {
					page += 1;
					//请求网络，并更新page
					if(id != null && !id.equals("")){
						businessByBrand(id, page);
					}else if(typeid != null && !typeid.equals("")){
						typeBusiness(typeid, page);
					}
				} else {
					// No request is made here. The refresh indicator is closed after 500 ms and a
					// toast reports that there is no more data.
					lv_shop.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_shop.onRefreshComplete();
							Toast.makeText(getApplicationContext(),
									"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表有头部，位置需减一
				Intent intent = new Intent(FittingShopActivity.this,ShopDetailActivity.class);
				// The position counts the list header, so adapter index = arg2 - 1; tapping the
				// first shop gives arg2 = 1 and reads item 0.
				intent.putExtra("id", shopAdapter.list.get(arg2-1).getId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 配件商列表
	 */
	public void typeBusiness(String typeid,final int page){
		// The dialog is dismissed in both onSuccess and onFailure.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("typeid", typeid);
		params.put("page", page);
		RequstClient.post(AppConfig.typeBusiness, params, new LoadCacheResponseHandler(FittingShopActivity.this,new LoadDatahandler() {
			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(results);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String errorMsg = jsons.optString("errorMsg");
					// Success only when "error" is exactly "0"; a missing key yields "" and takes
					// the failure branch.
					if (!error.equals("") && error.equals("0")) {//请求成功
						if(jsons.has("data")){
							Gson gson = new Gson();
							// "data" is read back as a string and parsed into the model list by
							// Gson.
							list = gson.fromJson(jsons.optString("data"), new TypeToken<List<BusinessByBrandModel>>(){}.getType());
							lv_shop.setVisibility(View.VISIBLE);
							line_isNull.setVisibility(View.GONE);
							if(list != null && list.size() > 0){
								// This is the final parameter, the page that was requested, not
								// the field, which a later pull may have changed.
								if(page == 1){
									shopAdapter.list = list;
								}else{
									shopAdapter.list.addAll(list);
								}
								shopAdapter.notifyDataSetChanged();
							}else{
								if(page == 1){
									lv_shop.setVisibility(View.GONE);
									line_isNull.setVisibility(View.VISIBLE);
									shopAdapter.list.clear();
									shopAdapter.notifyDataSetChanged();								
								}else{
									// From now on, pulls stop requesting and only show the toast.
									isEnd = true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}
						}				
					}else{
						// Example: a request for page 3 fails, the field becomes 2, and the next
						// pull increments it back to 3.
						FittingShopActivity.this.page = page - 1;
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					FittingShopActivity.this.page = page - 1;
					e.printStackTrace();
				}
				// Reached for every outcome of onSuccess, including a response with no "data" key
				// or a parse error.
				lv_shop.onRefreshComplete();
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				FittingShopActivity.this.page = page - 1;
				lv_shop.onRefreshComplete();
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
		}));		
	}
	
	/**
	 * 根据汽车品牌获取配件商列表
	 */
	private void businessByBrand(String brandid,final int page){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", brandid);
		params.put("page", page);
		// Handles the response like typeBusiness, except that an error code shows no errorMsg
		// toast.
		RequstClient.post(AppConfig.businessByBrand, params, new LoadCacheResponseHandler(FittingShopActivity.this,new LoadDatahandler() {
			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(results);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String errorMsg = jsons.optString("errorMsg");
					if (!error.equals("") && error.equals("0")) {//请求成功
						if(jsons.has("data")){
							Gson gson = new Gson();	
							// Visibility is reset before parsing, so a later empty first page
							// hides the list again.
							lv_shop.setVisibility(View.VISIBLE);
							line_isNull.setVisibility(View.GONE);
							list = gson.fromJson(jsons.optString("data"), new TypeToken<List<BusinessByBrandModel>>(){}.getType());
							if(list != null && list.size() > 0){
								if(page == 1){
									shopAdapter.list = list;
								}else{
									shopAdapter.list.addAll(list);
								}
								shopAdapter.notifyDataSetChanged();
							}else{
								if(page == 1){
									lv_shop.setVisibility(View.GONE);
									line_isNull.setVisibility(View.VISIBLE);
									shopAdapter.list.clear();
									shopAdapter.notifyDataSetChanged();								
								}else{
									isEnd = true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}								
						}				
					}else{
						// Roll back the page so the same page is retried; no message is shown to
						// the user.
						FittingShopActivity.this.page = page - 1;
					}
				}catch (JSONException e) {
					FittingShopActivity.this.page = page - 1;
					e.printStackTrace();
				}
				lv_shop.onRefreshComplete();
			}
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				// Rolled back before the indicator closes, so the next pull re-requests the failed
				// page.
				FittingShopActivity.this.page = page - 1;
				lv_shop.onRefreshComplete();
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
		}));		
	}
	/**
	 * Passed to the adapter. When a login exists, the call dialog gets the user's orgid and type;
	 * otherwise the login screen opens instead.
	 */
	CallPhoneInterface phoneInterface = new CallPhoneInterface() {
		
		@Override
		public void showCallDialog(String id,String phone400,String tel,String suborgtype) {
			if(AppConfig.loginModel != null){
				showDialog_call(AppConfig.loginModel.getOrgid(), phone400, tel, AppConfig.loginModel.getType(),id, suborgtype);
			}else{
				startActivity(new Intent(FittingShopActivity.this,LoginActivity.class));
			}							
		}
	};
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back row is handled here; other clicks go only to the base class.
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		}
	}
	
}
