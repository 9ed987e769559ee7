/*
 * Shows a screen titled "状态选择" whose only wired action is the back row, which closes it.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

/**
 * 状态选择
 *
 */
public class ZhuangTaiActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuangtai_activity);
		initView();
	}
	
	private void initView(){
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("状态选择");
	}
	@Override
	public void onClick(View v) {
		// Runs the base class handler first, then closes the screen when the view tapped is
		// line_back.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		}
	}

}
