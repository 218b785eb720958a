/*
 * Stores one typed key/value pair per call in the app's default shared preferences. Each method
 * opens an editor, puts the value under the key and applies it, replacing any earlier value of
 * that key.
 */
package org.valtebex.sas.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes one value to the default shared preferences, where the app reads them back.
 */
public class SavePreferences {

	public void SavePreferencesBoolean(String key, boolean value, Context context) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a read right after sees the value but a failed disk write is not reported.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public void SavePreferencesFloat(String key, float value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
	}

	public void SavePreferencesInteger(String key, int value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public void SavePreferencesString(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
