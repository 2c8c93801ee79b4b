/*
 * Tests TotalCleanService as started by the MEMAlarm00 receiver. With runbooster on, it sets the
 * next alarm by the frequency in hours, deletes another app's cache, clears the clipboard when
 * that is chosen, and posts notification 10 when notify is on; with runbooster off it does none of
 * this. setUp gives each test a foreign cache, a clip to clear, runbooster on, a 48-hour frequency
 * and notify on.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TotalCleanServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	private final NotificationManager notifications =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Recreated in each setUp as one 2048-byte file in the other app's cache folder.
	 */
	private File otherCache;

	@Before
	public void setUp() throws Exception {
		TestApps.runTasksInline();
		otherCache = TestApps.cacheOf(context, "com.example.game");
		// A clip with known text shows whether the clipboard clean ran.
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "secret"));
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", true).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokillfreq_cleaner", "48").putBoolean("checkBoxautokillnotif_cleaner", true)
				.commit();
	}

	/** Sends the alarm's broadcast to MEMAlarm00 and runs the TotalCleanService that it starts. */
	private void alarmFires() {
		// An explicit intent reaches MEMAlarm00 directly, as the alarm's PendingIntent would.
		context.sendBroadcast(new Intent(context, MEMAlarm00.class));
		TestApps.idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(TotalCleanService.class.getName(), started.getComponent().getClassName());
		// The shadow only records the start, so the service is built from that intent and run
		// here.
		Robolectric.buildService(TotalCleanService.class, started).create().startCommand(0, 1);
		TestApps.idle();
	}

	private String clip() {
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void setsTheNextAlarmCleansAndNotifies() {
		long now = System.currentTimeMillis();
		alarmFires();

		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, next.type);
		// A frequency of 48 hours puts the next alarm 48 * 3600 * 1000 = 172800000 ms ahead in
		// wall-clock time, checked with one minute of slack.
		assertTrue(Math.abs(next.triggerAtTime - (now + 48 * 3600 * 1000L)) < 60 * 1000);
		assertEquals(MEMAlarm00.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		assertFalse(otherCache.exists());
		// A cleared clipboard holds a single space, not an empty clip.
		assertEquals(" ", clip());
		// The summary notification is posted under id 10.
		Notification notification = shadowOf(notifications).getNotification(10);
		assertEquals("Cleaned All App's Cache and History",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void leavesWhatIsNotChosen() {
		// With the clipboard choice off and notify off, the clip survives and nothing is posted.
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("autoclipboard", false).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillnotif_cleaner", false).commit();
		alarmFires();
		assertEquals("secret", clip());
		assertEquals(0, shadowOf(notifications).size());

		// With history off, the clipboard choice being back on has no effect and the clip still
		// survives, so the history checkbox gates the clipboard clean.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxcleanhistoryauto_cleaner", false).commit();
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("autoclipboard", true).commit();
		alarmFires();
		assertEquals("secret", clip());
	}

	@Test
	public void doesNothingWhenTurnedOff() {
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", false).commit();
		alarmFires();
		// With runbooster off, no next alarm is set, the cache stays and the clip is untouched.
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(otherCache.exists());
		assertEquals("secret", clip());
	}
}
