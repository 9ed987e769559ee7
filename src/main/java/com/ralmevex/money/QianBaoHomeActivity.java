/*
 * Shows the wallet home screen, whose rows each lead to a wallet screen; every row but the bank
 * card row opens its screen straight from onClick. The bank card row first calls walletBank, which
 * asks the server for the card of the logged-in organisation. Depending on the answer, it opens
 * either the card view with the card passed along or the binding screen. The organisation id and
 * type come from AppConfig.loginModel.
 */
package com.ralmevex.money;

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
import com.ralmevex.model.BankCardModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包主页
 * 
 */
public class QianBaoHomeActivity extends BaseActivity
{
	private TextView tv_title;
	/**
	 * Each row is wired to onClick in initView; a row whose id has no case in the switch would do
	 * nothing when tapped.
	 */
	private LinearLayout line_back, line_chongzhi, line_yue, line_zhuangzhang, line_tixian, line_updpwd, line_bankCard, line_duizhangdan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianbao_home);
		initView();
	}
	
	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("钱包");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		line_chongzhi = (LinearLayout) findViewById(R.id.line_chongzhi);
		line_chongzhi.setOnClickListener(this);
		line_yue = (LinearLayout) findViewById(R.id.line_yue);
		line_yue.setOnClickListener(this);
		line_zhuangzhang = (LinearLayout) findViewById(R.id.line_zhuangzhang);
		line_zhuangzhang.setOnClickListener(this);
		line_tixian = (LinearLayout) findViewById(R.id.line_tixian);
		line_tixian.setOnClickListener(this);
		line_updpwd = (LinearLayout) findViewById(R.id.line_updpwd);
		line_updpwd.setOnClickListener(this);
		line_bankCard =  (LinearLayout) findViewById(R.id.line_bankCard);
		line_bankCard.setOnClickListener(this);
		line_duizhangdan=(LinearLayout) findViewById(R.id.line_duizhangdan);
		line_duizhangdan.setOnClickListener(this);
		
	}
	
	// 钱包银行卡
	private void walletBank()
	{
		// Both callbacks dismiss the dialog before any parsing, so it closes even when the body is
		// not valid JSON.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		RequstClient.post(AppConfig.walletBank, params, new LoadCacheResponseHandler(QianBaoHomeActivity.this, new LoadDatahandler()
		{
			
			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				dlg.dismiss();
				try
				{
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String errorMsg = jsons.optString("errorMsg");
					if (!error.equals("") && error.equals("0"))
					{
						Gson gson=new Gson();
						// A missing data key gives an empty string, which Gson turns into null.
						// That case falls to the toast below instead of opening the card screen.
						BankCardModel bankCardModel=gson.fromJson(jsons.optString("data"), BankCardModel.class);
						if(bankCardModel!=null){
							Intent intent=new Intent(QianBaoHomeActivity.this, BankcardActivity.class);
							// The model travels in the Intent under "model", so BankcardActivity
							// gets the card without sending a second request.
							intent.putExtra("model", bankCardModel);
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "请求异常，请稍候再试", Toast.LENGTH_SHORT).show();
						}
						
					}
					else
					{
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
						// Any error value other than "0", including a missing one, is treated as
						// having no card: the server message shows and the binding screen opens.
						startActivity(new Intent(QianBaoHomeActivity.this, BankcardBDActivity.class));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error, String message)
			{
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
			
		}));
		
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.line_yue:
				startActivity(new Intent(QianBaoHomeActivity.this, YuEActivity.class));
				break;
			case R.id.line_bankCard:
				// Unlike the other rows, this row opens no screen until the server has answered.
				walletBank();
				break;
			case R.id.line_chongzhi:
				startActivity(new Intent(QianBaoHomeActivity.this, ChongZhiActivity.class));
				break;
			case R.id.line_zhuangzhang:
				startActivity(new Intent(QianBaoHomeActivity.this, ZhuanZhangActivity.class));
				break;
			case R.id.line_tixian:
				startActivity(new Intent(QianBaoHomeActivity.this, TiXianActivity.class));
				break;
			case R.id.line_duizhangdan:
				startActivity(new Intent(QianBaoHomeActivity.this, DuiZhangDanActivity.class));
				break;
			case R.id.line_updpwd:
				startActivity(new Intent(QianBaoHomeActivity.this, ZhiFuPWDActivity.class));
				break;
			case R.id.line_back:
				finish();
				break;
		}
	}
}
