/*
 * Shows a screen titled "选择时间" whose only handled action is the back area, which closes it; clicks
 * pass through BaseActivity's onClick first.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

public class TimeShaiXuanActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_shaixuan);
		initView();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// The activity itself is the listener, and clicks on other ids reach the default case,
		// which does nothing.
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择时间");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		default:
			break;
		}
	}
}
