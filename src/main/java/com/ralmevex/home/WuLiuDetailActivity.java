package com.ralmevex.home;

import android.content.Intent;
import android.view.View;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;

/**
 * A logistics firm's details, fetched by the "id" extra, shown and called as a dealer's are. Its
 * areas and contacts open with "id" and the "startid" extra (the arrival city from WuLiuActivity).
 */
public class WuLiuDetailActivity extends ShopDetailActivity {

	{
		layout = R.layout.wuliu_detail;
		title = "物流详情";
		url = AppConfig.wuliuDetail;
		suborgtype = "5";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.line_quyuren) {
			Intent intent = new Intent(this, QuYuRenActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("startid", getIntent().getStringExtra("startid"));
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}
