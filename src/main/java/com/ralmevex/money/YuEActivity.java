/*
 * Lets the logged-in user query their wallet balance. The screen shows the account from
 * AppConfig.loginModel and takes a payment password. On the button press it posts the account and
 * password to AppConfig.walletBalance through RequstClient. The reply is parsed as JSON, and when
 * its error field is "0", the msg inside its data object is shown in the single-button dialog
 * built by showDialog_01. onClick is the only way into the request, and it refuses an empty
 * password first.
 */
package com.ralmevex.money;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class YuEActivity extends BaseActivity {
	
	
	private LinearLayout line_back;
	private TextView tv_title;
	
	private TextView tv_account;
	private EditText edit_pwd;
	private Button btn_chongzhi;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_chaxun);
		initView();
		
	}

	/**
	 * @Title: initView 
	 * @Description: 初始化控件
	 */ 
	private void initView() {
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("余额查询");
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_account = (TextView)findViewById(R.id.tv_account);
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		// The label is filled from the same loginModel value that walletBalance later sends as the
		// account parameter, so the user sees which account the query uses.
		tv_account.setText(AppConfig.loginModel.getAccount());
		
		btn_chongzhi =(Button)findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(this);
		
		
	}
	
	/** 
	 * @Title: 余额查询
	 */
	private void walletBalance(String password) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("account", AppConfig.loginModel.getAccount());
		params.put("password", password);
		
		RequstClient.post(AppConfig.walletBalance,params,
				new LoadCacheResponseHandler(YuEActivity.this, new LoadDatahandler(){

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// The progress dialog is closed before parsing, so it goes away even when
						// the JSON below fails to parse and the exception is only printed.
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// Only the exact string "0" passes, so the empty check is already
							// covered by equals("0"); a missing error key gives "" from optString.
							if(!error.equals("") && error.equals("0") ){
								// data arrives as a nested value, so optString returns its JSON
								// text and that text is parsed again; a missing data key yields
								// "", which raises a JSONException caught below.
								JSONObject jsonData = new JSONObject(jsons.optString("data"));
								String mes = jsonData.optString("msg");
								showDialog_01(mes);
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

				}));
		
	
	}
	
	private void showDialog_01(String title) {
		// 向用户显示的提示弹框
	    final AlertDialog alertDialog = new AlertDialog.Builder(YuEActivity.this).create();
	    // show() comes before setContentView so that the dialog_01 layout replaces the content
	    // AlertDialog builds on first show, instead of being overwritten by it.
	    alertDialog.show();
	    //获得窗体对象
	    Window window = alertDialog.getWindow();
	    //设置弹框在屏幕中的位置
	    window.setGravity(Gravity.CENTER);
	    window.setContentView(R.layout.dialog_01);
	    
	    TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
	    TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
	    TextView dialog_Txtcancel = (TextView) window.findViewById(R.id.text_cancel);
	    TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);
	    View view = window.findViewById(R.id.view_xian);
	    dialog_title.setText("提醒:");
	    dialog_msg.setText(title);
	    dialog_Txtcancel.setText("取消");
	    dialog_Txtok.setText("确定");
	    // Hiding the separator and the cancel label leaves one OK action, which only dismisses the
	    // dialog.
	    view.setVisibility(View.GONE);
	    dialog_Txtcancel.setVisibility(View.GONE);
    	
    	dialog_Txtok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	    
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.btn_chongzhi:
			String password = edit_pwd.getText().toString();
			if(password.equals("")){
				Toast.makeText(getApplicationContext(), "支付密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				walletBalance(password);
			}
			
			break;
			
		case R.id.line_back:
			
			finish();
			break;

		
		}
	}
	
}
