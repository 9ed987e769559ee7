/*
 * Shows the paged interaction feed in a pull-to-refresh list and lets a logged-in user reply to an
 * item from a bottom input bar. getInteractionListTask posts the page number, parses the JSON
 * reply with Gson, and then either installs a new adapter for page 1 or appends to the current
 * one. The page and isEnd fields carry paging state between the pull listeners and that callback.
 * callClick records which item and pid a reply targets; the send button then calls addCommentTask,
 * which inserts the new comment locally into that item's sublist. A second back press within two
 * seconds finishes the activity and kills the process.
 */
package com.ralmevex.hudong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.HuDongAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.common.MyApplication;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BaseModel;
import com.ralmevex.model.InteractionChildModel;
import com.ralmevex.model.InteractionListModel;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.RegExUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动社区联盟： 首页
 */
@SuppressLint("NewApi")
public class HuDongActivity extends BaseActivity implements HuDongAdapter.CallBack {

	private MyApplication application;
	
	private LinearLayout line_back,linear_right_image,line_bottom;

	private TextView tv_title;

	private PullToRefreshListView lv_quanzi;
	
	//弹出评论所需要的控件
	private EditText text_editor;
	private Button btn_send;
	private Button send_button;
	private RelativeLayout chat_root;
	/**
	 * Target id for a reply, read from the tapped view's tag in callClick; the send button only
	 * posts while it is non-empty.
	 */
	private String pidString = "";
	//文字内容列表
	private HuDongAdapter adapter;
	/**
	 * Page last requested, starting at 1. Failed loads step it back by one, so if page 3 fails it
	 * becomes 2 and the next pull-up asks for 3 again.
	 */
	private int page = 1;
	/**
	 * Set once a later page comes back empty; while true, pull-up sends no request and only shows
	 * a toast after 500 ms.
	 */
	private boolean isEnd = false;
	private List<InteractionListModel> interactionList;
	/**
	 * Adapter position of the item being replied to, set in callClick and used by addCommentTask
	 * to pick the sublist to update.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_activity);
		
		application = (MyApplication) getApplication();
		initViews();
		getInteractionListTask("",page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When this shared flag is set, returning to the screen reloads the first page; clearing
		// it first makes the reload happen once per setting.
		if (AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			page = 1;
			isEnd = false;
			getInteractionListTask("",page);
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		//填写数据
		linear_right_image = (LinearLayout) findViewById(R.id.linear_right_image);
		linear_right_image.setVisibility(View.VISIBLE);
		linear_right_image.setOnClickListener(this);
		
		//底部弹出框
		line_bottom = (LinearLayout) findViewById(R.id.line_bottom);
		text_editor = (EditText) findViewById(R.id.text_editor);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		ImageView image_fanhui = (ImageView) findViewById(R.id.image_fanhui);
		image_fanhui.setImageDrawable(getResources().getDrawable(R.drawable.hudong_left));
		
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("互动");
		
		lv_quanzi = (PullToRefreshListView) findViewById(R.id.lv_quanzi);
		
		interactionList = new ArrayList<InteractionListModel>();
		// Starts with an empty list so the view has an adapter before the first response; the
		// callback replaces it when page 1 arrives.
		adapter = new HuDongAdapter(this, interactionList, this,0);
		lv_quanzi.setAdapter(adapter);
		// BOTH enables pull-down, which resets to page 1, and pull-up, which requests the next
		// page.
		lv_quanzi.setMode(PullToRefreshBase.Mode.BOTH);
		lv_quanzi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isEnd = false;
				page = 1;
				getInteractionListTask("", page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The end branch still calls onRefreshComplete, via a 500 ms post, so the pull
				// gesture finishes even though no request is made.
				if (!isEnd) {
					page++;
					getInteractionListTask("", page);
				} else {
					lv_quanzi.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_quanzi.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		
		chat_root = (RelativeLayout) findViewById(R.id.chat_root);
	}

	public void getInteractionListTask(String uid,final int page) {
		// The progress dialog opened here is dismissed through dlg in both the success and failure
		// callbacks.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("page", page);
		RequstClient.post(AppConfig.INTERACTION, params, new LoadCacheResponseHandler(HuDongActivity.this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				System.out.println("data:" + data);
				BaseModel baseModel = new BaseModel();
				try {
					JSONObject jsons = new JSONObject(data);
					baseModel.setTotal(jsons.optString("total"));
					baseModel.setError(jsons.optString("error"));
					baseModel.setErrorMsg(jsons.optString("errorMsg"));
					// Only an error field of "0" counts as success; any other value rolls the page
					// counter back and shows errorMsg.
					if (!baseModel.getError().equals("") && baseModel.getError().equals("0")) {
						if (jsons.has("data")) {
							// Gson parses the data array into the interactionList field, replacing
							// the list from the previous response.
							interactionList = new Gson().fromJson(jsons.optString("data"), new TypeToken<List<InteractionListModel>>(){}.getType());
							if (interactionList != null && interactionList.size() > 0) {
								// Page 1 gets a fresh adapter so a refresh discards earlier rows;
								// later pages append to the adapter's own list.
								if (page == 1) {
									adapter = new HuDongAdapter(getApplicationContext(), interactionList, HuDongActivity.this,0);
									lv_quanzi.setAdapter(adapter);
								} else {
									adapter.list.addAll(interactionList);
									adapter.notifyDataSetChanged();
								}
							} else {
								// An empty page 1 clears the list; an empty later page marks the
								// end, so the next pull-up stops requesting.
								if (page == 1) {
									adapter.list.clear();
									adapter.notifyDataSetChanged();
								} else {
									isEnd = true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {
						HuDongActivity.this.page = page - 1;
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Unparseable JSON is handled like a failed load and rolls the page back.
					HuDongActivity.this.page = page - 1;
					e.printStackTrace();
				}
				// Reached on every success path, so the pull indicator closes after any reply.
				lv_quanzi.onRefreshComplete();
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				// A network failure rolls the page back so the next pull-up retries the same page.
				HuDongActivity.this.page = page - 1;
				lv_quanzi.onRefreshComplete();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	
	/** 添加评论 */
	private void addCommentTask(String uid,final String pid,final String content) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("content", content);
		RequstClient.post(AppConfig.addMessage, params, new LoadCacheResponseHandler(
				getApplicationContext(), new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("data:" + data);
						BaseModel baseModel = new BaseModel();
						try {
							JSONObject jsons = new JSONObject(data);
							// getString throws JSONException when a key is absent, so a reply
							// missing any of the three fields skips the update and lands in the
							// catch.
							baseModel.setTotal(jsons.getString("total"));
							baseModel.setError(jsons.getString("error"));
							baseModel.setErrorMsg(jsons.getString("errorMsg"));
							if (!baseModel.getError().equals("") && baseModel.getError().equals("0")) {
								text_editor.setText("");
								InteractionChildModel model = new InteractionChildModel();
								model.setContent(content);
								model.setOrgname(AppConfig.loginModel.getOrgname());
								// Shows the new comment without a reload by inserting it at the
								// front of the sublist of the item at index, tagged with the
								// logged-in user's org name.
								adapter.list.get(index).getSublist().add(0, model);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Logs.toast(getApplicationContext(), message);
					}
				}));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_button:
			// Without a login, the tap only opens LoginActivity.
			if(AppConfig.loginModel != null){
				// The keyboard and input bar close before validation, so an empty comment also
				// closes them.
				hideInputMethod();
				line_bottom.setVisibility(View.GONE);
				if(RegExUtil.isNull(text_editor.getText().toString().trim())){
					Logs.toast(getApplicationContext(), "评论内容不能为空~");
				}else{
					if(!RegExUtil.isNull(pidString)){
						addCommentTask(AppConfig.loginModel.getId(),pidString,text_editor.getText().toString().trim());
					}
				}
			}else{
				startActivity(new Intent(HuDongActivity.this,LoginActivity.class));
			}
			break;
		
