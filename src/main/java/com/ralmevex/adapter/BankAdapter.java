/*
 * Binds a list of BankModel objects to rows of the bank_item layout, each showing the model's
 * name. The list field is public, so a caller can swap or edit its contents and then notify the
 * adapter; getCount and getView read it on every call.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.BankModel;

import java.util.List;

/**
 * One row per bank of the wallet's bank list: its name.
 */
public class BankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	public List<BankModel> list;

	public BankAdapter(Context context, List<BankModel> list) {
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
		// Returns the model itself, so a click handler can cast getItem's result straight to
		// BankModel.
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled row already carries its ViewHolder as tag, so findViewById runs once per
		// inflated row, not once per bind.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.bank_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}
	class ViewHolder{
		TextView tv_name;
		public ViewHolder(View view){
			tv_name=(TextView) view.findViewById(R.id.tv_name);
		}
	}

}
