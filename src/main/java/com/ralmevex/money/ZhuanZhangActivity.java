/*
 * First step of a transfer. It collects the recipient phone number, amount and remark, checks that
 * none is empty, and hands all three as Intent extras to ZhuanZhangPayActivity, which reads them
 * under the same keys. onCreate empties AppConfig.activityList and adds this screen, so each new
 * transfer starts a fresh list that the pay step then extends.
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

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;

public class ZhuanZhangActivity extends BaseActivity {
	
	
	private LinearLayout line_back;
	private Button btn_next;
	private TextView tv_title;
	private EditText edit_otherPhonenum;
	private EditText edit_money;
	private EditText edit_remark;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanzhang_1);
		//重置待统一finish的activity集合，并加入本页面
		AppConfig.activityList.clear();
		AppConfig.activityList.add(this);
		initView();
		
	}
	
	/** 
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("转账");
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		edit_otherPhonenum = (EditText)findViewById(R.id.edit_otherPhonenum);
		edit_money = (EditText)findViewById(R.id.edit_money);
		edit_remark = (EditText)findViewById(R.id.edit_remark);
		
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.btn_next:
			String otherPhonenum = edit_otherPhonenum.getText().toString();//转账电话号码
			String money = edit_money.getText().toString();  //转账金额
			String remark = edit_remark.getText().toString();  //备注
			
			// The checks run in this order and stop at the first empty field. Only the empty
			// string is refused, so a value made of spaces passes, and the amount is not parsed as
			// a number here.
			if(otherPhonenum.equals("")){
				Toast.makeText(getApplicationContext(), "转账账户不能为空", Toast.LENGTH_SHORT).show();
				
			}else if(money.equals("")){
				Toast.makeText(getApplicationContext(), "金额不能为空", Toast.LENGTH_SHORT).show();
				
			}else if(remark.equals("")){
				Toast.makeText(getApplicationContext(), "备注不能为空", Toast.LENGTH_SHORT).show();
				
			}else{
				
				Intent intent = new Intent(ZhuanZhangActivity.this,ZhuanZhangPayActivity.class);
				// These keys must stay in step with the getStringExtra calls in
				// ZhuanZhangPayActivity.onCreate.
				intent.putExtra("otherPhonenum", otherPhonenum);
				intent.putExtra("money", money);
				intent.putExtra("remark", remark);
				startActivity(intent);
			}
			
			
			break;
			
		case R.id.line_back:
			
			finish();
			break;

		
		}
	}
	
}
