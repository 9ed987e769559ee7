package com.ralmevex.adapter;

import android.content.Context;

import com.ralmevex.R;
import com.ralmevex.model.YiSunModel;

import java.util.List;

/**
 * The fittings' hot types, in a grid: one row per type, its name.
 */
public class ZhuangJuGDAdapter extends YiSunAdapter {

	public ZhuangJuGDAdapter(Context context, List<YiSunModel> list) {
		super(context, list, R.layout.zhuangju_gd_item);
	}
}
