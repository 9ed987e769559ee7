/*
 * Displays the user's bound bank card: holder name, bank, branch and card number. A BankCardModel
 * passed as the "model" Serializable extra is shown directly. Without one, onCreate posts the
 * organisation id and type from AppConfig.loginModel to AppConfig.walletBank and fills the views
 * from the "data" object of a response whose "error" is "0". The model field is what setData
 * reads, so it is assigned before each setData call. Both the back area and the bind button only
 * finish the screen.
 */
package com.ralmevex.money;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.ralmevex.model.BankCardModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class BankcardActivity extends BaseActivity{

	private LinearLayout line_back;
	private TextView tv_title;
	private Button btn_bind;
	private TextView tv_name,tv_bank,tv_kaihuhang,tv_cardID;
	private BankCardModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_activity);
		// getSerializableExtra gives null when the extra is absent, which selects the network path
		// below. For example, BankcardBDActivity opens this screen with no extras after a bind, so
		// the card is fetched from the server.
		model = (BankCardModel) getIntent().getSerializableExtra("model");
		initView();
		if(model != null){
			setData();
		}else{
			walletBank();
		}
	}
	
	/**
	 * Runs before setData in both paths, because setData writes into the TextViews found here.
	 */
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的银行卡");
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_kaihuhang = (TextView) findViewById(R.id.tv_kaihuhang);
		tv_cardID = (TextView) findViewById(R.id.tv_cardID);
	}
	
	private void walletBank(){
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Both request values come from AppConfig.loginModel, so that object has to be set before
		// this screen fetches anything.
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		RequstClient.post(AppConfig.walletBank, params, new LoadCacheResponseHandler(BankcardActivity.this,new LoadDatahandler(){
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					dlg.dismiss();
					try {
						JSONObject jsons = new JSONObject(data);
						Logs.debug(jsons.toString());
						String error = jsons.optString("error");
						String total = jsons.optString("total");
						String errorMsg = jsons.optString("errorMsg");
						// Code "0" parses the card. Any other code shows the server's errorMsg
						// instead.
						if (!error.equals("") && error.equals("0")) {
							Gson gson=new Gson();
							// optString returns "" when "data" is missing, and Gson turns empty
							// input into null, which leads to the generic message branch below.
							BankCardModel bankCardModel= gson.fromJson(jsons.optString("data"), BankCardModel.class);
							if(bankCardModel != null){
								model = bankCardModel;
								setData();
							}else{
								Toast.makeText(getApplicationContext(), "请求异常，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						} else {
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
	 * With no model the guard leaves the views unchanged.
	 */
	private void setData(){
		if(model != null ){
			tv_name.setText(model.getRealName());
			tv_bank.setText(model.getBanktype());
			tv_kaihuhang.setText(model.getBankBranchName());
			tv_cardID.setText(model.getBankNo());
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		// The bind button closes the screen exactly like the back area.
		case R.id.btn_bind:
			finish();
			break;
		default:
			break;
		}
	}
}
