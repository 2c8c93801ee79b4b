package com.talriro.totalrambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talriro.totalmemorycleaner.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RAMBroadCastAutoStartTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	private void boot(boolean runbooster, boolean autoStart) {
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", runbooster).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillstart_ram", autoStart).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApps.idle();
	}

	@Test
	public void setsTheBoosterAlarm80SecondsAfterBoot() {
		boot(true, true);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(SystemClock.elapsedRealtime() + 80 * 1000, alarm.triggerAtTime);
		assertEquals(RAMAlarm00.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void needsBothFlags() {
		boot(false, true);
		assertNull(alarms.peekNextScheduledAlarm());
		boot(true, false);
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
