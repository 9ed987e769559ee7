/*
 * Drives the app's startup path: the splash launched as from the launcher, its no-network dialog,
 * the first-run guide, the version-update prompt and the tab host. splash and next are the shared
 * steps. splash runs 2100 ms of looper time after setup, and next waits for the activity the
 * previous screen started and checks its class. Each test then builds the following screen itself
 * from that intent. seenGuide writes the first-run flag so the splash goes straight to the tabs.
 */
package com.ralmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralmevex.common.AppConfig;
import com.ralmevex.home.MainActivity;
import com.ralmevex.hudong.HuDongActivity;
import com.ralmevex.my.MyActivity;
import com.ralmevex.zixun.ZiXunActivity;

/** The start: splash, first-run guide, update prompt and the four tabs. */
public class StartTest extends AppTestCase {

	/** Launches the splash as the launcher does and runs the clock through its delay. */
	private static Activity splash() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Advances the main looper's clock by 2100 ms, so delayed work that the splash posted
		// during setup runs inside the test.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return welcome;
	}

	private static Intent next(Activity activity, Class<?> expected) {
		Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent that ended the wait. A one-slot
		// array is used because the lambda cannot assign to a local variable.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static void seenGuide() {
		// Preferences start empty in each test, and a missing isFirstIn sends the splash to the
		// guide, so tests that want the tabs call this first.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
	}

	@Test
	public void noNetworkGivesTheDialogToCheckOrQuit() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the splash sees that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity welcome = splash();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请检查网络连接是否正常！", shadowOf(dialog).getMessage().toString());
		assertEquals("检查", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button quits: the splash finishes and starts nothing.
		assertTrue(welcome.isFinishing());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void firstRunOpensTheGuideWhoseLastButtonOpensTheApp() {
		Activity guide = Robolectric.buildActivity(WhatsnewPagesActivity.class, next(splash(), WhatsnewPagesActivity.class))
				.setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePagers);
		// The guide has three pages; index 2 is the last one, and its button is the one tapped.
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.btn_OK).performClick();
		// The button stores isFirstIn as false before restarting the splash, so the second splash
		// goes to the tabs and carries indexModel.
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		Intent again = next(guide, WelcomeActivity.class);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, again).setup().get();
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Intent tabs = next(welcome, RalmeVexActivity.class);
		assertNotNull(tabs.getSerializableExtra("indexModel"));
	}

	@Test
	public void aServerVersionThatDiffersOpensTheUpdatePrompt() {
		seenGuide();
		JsonObject version = new JsonObject();
		version.addProperty("version", "9.9");
		// The download URL points at a file under the test server's base address, and 9.9 is a
		// version the splash must find different from the app's own.
		version.addProperty("downurl", store.base + "files/ralmevex.apk");
		version.addProperty("force", 0);
		store.table("versions").add(version);
		// The row is removed in finally so that later tests see no differing version and no
		// prompt.
		try {
			Activity welcome = splash();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(prompt).getMessage().toString().contains("最新版本9.9"));
			// With force set to 0, the negative button lets startup continue to the tabs.
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			next(welcome, RalmeVexActivity.class);
		} finally {
			store.table("versions").remove(version);
		}
	}

	@Test
	public void tabsSwitchByTheRadioGroupAndKeepThePushContent() {
		seenGuide();
		// The content extra is a push payload, which the tab activity must copy into
		// AppConfig.jpush_json.
		Intent tabs = next(splash(), RalmeVexActivity.class).putExtra("content", "{\"type\":1}");
		RalmeVexActivity main = Robolectric.buildActivity(RalmeVexActivity.class, tabs).setup().get();
		assertEquals("{\"type\":1}", AppConfig.jpush_json);
		TabHost host = main.getTabHost();
		// The first tab shown is home, and its screen receives the splash's indexModel.
		assertNotNull(content(host, "home").getSerializableExtra("indexModel"));
		RadioGroup radios = (RadioGroup) main.findViewById(R.id.radioGroup);
		// ids, tags and screens are parallel arrays: checking ids[i] must make tags[i] the current
		// tab with screens[i] as its content. For example, rd_zixun gives the tag shop and
		// ZiXunActivity.
		int[] ids = { R.id.rd_zixun, R.id.rd_revenue, R.id.rd_evaluation, R.id.rd_log };
		String[] tags = { "shop", "appointment", "me", "home" };
		Class<?>[] screens = { ZiXunActivity.class, HuDongActivity.class, MyActivity.class, MainActivity.class };
		for (int i = 0; i < ids.length; i++) {
			radios.check(ids[i]);
			assertEquals(screens[i].getName(), content(host, tags[i]).getComponent().getClassName());
		}
		radios.check(R.id.rd_zixun);
		// A new tab activity started with Tab "0" opens on home, even though the last radio button
		// checked was zixun.
		RalmeVexActivity back = Robolectric.buildActivity(RalmeVexActivity.class,
				new Intent(main, RalmeVexActivity.class).putExtra("Tab", "0")).setup().get();
		assertEquals("home", back.getTabHost().getCurrentTabTag());
	}

	/** The screen the current tab shows, which must be the tab of the tag given. */
	private static Intent content(TabHost host, String tag) {
		// The tag is checked first, so a wrong tab fails on its tag rather than on the class of
		// its content.
		assertEquals(tag, host.getCurrentTabTag());
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}
}
