package com.ralmevex.adapter;

import android.content.Context;

import com.ralmevex.R;
import com.ralmevex.model.YiSunModel;

import java.util.List;

/**
 * The fittings' types, in a list: one row per type, its name.
 */
public class ZhuangJuLVAdapter extends YiSunAdapter {

	public ZhuangJuLVAdapter(Context context, List<YiSunModel> list) {
		super(context, list, R.layout.zhuangju_lv_item);
	}
}
