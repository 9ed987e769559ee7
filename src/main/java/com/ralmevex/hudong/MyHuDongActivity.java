/*
 * Shows the signed-in user's interaction posts in a pull-to-refresh list and lets the user comment
 * on or delete a post. Posts are loaded from the server one page at a time. getInteractionListTask
 * sends uid and page; page 1 replaces the adapter and later pages append to it. Pulling down
 * resets to page 1, and pulling up asks for the next page until isEnd is set. The adapter calls
 * back through callClick, which records the post's position and id and opens the bottom comment
 * bar, so send_button can then post the comment and insert it locally. del opens a confirm dialog
 * whose OK button deletes the post on the server and removes the row.
 */
package com.ralmevex.hudong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BaseModel;
import com.ralmevex.model.InteractionChildModel;
import com.ralmevex.model.InteractionListModel;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.RegExUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHuDongActivity extends BaseActivity implements HuDongAdapter.CallBack {
	private PullToRefreshListView lv_quanzi;
	private List<InteractionListModel> interactionList;
	private HuDongAdapter adapter;
	private LinearLayout linear_right_image;
	private TextView tv_title;
	private LinearLayout line_back;
	// 底部评论布局
	private LinearLayout line_bottom;
	private EditText text_editor;
	private Button btn_send;
	private Button send_button;
	/**
	 * Id of the post being commented on, read from the tag of the view tapped in callClick; it
	 * stays empty until then, and while it is empty send_button posts nothing.
	 */
	private String pidString = "";
	/**
	 * Page last requested; a failed load sets it back by one, so the next pull-up asks for the
	 * same page again.
	 */
	private int page = 1;
	/**
	 * Set once a later page comes back with no items; while it is true, pull-up only ends the
	 * refresh and shows a toast. Pull-down and onResume clear it.
	 */
	private boolean isEnd = false;
	private RelativeLayout chat_root;
	/**
	 * Adapter position of the post chosen in callClick; addCommentTask inserts the new comment
	 * into that row's sublist.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_activity);
		initViews();
		// Initial load of page 1 for the logged-in user, so AppConfig.loginModel has to be set
		// before this activity starts.
		getInteractionListTask(AppConfig.loginModel.getId(), page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AppConfig.isOnResume is shared state; it is cleared here and the list reloads from page
		// 1, so each time it is set it causes one reload.
		if (AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			page = 1;
			isEnd = false;
			getInteractionListTask(AppConfig.loginModel.getId(), page);
		}
	}

	private void initViews() {
		linear_right_image = (LinearLayout) findViewById(R.id.linear_right_image);
		linear_right_image.setVisibility(View.VISIBLE);
		linear_right_image.setOnClickListener(this);
		// 评论
		line_bottom = (LinearLayout) findViewById(R.id.line_bottom);
		text_editor = (EditText) findViewById(R.id.text_editor);
		btn_send = (Button) findViewById(R.id.btn_send);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的互动");
		lv_quanzi = (PullToRefreshListView) findViewById(R.id.lv_quanzi);
		interactionList = new ArrayList<InteractionListModel>();
		// The adapter starts on an empty list and is replaced once page 1 arrives.
		adapter = new HuDongAdapter(MyHuDongActivity.this, interactionList,
				this, 1);
		lv_quanzi.setAdapter(adapter);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		lv_quanzi.setMode(PullToRefreshBase.Mode.BOTH);
		lv_quanzi
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Clearing isEnd lets pull-up page forward again after a fresh reload.
						isEnd = false;
						page = 1;
						getInteractionListTask(AppConfig.loginModel.getId(),
								page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (!isEnd) {
							// Example: with page 2 shown, pull-up requests page 3; if that request
							// fails, the callback sets the field back to 2.
							page = page + 1;
							getInteractionListTask(AppConfig.loginModel.getId(),
									page);
						} else {
							// No request is made, so the refresh indicator is ended here after a
							// short delay rather than by a network callback.
							lv_quanzi.postDelayed(new Runnable() {

								@Override
								public void run() {
									lv_quanzi.onRefreshComplete();
									Toast.makeText(getApplicationContext(),
											"没有更多数据了", Toast.LENGTH_SHORT)
											.show();
								}
							}, 500);
						}
					}
				});
		chat_root = (RelativeLayout) findViewById(R.id.chat_root);
	}

	/**
	 * 互动列表接口
	 */
	public void getInteractionListTask(String uid, int page) {
		// The callbacks below compare and roll back the page argument, not the field, so each
		// result is tied to the page that was actually requested.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		RequstClient.post(AppConfig.INTERACTION, params,
				new LoadCacheResponseHandler(MyHuDongActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								dlg.dismiss();
								System.out.println("data:" + data);
								BaseModel baseModel = new BaseModel();
								JSONObject jsons;
								try {
									jsons = new JSONObject(data);
									baseModel.setTotal(jsons
											.optString("total"));
									baseModel
											.setError(jsons.optString("error"));
									baseModel.setErrorMsg(jsons
											.optString("errorMsg"));
									// Only an error value of "0" counts as success; optString
									// gives "" for a missing key, which fails the first check.
									if (!baseModel.getError().equals("")
											&& baseModel.getError().equals("0")) {
										// Without a data key the list is left unchanged.
										if (jsons.has("data")) {
											interactionList = new Gson()
													.fromJson(
															jsons.getString("data"),
															new TypeToken<List<InteractionListModel>>() {
															}.getType());
											if (interactionList != null
													&& interactionList.size() > 0) {
												// Page 1 replaces the whole list by setting a new
												// adapter; later pages append to the current
												// adapter's list.
												if (page == 1) {
													adapter = new HuDongAdapter(
															getApplicationContext(),
															interactionList,
															MyHuDongActivity.this,
															1);
													lv_quanzi.setAdapter(adapter);
												} else {
													adapter.list.addAll(interactionList);
													adapter.notifyDataSetChanged();
												}
											} else {
												// An empty first page clears the list. An empty
												// later page marks the end; the page field still
												// points at that empty page, but isEnd keeps pull-up
												// from requesting past it.
												if (page == 1) {
													adapter.list.clear();
													adapter.notifyDataSetChanged();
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
									} else {
										// Rolls the field back to one before the requested page,
										// the same as the JSON-error and network-failure paths do.
										MyHuDongActivity.this.page = page - 1;
										Toast.makeText(
												getApplicationContext(),
												jsons.optString("errorMsg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									MyHuDongActivity.this.page = page - 1;
									e.printStackTrace();
								}
								// Runs after the try/catch, so the pull indicator ends on every
								// success callback, even when parsing fails.
								lv_quanzi.onRefreshComplete();
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								dlg.dismiss();
								MyHuDongActivity.this.page = page - 1;
								lv_quanzi.onRefreshComplete();
								Toast.makeText(getApplicationContext(),
										message, Toast.LENGTH_SHORT).show();

							}
						}));
	}

	/**
	 * 添加评论
	 */
	private void addCommentTask(String uid, String pid, final String content) {
		// Posts the comment for post pid. On success the text box is cleared and a local comment
		// with the text and the user's org name goes first in the sublist of the row at index,
		// with no reload.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("content", content);
		RequstClient.post(AppConfig.addMessage, params,
				new LoadCacheResponseHandler(this.getApplicationContext(),
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								System.out.println("data:" + data);
								BaseModel baseModel = new BaseModel();
								JSONObject jsons;
								try {
									jsons = new JSONObject(data);
									// getString throws when a key is missing, so a reply lacking
									// total, error or errorMsg goes to the catch and no comment is
									// added.
									baseModel.setTotal(jsons.getString("total"));
									baseModel.setError(jsons.getString("error"));
									baseModel.setErrorMsg(jsons
											.getString("errorMsg"));
									if (!baseModel.getError().equals("")
											&& baseModel.getError().equals("0")) {
										text_editor.setText("");
										InteractionChildModel childModel = new InteractionChildModel();
										childModel.setContent(content);
										childModel
												.setOrgname(AppConfig.loginModel
														.getOrgname());
										// index is set by callClick, so the comment lands in the
										// row whose reply button was tapped last.
										adapter.list.get(index).getSublist()
												.add(0, childModel);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_right_image:
			Intent intent = new Intent(this, AddHuDongActivity.class);
			startActivity(intent);
			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.send_button:
			// The keyboard and comment bar are hidden before the text is checked, so an empty
			// comment still closes the bar.
			hideInputMethod();
			line_bottom.setVisibility(View.GONE);
			if (RegExUtil.isNull(text_editor.getText().toString().trim())) {
				Logs.toast(getApplicationContext(), "评论内容不能为空~");
			} else {
				// With no post chosen yet, the tap does nothing beyond closing the bar.
				if (!RegExUtil.isNull(pidString)) {
					addCommentTask(AppConfig.loginModel.getId(), pidString, text_editor.getText().toString().trim());
				}
			}
			break;
		}
	}

	@Override
	public void callClick(View v, int postion) {
		// 拿到评论的id
		line_bottom.setVisibility(View.VISIBLE);
		// Scrolls the inner ListView to the row one past postion, then records postion and the
		// post id from the tapped view's tag for send_button to use.
		lv_quanzi.getRefreshableView().setSelection(postion + 1);
		index = postion;
		pidString = (String) v.getTag();
		// 获得焦点并且为输入框获得焦点
		text_editor.setFocusableInTouchMode(true);
		text_editor.requestFocus();
		showInputMethod(text_editor);
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	@Override
	public void callTouch(View v) {
		// A touch reported by the adapter closes the comment bar and keyboard only if the bar is
		// open.
		if (line_bottom.getVisibility() == View.VISIBLE) {
			System.out.println("on touch !!!");
			line_bottom.setVisibility(View.GONE);
			hideInputMethod();
		}
	}

	@Override
	public void del(String id, int postion) {
		// Deletion always goes through the confirm dialog first.
		showDialog_01(id, postion);
	}
	private void showDialog_01(final String delIds, final int position) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window's content is replaced with dialog_01, and the text
		// views are then looked up in that window.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);
		TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
		TextView dialog_Txtcancel = (TextView) window.findViewById(R.id.text_cancel);
		TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);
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
				// Only OK deletes; both buttons close the dialog.
				delMessage(delIds, position);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 刪除互动
	 */
	private void delMessage(final String id, final int position) {
		// Deletes post id on the server. The row at position is removed only when error is "0";
		// otherwise a failure toast shows and the list stays as it is.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("id", id);
		RequstClient
				.post(AppConfig.delMessage,
						params,
						new LoadCacheResponseHandler(this,
								new LoadDatahandler() {
									@Override
									public void onSuccess(String data) {
										super.onSuccess(data);
										dlg.dismiss();
										JSONObject jsons;
										try {
											jsons = new JSONObject(data);
											Logs.debug(jsons.toString());
											String error = jsons
													.optString("error");
											jsons.optString("total");
											jsons.optString("errorMsg");
											if (error.equals("")
													|| !error.equals("0")) {
												Toast.makeText(
														getApplicationContext(),
														"删除失败",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														getApplicationContext(),
														"删除成功",
														Toast.LENGTH_SHORT)
														.show();
												// position is the adapter position passed to del;
												// the row is removed locally with no reload.
												adapter.list.remove(position);
												adapter.notifyDataSetChanged();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(String error,
											String message) {
										super.onFailure(error, message);
										dlg.dismiss();
										Toast.makeText(getApplicationContext(),
												message, Toast.LENGTH_SHORT)
												.show();
									}
								}));
	}
}
