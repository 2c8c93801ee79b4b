/*
 * Robolectric tests of auto clean scheduling: each test sets three switches in one preference
 * file, calls Utils.MasterStartAuto and inspects shadow alarms and started services. They cover
 * the periodic path (AlarmTime starts ServiceReset and sets the next alarm) and the case where
 * auto clean is off. They also cover the smart path, from AlarmSmart keeping SmartService alive,
 * through the screen events setting and cancelling AlarmSmartTrigger, to MasterStopAutoService
 * cancelling both alarms.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AutoCleanTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Writes the three switches that MasterStartAuto reads, in the order of the parameters auto,
	 * periodic and smart.
	 */
	private void turnOn(boolean auto, boolean periodic, boolean smart) {
		context.getSharedPreferences("prf_654hfg", 0).edit().putBoolean("prf_75ghj", auto)
				.putBoolean("prf_54fho", periodic).putBoolean("prf_0ht", smart).commit();
	}

	private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
		return TestApps.alarmFor(context, receiver);
	}

	/**
	 * getNextStartedService removes the intent it returns, so checks must follow the order in
	 * which services were started.
	 */
	private String nextStartedService() {
		return shadowOf(context).getNextStartedService().getComponent().getClassName();
	}

	/**
	 * The broadcast reaches SmartService's registered receiver only once the main looper runs,
	 * hence the idle.
	 */
	private void screen(String action) {
		context.sendBroadcast(new Intent(action));
		TestApps.idle();
	}

	@Test
	public void periodicAlarmCleansAndSetsTheNext() {
		turnOn(true, true, false);
		// The interval is in minutes: 30 gives an alarm at now + 30 * 60 * 1000 = 1800000 ms,
		// checked with one minute of slack.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_periodic_interval", "30").commit();
		long now = System.currentTimeMillis();
		Utils.MasterStartAuto(context);

		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AlarmTime.class);
		assertTrue(Math.abs(alarm.triggerAtTime - (now + 30 * 60 * 1000)) < 60 * 1000);
		assertNull(alarmFor(AlarmSmart.class));

		// Firing the alarm runs AlarmTime, which starts ServiceReset and schedules a fresh
		// AlarmTime alarm.
		alarms.fireAlarm(alarm);
		TestApps.idle();
		assertEquals(ServiceReset.class.getName(), nextStartedService());
		assertNotNull(alarmFor(AlarmTime.class));
	}

	@Test
	public void nothingWhenAutoCleanIsOff() {
		turnOn(false, true, true);
		Utils.MasterStartAuto(context);
		// Auto off overrides periodic and smart being on: no alarm is set and no service is
		// started.
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void smartCleanTriggersWhileTheScreenIsOff() {
		turnOn(true, true, true);
		Utils.MasterStartAuto(context);
		// The keep-alive alarm repeats every 10 * 60 * 1000 = 600000 ms.
		assertEquals(10 * 60 * 1000, alarmFor(AlarmSmart.class).interval);
		assertEquals(SmartService.class.getName(), nextStartedService());
		// The shadow only records the start, so the service is created here to register its screen
		// receiver and go foreground.
		SmartService service = Robolectric.buildService(SmartService.class).create().get();
		assertEquals(SmartService.NOTIFICATION_ID_SMART, shadowOf(service).getLastForegroundNotificationId());

		long now = System.currentTimeMillis();
		screen(Intent.ACTION_SCREEN_OFF);
		ShadowAlarmManager.ScheduledAlarm trigger = alarmFor(AlarmSmartTrigger.class);
		assertTrue(Math.abs(trigger.triggerAtTime - (now + SmartService.TRIGGER_DELAY)) < 60 * 1000);
		// Screen on cancels the pending trigger; turning the screen off again sets a new one,
		// which is fired to show that it starts ServiceReset.
		screen(Intent.ACTION_SCREEN_ON);
		assertNull(alarmFor(AlarmSmartTrigger.class));
		screen(Intent.ACTION_SCREEN_OFF);
		alarms.fireAlarm(alarmFor(AlarmSmartTrigger.class));
		TestApps.idle();
		assertEquals(ServiceReset.class.getName(), nextStartedService());

		// A tick of the keep-alive alarm starts SmartService again.
		alarms.fireAlarm(alarmFor(AlarmSmart.class));
		TestApps.idle();
		assertEquals(SmartService.class.getName(), nextStartedService());

		Utils.MasterStopAutoService(context);
		assertNull(alarmFor(AlarmSmart.class));
		assertNull(alarmFor(AlarmTime.class));
	}
}
