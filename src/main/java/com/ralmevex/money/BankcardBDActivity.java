/*
 * Collects the details needed to bind a bank card: holder name, bank, branch name and card number.
 * The bank is not typed in. It is chosen in BankListActivity, which writes the pick into the
 * static bankModel field, and onResume shows its name each time this screen returns to the
 * foreground. The bind button checks each input in order. Once all pass, walletBankBind posts them
 * with the organisation id and type to AppConfig.walletBankBind. A successful response shows an
 * optional message, opens BankcardActivity and closes this form.
 */
package com.ralmevex.money;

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
import com.ralmevex.model.BankModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class BankcardBDActivity extends BaseActivity{

	private LinearLayout line_back;
	private TextView tv_title;
	private Button btn_bind;
	private LinearLayout line_bank;
	private TextView tv_bankName;
	private EditText edit_cardName,edit_kaihuHang,edit_cardNum;
	/**
	 * Static so that BankListActivity can set it directly without a result intent. Nothing in
	 * these screens resets it to null, so a bank picked earlier is still selected when this form
	 * is opened again in the same process.
	 */
	public static BankModel bankModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_bd_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, before any bank has been picked, hence the null
		// check. After a pick it shows the chosen bank's name.
		if(bankModel != null){
			tv_bankName.setText(bankModel.getName());
		}
	}
	
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("银行卡绑定");
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		
		line_bank = (LinearLayout) findViewById(R.id.line_bank);
		line_bank.setOnClickListener(this);
		
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		edit_cardName = (EditText) findViewById(R.id.edit_cardName);
		edit_kaihuHang = (EditText) findViewById(R.id.edit_kaihuHang);
		edit_cardNum = (EditText) findViewById(R.id.edit_cardNum);
	}
	
	/**
	 * The arguments arrive already checked as non-empty by onClick. banktype carries the bank's
	 * id, not its displayed name.
	 */
	private void walletBankBind(String realName,String banktype,String bankBranchName,String bankNo){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		params.put("realName", realName);
		params.put("banktype", banktype);
		params.put("bankBranchName", bankBranchName);
		params.put("bankNo", bankNo);
		RequstClient.post(AppConfig.walletBankBind, params, new LoadCacheResponseHandler(BankcardBDActivity.this,new LoadDatahandler(){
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
						// Only code "0" counts as success. Other codes keep the form open and show
						// errorMsg.
						if (!error.equals("") && error.equals("0")) {
							// "data" is optional. When it is present its "msg" text is shown. If
							// "data" is not JSON object text, the constructor throws, the catch
							// below runs, and the screen neither navigates nor closes.
							if(jsons.has("data")){
								Gson gson=new Gson();
								JSONObject jo = new JSONObject(jsons.optString("data"));
								String msg = jo.optString("msg");
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
							// No extra is attached, so BankcardActivity fetches the newly bound
							// card from the server itself.
							Intent intent = new Intent(BankcardBDActivity.this,BankcardActivity.class);
							startActivity(intent);
							// Finishing here means going back from the card screen does not return
							// to this filled-in form.
							BankcardBDActivity.this.finish();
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_bank:
			// Opens the picker. Its choice comes back through the static bankModel, which onResume
			// reads when this screen reappears.
			Intent i = new Intent(BankcardBDActivity.this,BankListActivity.class);
			startActivity(i);
			break;
		case R.id.btn_bind:
			String realName = edit_cardName.getText().toString();//真实姓名
			// The checks run in a fixed order: name, bank, branch, card number. The first failure
			// shows a message and breaks out, so no request is sent. Only an exactly empty string
			// fails, so whitespace-only input passes.
			if(realName.equals("")){
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(bankModel == null){
				Toast.makeText(getApplicationContext(), "银行不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The id, not the name shown in tv_bankName, is what gets sent as banktype.
			String banktype = bankModel.getId();//bank
			String bankBranchName = edit_kaihuHang.getText().toString();//开户行名称
			if(bankBranchName.equals("")){
				Toast.makeText(getApplicationContext(), "开户行不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			String bankNo = edit_cardNum.getText().toString();//卡号
			if(bankNo.equals("")){
				Toast.makeText(getApplicationContext(), "银行卡号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			walletBankBind(realName,banktype,bankBranchName,bankNo);
			
			// The form stays open while the request runs; its success handler is what opens
			// BankcardActivity and closes this screen.
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
		
	}
}
