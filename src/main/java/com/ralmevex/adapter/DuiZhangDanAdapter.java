/*
 * Adapts DuiZhangModel statement entries for a list view, one row per entry. Each row shows time,
 * transaction type, balance and details, and puts the price in either tv_cunru or tv_zhichu by the
 * entry type. A second label reflects the freeze flag. Views are found once per inflated row and
 * reused through the row's tag.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.DuiZhangModel;

import java.util.List;

public class DuiZhangDanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	public List<DuiZhangModel> list;

	public DuiZhangDanAdapter(Context context, List<DuiZhangModel> list) {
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
		ViewHolder holder=null;
		// The ViewHolder constructor does all the view lookups once, right after inflation.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.duizd_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();			
		}
		holder.tv_addtime.setText(list.get(position).getAddtime());
		holder.tv_transactionType.setText(list.get(position).getTransactionType());
		// For type "1" with price "50", tv_cunru shows "50" and tv_zhichu "0"; any other type
		// reverses the columns.
		if(list.get(position).getType().equals("1")){
			holder.tv_cunru.setText(list.get(position).getPrice());
			holder.tv_zhichu.setText( "0");
		}else{
			holder.tv_cunru.setText("0");
			holder.tv_zhichu.setText(list.get(position).getPrice());
		}
		// "0" shows 未冻结; every other value, including an empty string, shows 冻结.
		if(list.get(position).getIsfreeze().equals("0")){
			holder.tv_isfreeze.setText("未冻结");
		}else{
			holder.tv_isfreeze.setText("冻结");
		}
		holder.tv_balance.setText(list.get(position).getBalance());
		holder.tv_beizhu.setText(list.get(position).getDetails());
		return convertView;
	}
	class ViewHolder{
		TextView tv_addtime,tv_transactionType,tv_zhichu,tv_cunru,tv_isfreeze,tv_balance,tv_beizhu;
		public ViewHolder(View view){
			tv_addtime=(TextView) view.findViewById(R.id.tv_addtime);
			tv_transactionType=(TextView) view.findViewById(R.id.tv_transactionType);
			tv_zhichu=(TextView) view.findViewById(R.id.tv_zhichu);
			tv_cunru=(TextView) view.findViewById(R.id.tv_cunru);
			tv_isfreeze=(TextView) view.findViewById(R.id.tv_isfreeze);
			tv_balance=(TextView) view.findViewById(R.id.tv_balance);
			tv_beizhu=(TextView) view.findViewById(R.id.tv_beizhu);
		}
	}
	
}
