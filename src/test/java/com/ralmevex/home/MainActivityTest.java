package com.ralmevex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.CityModel;
import com.ralmevex.model.IndexModel;

import standin.server.Store;

/** The home tab: the index data it is given, the home city and its entries. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void homeTabShowsTheIndexDataAndTakesThePickedCity() throws Exception {
		final String[] body = new String[1];
		RequstClient.post(AppConfig.index, new RequestParams(), new LoadCacheResponseHandler(RuntimeEnvironment.getApplication(),
				new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						body[0] = data;
					}
				}));
		waitFor(() -> body[0] != null);
		IndexModel index = new Gson().fromJson(new JSONObject(body[0]).optString("data"), IndexModel.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("indexModel", index);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity home = controller.get();

		assertEquals(store.table("banners").size(), ((ViewPager) home.findViewById(R.id.recom_viewpager)).getAdapter().getCount());
		GridView goods = (GridView) home.findViewById(R.id.gv_goods);
		String firstDealer = Store.str(store.where("businesses", b -> Store.str(b, "suborgtype").equals("2")).get(0), "name");
		assertEquals(index.getBusiness().size(), goods.getAdapter().getCount());
		assertEquals(firstDealer, ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_name)).getText());
		assertEquals(home.findViewById(R.id.tv_count), MainActivity.tv_count);
		for (int id : new int[] { R.id.line_qiehuan, R.id.line_yisun, R.id.line_zhuangju, R.id.line_wuliu }) {
			assertTrue(home.findViewById(id).hasOnClickListeners());
		}

		CityModel city = new CityModel();
		city.setId("2");
		city.setName("北京");
		MainActivity.homeCityModel = city;
		controller.pause().resume();
		assertEquals("北京", AppConfig.city);
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_area)).getText().toString());
		MainActivity.homeCityModel = null;
		AppConfig.city = null;
	}
}
