/*
 * Tests the boot receivers. A BOOT_COMPLETED broadcast sets the cleaner's MEMAlarm00 alarm 90 s
 * after boot time and the booster's RAMAlarm00 alarm 80 s after it, each only when its own auto
 * start switch is on, and neither when runbooster in MyPref is off.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talriro.totalrambooster.RAMAlarm00;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RAMBroadCastAutoStart and MEMBroadCastAutoStart, which both receive BOOT_COMPLETED. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * All three settings are written before the broadcast, and idle then lets the receivers run.
	 */
	private void boot(boolean runbooster, boolean autoBoost, boolean autoClean) {
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", runbooster).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillstart_ram", autoBoost)
				.putBoolean("checkBoxautokillstart_cleaner", autoClean).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApps.idle();
	}

	@Test
	public void setsEachAlarmOnlyWithItsAutoStart() {
		boot(true, false, true);
		// The comparison is exact because Robolectric's elapsedRealtime does not advance unless a
		// test moves it: the alarm time is the current time + 90 * 1000 = 90000 ms.
		assertEquals(SystemClock.elapsedRealtime() + 90 * 1000, TestApps.alarmFor(context, MEMAlarm00.class).triggerAtTime);
		assertNull(TestApps.alarmFor(context, RAMAlarm00.class));

		// Only RAMAlarm00 is checked after this second boot; the MEMAlarm00 alarm from the first
		// boot is not looked at.
		boot(true, true, false);
		assertEquals(SystemClock.elapsedRealtime() + 80 * 1000, TestApps.alarmFor(context, RAMAlarm00.class).triggerAtTime);
	}

	@Test
	public void nothingWithoutRunbooster() {
		boot(false, true, true);
		assertEquals(0, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
