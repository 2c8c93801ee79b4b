/*
 * Drives the MemorySettings preference screen. Ticking auto clean shows a dialog listing the
 * chosen specs: OK starts TotalCleanService and sets runbooster, and cancel unticks the box.
 * Unticking after a boot has set the alarm cancels that alarm and clears runbooster. The history
 * checkbox enables a multi-choice list whose answers are saved to MyPref.
 */
package com.talriro.totalmemorycleaner;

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
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemorySettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * performClick on a preference acts like a tap, toggling a checkbox or opening a list dialog;
	 * idle then runs whatever work the tap posted.
	 */
	private void click(MemorySettings activity, String key) {
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
		TestApps.idle();
	}

	@Test
	public void startStatesTheSpecsAndStartsTheCleaner() {
		// A frequency of 168 hours must appear in the dialog as "In a week", and the notify switch
		// as "Clean Notify: ON".
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("listprefautokillfreq_cleaner", "168").putBoolean("checkBoxautokillnotif_cleaner", true)
				.commit();
		MemorySettings activity = Robolectric.setupActivity(MemorySettings.class);
		click(activity, "checkBoxautokillstart_cleaner");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clean Specs:\nClean Frequency: In a week\nCache: Will be cleaned\nHistory: Will be cleaned\n"
				+ "Clean Notify: ON\n\nAuto Clean Memory with above specifications?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApps.idle();

		// OK both starts the cleaner service and sets runbooster, the flag that the boot receivers
		// and TotalCleanService check before doing anything.
		assertEquals(TotalCleanService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(context.getSharedPreferences("MyPref", 0).getBoolean("runbooster", false));
	}

	@Test
	public void backUnticks() {
		MemorySettings activity = Robolectric.setupActivity(MemorySettings.class);
		click(activity, "checkBoxautokillstart_cleaner");
		// Cancel must leave the checkbox as it was before the tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApps.idle();
		assertFalse(((CheckBoxPreference) activity.findPreference("checkBoxautokillstart_cleaner")).isChecked());
	}

	@Test
	public void turningOffCancelsTheAlarm() {
		// A boot with runbooster and auto clean both on sets exactly one alarm, which the untick
		// below must cancel.
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", true).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("checkBoxautokillstart_cleaner", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApps.idle();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// The stored value ticks the box, so this click unticks it, and the alarm is gone at once
		// without any dialog being answered.
		click(Robolectric.setupActivity(MemorySettings.class), "checkBoxautokillstart_cleaner");
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(context.getSharedPreferences("MyPref", 0).getBoolean("runbooster", true));
	}

	@Test
	public void historyCheckboxEnablesTheChoicesWhichAreSaved() {
		MemorySettings activity = Robolectric.setupActivity(MemorySettings.class);
		// The choice list follows the history checkbox: enabled at first, disabled by the first
		// click, enabled again by the second.
		assertTrue(activity.findPreference("autocleanhist_cleaner").isEnabled());
		click(activity, "checkBoxcleanhistoryauto_cleaner");
		assertFalse(activity.findPreference("autocleanhist_cleaner").isEnabled());
		click(activity, "checkBoxcleanhistoryauto_cleaner");
		assertTrue(activity.findPreference("autocleanhist_cleaner").isEnabled());

		click(activity, "autocleanhist_cleaner");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After item 1 is toggled and OK is pressed, autoclipboard is saved as false and the other
		// four keys as true.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApps.idle();

		SharedPreferences saved = context.getSharedPreferences("MyPref", 0);
		assertFalse(saved.getBoolean("autoclipboard", true));
		assertTrue(saved.getBoolean("autobrowser", false) && saved.getBoolean("autogmail", false)
				&& saved.getBoolean("autogmap", false) && saved.getBoolean("autogplay", false));
	}
}
