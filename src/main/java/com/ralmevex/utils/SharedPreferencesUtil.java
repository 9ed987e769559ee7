/*
 * Wraps the private preferences file named "ralmevex" in a lazily created singleton that reads and
 * writes string and boolean values.
 */
package com.ralmevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store ("UserCache" holds the logged-in user's JSON).
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;
	private SharedPreferences preferences;

	private SharedPreferencesUtil(Context context) {
		// Only the application context is used, so the singleton holds no reference to the
		// activity that first created it.
		preferences = context.getApplicationContext().getSharedPreferences("ralmevex", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes to disk on the calling thread before returning.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getValuesBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setValues(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
