/*
 * Shows one feedback entry and lets the user submit a solution for it. onCreate reads the "id"
 * extra and, when it is non-empty, feedview loads the entry from AppConfig.feedview into
 * detailModel and setData fills the views. Submitting posts the typed solution with the logged-in
 * user's id, account, organisation and type to AppConfig.feedbackSolve; a reply with error "0"
 * sets AppConfig.isOnResume and closes the screen. Tapping the picture link hands all picture
 * URLs, joined with "|", to ShowPictureActivity.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.ralmevex.hudong.ShowPictureActivity;
import com.ralmevex.model.FanKuiDetailModel;
import com.ralmevex.model.FanKuiModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈详情
 * 
 *
 */
public class WenTiDetailActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_imageList;
	private FanKuiDetailModel detailModel;
	private FanKuiModel model;
	private String id;
	private TextView tv_content;//反馈内容
	private TextView tv_wenti;//关联问题
	private TextView tv_peijianshang;//关联配件商
	private TextView tv_ren;//反馈人
	private TextView tv_time;//反馈时间
	private TextView tv_jieguo;//处理结果
	/**
	 * The only editable field; its text becomes "content" in feedbackSolve.
	 */
	private EditText edit_content;//处理详情
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenti_detail);
		id=getIntent().getStringExtra("id");
		initView();
		if(id!=null&&!id.equals("")){
			feedview(id);
		}
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("反馈详情"); 
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_wenti = (TextView) findViewById(R.id.tv_wenti);
		tv_peijianshang = (TextView) findViewById(R.id.tv_peijianshang);
		tv_ren = (TextView) findViewById(R.id.tv_ren);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_jieguo = (TextView) findViewById(R.id.tv_jieguo);
		edit_content=(EditText)findViewById(R.id.edit_content);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_imageList=(TextView)findViewById(R.id.tv_imageList);
		tv_imageList.setOnClickListener(this);
	}
	private void setData(FanKuiDetailModel detailModel){
		tv_content.setText(detailModel.getContent());
		tv_wenti.setText(detailModel.getType());
		tv_peijianshang.setText(detailModel.getAskorgtype());
		tv_ren.setText(detailModel.getAskname());
		tv_time.setText(detailModel.getCreatetime());
		tv_jieguo.setText(detailModel.getStatu());
		// Only switched to visible; an entry without pictures keeps the link's layout visibility.
		if(detailModel.getPic()!=null&&detailModel.getPic().size()>0){
			tv_imageList.setVisibility(View.VISIBLE);
		}

	}
	private void feedview(String id){
		showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("id", id); 
		// Sends only "id", with no read-state parameters.
		RequstClient.post(AppConfig.feedview, params, new LoadCacheResponseHandler(this , new LoadDatahandler(){

			@Override
			public void onSuccess(String data) { 
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons=new JSONObject(data);
					Logs.debug(jsons.toString());
					String error=jsons.optString("error");
					jsons.optString("total");
					String errorMsg=jsons.optString("errorMsg"); 
					// Only error "0" fills the views; any other value, including a missing key,
					// shows errorMsg.
					if(!error.equals("")&&error.equals("0")){ 
						if(jsons.has("data")){
							Gson gson=new Gson();
							detailModel=gson.fromJson(jsons.optString("data"), FanKuiDetailModel.class);
							if(detailModel!=null){
								setData(detailModel);
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();  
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
	 * Identity values come from AppConfig.loginModel at call time, so a logged-in user is
	 * required; id is whatever the "id" extra held.
	 */
	private void feedbackSolve(String id , String content){
		showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("id", id); 
		params.put("uid", AppConfig.loginModel.getId());
		params.put("name", AppConfig.loginModel.getUserAccount());
		params.put("orgid", AppConfig.loginModel.getOrgid());
		params.put("orgname", AppConfig.loginModel.getOrgname());
		params.put("orgtype", AppConfig.loginModel.getType());
		RequstClient.post(AppConfig.feedbackSolve, params, new LoadCacheResponseHandler(this , new LoadDatahandler(){

			@Override
			public void onSuccess(String data) { 
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons=new JSONObject(data);
					Logs.debug(jsons.toString());
					String error=jsons.optString("error");
					jsons.optString("total");
					String errorMsg=jsons.optString("errorMsg"); 
					// Only "0" closes the screen; the toast after this block shows errorMsg either
					// way.
					if(!error.equals("")){
						if(error.equals("0")){ 
							AppConfig.isOnResume=true;
							finish();
						}
					}   
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();  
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			String content=edit_content.getText().toString();
			// Rejects only an empty string, so spaces alone are accepted and sent; the request is
			// not guarded by a loaded detailModel.
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "解决方案不能为空", Toast.LENGTH_SHORT).show();  
				return;
			}
			feedbackSolve(id, content); 
			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_imageList:
			// Null until the detail response arrives; the loop joins the URLs with "|", e.g. two
			// pictures "x","y" give "x|y".
			if(detailModel!=null&&detailModel.getPic()!=null){
				String imgUrl="";
				for (int i = 0; i < detailModel.getPic().size(); i++) {
					if(imgUrl.equals("")){
						imgUrl+=detailModel.getPic().get(i);
					}else{
						imgUrl+="|"+detailModel.getPic().get(i);
					}
				}
				Intent intent=new Intent(WenTiDetailActivity.this , ShowPictureActivity.class);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("index", 0);
				// Launched with FLAG_ACTIVITY_NEW_TASK, opening on picture 0.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
	}
}