			case R.id.line_back:
				// Here line_back opens MyHuDongActivity when logged in rather than closing the
				// screen.
				if(AppConfig.loginModel != null){
					startActivity(new Intent(HuDongActivity.this,MyHuDongActivity.class));
				}else{
					startActivity(new Intent(HuDongActivity.this,LoginActivity.class));
				}
				break;
			case R.id.linear_right_image:
				startActivity(new Intent(HuDongActivity.this,AddHuDongActivity.class));
				break;
			default:
				break;
		}
	}
	
	//回复按钮的监听事件
	@SuppressLint("NewApi")
	@Override
	public void callClick(View v,int postion) {
		line_bottom.setVisibility(View.VISIBLE);
		// Scrolls the underlying ListView to the tapped row offset by one, then records the
		// position and pid that the send button will use.
		lv_quanzi.getRefreshableView().setSelection(postion+1);
		index = postion;
		pidString = (String)v.getTag(); 
		text_editor.setFocusableInTouchMode(true);
		text_editor.requestFocus();
	    //打开软键盘
		showInputMethod(text_editor);
	}
	
	//隐藏键盘
	public void hideInputMethod() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    // Hiding needs the focused view's window token; with no focus, nothing is hidden.
	    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!=null) {
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}

	@Override
	public void del(String id,int postion){}
	
	/** 显示键盘 */
	public void showInputMethod(EditText view) {
		InputMethodManager manager = (InputMethodManager) view.getContext()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, 0);
	}

	//点击列表时收起底部输入框
	@Override
	public void callTouch(View v) {
		// Touching the list only acts while the reply bar is open, closing it and the keyboard.
		if(line_bottom.getVisibility() == View.VISIBLE){
			System.out.println("on touch !!!");
			line_bottom.setVisibility(View.GONE);
			hideInputMethod();
		}
	}
	
	//按两次返回键，退出程序
		private boolean isExit = false;
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				try {
					// The first back press arms isExit and consumes the event, and a timer clears
					// it after 2000 ms. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500
					// ms only show the toast twice.
					if (!isExit) {
						isExit = true;
						Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
						// 利用Timer延迟重置退出状态
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								isExit = false;
								timer.cancel();
							}
						}, 2000);
						return true;
					} else {
						String sdState = Environment.getExternalStorageState();
						if (sdState.equals(Environment.MEDIA_MOUNTED)) {
						  // 获取SDCard状态
						}
						// Finishing and then killing the process ends the whole app rather than
						// returning to a previous screen.
						this.finish();
						//完全退出
						android.os.Process.killProcess(android.os.Process
								.myPid());
						finish();
					}
				} catch (Exception ex) {
					// Any exception in the exit path still finishes the activity.
					this.finish();
				}
				break;
			default:
				break;
			}
			// Reached for keys other than back and after the exit branch runs.
			return super.onKeyDown(keyCode, event);
		}
}
