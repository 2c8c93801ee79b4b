/*
 * Reads the kill level from the default preferences, has RAMTaskUtil kill processes at that level,
 * shows the returned message as a long toast and finishes without ever setting a layout.
 */
package com.talriro.totalrambooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Boosts once at the level chosen in the RAM booster settings, shows the report and closes.
 */
public class OneClickBoost extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list preference stores the level as a string, so it is parsed here; a missing key
		// gives "0", and a non-numeric value throws NumberFormatException.
		int level = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("listprefautokilllevel_ram", "0"));
		String mes = new RAMTaskUtil((ActivityManager) getSystemService(ACTIVITY_SERVICE), this)
				.kill(this, level, 0);
		Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG).show();
		finish();
	}
}
