/*
 * Shows a paged list of repair reports for one organisation, whose id arrives as the "id" intent
 * extra. onCreate builds the views and, when the id is not empty, requests page 1. Each pull up
 * from the list's end asks repairReports for the next page, until an empty later page sets isEnd.
 * The response callback replaces the adapter's list on page 1 or appends to it on later pages,
 * switches between the list and an empty-state layout, and moves the page counter back when a
 * request fails. Tapping a row opens a submit screen when its status is "2" and a detail screen
 * otherwise.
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
import com.ralmevex.adapter.HuiBaoAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.XiuLiChangInterface;
import com.ralmevex.model.HuiBaoModel;
import com.ralmevex.model.XiuLiChangModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设备报修汇报列表
 */
public class HuiBaoListActivity extends BaseActivity {
	
	private LinearLayout line_back;
	private TextView tv_title;
	
	private LinearLayout line_isNull;
	
	private PullToRefreshListView lv_huibao;
	
	private List<HuiBaoModel> list;
	private HuiBaoAdapter adapter;
	
	private String id;
	
	/**
	 * Last page requested. It is raised before each load-more request and lowered again when that
	 * request fails, so the next pull asks for the same page.
	 */
	private int page = 1;
	
	/**
	 * Set once a later page comes back empty. From then on a pull only shows a toast and ends the
	 * refresh.
	 */
	private boolean isEnd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huibao_list);
		
		id = getIntent().getStringExtra("id");
		
		initView();
		
		// With a null or empty id no request is sent, and the list stays empty.
		if(id!=null&&!id.equals(""))
		{
			repairReports(id,page);
		}
	}
	
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("汇报列表");
		
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		
		lv_huibao = (PullToRefreshListView) findViewById(R.id.lv_huibao);
		list = new ArrayList<HuiBaoModel>();
		adapter = new HuiBaoAdapter(HuiBaoListActivity.this,list,xiuliInterface);
		lv_huibao.setAdapter(adapter);
		// Only pull-from-end is enabled, so a refresh always loads the next page and never reloads
		// page 1.
		lv_huibao.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置在底部刷新
		lv_huibao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				if(!isEnd)
				{
					page++;
					repairReports(id,page);
				}
				else
				{
					// The refresh is ended through a 500 ms delayed post rather than directly
					// inside onRefresh.
					lv_huibao.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_huibao.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		
		lv_huibao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The pull-to-refresh list places a header row before the adapter items, so click
				// position 1 maps to adapter item 0.
				HuiBaoModel model = adapter.list.get(arg2-1);
				
				if(model.getStatus().equals("2"))
				{
					Intent intent = new Intent(HuiBaoListActivity.this,HuiBaoDetailSubmitActivity.class);
					intent.putExtra("id", model.getId());
					startActivity(intent);
				}
				else 
				{
					Intent intent = new Intent(HuiBaoListActivity.this,HuiBaoDetailActivity.class);
					intent.putExtra("id", model.getId());
					startActivity(intent);
				}
			}
		});
	}
	
	//没啥用的接口
	XiuLiChangInterface xiuliInterface = new XiuLiChangInterface() {
		
		@Override
		public void toCall(String phone, String phone400) {
			
		}
		
		@Override
		public void AddHuiBao(XiuLiChangModel model) {
			
		}
	};
	
	/**
	 * @param xiulichangguid 修理厂ID
	 * 描述：请求数据
	 */
	private void repairReports(String xiulichangguid,final int page)
	{
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("orgid",xiulichangguid);
		params.put("page", page);
		
		RequstClient.post(AppConfig.repairReports, params, new LoadCacheResponseHandler(this
				,new LoadDatahandler(){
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
							
							// Only an error value of "0" counts as success. A missing error reads
							// as "" and goes to the rollback branch. A success without "data"
							// changes nothing.
							if(!error.equals("")&&error.equals("0"))
							{
								if(jsons.has("data"))
								{
									Gson gson = new Gson();
									
									lv_huibao.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									list = gson.fromJson(jsons.optString("data"),new TypeToken<List<HuiBaoModel>>(){}.getType());
									if(list!=null&&list.size()>0)
									{
										// Page 1 replaces the adapter's list, while later pages
										// append to it. For example, 10 items then 10 more show 20
										// rows.
										if(page==1)
										{
											adapter.list = list;
										}
										else
										{
											adapter.list.addAll(list);
										}
										
										adapter.notifyDataSetChanged();
									}
									else
									{
										if(page==1)//没有数据
										{
											lv_huibao.setVisibility(View.GONE);
											line_isNull.setVisibility(View.VISIBLE);
											adapter.list.clear();
											adapter.notifyDataSetChanged();
										}
										else
										{
											// The page counter keeps the empty page's number, but
											// isEnd stops any further requests.
											isEnd = true;
											Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
							else
							{
								// A rejected request for page 3 sets the counter back to 2, so the
								// next pull requests page 3 again.
								HuiBaoListActivity.this.page = page - 1;
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							HuiBaoListActivity.this.page = page - 1;
							e.printStackTrace();
						}
						finally
						{
							// Runs after success, server error or a JSON parse failure, so the
							// refresh indicator always stops.
							lv_huibao.onRefreshComplete();
						}
					}
				
					@Override
					public void onFailure(String errorCode, String msg) {
						super.onFailure(errorCode, msg);
						// A network failure rolls the page back in the same way as a server error.
						lv_huibao.onRefreshComplete();
						dlg.dismiss();
						HuiBaoListActivity.this.page = page - 1;
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back row is handled here.
		switch (v.getId()) {
		case R.id.line_back://返回
			finish();
			break;
		default:
			break;
		}
	}
}
