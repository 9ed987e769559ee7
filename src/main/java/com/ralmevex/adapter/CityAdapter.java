package com.ralmevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevex.R;
import com.ralmevex.model.CityModel;

import java.util.List;

/**
 * The provinces; the one chosen last (the first at the start) is marked.
 */
public class CityAdapter extends City2Adapter {

	private int selected = 0;

	public CityAdapter(Context context, List<CityModel> list) {
		super(context, list);
	}

	/** Marks the province at the position as the chosen one. */
	public void changeState(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(context.getResources().getColor(position == selected
				? R.color.choose_eara_item_press_color : R.color.select_activity_item_background));
		return view;
	}
}
