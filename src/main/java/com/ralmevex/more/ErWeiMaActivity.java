/*
 * Shows a screen whose title is set to the fixed text "二维码" and whose back row finishes the
 * activity. Clicks reach onClick because the activity registers itself as the listener, and
 * super.onClick runs before the switch.
 */
package com.ralmevex.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

public class ErWeiMaActivity extends BaseActivity{
	
	private LinearLayout line_back,line_exit;
	
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_activity);
		
		initViews();
	}
	
	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("二维码");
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
