/*
 * Filter screen for a transaction list. Three RadioGroups and nine tappable TextViews each store
 * the user's choice in a string field (timetype, paystatus, type, sstatus), and the confirm button
 * then acts on those fields. With no type chosen, confirm writes the filters into
 * JiaoYiListActivity's static fields, raises AppConfig.isOnResume and closes the screen. With a
 * type chosen it opens SearchActivity instead and passes the same four values as extras. The nine
 * status views work as one hand-built radio group, and the logged-in user's type decides which
 * type option is hidden when the screen is built.
 */
package com.ralmevex.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;

public class ShaiXuanActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private RadioGroup radio_time;
	private RadioGroup radio_paystatus;
	private RadioGroup radio_jigou;
	private TextView tv_queding;
	/**
	 * Empty means no time filter; the radio_time listener keeps it in step with the checked
	 * button.
	 */
	private String timetype = "";// 1 本天 3 本月 5 本年
	/**
	 * Stays empty until the pay group changes. Its listener writes "0" for the all option, so
	 * confirming without touching that group sends "" rather than "0".
	 */
	private String paystatus = "";// 1 已支付 2 未支付
	/**
	 * Status code from the nine status views: empty at start and for the all view, otherwise one
	 * of "0" to "5", "10" or "13", set in gongOnClickListener.
	 */
	private String sstatus = "";
	/**
	 * A non-empty type switches the confirm label and sends confirm to SearchActivity instead of
	 * back to the list.
	 */
	private String type = "";// 1 修 2配 3保

	private TextView rb_gong_all, rb_gong_xiuli, rb_gong_peijian,
			rb_gong_baoxian, rb_gong_peijianfh, rb_gong_xiulish, rb_gong_yishou,
			rb_gong_yichexiao, rb_gong_tuibao;

	private int bogStatus = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaixuan_activity);
		// Afterwards the shared static list holds only this activity.
		AppConfig.activityList.clear();
		AppConfig.activityList.add(this);
		initView();
		// parseInt throws NumberFormatException if the stored type is not numeric. The switch
		// hides the type option whose code equals the login type; for example, login type 2 hides
		// the button that would set type "2". Any other login type leaves all options visible.
		int loginType = Integer.parseInt(AppConfig.loginModel.getType());
		switch (loginType) {
		case 1:
			RadioButton radio_jigou_xiuli = (RadioButton) findViewById(R.id.radio_jigou_xiuli);
			radio_jigou_xiuli.setVisibility(View.GONE);
			break;
		case 2:
			RadioButton radio_jigou_peijian = (RadioButton) findViewById(R.id.radio_jigou_peijian);
			radio_jigou_peijian.setVisibility(View.GONE);
			break;
		case 3:
			RadioButton radio_jigou_baoxian = (RadioButton) findViewById(R.id.radio_jigou_baoxian);
			radio_jigou_baoxian.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("条件筛选");
		tv_queding = (TextView) findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		radio_time = (RadioGroup) findViewById(R.id.radio_time);
		radio_paystatus = (RadioGroup) findViewById(R.id.radio_paystatus);
		radio_jigou = (RadioGroup) findViewById(R.id.radio_jigou);

		rb_gong_all = (TextView) findViewById(R.id.rb_gong_all);
		rb_gong_xiuli = (TextView) findViewById(R.id.rb_gong_xiuli);
		rb_gong_peijian = (TextView) findViewById(R.id.rb_gong_peijian);

		rb_gong_all.setOnClickListener(gongOnClickListener);
		rb_gong_xiuli.setOnClickListener(gongOnClickListener);
		rb_gong_peijian.setOnClickListener(gongOnClickListener);

		rb_gong_baoxian = (TextView) findViewById(R.id.rb_gong_baoxian);
		rb_gong_peijianfh = (TextView) findViewById(R.id.rb_gong_peijianfh);
		rb_gong_xiulish = (TextView) findViewById(R.id.rb_gong_xiulish);

		rb_gong_baoxian.setOnClickListener(gongOnClickListener);
		rb_gong_peijianfh.setOnClickListener(gongOnClickListener);
		rb_gong_xiulish.setOnClickListener(gongOnClickListener);

		rb_gong_yishou = (TextView) findViewById(R.id.rb_gong_yishou);
		rb_gong_yichexiao = (TextView) findViewById(R.id.rb_gong_yichexiao);
		rb_gong_tuibao = (TextView) findViewById(R.id.rb_gong_tuibao);

		rb_gong_yishou.setOnClickListener(gongOnClickListener);
		rb_gong_yichexiao.setOnClickListener(gongOnClickListener);
		rb_gong_tuibao.setOnClickListener(gongOnClickListener);

		// Each listener switches on the group's checked id; an unrecognised id falls back to that
		// group's all value.
		radio_time
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (group.getCheckedRadioButtonId()) {
						case R.id.rb_time_all:
							timetype = "";
							break;
						case R.id.rb_time_day:
							timetype = "1";
							break;
						case R.id.rb_time_month:
							timetype = "3";
							break;
						case R.id.rb_time_year:
							timetype = "5";
							break;
						default:
							timetype = "";
							break;
						}

					}
				});

		radio_paystatus
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (group.getCheckedRadioButtonId()) {
						case R.id.rb_paystatus_all:
							paystatus = "0";
							break;
						case R.id.rb_paystatus_weizhifu:
							paystatus = "2";
							break;
						case R.id.rb_paystatus_yizhifu:
							paystatus = "1";
							break;
						default:
							paystatus = "0";
							break;
						}
					}
				});

		radio_jigou
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (group.getCheckedRadioButtonId()) {
						case R.id.radio_jigou_all:
							type = "";
							break;
						case R.id.radio_jigou_xiuli:
							type = "1";
							break;
						case R.id.radio_jigou_peijian:
							type = "2";
							break;
						case R.id.radio_jigou_baoxian:
							type = "3";
							break;
						default:
							type = "";
							break;
						}
						// With a type set the label reads "next step"; "all" sets it back.
						if (!type.equals("")) {
							tv_queding.setText("下一步");
						} else {
							tv_queding.setText("确定");
						}
					}
				});

	}

	/**
	 * Shared by all nine status views. Each case first resets every background, then sets sstatus
	 * and highlights the clicked view, so after any click only that view carries the highlight;
	 * for example, tapping rb_gong_yichexiao leaves sstatus "10" and only that view with
	 * border_btnpay_radius.
	 */
	private View.OnClickListener gongOnClickListener = new View.OnClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_gong_all:
				initRadioButton();
				sstatus = "";
				rb_gong_all.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_xiuli:
				initRadioButton();
				sstatus = "0";
				rb_gong_xiuli.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_peijian:
				initRadioButton();
				sstatus = "1";
				rb_gong_peijian.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_baoxian:
				initRadioButton();
				sstatus = "2";
				rb_gong_baoxian.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_peijianfh:
				initRadioButton();
				sstatus = "3";
				rb_gong_peijianfh.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_xiulish:
				initRadioButton();
				sstatus = "4";
				rb_gong_xiulish.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_yishou:
				initRadioButton();
				sstatus = "5";
				rb_gong_yishou.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_yichexiao:
				initRadioButton();
				sstatus = "10";
				rb_gong_yichexiao.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			case R.id.rb_gong_tuibao:
				initRadioButton();
				sstatus = "13";
				rb_gong_tuibao.setBackground(getResources().getDrawable(
						R.drawable.border_btnpay_radius));
				break;
			}
		}
	};

	/**
	 * Puts border_btnpay_bgeee on all nine status views. Callers must apply their highlight after
	 * this call, or it would be overwritten.
	 */
	@SuppressLint("NewApi")
	private void initRadioButton() {
		rb_gong_all.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_xiuli.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_peijian.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_baoxian.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_peijianfh.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_xiulish.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_yishou.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_yichexiao.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_gong_tuibao.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_queding:
			// With no type chosen, the filters go to the list through its static fields, and the
			// screen closes after the isOnResume flag is raised. smodel and the three org codes
			// are reset so values left in those static fields are not applied alongside these
			// filters.
			if (type.equals("")) {
				JiaoYiListActivity.sstatus = sstatus;
				JiaoYiListActivity.paystatus = paystatus;
				JiaoYiListActivity.smodel = null;
				JiaoYiListActivity.timetype = timetype;
				JiaoYiListActivity.ogcode = JiaoYiListActivity.bogcode = JiaoYiListActivity.inogcode = "";
				AppConfig.isOnResume = true;
				finish();
			} else {
				// With a type chosen, this screen stays on the back stack under SearchActivity,
				// which receives type and the three filters as string extras.
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("sstatus", sstatus);
				intent.putExtra("paystatus", paystatus);
				intent.putExtra("timetype", timetype);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
