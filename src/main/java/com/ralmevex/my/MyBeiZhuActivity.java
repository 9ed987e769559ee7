/*
 * Lists the user's order notes in two tabs, unread (isread 0) and read (isread 1), fetched page by
 * page from the server and shown through BeiZhuAdapter in a pull-to-refresh list. Tapping a tab
 * resets paging and fetches page 1. Pulling up from the list end fetches the next page, until an
 * empty page sets isEnd. The adapter calls back through isInterface to ask for confirmation;
 * ordernoteread then marks the note read on the server and drops its row. The field page is shared
 * by the pull handler and the response callbacks, which roll it back by one when a load fails so
 * the same page is requested again.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.BeiZhuAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.IsReadInterface;
import com.ralmevex.model.BeiZhuModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBeiZhuActivity extends BaseActivity{
	private LinearLayout line_back;
	private TextView tv_title;
	
	private LayoutInflater layoutInflater;
	private TextView tv_weidu,tv_yidu;
	private View view_weidu,view_yidu;
	private PullToRefreshListView lv_beizhu;
	private BeiZhuAdapter beiZhuAdapter;
	/**
	 * Only the first adapter is built on this list; once page 1 loads, the adapter is replaced and
	 * beiZhuAdapter.list is the parsed response list, so row edits go through beiZhuAdapter.list
	 * instead.
	 */
	private List<BeiZhuModel> allList;
	private LinearLayout line_isNull;
	private int page = 1;//当前的页数
	private boolean isEnd=false;//是否到了page末尾
	/**
	 * 0 selects the unread tab and 1 the read tab; it is sent as the isread parameter and given to
	 * each adapter built for page 1.
	 */
	private int isread = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_beizhu_list);
		allList = new ArrayList<BeiZhuModel>();
		layoutInflater = LayoutInflater.from(this);
		initView();
		// The simulated click runs onClick, which highlights the unread tab and requests page 1,
		// so the list loads without user input; initView must run first so tv_weidu is set.
		tv_weidu.performClick();
	}
	private void initView() {
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的备注");
		tv_weidu = (TextView)findViewById(R.id.tv_weidu);
		tv_weidu.setOnClickListener(this);
		tv_yidu = (TextView)findViewById(R.id.tv_yidu);
		tv_yidu.setOnClickListener(this);
		
		view_weidu = findViewById(R.id.view_weidu);
		view_yidu = findViewById(R.id.view_yidu);
		
		lv_beizhu = (PullToRefreshListView)findViewById(R.id.lv_beizhu);
		// isInterface is a field initializer, so it is already set when onCreate calls initView;
		// isread is still 0 here.
		beiZhuAdapter = new BeiZhuAdapter(this, allList, isread,isInterface);
		lv_beizhu.setAdapter(beiZhuAdapter);
		//滑动加载的设置
        lv_beizhu.setMode(Mode.PULL_FROM_END);
        //设置监听
        lv_beizhu.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置刷新文本提示
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //判断是否是最后一页
                if (!isEnd){
                	//如果不是最后一页，则传入page加载更多
                	page++;
                	// For example, page 2 becomes 3 here, and a failed load sets the field back to
                	// 2, so the next pull asks for 3 again.
                	myOrdernotelist(isread, page);
                }else{
                	//如果是最后一页，延迟0.5秒提示并结束刷新动作
                    lv_beizhu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	// No request is made on this path, so the refresh indicator has to be
                        	// closed here or it would stay open.
                        	lv_beizhu.onRefreshComplete();
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }
            }
        });
        lv_beizhu.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
        			long arg3){
        		Intent intent = new Intent(getApplicationContext(),JiaoYiGuanLiActivity.class);
    			// The pull-to-refresh list view counts a header row before the data rows, so the
    			// clicked position is one past the adapter index.
    			intent.putExtra("id", beiZhuAdapter.list.get(arg2-1).getSid());
    			startActivity(intent);
        	}
		});
        line_isNull = (LinearLayout)findViewById(R.id.line_isNull);
	}
	
	/**
	 * 设为已读
	 */
	private void showDialog_01(final String id,final int position) {
		// The dialog is shown first and its window content then replaced with dialog_01, so the
		// views below are looked up on the window.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);

		TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
		TextView dialog_Txtcancel = (TextView) window
				.findViewById(R.id.text_cancel);
		TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);
		dialog_title.setText("提醒:");
		dialog_msg.setText("确定设置为已读？");
		dialog_Txtcancel.setText("取消");
		dialog_Txtok.setText("确定");

		dialog_Txtcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		dialog_Txtok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The dialog is dismissed before the request; position is the row index the
				// adapter reported, used to remove that row on success.
				ordernoteread(id,position);
			}
		});

	}
	IsReadInterface isInterface = new IsReadInterface() {
		
		@Override
		public void isRead(String id, int position) {
			// Callback given to every BeiZhuAdapter built here; it only opens the confirmation
			// dialog, so nothing is sent until the user taps the OK text.
			showDialog_01(id, position);
		}
	};
	/*
	 * 备注读取
	 */
	private void ordernoteread(String id, final int position){
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("id", id);
		RequstClient.get(AppConfig.ordernoteread, params, new LoadCacheResponseHandler(this, new LoadDatahandler(){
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
						
						// Only the string "0" counts as success and removes the row; errorMsg is
						// shown as a toast for both outcomes.
						if(!error.equals("") && error.equals("0")){
							beiZhuAdapter.list.remove(position);
							beiZhuAdapter.notifyDataSetChanged();
						}
						Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					dlg.dismiss();
					Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				}
			}));
	}
	
	/**
	 * Clears both tab highlights; onClick calls this first and then paints only the chosen tab
	 * orange.
	 */
	private void initTop(){
		view_weidu.setBackgroundColor(getResources().getColor(R.color.white));
		view_yidu.setBackgroundColor(getResources().getColor(R.color.white));
		tv_weidu.setTextColor(getResources().getColor(R.color.black));
		tv_yidu.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * The parameter page shadows the field, so the callbacks read the requested page and write the
	 * field through MyBeiZhuActivity.this.page.
	 */
	private void myOrdernotelist(final int isread , final int page){
		
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("page", page);
		params.put("isread", isread);
		params.put("type", AppConfig.loginModel.getType());
		params.put("uid", AppConfig.loginModel.getId());
		
		RequstClient.get(AppConfig.myOrdernotelist, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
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
						if(!error.equals("") && error.equals("0")){
							if(jsons.has("data")){
								Gson gson = new Gson();
								// data is parsed as a JSON array of BeiZhuModel; if the key is
								// missing or parses to null, the list is left as it was, but the
								// finally block still ends the refresh.
								List<BeiZhuModel> list = gson.fromJson(jsons.optString("data"), new TypeToken<List<BeiZhuModel>>(){}.getType());
								if(list != null){
									lv_beizhu.setVisibility(View.VISIBLE);
									line_isNull.setVisibility(View.GONE);
									if(list.size() > 0){
										if(page == 1){
											// Page 1 replaces the adapter rather than clearing it,
											// so switching tabs drops the other tab's rows and the
											// new adapter gets the current isread.
											beiZhuAdapter = new BeiZhuAdapter(MyBeiZhuActivity.this, list, isread,isInterface);
											lv_beizhu.setAdapter(beiZhuAdapter);
										}else{
											beiZhuAdapter.list.addAll(list);
											beiZhuAdapter.notifyDataSetChanged();
										}
									}else{
										// An empty first page hides the list and shows the empty
										// placeholder. An empty later page marks the end and shows a
										// toast.
										if(page == 1){
											beiZhuAdapter.list.clear();
											beiZhuAdapter.notifyDataSetChanged();
											lv_beizhu.setVisibility(View.GONE);
											line_isNull.setVisibility(View.VISIBLE);
										}else{
											// isEnd stays true until a tab click resets it, so
											// later pulls take the delayed toast path without a
											// request.
											isEnd = true;
											Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}else{
							// Server error: the field goes back to one below the requested page. A
							// failed page 1 leaves 0, and the next pull increments it to 1 and
							// asks for page 1 again.
							MyBeiZhuActivity.this.page = page - 1;
							Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						MyBeiZhuActivity.this.page = page - 1;
						e.printStackTrace();
					}finally{
						// Runs on every outcome of the success callback, so the pull indicator
						// always closes.
						lv_beizhu.onRefreshComplete();
					}
			}
			@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					dlg.dismiss();
					// Same rollback as a server error; the indicator is closed here because no
					// finally block covers this path.
					MyBeiZhuActivity.this.page = page - 1;
					lv_beizhu.onRefreshComplete();
				Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				}
			}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_weidu:
				initTop();
				
				view_weidu.setBackgroundColor(getResources().getColor(R.color.orange));
				tv_weidu.setTextColor(getResources().getColor(R.color.orange));
				
				// Resetting page and isEnd keeps the paging position of the other tab from
				// carrying over.
				page = 1;
				isEnd=false;
				isread = 0;
				
				myOrdernotelist(isread, page);
				break;
				
			case R.id.tv_yidu:
				initTop();
				view_yidu.setBackgroundColor(getResources().getColor(R.color.orange));
				tv_yidu.setTextColor(getResources().getColor(R.color.orange));
				
				page = 1;
				isEnd=false;
				isread = 1;
				
				myOrdernotelist(isread, page);
				break;
				
			case R.id.line_back:
				finish();
				break;
		}
	}
}
