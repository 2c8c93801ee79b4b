/*
 * Launches OneClickBoost with one installed app and checks which package it kills. The shadow
 * activity manager records the last package passed to killBackgroundProcesses, so that is what the
 * checks read back. The activity does all its work during setup: it kills, shows a toast report
 * and finishes itself. Whether system apps are spared depends on the listprefautokilllevel_ram
 * preference.
 */
package com.talriro.totalrambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.talriro.totalmemorycleaner.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneClickBoostTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowActivityManager activityManager =
			shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

	@Test
	public void killsInstalledAppsAndShowsTheReport() {
		// Flags 0 marks a plain user app, which the default level kills.
		TestApps.install(context, "com.example.game", 0);
		OneClickBoost activity = Robolectric.setupActivity(OneClickBoost.class);

		assertEquals("com.example.game", activityManager.getBackgroundPackage());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
				.startsWith("RAM and Memory Boosted successfully\nRAM reclaimed: "));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void systemAppsAreKilledFromSuperBoostOnly() {
		TestApps.install(context, "com.example.system", ApplicationInfo.FLAG_SYSTEM);
		Robolectric.setupActivity(OneClickBoost.class);
		// At the default level a system app is left alone, so no package has been killed yet.
		assertNull(activityManager.getBackgroundPackage());

		// Level "2" is the one shown as Super Boost in the settings dialog, and it kills system
		// apps too; commit writes it before the second launch reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokilllevel_ram", "2").commit();
		Robolectric.setupActivity(OneClickBoost.class);
		assertEquals("com.example.system", activityManager.getBackgroundPackage());
	}
}
