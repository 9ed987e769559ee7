/*
 * Shows the user's messages in a pull-to-refresh list that pages through the server. information()
 * fetches one page for the logged-in user and organisation. For page 1 it replaces the adapter's
 * list, and for later pages it appends, while the page and isEnd fields track where paging stands.
 * Pull-down restarts at page 1, and pull-up asks for the next page until an empty page sets isEnd.
 * Tapping a row opens a detail screen chosen by the message type and marks unread rows read
 * locally. A long press asks for confirmation and then calls delMessage, which drops the row from
 * the adapter once the server answers error "0".
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.ralmevex.adapter.MyMessageAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.home.ShopDetailActivity;
import com.ralmevex.home.WuLiuDetailActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.MessageModel;
import com.ralmevex.utils.Logs;
import com.ralmevex.zixun.ZiXunDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MyMessageActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	
	/**
	 * Empty-state view, shown instead of the list when page 1 comes back with no messages.
	 */
	private LinearLayout line_isNull;
	private PullToRefreshListView lv_message;
	
	private MyMessageAdapter adapter;
	
	/**
	 * Handed to the adapter at creation. A non-empty first page replaces adapter.list with a fresh
	 * list, so later code reads and edits adapter.list, not this field.
	 */
	private List<MessageModel> list;
	
	/**
	 * This is the 1-based page of the last request. Pull-down resets it to 1 and pull-up adds one;
	 * a request that fails takes it back one, so the next pull-up asks for that page again.
	 */
	private int page = 1;
	
	/**
	 * Set only when a page after the first comes back empty. While it is true, pull-up sends no
	 * request; pull-down clears it.
	 */
	private boolean isEnd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_activity);
		initViews();
		information(AppConfig.loginModel.getId(),AppConfig.loginModel.getOrgid(),AppConfig.loginModel.getType(),page);
	}
	
	private void initViews(){
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息中心");
		
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
    	lv_message.setMode(PullToRefreshBase.Mode.BOTH);
    	lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
		                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        
		        // Cleared before reloading so that pull-up works again once the first page is
		        // fetched anew.
		        isEnd = false;
		        
		        page = 1;
		        information(AppConfig.loginModel.getId(),AppConfig.loginModel.getOrgid(),AppConfig.loginModel.getType(),page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
		                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        if (!isEnd) {
		        	page = page + 1;
			        information(AppConfig.loginModel.getId(),AppConfig.loginModel.getOrgid(),AppConfig.loginModel.getType(),page);
				}else {
			        	// No request is sent here, so no response callback will end the refresh.
			        	// The pull indicator is closed after 500 ms and the no-more-data toast is
			        	// shown.
			        	lv_message.postDelayed(new Runnable(){
							@Override
							public void run() {
								lv_message.onRefreshComplete();
								Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
			        	}, 500);
				}
			}
		});
    	list = new ArrayList<MessageModel>();
    	adapter = new MyMessageAdapter(this, list);
    	lv_message.setAdapter(adapter);
    	lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of adapter.list, so position 1 maps to index 0. The
				// long-press handler uses the same shift.
				MessageModel msg = adapter.list.get(position-1);
				Intent intent = null;
				// Types 1 to 7 pick the detail screen. Type 1 passes the message id and the others
				// pass dataid. Any other type opens nothing and stays unread.
				int tmpType = Integer.parseInt(msg.getType());
				switch (tmpType) {
				case 1:
					intent = new Intent(getApplicationContext(),MessageDetailActivity.class);
					intent.putExtra("id", msg.getId());
					break;
				case 2:
					intent = new Intent(getApplicationContext(),JiaoYiDetailActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				case 3:
					intent = new Intent(getApplicationContext(),ShopDetailActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				case 4:
					intent = new Intent(getApplicationContext(),WuLiuDetailActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				case 5:
					intent = new Intent(getApplicationContext(),JiaoYiGuanLiActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				case 6:
					intent = new Intent(getApplicationContext(),ZiXunDetailActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				case 7:
					intent = new Intent(getApplicationContext(),WenTiAskActivity.class);
					intent.putExtra("id", msg.getDataid());
					break;
				default:
					return;
				}
				// Only unread rows get the extra msgid (the message id as an int) and isread = 1.
				// The row is flagged read at once, so a second tap sends neither extra.
				if (msg.getIsread().equals("0")) {
					intent.putExtra("msgid", Integer.parseInt(adapter.list.get(position-1).getId()));//消息的id
					intent.putExtra("isread", 1);
					adapter.list.get(position-1).setIsread("1");
					adapter.notifyDataSetChanged();
				}
				startActivity(intent);
			}
		});
    	// The long-click listener goes on the inner ListView from getRefreshableView(). Returning
    	// true consumes the long press so it is not also handled as a click.
    	lv_message.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDialog_01(adapter.list.get(position-1).getId(), position-1);
				return true;
			}
		});
	}
	/**
	 * delIds is the message id, and position is its index in adapter.list at the time of the long
	 * press; delMessage later removes that index.
	 */
	private void showDialog_01(final String delIds, final int position){
		final AlertDialog alertDialog = new AlertDialog.Builder(MyMessageActivity.this).create();
		// The layout is set on the window after show(), once the dialog has built its own content,
		// so dialog_01 replaces that content.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);
		TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialog_msg   = (TextView) window.findViewById(R.id.dialog_msg);
		TextView dialog_Txtcancel   = (TextView) window.findViewById(R.id.text_cancel);
		TextView dialog_Txtok   = (TextView) window.findViewById(R.id.text_ok);
		
		dialog_title.setText("删除提醒:");
		dialog_msg.setText("确定删除？");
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
				Log.d("获取长按", delIds + "");
				delMessage(delIds,position);
				alertDialog.dismiss();
			}
		});
	}
	
	private void delMessage(String id,final int position){
		showProgressDialog();
        RequestParams params=new RequestParams();
        params.put("uid", AppConfig.loginModel.getId());
        params.put("id",id);

        RequstClient.post(AppConfig.delMessage,params,new LoadCacheResponseHandler(this,new LoadDatahandler(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					
					String error = jsons.optString("error");
					jsons.optString("total");
					jsons.optString("errorMsg");
					// Anything but error "0", including a missing error field, is reported as a
					// failed delete. On success the row is only removed locally; no page is
					// fetched again.
					if (!error.equals("") && error.equals("0")) {
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
						adapter.list.remove(position);
						adapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
      }));	
   }
	
	/**
	 * The final page parameter is the page this request asked for, and the callbacks capture it.
	 * It shadows the field, so the rollbacks below use the request's page even if the field has
	 * moved since. For example, a failed request for page 3 sets the field to 2, so the next
	 * pull-up asks for 3 again. A failed page 1 leaves 0, and the next pull-up asks for 1.
	 */
	private void information(String uid,String orgid,String orgtype,final int page){
		showProgressDialog();
        RequestParams params=new RequestParams();
        params.put("orgid", orgid);
        params.put("orgtype", orgtype);
        params.put("uid", uid);
        params.put("page", page);

        RequstClient.post(AppConfig.information,params,new LoadCacheResponseHandler(this,new LoadDatahandler(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					
					String error = jsons.optString("error");
					jsons.optString("total");
					jsons.optString("errorMsg");
					// An empty error field changes nothing, not even the page. A non-zero error
					// rolls the page back. Error "0" with no data key leaves everything as it is.
					if (!error.equals("")) {
						if (error.equals("0")) {
							if (jsons.has("data")) {
								Gson gson = new Gson();
								List<MessageModel> list = gson.fromJson(jsons.optString("data"), new TypeToken<List<MessageModel>>(){}.getType());
								// Any parsed data array, even an empty one, first shows the list
								// and hides the empty view; the empty page-1 case below reverses
								// that.
								lv_message.setVisibility(View.VISIBLE);
								line_isNull.setVisibility(View.GONE);
								if (list != null && list.size() > 0) {
									if (page == 1) {
										adapter.list = list;
									} else {
										adapter.list.addAll(list);
									}
									adapter.notifyDataSetChanged();
								} else {
									if (page == 1) {
										adapter.list.clear();
										adapter.notifyDataSetChanged();
										lv_message.setVisibility(View.GONE);
										line_isNull.setVisibility(View.VISIBLE);
									} else {
										// The page field keeps the empty page's number. isEnd
										// blocks further pull-ups until a pull-down resets both.
										isEnd = true;
										Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									}
								}
							}
						} else {
							MyMessageActivity.this.page = page - 1;
						}
					}
				} catch (JSONException e) {
					MyMessageActivity.this.page = page - 1;
					e.printStackTrace();
				}finally {
					// Runs after every reply that reaches onSuccess, parsed or not, so the pull
					// indicator always stops there.
					lv_message.onRefreshComplete();
				}
            }
            @Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				// A network failure takes the same step back in page as a bad reply, then ends the
				// pull indicator and shows the handler's message.
				MyMessageActivity.this.page = page - 1;
				lv_message.onRefreshComplete();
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
		}
	}
}
