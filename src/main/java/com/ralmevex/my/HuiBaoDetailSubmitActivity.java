/*
 * Shows a report fetched by its "id" extra and lets the front-line user submit a reply to it.
 * onCreate binds the views and, for a non-empty id, calls getReport. On success, getReport fills
 * model through Gson and shows the title, commenter, update time, comment text and a status label.
 * Submit checks only the id and the reply text, not whether the report has loaded. reportbyid then
 * posts the reply with the logged-in user's id and orgname. A reply accepted with error "0" opens
 * HuiBaoDetailActivity for the same id.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class HuiBaoDetailSubmitActivity extends BaseActivity{

	private LinearLayout line_back; // 返回按钮
	private TextView tv_title; // 标题
	private TextView tv_submit; // 提交

	private TextView tv_askContent;
	
	private EditText edit_content;
	
	/**
	 * Read once from the Intent; it keys both the report load and the submitted reply.
	 */
	private String id;
	private TextView tv_huibaoTitle;
	private TextView tv_askName;
	private TextView tv_time;
	private TextView tv_status;
	/**
	 * Set only by a successful getReport; until then setData changes nothing and the views keep
	 * their layout text.
	 */
	private HuiBaoDetailModel model;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huibao_detail_submit);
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
		

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		edit_content= (EditText) findViewById(R.id.edit_content);
		
		tv_huibaoTitle= (TextView) findViewById(R.id.tv_huibaoTitle);
		tv_askName= (TextView) findViewById(R.id.tv_askName);
		tv_time= (TextView) findViewById(R.id.tv_time);
		tv_status= (TextView) findViewById(R.id.tv_status);
		
		tv_askContent= (TextView) findViewById(R.id.tv_askContent);
	}
	
	/**设置数据
	 */
	private void setData(){
		
		if(model!=null){
			
			tv_huibaoTitle.setText(model.getTitle());
			// Here the name is the commenter's and the time is the update time, unlike
			// HuiBaoDetailActivity, which shows the organisation name and the creation time in its
			// header.
			tv_askName.setText(model.getCommentuname());
			tv_time.setText(model.getUpdatetime());
			tv_askContent.setText(model.getCommentcontent());
			
			// The same status-to-label mapping as the detail screen: 1 to 4 get a label, and other
			// numbers leave tv_status unchanged.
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
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(status);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							@SuppressWarnings("unused")
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");


							// Only an exact "0" loads the model; any other value shows errorMsg,
							// but submitting is still possible because onClick does not check
							// model.
							if(!error.equals("")&&error.equals("0")){
								Gson gson = new Gson();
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
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					};
				}));
	}
	
	
	/**一线提交汇报
	 * @param id
	 * @param content
	 */
	private void reportbyid(String id,String content){

		showProgressDialog();
		RequestParams params = new RequestParams();
		// The reply reuses the report's id rather than creating a new report; uid and uname come
		// from AppConfig.loginModel, which must already be set.
		params.put("id", id);
		params.put("content", content);
		params.put("uid", AppConfig.loginModel.getId());
		params.put("uname", AppConfig.loginModel.getOrgname());

		RequstClient.post(AppConfig.reportbyid, params,
				new LoadCacheResponseHandler(this,new LoadDatahandler() {
					public void onSuccess(String status) {
						super.onSuccess(status);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(status);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							@SuppressWarnings("unused")
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// errorMsg is shown whether the server accepts or refuses the reply;
							// on a refusal the screen and the typed text stay.
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							// On success the detail screen opens and this one finishes, so Back
							// does not return to the form. The submitted id is passed on, so this
							// works even when getReport failed or has not returned yet.
							if(!error.equals("")&&error.equals("0")){
								Intent intent = new Intent(getApplicationContext(),HuiBaoDetailActivity.class);
								intent.putExtra("id", id);
								startActivity(intent);
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						// On a transport failure the form stays open with its text, so the user
						// can submit again.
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
		case R.id.tv_submit:
			// Only null is rejected; an empty id string passes this check, even though onCreate
			// skipped loading for it.
			if(id==null){
				Toast.makeText(getApplicationContext(), "系统异常，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			String content= edit_content.getText().toString();
			// This is an exact empty check, so a reply made only of spaces is sent.
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "汇报的内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			reportbyid(id, content);
			break;

		default:
			break;
		}
	}

}
