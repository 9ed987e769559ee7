/*
 * Shows a statistics screen whose title follows the timetype intent extra, using the same codes 1,
 * 3 and 5 that the filter screen writes; the back area closes it.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

public class TongJiActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private String timetype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji_activity);
		// getStringExtra returns null when the extra is absent, and initView treats that like an
		// empty string.
		timetype = getIntent().getStringExtra("timetype");
		initView();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A missing or empty timetype becomes "3" with the monthly title. Any value other than 1,
		// 3 or 5 leaves the title from the layout.
		if (timetype == null || timetype.equals("")) {
			timetype = "3";
			tv_title.setText("本月统计");
		} else {
			if (timetype.equals("1")) {
				tv_title.setText("本日统计");
			} else if (timetype.equals("3")) {
				tv_title.setText("本月统计");
			} else if (timetype.equals("5")) {
				tv_title.setText("本年统计");
			}
		}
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
