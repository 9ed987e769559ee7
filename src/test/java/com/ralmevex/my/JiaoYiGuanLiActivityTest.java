/*
 * Exercises the order hub and the screens it opens: order details, the logistics-fee editor, photo
 * and logistics-sheet upload, and the returns list. The hub test inserts an unread message, opens
 * the hub with its id and checks that the message is marked read. It then taps each entry and
 * checks the started intent. The fee test walks a chain of real activities, each built from the
 * intent the previous one started: details, editor, city picker, carrier list. It then returns to
 * the editor and details by pausing and resuming their controllers. The upload tests feed a
 * generated PNG in as a gallery result and check what the store keeps.
 */
package com.ralmevex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.home.SelectCityActivity;
import com.ralmevex.home.WuLiuActivity;
import com.ralmevex.adapter.TuiHuoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** The order hub, the order details and their logistics fee, photo and logistics-sheet upload, returns. */
public class JiaoYiGuanLiActivityTest extends OrderTestCase {

	@Test
	public void hubOpensEachPartAndMarksItsMessageRead() throws Exception {
		login("13800000003", "wuliu123");
		// The message is inserted before the intent is built, because the insert is what gives it
		// the id passed as msgid.
		JsonObject message = new JsonObject();
		message.addProperty("orgid", "301");
		message.addProperty("type", "5");
		message.addProperty("dataid", "4");
		message.addProperty("isread", "0");
		store.insert("messages", message);
		Intent intent = new Intent().putExtra("id", "4").putExtra("isread", 1).putExtra("msgid", message.get("id").getAsInt());
		JiaoYiGuanLiActivity hub = Robolectric.buildActivity(JiaoYiGuanLiActivity.class, intent).setup().get();
		// The wait reads the inserted object itself, so it passes only when the store updates that
		// object in place.
		waitFor(() -> message.get("isread").getAsString().equals("1"));
		// entries and screens are parallel arrays. Index 2 is the logistics-sheet entry, the only
		// one whose intent carries wuliu=1. The photo entry opens the same upload screen without
		// the extra, so the default -1 is expected there.
		int[] entries = { R.id.line_orderDetail, R.id.line_upload, R.id.line_uploadwuliu, R.id.line_beizhu };
		Class<?>[] screens = { JiaoYiDetailActivity.class, JiaoYiUploadActivity.class, JiaoYiUploadActivity.class, BeiZhuListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			hub.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// intent started by its own click.
			Intent started = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("4", started.getStringExtra("id"));
			assertEquals(i == 2 ? 1 : -1, started.getIntExtra("wuliu", -1));
		}
	}

