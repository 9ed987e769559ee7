/*
 * Covers the settings screen, user feedback and the app update flow, from the splash prompt
 * through the background download to the install request. Update tests add a newer version row to
 * the server's versions table for the length of the test and remove it in finally, so later tests
 * see the seeded latest version again. AppConfig statics that hold version state (ver,
 * loading_process, update) are set or reset by the tests that depend on them, since they outlive a
 * single test.
 */
package com.ralmevex.more;

import static com.ralmevex.my.MeTest.next;
import static com.ralmevex.my.MeTest.started;
import static com.ralmevex.my.MeTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.RalmeVexActivity;
import com.ralmevex.WelcomeActivity;
import com.ralmevex.common.AppConfig;
import com.ralmevex.model.VersionModel;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.FileUtil;
import com.ralmevex.utils.SharedPreferencesUtil;
import com.ralmevex.version.VersionService;

import standin.server.Store;

/** Settings, feedback on the app and the update. */
public class MoreTest extends AppTestCase {

	@Test
	public void feedbackNeedsALoginAndText() throws Exception {
		// With no logged-in user, submitting must open the login screen instead of sending the
		// feedback.
		AppConfig.loginModel = null;
		SubmitcarActivity a = start(SubmitcarActivity.class, new Intent().putExtra("type", 1));
		type(a, R.id.edti_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		login("13800000003", "wuliu123");
		type(a, R.id.edti_content, "");
		click(a, R.id.btn_submit);
		waitForToast("内容不能为空");
		type(a, R.id.edti_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		waitForToast("提交成功");
		// The type extra passed in (1) must reach the stored feedback row as the string "1".
		assertEquals("1", Store.str(store.find("backs", "content", "希望增加夜间模式"), "type"));
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void settingsClearCacheAboutCheckVersionFeedbackAndLogOut() throws Exception {
		user("13800000002", "peijian123");
		MoreActivity a = start(MoreActivity.class, new Intent());
		// Puts a file in the cache directory so the clear action can be seen removing it.
		File junk = new File(a.getCacheDir(), "junk.tmp");
		assertTrue(junk.createNewFile());
		click(a, R.id.line_clear);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存？", ((TextView) confirm.findViewById(R.id.dialog_msg)).getText().toString());
		confirm.findViewById(R.id.text_ok).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		click(a, R.id.line_about);
		AboutActivity about = start(AboutActivity.class, next(a));
		assertEquals("RalmeVex", text(about, R.id.tv_name));
		assertEquals("版本号：1.0", text(about, R.id.tv_code));
		// Sets the version the splash would have loaded from the first versions row, which is what
		// check-version compares against.
		AppConfig.ver = new Gson().fromJson(store.table("versions").get(0), VersionModel.class); // as the splash received it
		click(a, R.id.line_checkVersion);
		assertEquals("当前是最新版本1.0", ShadowToast.getTextOfLatestToast());
		click(a, R.id.line_fankui);
		Intent feedback = next(a);
		assertEquals(SubmitcarActivity.class.getName(), feedback.getComponent().getClassName());
		// The default 2 differs from the expected 1, so a missing extra fails the check.
		assertEquals(1, feedback.getIntExtra("type", 2));
		click(a, R.id.line_exit);
		assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
		assertNull(AppConfig.loginModel);
		// The default ? differs from the expected empty string, so this shows log out wrote an
		// empty UserCache instead of leaving the key missing.
		assertEquals("", SharedPreferencesUtil.getInstance(a).getValue("UserCache", "?"));
		// A second log out with nobody logged in gives the not-logged-in toast, and feedback then
		// leads to the login screen.
		click(a, R.id.line_exit);
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		click(a, R.id.line_fankui);
		assertEquals(LoginActivity.class.getName(), started(a));
	}

	/** Makes a newer version the server's latest record while the test runs; returns it to take away. */
	private static JsonObject newer(int force) {
		// Version 2.0 is newer than the app's 1.0; force is stored as given, and the download URL
		// points at the server's files under store.base.
		JsonObject version = new JsonObject();
		version.addProperty("version", "2.0");
		version.addProperty("downurl", store.base + "files/ralmevex.apk");
		version.addProperty("force", force);
		store.table("versions").add(version);
		return version;
	}

	/** Runs the splash (not the first run) until the update prompt shows. */
	private static WelcomeActivity splash() {
		// Marks the app as already run so the splash skips the first-run path and goes to the
		// version check.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper by two seconds so delayed work on the splash can run before the
		// test waits for the dialog.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return splash;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the button posted to the main looper before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void updateLaterGoesIntoTheAppNowDownloadsAndInstalls() throws Exception {
		JsonObject version = newer(0);
		try {
			WelcomeActivity splash = splash();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前版本1.0，最新版本2.0", shadowOf(prompt).getMessage().toString());
			// Later on the splash goes into the app and finishes the splash.
			press(prompt, AlertDialog.BUTTON_NEGATIVE);
			assertEquals(RalmeVexActivity.class.getName(), started(splash));
			assertTrue(splash.isFinishing());
			// Marks external storage as mounted so the download path is taken.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			MoreActivity more = start(MoreActivity.class, new Intent());
			click(more, R.id.line_checkVersion);
			prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前版本1.0，最新版本2.0", shadowOf(prompt).getMessage().toString());
			press(prompt, AlertDialog.BUTTON_POSITIVE);
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新进度提示", shadowOf(progress).getTitle().toString());
			press(progress, AlertDialog.BUTTON_NEGATIVE); // download in the background
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(VersionService.class.getName(), service.getComponent().getClassName());
			// The service is not run by the framework here, so the test builds and creates it from
			// the queued intent to start the download.
			Robolectric.buildService(VersionService.class, service).create();
			NotificationManager notifications = (NotificationManager) more.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(shadowOf(notifications).getNotification(0).contentView != null);
			// The download is done when the progress reaches 100 and the notification gets a tap
			// intent; the saved file must match the store's bytes byte for byte.
			waitFor(() -> AppConfig.loading_process == 100 && shadowOf(notifications).getNotification(0).contentIntent != null);
			File apk = new File(FileUtil.getInstance().getSDPATH(), "ralmevex.apk");
			assertArrayEquals(store.file("ralmevex.apk"), Files.readAllBytes(apk.toPath()));
			Intent install = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(Uri.fromFile(apk), install.getData());
		} finally {
			store.table("versions").remove(version);
		}
	}

	@Test
	public void aFailedBackgroundDownloadStopsItsService() throws Exception {
		JsonObject version = newer(0);
		// Port 1 on the loopback address is expected to refuse the connection, so the download
		// fails.
		version.addProperty("downurl", "http://127.0.0.1:1/ralmevex.apk"); // nothing answers there
		try {
			AppConfig.ver = new Gson().fromJson(version, VersionModel.class);
			// Resets the shared progress, which an earlier download test can leave at 100.
			AppConfig.loading_process = 0;
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			MoreActivity more = start(MoreActivity.class, new Intent());
			click(more, R.id.line_checkVersion);
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE); // download in the background
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			VersionService service = Robolectric.buildService(VersionService.class, intent).create().get();
			waitForToast("下载出错，请检查网络或稍后重试");
			// After the error toast the service must stop itself, not keep running.
			waitFor(() -> shadowOf(service).isStoppedBySelf());
		} finally {
			store.table("versions").remove(version);
		}
	}

	@Test
	public void aForcedUpdateLeavesNoLater() throws Exception {
		JsonObject version = newer(1);
		try {
			WelcomeActivity splash = splash();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// force 1 from the server must set AppConfig.update to 1.
			assertEquals(1, AppConfig.update);
			// Back must not dismiss a forced prompt.
			prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(prompt.isShowing());
			press(prompt, AlertDialog.BUTTON_NEGATIVE);
			assertTrue(splash.isFinishing());
			// Choosing the negative button on a forced update finishes the splash without starting
			// any other screen.
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			store.table("versions").remove(version);
			// update is static, so it is reset for later tests.
			AppConfig.update = 0;
		}
	}
}
