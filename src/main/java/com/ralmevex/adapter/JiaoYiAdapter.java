/*
 * Binds JiaoYiModel orders to jiaoyilist_item rows with serial number, status, organisation, car,
 * amount, time, supply direction and payment text. The pay button shows only when getIspay returns
 * 0, and a tap hands the order id to PayInterface.pay; the payment itself is handled by whoever
 * implements that interface.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.interfaces.PayInterface;
import com.ralmevex.model.JiaoYiModel;

import java.util.List;

/**
 * One row per order; an unpaid order (ispay 0) shows the pay button, which passes its id on.
 */
public class JiaoYiAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<JiaoYiModel> list;
	private PayInterface payInterface;

	public JiaoYiAdapter(Context context, List<JiaoYiModel> list, PayInterface payInterface) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.payInterface = payInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.jiaoyilist_item, null);
			viewHolder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_organname = (TextView) convertView.findViewById(R.id.tv_organname);
			viewHolder.tv_carType = (TextView) convertView.findViewById(R.id.tv_carType);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			viewHolder.tv_gonghuo = (TextView) convertView.findViewById(R.id.tv_gonghuo);
			viewHolder.tv_payTxt = (TextView) convertView.findViewById(R.id.tv_payTxt);
			viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final JiaoYiModel model = list.get(position);
		viewHolder.tv_orderNum.setText(model.getSuserial());
		viewHolder.tv_status.setText(model.getSuStatus());
		viewHolder.tv_organname.setText(model.getOrganname());
		viewHolder.tv_carType.setText(model.getSucar());
		viewHolder.tv_price.setText(model.getBsMoney());
		viewHolder.tv_createTime.setText(model.getSudatetime());
		// Only a supplyType of "1" gives the 求购 label; any other value, null included, shows 供应,
		// since "1".equals never throws on null.
		viewHolder.tv_gonghuo.setText("1".equals(model.getSupplyType()) ? "求购" : "供应");
		viewHolder.tv_payTxt.setText(model.getPaystatusTxt());
		// Ispay is compared as an int: 0 shows the button, any other value hides it, so the
		// listener set below fires only on unpaid rows.
		viewHolder.tv_pay.setVisibility(model.getIspay() == 0 ? View.VISIBLE : View.GONE);
		// Set on every bind so that a recycled view pays for the order now shown, not the one it
		// held before.
		viewHolder.tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payInterface.pay(model.getId());
			}
		});
		return convertView;
	}

	/**
	 * Holds the nine text views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		TextView tv_orderNum, tv_status, tv_organname, tv_carType, tv_price, tv_createTime, tv_gonghuo, tv_payTxt, tv_pay;
	}
}
