/*
 * Converts dip values to screen pixels by the display density.
 */
package com.ralmevex.utils;

import android.content.Context;

/**
 * Unit conversion for sizes.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds: 3 at density 1.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
