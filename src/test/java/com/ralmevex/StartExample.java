package com.ralmevex;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The README's start: starts the stand-in server, launches the app as the launcher does, runs the
 * clock through the splash and prints each screen it reaches with its main texts.
 * Run: mvn -B test -Dtest=StartExample
 */
public class StartExample extends AppTestCase {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		while (screen != null) {
			print(screen);
			if (screen instanceof RalmeVexActivity) {
				// each tab as its radio button opens it, its screen started as the tab host starts it
				RadioGroup radios = (RadioGroup) screen.findViewById(R.id.radioGroup);
				TabHost tabs = ((RalmeVexActivity) screen).getTabHost();
				for (int id : new int[] { R.id.rd_log, R.id.rd_zixun, R.id.rd_revenue, R.id.rd_evaluation }) {
					radios.check(id);
					Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
					Activity tab = Robolectric.buildActivity(classOf(content), content).setup().get();
					long loaded = System.currentTimeMillis() + 1500; // its replies arrive meanwhile
					waitFor(() -> System.currentTimeMillis() > loaded);
					System.out.println("-- tab " + tabs.getCurrentTabTag() + ", " + tab.getClass().getSimpleName() + ": "
							+ texts(tab.getWindow().getDecorView()));
				}
				return;
			}
			if (screen instanceof WhatsnewPagesActivity) {
				// swipe to the last page and tap its button
				((ViewPager) screen.findViewById(R.id.guidePagers)).setCurrentItem(2);
				ShadowLooper.idleMainLooper();
				print(screen);
				screen.findViewById(R.id.btn_OK).performClick();
			}
			Intent next = null;
			for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
	}

	private static String texts(View view) {
		StringBuilder s = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			s.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
