/*
 * Binds CityModel names into city_item rows; CityAdapter extends it to tint the chosen row. The
 * context is protected so that subclass can read colour resources.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.CityModel;

import java.util.List;

/**
 * One row per city or district: its name.
 */
public class City2Adapter extends BaseAdapter {

	protected Context context;
	private LayoutInflater layoutInflater;
	public List<CityModel> list;

	public City2Adapter(Context context, List<CityModel> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_item, null);
			// The tag is the name TextView itself rather than a holder object, so getView casts
			// the tag straight to TextView; the layout must contain R.id.tv_name for that cast to
			// find a view.
			convertView.setTag(convertView.findViewById(R.id.tv_name));
		}
		((TextView) convertView.getTag()).setText(list.get(position).getName());
		return convertView;
	}
}
