/*
 * Binds YiSunModel names to rows inflated from a layout chosen at construction, yisun_item by
 * default. Subclasses such as ZhuangJuGDAdapter pass their own layout through the protected
 * constructor.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.YiSunModel;

import java.util.List;

/**
 * One cell per part type: its name.
 */
public class YiSunAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	public List<YiSunModel> list;
	private int layout;

	public YiSunAdapter(Context context, List<YiSunModel> list) {
		this(context, list, R.layout.yisun_item);
	}

	/**
	 * The given layout must contain a TextView with id tv_name, since getView tags and casts the
	 * view found by that id.
	 */
	protected YiSunAdapter(Context context, List<YiSunModel> list, int layout) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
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
			convertView = layoutInflater.inflate(layout, null);
			// The TextView itself serves as the tag, so no holder class is needed for this single
			// field.
			convertView.setTag(convertView.findViewById(R.id.tv_name));
		}
		((TextView) convertView.getTag()).setText(list.get(position).getName());
		return convertView;
	}
}
