/*
 * Binds BusinessByBrandModel search results to search_item rows showing the name and line address.
 * It shares its model type with ShopAdapter but shows only those two fields and wires no clicks.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.BusinessByBrandModel;

import java.util.List;

/**
 * One row per organisation found by the order filter's search.
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<BusinessByBrandModel> list;

	public SearchAdapter(Context context, List<BusinessByBrandModel> list) {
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
		// Returns the position, not the model; the caller reads the public list for it.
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
			convertView = layoutInflater.inflate(R.layout.search_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both reads index the list by position, so the list must not shrink between getCount and
		// getView; notify the adapter after changing it.
		viewHolder.tv_name.setText(list.get(position).getName());
		viewHolder.tv_address.setText(list.get(position).getLineadd());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_address;
	}
}
