/*
 * Shows a paged list of records fetched from AppConfig.WalletTransaction, with more loaded when
 * the user pulls past the end. onCreate requests page 1. Each pull raises page and asks for the
 * next page, unless isEnd is set. WalletTransaction sends the organisation id, type, page and
 * AppConfig.TOTAL. Page 1 replaces the adapter, later pages are appended to it, and an empty page
 * 1 swaps the list for an empty-state view. The refresh listener and the response callbacks share
 * page, isEnd and adapter, and every response path ends the refresh animation.
 */
package com.ralmevex.money;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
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
import com.ralmevex.adapter.DuiZhangDanAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.DuiZhangModel;
import com.ralmevex.utils.Logs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiZhangDanActivity extends BaseActivity{

	private LinearLayout line_back;
	private TextView tv_title;
	private PullToRefreshListView lv_order;
	private DuiZhangDanAdapter adapter;
	/**
	 * Page numbers start at 1 and are raised before each load-more request; a failed request
	 * lowers it again, so the next pull asks for the same page.
	 */
	private int page = 1;
	/**
	 * Set once a later page comes back empty and never reset here, so from then on pulls only show
	 * the no-more-data message.
	 */
	private boolean isEnd = false;
	/**
	 * Shown in place of the list when the first page has no rows.
	 */
	private LinearLayout line_isNull;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duizhangdan_activity);
		initView();
		WalletTransaction(page);
	}
	
	private void initView(){
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("对账单");
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Only pulling at the list end triggers a load. There is no top refresh, so page 1 is
		// requested only from onCreate.
		lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (!isEnd) {
					// Example: with page 2 loaded, a pull raises page to 3 and requests page 3. If
					// that request fails, the callbacks set page back to 2, so the next pull asks
					// for page 3 again.
					page += 1;
					WalletTransaction(page);
				} else {
					// With nothing left to load, the refresh state ends after 500 ms and a message
					// is shown, and no request is made.
					lv_order.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_order.onRefreshComplete();
							Toast.makeText(getApplicationContext(),
									"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
	}
	
	/**
	 * The final parameter shadows the field. The callbacks use it, so a rollback is always
	 * computed from the page that was requested, whatever the field holds by then.
	 */
	private void WalletTransaction(final int page){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		params.put("page", page);
		// AppConfig.TOTAL is sent unchanged as the "total" parameter on every page request.
		params.put("total", AppConfig.TOTAL);
		RequstClient.post(AppConfig.WalletTransaction, params, new LoadCacheResponseHandler(DuiZhangDanActivity.this,new LoadDatahandler(){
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
						if (!error.equals("") && error.equals("0")) {
							Gson gson=new Gson();
							@SuppressWarnings("unchecked")
							List<DuiZhangModel> list = (List<DuiZhangModel>)gson.fromJson(jsons.getString("data"), new TypeToken<List<DuiZhangModel>>(){}.getType());;
							// Each successful response hides any earlier empty-state view before
							// it decides what to show.
							lv_order.setVisibility(View.VISIBLE);
							line_isNull.setVisibility(View.GONE);
							if(list != null && list.size() > 0){
								// Page 1 builds a new adapter. Later pages append to the existing
								// adapter's list and notify it, which keeps the rows already
								// loaded.
								if (page == 1) {
									adapter = new DuiZhangDanAdapter(DuiZhangDanActivity.this, list);
									lv_order.setAdapter(adapter);
								} else {
									adapter.list.addAll(list);
									adapter.notifyDataSetChanged();
								}
							}else{
								// An empty first page shows the empty-state view and clears any
								// rows left from an earlier load.
								if(page == 1){
									lv_order.setVisibility(View.GONE);
									line_isNull.setVisibility(View.VISIBLE);
									if (adapter != null) {
										adapter.list.clear();
										adapter.notifyDataSetChanged();
									}
								}
								else{
									// An empty later page marks the end. page keeps the empty
									// page's number, which no longer matters because no further
									// requests are sent.
									isEnd = true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A non-zero error code undoes the increment, so the same page is
							// requested on the next pull.
							DuiZhangDanActivity.this.page = page - 1;
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A parse failure also undoes the increment.
						DuiZhangDanActivity.this.page = page - 1;
						e.printStackTrace();
					}finally{
						// Runs on every success path, including parse errors, so the pull
						// indicator always stops.
						lv_order.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					dlg.dismiss();
					// A transport failure undoes the increment in the same way as the error paths
					// in onSuccess.
					DuiZhangDanActivity.this.page = page - 1;
					lv_order.onRefreshComplete();
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
