/*
 * Lets the user write a report, with a title and a body, about an organisation passed in as a
 * serialized model, and posts it to AppConfig.report. onClick checks the title, then the content,
 * then the model, and stops with a toast at the first failure; only then does it call report.
 * report sends the text along with the organisation's id and name and the logged-in user's id and
 * orgname taken from AppConfig.loginModel.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.XiuLiChangModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiBaoAddActivity extends BaseActivity{

	private LinearLayout line_back; // 返回按钮
	private TextView tv_title; // 标题
	private TextView tv_submit; // 提交


	private EditText edit_title;
	private EditText edit_content;
	/**
	 * Stays null when no "model" extra is supplied; the submit checks turn that into a toast
	 * rather than a failure inside report.
	 */
	private XiuLiChangModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huibao_add);
		model  = (XiuLiChangModel) getIntent().getSerializableExtra("model");
		initView();
	}

	private void initView() {

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提交汇报");

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
	}

	/** 汇报
	 * @param title
	 * @param content
	 * @param model
	 */
	private void report(String title,String content,XiuLiChangModel model){

		// Opened before the request; both callbacks below dismiss dlg first, so it closes however
		// the post ends.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("orgid", model.getId());
		params.put("orgname", model.getName());
		// orgtype is the constant 1 for every report sent from this screen.
		params.put("orgtype", 1);
		params.put("title", title);
		// Reads shared login state, which must already be set before a report can be sent.
		params.put("uid", AppConfig.loginModel.getId());
		params.put("uname", AppConfig.loginModel.getOrgname());


		RequstClient.post(AppConfig.report, params,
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

							// The server's errorMsg is shown for any parseable response; only
							// "error" "0" closes the screen, so a refused report keeps the form.
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							if (error.equals("0")) {
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						// On a transport failure, the content string handed to onFailure is shown
						// as the message.
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					};
				}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:

			String title= edit_title.getText().toString();
			String content= edit_content.getText().toString();

			// These are exact empty-string checks, so a title or content of only spaces passes.
			if(title.equals("")){
				Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "汇报内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}


			if(model==null){
				Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}

			report(title, content, model);
			break;
		case R.id.line_back:
			finish();
			break;

		default:
			break;
		}
	}

}
