/*
 * Binds PingLuanModel comments to zxpl_item rows, filling the commenter's name, input time and
 * content. No click handling lives here; any selection goes through the host list with getItem,
 * which returns the position, not the model.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.PingLuanModel;

import java.util.List;

/**
 * One row per comment on a news article: who, when, what.
 */
public class PingLuanAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	public List<PingLuanModel> list;

	public PingLuanAdapter(Context context, List<PingLuanModel> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On the first bind a row is inflated and its three text views cached in a holder; later
		// binds reuse that holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.zxpl_item, null);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingLuanModel model = list.get(position);
		// The three fields are copied as given, with no formatting of the time string.
		holder.textName.setText(model.getUsername());
		holder.tv_time.setText(model.getInputtime());
		holder.tv_content.setText(model.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView textName, tv_time, tv_content;
	}
}
