/*
 * Drives the auto boost checkbox of RAMSettings and checks what confirming, cancelling and
 * unticking do. Ticking the box opens a confirmation dialog that spells out the stored frequency,
 * level and notification settings. Its positive button starts TaskService and sets runbooster in
 * MyPref, and its negative button unticks the box. Unticking a running booster cancels the
 * scheduled alarm, stops TaskService and clears runbooster.
 */
package com.talriro.totalrambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.talriro.totalmemorycleaner.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RAMSettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Clicks the checkbox through the preference screen, as a user tap would, so its change
	 * listener runs and the dialog appears; returns the box so callers can read its checked state.
	 */
	private CheckBoxPreference clickAutoBoost(RAMSettings activity) {
		CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("checkBoxautokillstart_ram");
		box.performClick(activity.getPreferenceScreen());
		TestApps.idle();
		return box;
	}

	@Test
	public void startStatesTheSpecsAndStartsTheBooster() {
		// The expected message below shows how these values are rendered: "101" as boosting at 70%
		// RAM use, "2" as Super Boost and true as notification ON.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokillfreq_ram", "101").putString("listprefautokilllevel_ram", "2")
				.putBoolean("checkBoxautokillnotif_ram", true).commit();
		RAMSettings activity = Robolectric.setupActivity(RAMSettings.class);
		clickAutoBoost(activity);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Boost Specifications:\nBoost Level: Super Boost\nBoost when RAM is 70% used\n"
				+ "Boost Notification: ON\n\nAuto boost RAM with above specifications?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApps.idle();

		assertEquals(TaskService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(context.getSharedPreferences("MyPref", 0).getBoolean("runbooster", false));
	}

	@Test
	public void backUnticks() {
		RAMSettings activity = Robolectric.setupActivity(RAMSettings.class);
		CheckBoxPreference box = clickAutoBoost(activity);
		// The box is ticked as soon as it is clicked, before the dialog is answered, so cancelling
		// has to untick it again.
		assertTrue(box.isChecked());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApps.idle();
		assertFalse(box.isChecked());
	}

	@Test
	public void turningOffCancelsTheAlarmAndStopsTheBooster() {
		// Sets up a booster that is already running: the flag is set, the preference is ticked,
		// and after a boot broadcast exactly one alarm must be scheduled.
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", true).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillstart_ram", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApps.idle();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		RAMSettings activity = Robolectric.setupActivity(RAMSettings.class);
		// The box starts ticked, so this click turns auto boost off.
		clickAutoBoost(activity);

		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(activity).getNextStoppedService(); // the alarm receiver, stopped in case it runs as a service
		assertEquals(TaskService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertFalse(context.getSharedPreferences("MyPref", 0).getBoolean("runbooster", true));
	}
}
