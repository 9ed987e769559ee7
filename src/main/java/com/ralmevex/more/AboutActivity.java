/*
 * Shows an about screen: the back bar closes it, the app name comes from the string resource, and
 * the version line comes from the package manager's record of this app's own package.
 */
package com.ralmevex.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

/**
 * 关于: the app's name and the version the package manager gives.
 */
public class AboutActivity extends BaseActivity {

	private LinearLayout line_back;

	private TextView tv_title, tv_name, tv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(R.string.app_name);

		tv_code = (TextView) findViewById(R.id.tv_code);
		// The lookup is of this app's own installed package; if it throws, the trace is printed
		// and the version line keeps the layout's text.
		try {
			tv_code.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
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
