/*
 * Adapts a list of MobileModel call records for a list view. Each row shows name, number and time,
 * plus a direction icon chosen by one flag for the whole list. Tapping a row's call area passes
 * that record's id and number to the CallPhoneInterface, which shows the call dialog. The list
 * reference is public and read on every call, so changes to it show after the view refreshes.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.MobileModel;

import java.util.List;

public class CallAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<MobileModel> list;
	private CallPhoneInterface phoneInterface;
	/**
	 * A value of 1 gives every row the huchu drawable; any other value gives huru.
	 */
	private int huchu;
	public CallAdapter(Context context,List<MobileModel> list,CallPhoneInterface phoneInterface,int huchu) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.phoneInterface=phoneInterface;
		this.huchu=huchu;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the record; callers needing the model must index list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated rows keep their looked-up views in a tag, so recycled rows skip findViewById,
		// but every field is reset below because they still show the old row's data.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.call_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_mobile=(TextView) convertView.findViewById(R.id.tv_mobile);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.line_toCall=(LinearLayout) convertView.findViewById(R.id.line_toCall);
			viewHolder.image_huchu=(ImageView) convertView.findViewById(R.id.image_huchu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 if(huchu==1){
			 viewHolder.image_huchu.setImageDrawable(context.getResources().getDrawable(R.drawable.huchu));
		 }else{		
			 viewHolder.image_huchu.setImageDrawable(context.getResources().getDrawable(R.drawable.huru));		 }
		viewHolder.tv_name.setText(list.get(position).getName());
		viewHolder.tv_mobile.setText(list.get(position).getMoblie());
		viewHolder.tv_time.setText(list.get(position).getCreatetime());
		// A new listener is attached on each bind. It reads the list at click time, so if the list
		// changed after binding, the record now at that position is used.
		viewHolder.line_toCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phoneInterface.showCallDialog(list.get(position).getId(), list.get(position).getMoblie(), "", "");								
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tv_name,tv_mobile,tv_time;
		LinearLayout line_toCall;
		ImageView image_huchu;
	}
}
