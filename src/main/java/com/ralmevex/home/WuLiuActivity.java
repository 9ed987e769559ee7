/*
 * Lists logistics companies for the route between the ship and arrival cities held in AppConfig,
 * one page at a time, with an optional keyword. onResume, the search button and each pull-up all
 * call wuliu. wuliu posts the route, keyword and page, then either builds a new adapter for page 1
 * or appends to the existing one, and moves the page counter back when a request fails. The page,
 * isEnd and kw fields are the state these paths share. Tapping a row either hands the chosen
 * company back and closes, when the screen was started with order 1, or opens its detail screen.
 */
package com.ralmevex.home;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.adapter.WuLiuAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.my.UpdateWuLiuFeiActivity;
import com.ralmevex.utils.Logs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WuLiuActivity extends BaseActivity {
	/**
	 * Holds only the rows parsed from the latest reply. On page 1 it seeds a new adapter; on later
	 * pages its rows are appended to the adapter's own list.
	 */
	private List<BusinessByBrandModel> list;

	private LinearLayout line_back, line_search, line_isNull;
	private PullToRefreshListView lv_wuliu;
	private TextView tv_shipCity, tv_arrivalCity, tv_title;
	private EditText edit_kw;

	private WuLiuAdapter shopAdapter;
	/**
	 * page is the last page requested. It starts at 1, grows by one per pull-up and goes back one
	 * when that request fails. isEnd turns true once a later page comes back empty, and a new
	 * search or route resets both.
	 */
	private int page = 1;
	private boolean isEnd = false;
	/**
	 * Keyword sent with every request from this screen, including pull-ups and the reload in
	 * onResume; it stays empty until the search button sets it.
	 */
	private String kw = "";

	/**
	 * Taken from the starting intent's "order" extra, with -1 as the default; the value 1 turns
	 * row taps into pick-and-return.
	 */
	private int order=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuliu_activity);
		
		order=getIntent().getIntExtra("order", -1);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// City names are refreshed on every resume because the route lives in shared AppConfig
		// fields that may change while this screen is hidden.
		if (AppConfig.shipCity != null) {
			tv_shipCity.setText(AppConfig.shipCity.getName());
		}
		if (AppConfig.arrivalCity != null) {
			tv_arrivalCity.setText(AppConfig.arrivalCity.getName());
		}

		// isOnResume is a one-shot reload request: it is cleared before querying, so later resumes
		// do not reload unless it is set again. The reload restarts at page 1 with the current
		// keyword, and it is skipped if either city is unset.
		if (AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			if (AppConfig.shipCity != null && AppConfig.arrivalCity != null) {
				page = 1;
				isEnd = false;
				wuliu(AppConfig.shipCity.getId(), AppConfig.arrivalCity.getId(),
						page, kw);
			}
		}

	}

	private void initViews() {
		
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mendianliebiao)
				.showImageForEmptyUri(R.drawable.mendianliebiao)
				.showImageOnFail(R.drawable.mendianliebiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		edit_kw = (EditText) findViewById(R.id.edit_kw);
		line_search = (LinearLayout) findViewById(R.id.line_search);
		line_search.setOnClickListener(this);

		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

		tv_shipCity = (TextView) findViewById(R.id.tv_shipCity);
		tv_shipCity.setOnClickListener(this);

		tv_arrivalCity = (TextView) findViewById(R.id.tv_arrivalCity);
		tv_arrivalCity.setOnClickListener(this);

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择物流公司");

		lv_wuliu = (PullToRefreshListView) findViewById(R.id.lv_wuliu);
		// Only the bottom edge triggers the listener, so it serves as load-more rather than
		// reload.
		lv_wuliu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_wuliu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Page advances before the request, e.g. from 2 to 3, and wuliu's failure paths
				// move it back to 2. Once isEnd is set, no request is sent and the indicator is
				// simply ended.
				if (!isEnd) {
					page = page + 1;
					if (AppConfig.shipCity != null
							&& AppConfig.arrivalCity != null) {
						wuliu(AppConfig.shipCity.getId(),
								AppConfig.arrivalCity.getId(), page, kw);
					}
				} else {
					// Short delay before ending the refresh so the indicator is seen to finish.
					lv_wuliu.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_wuliu.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		lv_wuliu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions run one ahead of adapter indexes because the pull-to-refresh list
				// places its header row before the data, hence arg2-1. In pick mode the model goes
				// to UpdateWuLiuFeiActivity's static field and this screen closes.
				if(order==1){
					UpdateWuLiuFeiActivity.wuliuModel=shopAdapter.list.get(arg2-1);
					finish();
				}else{
					Intent intent = new Intent(WuLiuActivity.this,
							WuLiuDetailActivity.class);
					intent.putExtra("id", shopAdapter.list.get(arg2-1).getId());
					intent.putExtra("startid", AppConfig.arrivalCity.getId());
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * The adapter calls this when a row asks to place a call. Without a logged-in user it opens
	 * login; otherwise it passes the user's org id and type along with the row's values to the
	 * inherited showDialog_call.
	 */
	CallPhoneInterface phoneInterface = new CallPhoneInterface() {

		@Override
		public void showCallDialog(String id, String phone400, String tel,
				String suborgtype) {
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(WuLiuActivity.this,LoginActivity.class));
			} else {
				showDialog_call(AppConfig.loginModel.getOrgid(), phone400, tel,
						AppConfig.loginModel.getType(),id, suborgtype);
				
			}
		}
	};

	/**
	 * The page parameter shadows the field, so the callbacks compare and roll back using the page
	 * actually requested, not whatever the field holds when the reply arrives.
	 */
	public void wuliu(final String cid, final String cid2, int page, String kw) {
		showProgressDialog();
		final RequestParams params = new RequestParams();
		params.put("startid", cid);
		params.put("endid", cid2);
		params.put("kw", kw);
		params.put("page", page);
		RequstClient.post(AppConfig.wuliuList, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");

							// A non-empty page 1 replaces the adapter, and a non-empty later page
							// appends to it. An empty page 1 clears old rows and shows the empty
							// view, while an empty later page sets isEnd. A reply without data
							// changes nothing.
							if (error.equals("0")) {
								if (jsons.has("data")) {
									Gson gson = new Gson();
									lv_wuliu.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									list =gson.fromJson(jsons.optString("data"),new com.google.gson.reflect.TypeToken<List<BusinessByBrandModel>>() {}.getType());
									if (list != null && list.size() > 0) {
										if (page == 1) {
											shopAdapter = new WuLiuAdapter(WuLiuActivity.this, list,phoneInterface,"5");
											lv_wuliu.setAdapter(shopAdapter);
										} else {
											shopAdapter.list.addAll(list);
											shopAdapter.notifyDataSetChanged();
										}
									} else {
										if (page == 1) {

											if (shopAdapter != null) {
												shopAdapter.list.clear();
												shopAdapter.notifyDataSetChanged();
											}
											lv_wuliu.setVisibility(View.GONE);
											line_isNull
													.setVisibility(View.VISIBLE);
										} else {
											isEnd = true;
											Toast.makeText(
													getApplicationContext(),
													"没有更多数据了", Toast.LENGTH_SHORT).show();
										}
									}
								}
							} else {
								// A server error empties the list for any page. If page 1 fails,
								// the field drops to 0, so the next pull-up asks for page 1 again.
								WuLiuActivity.this.page = page - 1;
								if (shopAdapter != null) {
									shopAdapter.list.clear();
									shopAdapter.notifyDataSetChanged();
								}
								lv_wuliu.setVisibility(View.GONE);
								line_isNull.setVisibility(View.VISIBLE);
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Unparsable JSON only rolls the page back; the rows and view
							// visibility stay as they were.
							WuLiuActivity.this.page = page - 1;
							e.printStackTrace();
						} finally {
							// Runs after every reply, including parse errors, so the pull-up
							// indicator does not stay spinning.
							lv_wuliu.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						// Same rollback as a server error, but the existing rows are kept.
						WuLiuActivity.this.page = page - 1;
						lv_wuliu.onRefreshComplete();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_search:
			// kw is stored before the emptiness check, so an empty search still clears the keyword
			// for later pull-ups and reloads. A non-empty search restarts paging and clears isEnd.
			kw = edit_kw.getText().toString();
			if (kw.equals("")) {
				Toast.makeText(getApplicationContext(), "关键词不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (AppConfig.shipCity != null && AppConfig.arrivalCity != null) {
					page = 1;
					isEnd = false;
					wuliu(AppConfig.shipCity.getId(),
							AppConfig.arrivalCity.getId(), page, kw);
				}
			}
			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_shipCity:
			// Both city labels open the same picker; cityType 1 selects the ship city and 2 the
			// arrival city.
			Intent shipCityIntent = new Intent(this, SelectCityActivity.class);
			shipCityIntent.putExtra("cityType", 1);
			startActivity(shipCityIntent);
			break;
		case R.id.tv_arrivalCity:
			Intent arrivalCityIntent = new Intent(this, SelectCityActivity.class);
			arrivalCityIntent.putExtra("cityType", 2);
			startActivity(arrivalCityIntent);
			break;
		default:
			break;
		}
	}
}
