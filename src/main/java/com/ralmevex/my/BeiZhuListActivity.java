/*
 * Lists the notes attached to one order, whose id arrives as the "id" extra, split into two tabs
 * by isread, and lets the user add a note or mark one as read. The fields page, isEnd and isread
 * form a paging cursor shared by tab clicks, pull-up loading and the reload after adding a note;
 * each of these resets or advances the cursor and then calls orderNoteList. That method's
 * callbacks install a new adapter for page 1, append rows for later pages, and roll page back when
 * a request fails.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class BeiZhuListActivity extends BaseActivity{ 
	
	private LinearLayout line_back,line_isNull;
	
	private TextView tv_title,tv_weidu,tv_yidu;
	
	private EditText text_editor;
	
	private Button send_button;
	
	/**
	 * Last page requested; onRefresh advances it before the request, and orderNoteList's error
	 * paths decrement it again.
	 */
	private int page = 1;
	
	/**
	 * Set only when a page after the first comes back empty; while it is true, pulls make no
	 * request. Tab switches and a successful new note clear it.
	 */
	private boolean isEnd = false;
	
	private int isread = 0;//备注类型: 0为未读 ，1为已读
	
	private View view_weidu,view_yidu;
	
	private PullToRefreshListView lv_beizhu;
	private LayoutInflater layoutInflater;
	private String sid;
	
	private BeiZhuAdapter beiZhuAdapter;
    /**
     * Initial empty backing list; once page 1 loads, a new adapter holding the received list
     * replaces the first one, so rows must be read through beiZhuAdapter.list, not through this
     * field.
     */
    private List<BeiZhuModel> list ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beizhu_list);
		
		initView();
		
		layoutInflater = LayoutInflater.from(this);
		// Without an id no request is made and the list stays empty.
		sid = getIntent().getStringExtra("id");
		if(sid != null && !sid.equals("")){
			orderNoteList(sid, isread, page);
		}
	}
	
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单备注");
		
		text_editor = (EditText) findViewById(R.id.text_editor);
		
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(this);
		
		tv_weidu = (TextView) findViewById(R.id.tv_weidu);
		tv_weidu.setOnClickListener(this);
		
		tv_yidu = (TextView) findViewById(R.id.tv_yidu);
		tv_yidu.setOnClickListener(this);
		
		view_weidu = findViewById(R.id.view_weidu);
		view_yidu = findViewById(R.id.view_yidu);
		
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		
		lv_beizhu = (PullToRefreshListView) findViewById(R.id.lv_beizhu);
		list = new ArrayList<BeiZhuModel>();
		// The adapter receives isread and the mark-as-read callback at construction, which is why
		// orderNoteList builds a new adapter for each first page instead of reusing this one.
		beiZhuAdapter = new BeiZhuAdapter(this,list,isread,isInterface);
		lv_beizhu.setAdapter(beiZhuAdapter);
		// Only pulling from the end is enabled, so a refresh here means loading the next page, not
		// reloading the top.
		lv_beizhu.setMode(Mode.PULL_FROM_END);
		lv_beizhu.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 设置最后更新日期
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// When isEnd is set no request runs, so nothing else would end the
						// refresh; completion is posted after 500 ms together with the
						// no-more-data toast.
						if (!isEnd) {
							page++;
							orderNoteList(sid, isread, page);
						} else {
							lv_beizhu.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_beizhu.onRefreshComplete();
									Toast.makeText(getApplicationContext(),"没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}
			}
		});
		
		

		
	}
	
	 /**
	  * Called by the adapter with a note id and its row position; the request only runs after the
	  * confirm dialog.
	  */
	 IsReadInterface isInterface = new IsReadInterface() {
		
		@Override
		public void isRead(String id,int position) {
			showDialog_01(id, position);
		}
	};
	
	  private void showDialog_01(final String id,final int position){
			 final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	         // show() comes before the window content is swapped because AlertDialog installs its
	         // own layout during show().
	         alertDialog.show();
	         Window window = alertDialog.getWindow();
	         window.setGravity(Gravity.CENTER);
	         window.setContentView(R.layout.dialog_01);
	         TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
	         TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
	         TextView dialog_Txtcancel = (TextView) window.findViewById(R.id.text_cancel);
	         TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);
	         dialog_title.setText("提醒:");
	         dialog_msg.setText("确定设置为已读？");
	         dialog_Txtcancel.setText("取消");
	         dialog_Txtok.setText("确定");
	         
	         dialog_Txtcancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
	         dialog_Txtok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					ordernoteread(id, position);
				}
			});
	}
	
	/**
	 * On error "0" the row at position is removed locally instead of reloading the page, so
	 * position indexes beiZhuAdapter.list as it was when the row was tapped.
	 */
	private void ordernoteread(final String id,final int position){
        showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("id", id);
		RequstClient.get(AppConfig.ordernoteread, params, new LoadCacheResponseHandler(
				this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						// 解析数据
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());

							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");

							if (!error.equals("")) {
								if (error.equals("0")) {
									beiZhuAdapter.list.remove(position);
									beiZhuAdapter.notifyDataSetChanged();
								} 
							}
							// The server's errorMsg is shown for every parsed reply, success or
							// not.
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	
	
	/**
	 * Resets both tab indicators and labels to the unselected colours; the callers then colour the
	 * chosen tab orange.
	 */
	private void initTop(){
		view_weidu.setBackgroundColor(getResources().getColor(R.color.white));
		view_yidu.setBackgroundColor(getResources().getColor(R.color.white));
		tv_weidu.setTextColor(getResources().getColor(R.color.black));
		tv_yidu.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * Needs AppConfig.loginModel to be set, since uid, ogcode and type are read from it.
	 */
	private void orderAddNote(final String sid,String content){
        showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("type", AppConfig.loginModel.getType());
		params.put("sid", sid);
		params.put("content", content);
		RequstClient.post(AppConfig.orderAddNote, params, new LoadCacheResponseHandler(
				this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						// 解析数据
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());

							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");

							// Any error code other than "0" leaves the screen unchanged and shows
							// no toast; the typed text is kept.
							if (!error.equals("")) {
								if (error.equals("0")) {
									Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
									text_editor.setText("");
									// Reloads the current isread from page 1, which replaces
									// the rows.
									page = 1;
									isEnd = false;
									orderNoteList(sid, isread, page);//刷新
								} 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	/**
	 * The isread and page parameters are final copies that shadow the fields, so the callbacks
	 * keep this request's values even if a tab switch changes the fields meanwhile; writes back to
	 * the field go through BeiZhuListActivity.this.page.
	 */
	private void orderNoteList(String sid,final int isread,final int page){
        showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("isread", isread);
		params.put("page", page);
		RequstClient.get(AppConfig.orderNoteList, params, new LoadCacheResponseHandler(
				this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						// 解析数据
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());

							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");

							if (!error.equals("") && error.equals("0")) {
								if (jsons.has("data")) {
									Gson gson = new Gson();
									List<BeiZhuModel> notes = gson.fromJson(
											jsons.optString("data"),
											new TypeToken<List<BeiZhuModel>>() {
											}.getType());
									// Gson yields null for an empty or null data string, and in
									// that case the rows and views are left as they were.
									if (notes != null) {
										lv_beizhu.setVisibility(View.VISIBLE);
										line_isNull.setVisibility(View.GONE);
										if (notes.size() > 0) {
											// Page 1 with rows installs a fresh adapter over the
											// received list, which both replaces the previous
											// tab's rows and carries the current isread; later
											// pages append to that same list.
											if (page == 1) {
												beiZhuAdapter = new BeiZhuAdapter(BeiZhuListActivity.this, notes,isread, isInterface);
												lv_beizhu.setAdapter(beiZhuAdapter);
											} else {
												 beiZhuAdapter.list.addAll(notes);
												 beiZhuAdapter.notifyDataSetChanged();
											}
										} else {
											// 为空
											if (page == 1) {
												beiZhuAdapter.list.clear();
												beiZhuAdapter.notifyDataSetChanged();
												lv_beizhu.setVisibility(View.GONE);
												line_isNull.setVisibility(View.VISIBLE);
											} else {
												isEnd = true;
												Toast.makeText( 
														getApplicationContext(),
														"没有更多数据了",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							} else {
								// A non-zero error sets the field to one less than the requested
								// page: a failed page 3 leaves 2, so the next pull retries 3, and
								// a failed first page leaves 0, so the next pull asks for 1.
								BeiZhuListActivity.this.page = page - 1;
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							BeiZhuListActivity.this.page = page - 1;
							e.printStackTrace();
						} finally {
							// Runs after every parsed or unparsable reply so the pull-to-refresh
							// indicator is released.
							lv_beizhu.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						// Same rollback as the error-code path, so a network failure does not skip
						// a page.
						BeiZhuListActivity.this.page = page - 1;
						lv_beizhu.onRefreshComplete();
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
		// Switching tabs restarts paging at page 1 for the chosen isread; the page-1 branch of
		// orderNoteList then swaps in a new adapter.
		case R.id.tv_weidu:
			initTop();
			view_weidu.setBackgroundColor(getResources().getColor(R.color.orange));
			tv_weidu.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			isread = 0;
			orderNoteList(sid, isread, page);
			break;
		case R.id.tv_yidu:
			initTop();
			view_yidu.setBackgroundColor(getResources().getColor(R.color.orange));
			tv_yidu.setTextColor(getResources().getColor(R.color.orange));
			page = 1;
			isEnd = false;
			isread = 1;
			orderNoteList(sid, isread, page);
			break;
		case R.id.send_button:
			String content = text_editor.getText().toString();
			// Only an exactly empty string is rejected; the note is added to the order given by
			// sid.
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "备注内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				orderAddNote(sid, content);
			}
			break;
		default:
			break;
		}
	}

}
