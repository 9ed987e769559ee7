/*
 * Drives the logistics screens in Robolectric against the test store. WuLiuActivity lists firms
 * between AppConfig.shipCity and AppConfig.arrivalCity, WuLiuDetailActivity and QuYuRenActivity
 * show a firm and its area contacts, SelectCityActivity and SelectAreaActivity write the picked
 * city or district back into AppConfig, and ProductActivity steps a quantity. The screens pass
 * their choices to each other through static AppConfig fields, so each test sets those fields
 * before starting a screen, and forgetCities clears them afterwards. wuliu() is the usual way in:
 * it sets both cities and the resume flag, starts the list and waits until rows are bound.
 */
package com.ralmevex.home;

import static com.ralmevex.home.DealersTest.rows;
import static com.ralmevex.home.DealersTest.startedExtra;
import static com.ralmevex.home.DealersTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.City2Adapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.model.CityModel;
import com.ralmevex.my.UpdateWuLiuFeiActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logistics firms, their details and area contacts, the city and district pickers, the product stepper. */
public class LogisticsTest extends AppTestCase {

	/**
	 * AppConfig fields are static and outlive a single test, so every field a test here writes is
	 * reset; otherwise the next test would start with a picked city, a pending reload or a
	 * logged-in user.
	 */
	@After
	public void forgetCities() {
		AppConfig.city = null;
		AppConfig.shipCity = AppConfig.arrivalCity = null;
		AppConfig.isOnResume = false;
		AppConfig.loginModel = null;
	}

	/**
	 * Adds one firm row with suborgtype 5 on the route from startid to endid, so a test can decide
	 * exactly which firms exist between two city ids; no 400 number is ever set here.
	 */
	private static void firm(String startid, String endid, String name, String mobile) {
		JsonObject firm = new JsonObject();
		firm.addProperty("suborgtype", "5");
		firm.addProperty("startid", startid);
		firm.addProperty("endid", endid);
		firm.addProperty("name", name);
		firm.addProperty("mobile", mobile);
		store.insert("businesses", firm);
	}

	/**
	 * Builds a CityModel with only an id and a name; wuliu() passes empty names because only the
	 * ids are set there.
	 */
	static CityModel city(String id, String name) {
		CityModel city = new CityModel();
		city.setId(id);
		city.setName(name);
		return city;
	}

	/**
	 * Reads the backing list of City2Adapter directly, so the cast fails with ClassCastException
	 * if the city list is ever given another adapter type.
	 */
	static List<CityModel> cities(ListView lv) {
		return ((City2Adapter) lv.getAdapter()).list;
	}

	/**
	 * The resume flag is set along with both cities, just as the city picker raises it after a
	 * pick, so the list starts in the state it would reach from the picker.
	 */
	private WuLiuActivity wuliu(String shipId, String arrivalId, int order) {
		AppConfig.shipCity = city(shipId, "");
		AppConfig.arrivalCity = city(arrivalId, "");
		AppConfig.isOnResume = true;
		WuLiuActivity screen = start(WuLiuActivity.class, new Intent().putExtra("order", order));
		// The list counts as loaded only when it is visible and its inner ListView has an adapter,
		// because the reply arrives asynchronously and callers read rows from that adapter
		// straight after this returns.
		waitFor(() -> screen.findViewById(R.id.lv_wuliu).getVisibility() == View.VISIBLE
				&& ((PullToRefreshListView) screen.findViewById(R.id.lv_wuliu)).getRefreshableView().getAdapter() != null);
		return screen;
	}

