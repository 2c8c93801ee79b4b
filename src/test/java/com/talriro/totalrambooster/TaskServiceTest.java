/*
 * Fires the booster alarm by hand and checks one full round of TaskService. RAMAlarm00 receives
 * the broadcast and starts TaskService. TaskService schedules the next alarm, kills background
 * apps when the trigger allows it, posts a report notification and stops itself. alarmFires chains
 * these steps, and each test calls it after writing its preferences. Every test starts with one
 * user app installed, so a kill shows up as that package in the shadow activity manager.
 */
package com.talriro.totalrambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talriro.totalmemorycleaner.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	private final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	private final NotificationManager notifications =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		TestApps.runTasksInline();
		TestApps.install(context, "com.example.game", 0);
	}

	/** Sends the alarm's broadcast to RAMAlarm00 and runs the TaskService that it starts. */
	private TaskService alarmFires() {
		context.sendBroadcast(new Intent(context, RAMAlarm00.class));
		TestApps.idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(TaskService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) delivers the captured intent with no flags and start id 1, as for a
		// first start.
		TaskService service = Robolectric.buildService(TaskService.class, started).create().startCommand(0, 1).get();
		TestApps.idle();
		return service;
	}

	@Test
	public void setsTheNextAlarmBoostsAndNotifies() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokillfreq_ram", "-15").commit();
		TaskService service = alarmFires();

		assertTrue(shadowOf(service).isStoppedBySelf());
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.type);
		// Frequency "-15" gives a fixed delay of 15 minutes, 15 * 60 * 1000 = 900000 ms after the
		// current elapsed time; Robolectric's clock does not advance by itself, so the match is
		// exact.
		assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, next.triggerAtTime);
		// The next alarm targets RAMAlarm00 again, so each round sets up the following one.
		assertEquals(RAMAlarm00.class.getName(),
				shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());

		Notification notification = shadowOf(notifications).getNotification(9);
		assertEquals("Boost successful", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("RAM and Memory Boosted successfully\nRAM reclaimed: 0.00 MB\n",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(OneClickBoost.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNotificationWhenTurnedOff() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillnotif_ram", false).commit();
		// The kill still happens and only the report is skipped; the first test never sets this
		// preference, so notifications are on by default.
		alarmFires();
		assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void ramThresholdBoostsOnlyAboveItsUse() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokillfreq_ram", "103").commit();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// readTot is in MB, so the product is turned into bytes; with readTot at 1000 MB, availMem
		// is 200 MB and use is 80%.
		memory.availMem = (long) (RAMTaskUtil.readTot() * 0.2f) * 1048576L; // 80% used
		shadowOf(activityManager).setMemoryInfo(memory);
		alarmFires();
		// Frequency "103" reschedules one minute ahead even when no boost happens; at 80% use
		// nothing is killed, so the trigger lies above 80%.
		assertEquals(SystemClock.elapsedRealtime() + 60 * 1000, alarms.getNextScheduledAlarm().triggerAtTime);
		assertNull(shadowOf(activityManager).getBackgroundPackage());

		memory.availMem = (long) (RAMTaskUtil.readTot() * 0.05f) * 1048576L; // 95% used
		shadowOf(activityManager).setMemoryInfo(memory);
		// At 95% use the trigger is passed and the app is killed.
		alarmFires();
		assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
	}
}