	@Test
	public void detailsShowTheOrderFetchedById() throws Exception {
		login("13800000002", "peijian123");
		JiaoYiDetailActivity activity = Robolectric.buildActivity(JiaoYiDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		// The fields are filled after a fetch, so waiting on the order number gates every check
		// below.
		waitFor(() -> text(activity, R.id.tv_orderNum).length() > 0);
		assertEquals("GH0001", text(activity, R.id.tv_orderNum));
		assertEquals("顺达汽车修理厂", text(activity, R.id.organname));
		assertEquals("待配件商发货", text(activity, R.id.suStatus));
		assertEquals("LSVNV2182E2100001", text(activity, R.id.bah_vin));
		assertEquals("平安保险郑州分公司", text(activity, R.id.bx_gongsi));
		assertEquals("物流送货上门", text(activity, R.id.tv_wuyueType));
		assertEquals("顺达汽车修理厂", text(activity, R.id.tv_xlcname));
		assertEquals("华通汽配城", text(activity, R.id.pjs_name));
		// The notes field prefixes each note with its author and a colon, so containment is
		// checked rather than equality.
		assertTrue(text(activity, R.id.beizhu).contains("顺达汽车修理厂：请尽快发货"));
		assertEquals("未支付", text(activity, R.id.tv_pay));
	}

	@Test
	public void logisticsFeeEditedWithACarrierPickedByCityShowsInTheDetails() throws Exception {
		login("13800000002", "peijian123");
		// The controller is kept so the details screen can later be paused and resumed, which
		// makes it show the edited fee.
		ActivityController<JiaoYiDetailActivity> details = Robolectric.buildActivity(JiaoYiDetailActivity.class, new Intent().putExtra("id", "5")).setup();
		waitFor(() -> text(details.get(), R.id.tv_orderNum).length() > 0);
		details.get().findViewById(R.id.tv_updateWuliu).performClick();
		// These static fields are reset first, so state left by earlier tests can't leak in.
		// Clearing shipCity lets the wait after the line_wuliu tap notice when it gets filled.
		AppConfig.shipCity = null;
		AppConfig.city = "郑州";
		UpdateWuLiuFeiActivity.wuliuModel = null;
		ActivityController<UpdateWuLiuFeiActivity> editor = Robolectric.buildActivity(UpdateWuLiuFeiActivity.class,
				shadowOf(details.get()).getNextStartedActivity()).setup();
		editor.get().findViewById(R.id.line_wuliu).performClick();
		waitFor(() -> AppConfig.shipCity != null);
		// The city picker is built from the intent the editor started, so any extras the editor
		// set reach it.
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
		ListView provinces = cities.findViewById(R.id.lv_provinces), cityList = cities.findViewById(R.id.lv_city);
		// Three provinces are seeded; the second one (position 1) has a single city.
		waitFor(() -> provinces.getAdapter().getCount() == 3);
		provinces.performItemClick(null, 1, 1);
		waitFor(() -> cityList.getAdapter().getCount() == 1);
		cityList.performItemClick(null, 0, 0);
		WuLiuActivity carriers = Robolectric.buildActivity(WuLiuActivity.class, shadowOf(cities).getNextStartedActivity()).setup().get();
		waitFor(() -> adapter(carriers, R.id.lv_wuliu).getCount() > 0);
		((PullToRefreshListView) carriers.findViewById(R.id.lv_wuliu)).getRefreshableView().performItemClick(null, 1, 1);
		// The carrier was picked two screens away from the editor, so the editor is paused and
		// resumed to make it show the choice.
		editor.pause().resume();
		assertEquals("速达物流", text(editor.get(), R.id.text_wuliu));
		((EditText) editor.get().findViewById(R.id.edit_feiyong)).setText("66.00");
		((EditText) editor.get().findViewById(R.id.edit_danhao)).setText("SD0005");
		((EditText) editor.get().findViewById(R.id.edit_beizhu)).setText("到付");
		((RadioButton) editor.get().findViewById(R.id.rb_daofu)).setChecked(true);
		editor.get().findViewById(R.id.btn_submit).performClick();
		waitFor(() -> editor.get().isFinishing());
		// Submitting with rb_daofu checked stores paytype "3" on the order.
		assertEquals("3", store.find("orders", "id", "5").get("paytype").getAsString());
		details.pause().resume();
		waitFor(() -> text(details.get(), R.id.tv_money).equals("66.00"));
		assertEquals("速达物流", text(details.get(), R.id.tv_wuliugs));
		assertEquals("SD0005", text(details.get(), R.id.tv_expressNo));
		assertEquals("到付", text(details.get(), R.id.tv_wuliuremark));
	}

	/** A small picture file, as the gallery hands back. */
	private static File picture() throws Exception {
		// Writes an 8x8 PNG under the temp directory. The fixed name means each call overwrites
		// the same file.
		File picture = new File(System.getProperty("java.io.tmpdir"), "order-photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	@Test
	public void uploadSendsThePicturesAndTheServerKeepsThemWithTheOrder() throws Exception {
		login("13800000002", "peijian123");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = picture();
		// picList is private, so it is read by reflection; that lets the wait tell when the chosen
		// picture has been taken in.
		Field picList = JiaoYiUploadActivity.class.getDeclaredField("picList");
		picList.setAccessible(true);
		// The value -1 runs the photo upload and 1 the logistics-sheet upload. Each must end up in
		// its own array on the order, pics or wuliupics.
		for (int wuliu : new int[] { -1, 1 }) {
			JiaoYiUploadActivity activity = Robolectric.buildActivity(JiaoYiUploadActivity.class,
					new Intent().putExtra("id", "3").putExtra("wuliu", wuliu)).setup().get();
			// Request code 2 with a file Uri is handed straight to the screen as a gallery result.
			activity.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			waitFor(() -> {
				try {
					return ((List<?>) picList.get(activity)).size() == 1;
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			});
			activity.findViewById(R.id.tv_submit).performClick();
			waitFor(activity::isFinishing);
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			// The last path segment of the stored URL names the file the store kept; a non-empty
			// file proves that the bytes arrived.
			String url = store.find("orders", "id", "3").getAsJsonArray(wuliu == 1 ? "wuliupics" : "pics").get(0).getAsString();
			assertTrue(store.file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
		}
	}

	@Test
	public void aCancelledPhotoAddsNothingAndPicturesAddedQuicklyAreAllSent() throws Exception {
		login("13800000002", "peijian123");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = picture();
		JiaoYiUploadActivity activity = start(JiaoYiUploadActivity.class, new Intent().putExtra("id", "2"));
		GridView grid = activity.findViewById(R.id.gv_images);
		// In the empty grid, position 0 is the add-picture cell, and tapping it opens the dialog
		// offering the camera.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.line_add_pic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		// The camera request is answered with RESULT_CANCELED and no data. The grid stays at one
		// cell, the add cell alone.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, grid.getAdapter().getCount());
		// Two results arrive back to back with no wait between them, and both must be uploaded,
		// giving two pics.
		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		activity.findViewById(R.id.tv_submit).performClick();
		waitFor(activity::isFinishing);
		assertEquals(2, store.find("orders", "id", "2").getAsJsonArray("pics").size());
	}

	@Test
	public void aFailedPageOfReturnsLoadsOnTheNextPull() throws Exception {
		login("13800000003", "wuliu123");
		// Eleven rows for this carrier code make a first page of 10 and one more row on the next
		// page.
		for (int i = 0; i < 11; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("shipOgcode", "WL301");
			row.addProperty("suserial", "TH" + i);
			store.insert("returns", row);
		}
		TuiHuoListActivity list = start(TuiHuoListActivity.class, new Intent());
		waitFor(() -> JiaoYiGuanLiActivityTest.<TuiHuoAdapter>adapter(list, R.id.lv_tuihuo).list.size() == 10);
		// After a pull whose returnlist request fails, the eleventh row must still arrive on a
		// later pull.
		pullUpAgainAfterAFailure(list.findViewById(R.id.lv_tuihuo), "returnlist");
		waitFor(() -> JiaoYiGuanLiActivityTest.<TuiHuoAdapter>adapter(list, R.id.lv_tuihuo).list.size() == 11);
	}

	@Test
	public void returnsListPagesAndOpenOnesDetails() throws Exception {
		login("13800000002", "peijian123");
		TuiHuoListActivity list = Robolectric.buildActivity(TuiHuoListActivity.class).setup().get();
		waitFor(() -> JiaoYiGuanLiActivityTest.<TuiHuoAdapter>adapter(list, R.id.lv_tuihuo).list.size() == 2);
		((PullToRefreshListView) list.findViewById(R.id.lv_tuihuo)).getRefreshableView().performItemClick(null, 1, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals("1", started.getStringExtra("id"));
		TuiHuoDetailActivity detail = Robolectric.buildActivity(TuiHuoDetailActivity.class, started).setup().get();
		waitFor(() -> text(detail, R.id.tv_orderNum).length() > 0);
		assertEquals("GH0003", text(detail, R.id.tv_orderNum));
		assertEquals("LHGCR2650E8000003", text(detail, R.id.tv_vin));
		assertEquals("配件型号不符", text(detail, R.id.tv_yuanyin));
		assertEquals("华通汽配城", text(detail, R.id.tv_peijianshang));
	}
}
