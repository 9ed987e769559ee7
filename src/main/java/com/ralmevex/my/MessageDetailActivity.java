/*
 * Shows one message in detail: onCreate takes the message id from the "id" intent extra, binds the
 * views, and informationView posts that id to AppConfig.informationView. The success callback
 * parses the JSON reply into model, and setData copies the title, creation time and content into
 * the three text views. An error reply or a failed request shows a toast instead.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.MsgDetailModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
	
	
	private TextView tv_title;//标题
	private LinearLayout line_back;//返回
	
	private TextView tv_msgtitle;//消息标题
	private TextView tv_publishTime;//消息发布时间
	private TextView tv_content;//消息内容
	private String id = "";
	private MsgDetailModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		id = getIntent().getStringExtra("id");
		// Views are bound before the request is sent so that setData, which runs from the success
		// callback, finds the text views already set.
		initViews();
		// If the extra is absent (null) or the id is empty, no request is sent and the layout's
		// own texts stay on screen.
		if(id!=null && !id.equals("")){
			informationView(id);
		}
	}
	
	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息详情");
		
		tv_msgtitle= (TextView) findViewById(R.id.tv_msgtitle);
		tv_publishTime= (TextView) findViewById(R.id.tv_publishTime);
		tv_content= (TextView) findViewById(R.id.tv_content);
		
	}
	
	private void setData() {
		tv_msgtitle.setText(model.getTitle());
		tv_publishTime.setText(model.getCreatetime());
		tv_content.setText(model.getContent());
	}
	
	/**
	 * 
	 * 功能：消息详情
	 */
	private void informationView(String id){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);//消息id
		// Needs AppConfig.loginModel to be loaded. The message id goes out as both "id" and
		// "msgid", together with isread=1.
		params.put("loginid", AppConfig.loginModel.getId());
		params.put("isread", 1);
		params.put("msgid", id);//消息ID
		RequstClient.post(AppConfig.informationView,
				params, new LoadCacheResponseHandler(MessageDetailActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// dlg is dismissed first in both callbacks, whatever the reply
								// holds.
								dlg.dismiss();
								try {
									JSONObject jsons = new JSONObject(content);
									Logs.debug(jsons.toString());
									String error = jsons.optString("error");
									jsons.optString("total");
									String errorMsg = jsons.optString("errorMsg");
									// Only an error value of exactly "0" fills the views; a
									// missing field reads as "" and, like "1", shows errorMsg. A
									// "0" reply without "data" changes nothing on screen.
									if (!error.equals("") && error.equals("0")){
										if(jsons.has("data")){
											Gson gson = new Gson();
											model = gson.fromJson(jsons.optString("data"), MsgDetailModel.class);
											if(model!=null){
												setData();
											}
										}
									}else{
										Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}

						}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.line_back://返回
			finish();
			break;
		}
	}

}