	@Test
	public void firmsBetweenTwoCitiesSearchedPagedAndOpened() throws Exception {
		// An order of -1 takes the normal path, where an item click opens the firm's details;
		// firmPickedForAnOrderGoesBackToTheFeeScreen uses order 1, where a click picks the firm
		// instead.
		WuLiuActivity screen = wuliu("1", "2", -1);
		PullToRefreshListView lv = screen.findViewById(R.id.lv_wuliu);
		List<BusinessByBrandModel> rows = rows(lv);
		// Route 1 to 2 holds a single firm, so the first page already has everything and a pull up
		// only produces the no-more-data toast.
		assertEquals(1, rows.size());
		assertEquals("速达物流", rows.get(0).getName());
		pullUp(lv);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

		// An empty keyword is refused with a toast before any search runs.
		screen.findViewById(R.id.line_search).performClick();
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.edit_kw)).setText("快运");
		screen.findViewById(R.id.line_search).performClick();
		// A keyword with no match hides the list and shows the line_isNull empty view; the next
		// search must bring the list back.
		waitFor(() -> screen.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
		((TextView) screen.findViewById(R.id.edit_kw)).setText("零担");
		screen.findViewById(R.id.line_search).performClick();
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("4", DealersTest.<BusinessByBrandModel>rows(lv).get(0).getId());

		// Position 1 is the first data row, because the pull-to-refresh list keeps a header view
		// at position 0; the click on position 1 yields firm 4, the first row.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(WuLiuDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
		// startid carries 2, the arrival city's id, not the ship city's id 1.
		assertEquals("2", next.getStringExtra("startid"));

		screen.findViewById(R.id.tv_arrivalCity).performClick();
		// Tapping the arrival city opens the picker with cityType 2; cityType 1 is the ship-city
		// case checked in cityPickedAsShipCity.
		assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("cityType", -1));
	}

	@Test
	public void aFirmWithoutA400NumberIsCalledOnItsMobile() throws Exception {
		// firm() gives this firm a mobile but no 400 number, so its call dialog must hide
		// tv_phone400 and offer only the mobile.
		firm("91", "92", "无400物流", "13800000091");
		login("13800000001", "xiuli123");
		WuLiuActivity screen = wuliu("91", "92", -1);
		PullToRefreshListView lv = screen.findViewById(R.id.lv_wuliu);
		// getView builds a fresh row from the adapter, so clicking its image_tell runs the
		// adapter's click wiring without the row being laid out on screen.
		AppTestCase.<ListAdapter>adapter(lv).getView(0, null, lv.getRefreshableView()).findViewById(R.id.image_tell).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, visible(dialog, R.id.tv_phone400).getVisibility());
		assertEquals("13800000091", ((TextView) visible(dialog, R.id.tv_tel)).getText().toString());
	}

	@Test
	public void aFailedPageOfFirmsLoadsOnTheNextPull() throws Exception {
		// Eleven firms on their own route give the list a later page; DealersTest's helper gets
		// the request name to fail and the name of the last inserted row, which it expects after
		// the next successful pull.
		for (int i = 0; i < 11; i++) {
			firm("93", "94", "物流" + i, "");
		}
		WuLiuActivity screen = wuliu("93", "94", -1);
		DealersTest.failedPageLoadsOnTheNextPull(screen.findViewById(R.id.lv_wuliu), "wuliuList", "物流10");
	}

	@Test
	public void firmPickedForAnOrderGoesBackToTheFeeScreen() throws Exception {
		// With order 1 on route 1 to 3, clicking the first row picks firm 5 instead of opening its
		// details.
		WuLiuActivity screen = wuliu("1", "3", 1);
		((PullToRefreshListView) screen.findViewById(R.id.lv_wuliu)).getRefreshableView().performItemClick(null, 1, 1);
		// The picked firm reaches the fee screen through the static
		// UpdateWuLiuFeiActivity.wuliuModel, carrying both its id and organId, and the list
		// finishes itself.
		assertEquals("5", UpdateWuLiuFeiActivity.wuliuModel.getId());
		assertEquals("301", UpdateWuLiuFeiActivity.wuliuModel.getOrganId());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void firmDetailsOpenItsAreasAndContacts() {
		WuLiuDetailActivity screen = start(WuLiuDetailActivity.class, new Intent().putExtra("id", "4").putExtra("startid", "2"));
		TextView name = screen.findViewById(R.id.tv_shopName);
		// The detail fields fill in from an asynchronous reply, so the test waits for a non-empty
		// name before asserting.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("速达物流", name.getText().toString());
		// tv_zhuying joins the route's two city names with the firm's service text in one string.
		assertEquals("郑州—北京 整车零担", ((TextView) screen.findViewById(R.id.tv_zhuying)).getText().toString());
		// The contacts entry forwards the same firm id and startid it was opened with.
		screen.findViewById(R.id.line_quyuren).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(QuYuRenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
		assertEquals("2", next.getStringExtra("startid"));
	}

	@Test
	public void areaContactsCallTheirMobileOnly() {
		QuYuRenActivity screen = start(QuYuRenActivity.class, new Intent().putExtra("id", "4").putExtra("startid", "2"));
		ListView lv = screen.findViewById(R.id.lv_ren);
		waitFor(() -> lv.getAdapter() != null);
		// Firm 4 from startid 2 has two area contacts in the store.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("刘站长", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The first contact's dialog hides tv_phone400 and shows the contact's mobile.
		row.findViewById(R.id.line_toCall).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, visible(dialog, R.id.tv_phone400).getVisibility());
		assertEquals("13800000031", ((TextView) visible(dialog, R.id.tv_tel)).getText().toString());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.line_toCall).performClick();
		// For the second contact the dialog hides tv_tel as well.
		assertEquals(View.GONE, visible(ShadowDialog.getLatestDialog(), R.id.tv_tel).getVisibility());
	}

	@Test
	public void cityPickedAsShipCityOrForTheFirmList() {
		// cityType 1 means the pick becomes the ship city.
		SelectCityActivity screen = start(SelectCityActivity.class, new Intent().putExtra("cityType", 1));
		ListView provinces = screen.findViewById(R.id.lv_provinces), cities = screen.findViewById(R.id.lv_city);
		// Both lists fill asynchronously: three provinces, and the first province's two cities
		// without any tap.
		waitFor(() -> provinces.getAdapter().getCount() == 3 && cities.getAdapter().getCount() == 2);
		assertEquals("洛阳", cities(cities).get(1).getName());
		// Tapping the second province reloads the city list to its single city and draws that
		// province row with an opaque white background.
		provinces.performItemClick(null, 1, 1);
		waitFor(() -> cities.getAdapter().getCount() == 1);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) provinces.getAdapter().getView(1, null, provinces).getBackground()).getColor());
		// With cityType 1 the pick becomes AppConfig.shipCity, is shared by reference as
		// MainActivity.homeCityModel, raises the resume flag and finishes the picker.
		cities.performItemClick(null, 0, 0);
		assertEquals("北京", AppConfig.shipCity.getName());
		assertSame(AppConfig.shipCity, MainActivity.homeCityModel);
		assertTrue(AppConfig.isOnResume && screen.isFinishing());

		// With an order extra instead of a cityType, the first city becomes the arrival city and
		// the picker starts WuLiuActivity, handing the order on.
		SelectCityActivity forOrder = start(SelectCityActivity.class, new Intent().putExtra("order", 1));
		ListView orderCities = forOrder.findViewById(R.id.lv_city);
		waitFor(() -> orderCities.getAdapter().getCount() == 2);
		orderCities.performItemClick(null, 0, 0);
		assertEquals("郑州", AppConfig.arrivalCity.getName());
		assertEquals("1", startedExtra(forOrder, WuLiuActivity.class, "order"));
		assertTrue(forOrder.isFinishing());
	}

	@Test
	public void districtPickedAsArrivalFindsTheCitysFirms() throws Exception {
		AppConfig.city = "北京";
		AppConfig.shipCity = city("2", "北京");
		// tv_city opens the districts of the ship city, so the extra is the ship city's id 2.
		SelectCityActivity picker = start(SelectCityActivity.class, new Intent());
		picker.findViewById(R.id.tv_city).performClick();
		assertEquals("2", startedExtra(picker, SelectAreaActivity.class, "id"));

		// The area screen is then started on its own with city id 1, giving three districts.
		SelectAreaActivity screen = start(SelectAreaActivity.class, new Intent().putExtra("id", "1"));
		ListView areas = screen.findViewById(R.id.lv_area);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		// Row 2 becomes AppConfig.arrivalCity, and the area screen moves on to WuLiuActivity.
		areas.performItemClick(null, 2, 2);
		assertEquals("管城区", AppConfig.arrivalCity.getName());
		startedExtra(screen, WuLiuActivity.class, null);
		// A fresh list reads the district from AppConfig.arrivalCity, shows its name as the
		// arrival city and finds the firms for that route.
		WuLiuActivity wuliu = start(WuLiuActivity.class, new Intent());
		PullToRefreshListView lv = wuliu.findViewById(R.id.lv_wuliu);
		waitFor(() -> lv.getRefreshableView().getAdapter() != null);
		assertEquals("通运快运", DealersTest.<BusinessByBrandModel>rows(lv).get(0).getName());
		assertEquals("管城区", ((TextView) wuliu.findViewById(R.id.tv_arrivalCity)).getText().toString());
	}

	/** Opens the city screen with these extras, taps its city for the districts and picks one. */
	private static SelectAreaActivity pickDistrict(Intent cityScreen, int row) {
		// The ship city is reset to city 1 on each call, so tapping tv_city always opens that
		// city's three districts.
		AppConfig.shipCity = city("1", "郑州");
		SelectCityActivity picker = start(SelectCityActivity.class, cityScreen);
		picker.findViewById(R.id.tv_city).performClick();
		// The area screen is built from the Intent the picker actually started, so whatever the
		// picker forwards, cityType or order, reaches it.
		SelectAreaActivity screen = start(SelectAreaActivity.class, shadowOf(picker).getNextStartedActivity());
		ListView areas = screen.findViewById(R.id.lv_area);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		areas.performItemClick(null, row, row);
		return screen;
	}

	@Test
	public void districtPickKeepsTheCityScreensTypeAndOrder() {
		AppConfig.city = "郑州";
		// A cityType 1 picker makes the district the ship city, leaves the arrival city null and
		// starts no further screen.
		SelectAreaActivity ship = pickDistrict(new Intent().putExtra("cityType", 1), 1);
		assertEquals("二七区", AppConfig.shipCity.getName());
		assertNull(AppConfig.arrivalCity);
		assertNull(shadowOf(ship).getNextStartedActivity());

		// An order picker instead makes the district the arrival city and starts WuLiuActivity
		// with the order.
		SelectAreaActivity forOrder = pickDistrict(new Intent().putExtra("order", 1), 0);
		assertEquals("金水区", AppConfig.arrivalCity.getName());
		assertEquals("1", startedExtra(forOrder, WuLiuActivity.class, "order"));
	}

	@Test
	public void newArrivalCityAfterPagingListsOnlyItsFirms() throws Exception {
		AppConfig.shipCity = city("1", "郑州");
		AppConfig.arrivalCity = city("2", "北京");
		AppConfig.isOnResume = true;
		// A controller is kept so the same list can be paused and resumed after the city changes.
		ActivityController<WuLiuActivity> controller = Robolectric.buildActivity(WuLiuActivity.class, new Intent()).setup();
		WuLiuActivity screen = controller.get();
		PullToRefreshListView lv = screen.findViewById(R.id.lv_wuliu);
		waitFor(() -> lv.getRefreshableView().getAdapter() != null);
		// The adapter object is kept so that a reload can be detected by identity, since a new
		// adapter replaces the old one.
		Object before = adapter(lv);
		// Paging to the end first means the list holds paging state that the reload must drop.
		pullUp(lv);
		waitForToast("没有更多数据了");

		screen.findViewById(R.id.tv_arrivalCity).performClick();
		SelectCityActivity picker = start(SelectCityActivity.class, shadowOf(screen).getNextStartedActivity());
		ListView provinces = picker.findViewById(R.id.lv_provinces), cities = picker.findViewById(R.id.lv_city);
		waitFor(() -> provinces.getAdapter().getCount() == 3);
		// The third province is tapped, and the test waits until its first city is at the head of
		// the list, because the city list changes asynchronously.
		provinces.performItemClick(null, 2, 2);
		waitFor(() -> cities(cities).get(0).getName().equals("上海"));
		cities.performItemClick(null, 0, 0);
		// Pausing and resuming runs onResume, where the list reloads because the picker raised the
		// resume flag.
		controller.pause().resume();
		waitFor(() -> adapter(lv) != before);
		List<BusinessByBrandModel> rows = rows(lv);
		// Only the new route's single firm, id 5, may be listed; rows from the earlier route or
		// its pages must not remain.
		assertEquals(1, rows.size());
		assertEquals("5", rows.get(0).getId());
	}

	@Test
	public void productQuantityStepsDownToOneThenBuys() {
		ProductActivity screen = start(ProductActivity.class, new Intent());
		TextView num = screen.findViewById(R.id.tv_num);
		// The quantity starts at 1, so the first step down is refused with a toast.
		screen.findViewById(R.id.tv_sub).performClick();
		assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.tv_add).performClick();
		screen.findViewById(R.id.tv_add).performClick();
		screen.findViewById(R.id.tv_sub).performClick();
		// Starting from 1, two steps up and one step down leave 1 + 2 - 1 = 2.
		assertEquals("2", num.getText().toString());
		// Confirming shows the purchase toast and finishes the screen.
		screen.findViewById(R.id.line_toConfirmOrder).performClick();
		assertEquals("成功购买", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
