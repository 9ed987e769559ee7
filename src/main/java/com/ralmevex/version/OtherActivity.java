/*
 * Activity that only shows the download progress layout, layout_loadapk.
 */
package com.ralmevex.version;

import android.app.Activity;
import android.os.Bundle;

import com.ralmevex.R;

public class OtherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loadapk);
		
	}

}
