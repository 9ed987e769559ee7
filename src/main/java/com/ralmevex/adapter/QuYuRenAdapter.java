/*
 * Binds QuYuRenModel contacts to quyuren_item rows with start area, chief, mobile and line
 * address. The whole line_toCall layout, not only the number text, takes the tap, which calls
 * CallPhoneInterface.showCallDialog with the contact's mobile. The adapter keeps no context; it
 * needs only the inflater.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.QuYuRenModel;

import java.util.List;

/**
 * The contacts of a logistics line's areas: area, person in charge, mobile, address. Tapping the
 * mobile hands it to the call dialog (as the tel argument).
 */
public class QuYuRenAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	public List<QuYuRenModel> list;
	private CallPhoneInterface phoneInterface;

	public QuYuRenAdapter(Context context, List<QuYuRenModel> list, CallPhoneInterface phoneInterface) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.phoneInterface = phoneInterface;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.quyuren_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuYuRenModel model = list.get(position);
		holder.tv_area.setText(model.getStartarea());
		holder.tv_name.setText(model.getChief());
		holder.tv_mobile.setText(model.getMobile());
		holder.tv_address.setText(model.getLineadd());
		// A fresh listener each bind captures this row's model, so a recycled row dials the
		// contact now shown. The mobile goes in the third argument; the other three are fixed
		// values, the same for every row.
		holder.line_toCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneInterface.showCallDialog("", "", model.getMobile(), "5");
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_area, tv_name, tv_mobile, tv_address;
		LinearLayout line_toCall;

		/**
		 * Looks up all five views once, when the row is first inflated, so later binds read them
		 * from the holder.
		 */
		public ViewHolder(View view) {
			tv_area = (TextView) view.findViewById(R.id.tv_area);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			line_toCall = (LinearLayout) view.findViewById(R.id.line_toCall);
		}
	}
}
