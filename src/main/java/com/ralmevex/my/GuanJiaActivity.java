/*
 * Shows a caretaker's name and mobile number from a serialized model passed in the launching
 * Intent under "model", and lets the user call that number. onCreate reads the model, binds the
 * views, and fills them only when the model is present. The number text and call icon get click
 * listeners only when the number is non-empty, so with no number, taps on them do nothing. Either
 * tap opens a dialog through showD, whose entries start a call and close the dialog.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.model.GuanJiaModel;

public class GuanJiaActivity extends BaseActivity{

	private LinearLayout line_back; // 返回按钮
	private TextView tv_title; // 标题
	private TextView tv_name;
	private TextView tv_phone;
	private ImageView image_tell;
	
	/**
	 * Null when the Intent has no "model" extra; setData and the call listeners are then skipped,
	 * so the tv_phone and image_tell cases in onClick never run against a null model.
	 */
	private GuanJiaModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanjia_activity);
		model = (GuanJiaModel) getIntent().getSerializableExtra("model");
		initView();
		if(model!=null){
			setData();
		}
	}
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("安护管家");
		
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		image_tell = (ImageView) findViewById(R.id.image_tell);
	}
	
	private void setData(){
		tv_name.setText(model.getName());
		tv_phone.setText(model.getMobile());
		
		// Listeners are attached only here, which is the only route into the tv_phone and
		// image_tell cases of onClick.
		if(model.getMobile()!=null&&!model.getMobile().equals("")){
			tv_phone.setOnClickListener(this);
			image_tell.setOnClickListener(this);
		}
	}

	@SuppressWarnings("deprecation")
	private void showD(final String phone400, final String tel){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The window is configured after show(), so the dialog_call layout replaces the content
		// the dialog created on showing.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		
		window.setContentView(R.layout.dialog_call);
		
		TextView tv_phone400 = (TextView) window.findViewById(R.id.tv_phone400);
		
		TextView tv_tel = (TextView) window.findViewById(R.id.tv_tel);
		
		
		View  view_dip1 = window.findViewById(R.id.view_dip1);
		if(phone400!=null&&!phone400.equals("")){
			tv_phone400.setText(phone400);
			tv_phone400.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,   
				             Uri.parse("tel:" + phone400));    
				        //启动    
				       startActivity(intent);
				       dialog.dismiss();
				}
			});
		}else{
			tv_phone400.setVisibility(View.GONE);
			view_dip1.setVisibility(View.GONE);
		}
		
		if(tel!=null&&!tel.equals("")){
			tv_tel.setText(tel);
			tv_tel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_CALL,   
				             Uri.parse("tel:" + tel));    
				        //启动    
				       startActivity(intent);
				       dialog.dismiss();
				}
			});
		}else{
			tv_tel.setVisibility(View.GONE);
			view_dip1.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_phone:
			// The number text and the icon lead to the same dialog with the same number.
			showD("", model.getMobile());
			break;
		case R.id.image_tell:
			showD("", model.getMobile());
			break;
		case R.id.line_back:
			finish();
			break;

		default:
			break;
		}
	}

}
