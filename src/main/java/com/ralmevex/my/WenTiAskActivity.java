/*
 * Shows, read-only, one feedback entry and how it was handled. onCreate takes "id", "isread" and
 * "msgid" from the intent and, when id is non-empty, feedview posts to AppConfig.feedview; the
 * "data" object is parsed into a FanKuiDetailModel, kept in detailModel and written to the views
 * by setData. The picture link is made visible only when the entry has pictures, and tapping it
 * passes all picture URLs to ShowPictureActivity.
 */
package com.ralmevex.my;

import android.content.Intent;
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
import com.ralmevex.hudong.ShowPictureActivity;
import com.ralmevex.model.FanKuiDetailModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈处理详情
 * 
 *
 */
public class WenTiAskActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_imageList;
	private FanKuiDetailModel detailModel;
	private String id;
	private TextView tv_content;//反馈内容
	private TextView tv_wenti;//关联问题
	private TextView tv_peijianshang;//关联配件商
	private TextView tv_ren;//反馈人
	private TextView tv_time;//反馈时间
	private TextView tv_jieguo;//处理结果
	private TextView tv_content_ask;//处理详情
	private TextView tv_clpeijianshang;//处理配件商
	private TextView tv_clren;//处理人
	private TextView tv_cltime;//处理时间
	
	/**
	 * -1 means the extra was absent; feedview sends the read-state parameters only when isread is
	 * above -1.
	 */
	private int isread=-1;
	private int msgid=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenti_detail_ask);
		id=getIntent().getStringExtra("id");
		isread=getIntent().getIntExtra("isread", -1);
		msgid=getIntent().getIntExtra("msgid", -1);
		initView();
		// With no id there is no request, and every field keeps its layout text.
		if(id!=null&&!id.equals("")){
			feedview(id);
		}
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("处理详情"); 
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_wenti = (TextView) findViewById(R.id.tv_wenti);
		tv_peijianshang = (TextView) findViewById(R.id.tv_peijianshang);
		tv_ren = (TextView) findViewById(R.id.tv_ren);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_jieguo = (TextView) findViewById(R.id.tv_jieguo);
		tv_content_ask=(TextView)findViewById(R.id.tv_content_ask);
		tv_clpeijianshang=(TextView)findViewById(R.id.tv_clpeijianshang);
		tv_clren=(TextView)findViewById(R.id.tv_clren);
		tv_cltime=(TextView)findViewById(R.id.tv_cltime);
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
		// Only ever switched to visible here; an entry with no pictures keeps the link as the
		// layout defines it.
		if(detailModel.getPic()!=null&&detailModel.getPic().size()>0){
			tv_imageList.setVisibility(View.VISIBLE);
		}
		tv_content_ask.setText(detailModel.getSolvercontent());
		// Adds a full-width colon after a non-empty handler organisation type and clears the label
		// when it is empty.
		if(!detailModel.getSolverorgtype().equals("")){
			tv_clpeijianshang.setText(detailModel.getSolverorgtype()+"：");
		}else{
			tv_clpeijianshang.setText("");
		}

		tv_clren.setText(detailModel.getSolverorgname());
		tv_cltime.setText(detailModel.getSolvertime());
	}
	private void feedview(String id){
		showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("id", id); 
		// Example: isread 0 and msgid 7 add loginid, isread=0 and msgid=7; the default -1 sends
		// only "id".
		if(isread>-1){
			params.put("loginid", AppConfig.loginModel.getId());
			params.put("isread", isread);
			params.put("msgid", msgid);
		} 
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
					// Success needs error "0"; any other value, including a missing key, shows
					// errorMsg instead and leaves the views unfilled.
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_imageList:
			// detailModel stays null until the detail response arrives, so an early tap does
			// nothing.
			if(detailModel!=null&&detailModel.getPic()!=null){
				String imgUrl="";
				// Joins the URLs with "|", e.g. ["a.jpg","b.jpg","c.jpg"] gives
				// "a.jpg|b.jpg|c.jpg"; an empty list sends "".
				for (int i = 0; i < detailModel.getPic().size(); i++) {
					if(imgUrl.equals("")){
						imgUrl+=detailModel.getPic().get(i);
					}else{
						imgUrl+="|"+detailModel.getPic().get(i);
					}
				}
				Intent intent=new Intent(WenTiAskActivity.this , ShowPictureActivity.class);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("index", 0);
				// Starts the viewer with FLAG_ACTIVITY_NEW_TASK; "index" 0 opens it on the first
				// picture.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
	}
}
