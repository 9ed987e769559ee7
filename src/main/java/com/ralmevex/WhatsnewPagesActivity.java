package com.ralmevex;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.ralmevex.hudong.MyViewPagerAdapter;

/**
 * The first-run guide: its pages in a ViewPager. The last page's button marks the guide as seen
 * and goes back to the splash, which then opens the app.
 */
public class WhatsnewPagesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewPager guidePagers = new ViewPager(this);
		guidePagers.setId(R.id.guidePagers);
		setContentView(guidePagers);
		List<View> views = new ArrayList<View>();
		views.add(View.inflate(this, R.layout.what_new_one, null));
		views.add(View.inflate(this, R.layout.what_new_two, null));
		View last = View.inflate(this, R.layout.what_new_three, null);
		views.add(last);
		guidePagers.setAdapter(new MyViewPagerAdapter(views));
		last.findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(WhatsnewPagesActivity.this, WelcomeActivity.class));
				finish();
			}
		});
	}
}
