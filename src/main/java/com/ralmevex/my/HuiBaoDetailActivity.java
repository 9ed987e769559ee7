/*
 * Fetches one report from AppConfig.getReport by the "id" extra and shows it read-only: its title,
 * organisation name, creation time and content, plus a comment block with the comment's time, text
 * and author. onCreate binds the views first and sends the request only for a non-empty id, so
 * with none the screen keeps its layout defaults. The success callback parses the "data" object
 * into model with Gson and then calls setData. setData fills the views and maps the numeric status
 * to a label.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.HuiBaoDetailModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiBaoDetailActivity extends BaseActivity{

	private LinearLayout line_back; // 返回按钮
	private TextView tv_title; // 标题
	
	private TextView tv_askTitle;
	private TextView tv_ren;
	private TextView tv_time;
	private TextView tv_content;
	
	private TextView tv_pingTime;
	private TextView tv_ralmevex;
	
	
	/**
	 * Container for the comment block; setData makes it visible only for status "3" or "4" and
	 * hides it otherwise.
	 */
	private LinearLayout line_bottom;
	
	private TextView tv_status;
	private TextView tv_pingName;
	
	private TextView tv_submit; // 提交
	
	private String id;
	
	/**
	 * Assigned only from a successful getReport response, so setData runs only after the data has
	 * arrived.
	 */
	private HuiBaoDetailModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huibao_detail);
		id = getIntent().getStringExtra("id");
		initView();
		if(id!=null&&!id.equals("")){
			getReport(id);
		}
	}
	private void initView() {
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("汇报详情");
		
		tv_askTitle = (TextView) findViewById(R.id.tv_askTitle);
		tv_ren = (TextView) findViewById(R.id.tv_ren);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		
		tv_pingTime = (TextView) findViewById(R.id.tv_pingTime);
		tv_ralmevex = (TextView) findViewById(R.id.tv_ralmevex);
		
		line_bottom = (LinearLayout) findViewById(R.id.line_bottom);
		
		tv_status= (TextView) findViewById(R.id.tv_status);
		tv_pingName= (TextView) findViewById(R.id.tv_pingName);
	}
	
	private void setData(){
		
		if(model!=null){
			// For example, status "3" shows the comment block and "1" hides it; the other fields
			// are filled in either case.
			if(model.getStatus().equals("3")||model.getStatus().equals("4")){
				line_bottom.setVisibility(View.VISIBLE);
			}else{
				line_bottom.setVisibility(View.GONE);
			}
			tv_askTitle.setText(model.getTitle());
			tv_ren.setText(model.getOrgname());
			tv_time.setText(model.getCreatetime());
			tv_content.setText(model.getContent());
			tv_pingTime.setText(model.getUpdatetime());
			tv_ralmevex.setText(model.getCommentcontent());
			tv_pingName.setText(model.getCommentuname());
		
			// The status is a numeric string; 1 to 4 each get a label, and any other number leaves
			// tv_status as the layout set it.
			switch (Integer.parseInt(model.getStatus())) {
			case 1:
				tv_status.setText("安护未处理");
				break;
			case 2:
				tv_status.setText("一线未提交");
				break;
			case 3:
				tv_status.setText("安护已处理");
				break;
			case 4:
				tv_status.setText("一线已处理");
				break;

			default:
				break;
			}
		}
		
	}
	/**获取汇报详情
	 * @param id
	 */
	private void getReport(String id){

		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);

		RequstClient.post(AppConfig.getReport, params,
				new LoadCacheResponseHandler(this,new LoadDatahandler() {
					public void onSuccess(String status) {
						super.onSuccess(status);
						// Dismissed before parsing, so the dialog closes even when the body is not
						// valid JSON.
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(status);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							@SuppressWarnings("unused")
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");


							// Only an exact "0" counts as success, since the empty check is
							// already implied by equals("0"); in any other case errorMsg is shown
							// and the views stay unfilled.
							if(!error.equals("")&&error.equals("0")){
								Gson gson = new Gson();
								// optString gives "" when "data" is missing, and Gson's result is
								// what setData checks against null.
								model = gson.fromJson(jsons.optString("data"), HuiBaoDetailModel.class);
								
								setData();
							}else{
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						// On a transport failure the screen stays empty, and the content string
						// from onFailure is shown.
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					};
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
