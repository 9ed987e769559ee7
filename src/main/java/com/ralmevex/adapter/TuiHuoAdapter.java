/*
 * Binds TuiHuoModel returns to tuihuo_item rows: serial, organisation name, status and reason.
 * Each field is copied as the model's string with no mapping, unlike the coded status labels in
 * HuiBaoAdapter.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.TuiHuoModel;

import java.util.List;

/**
 * One row per return: order serial, the other party, its state and the reason.
 */
public class TuiHuoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<TuiHuoModel> list;

	public TuiHuoAdapter(Context context, List<TuiHuoModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position; the model is read from the public list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.tuihuo_item, null);
			viewHolder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
			viewHolder.tv_organname = (TextView) convertView.findViewById(R.id.tv_organname);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TuiHuoModel model = list.get(position);
		viewHolder.tv_orderNum.setText(model.getSuserial());
		viewHolder.tv_organname.setText(model.getOrganname());
		// The status view shows getEnabled's value directly, so whatever text the model holds
		// there is what the user sees.
		viewHolder.tv_status.setText(model.getEnabled());
		viewHolder.tv_content.setText(model.getReason());
		return convertView;
	}

	/**
	 * Four text views cached per inflated row and kept in its tag.
	 */
	class ViewHolder {
		TextView tv_orderNum, tv_organname, tv_status, tv_content;
	}
}
