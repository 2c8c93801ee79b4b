/*
 * AFTER THE DEVICE BOOTS, SCHEDULES ONE ALARM THAT FIRES RAMALARM00, WHICH STARTS TASKSERVICE, BUT
 * ONLY WHEN THE "RUNBOOSTER" FLAG IN THE MYPREF FILE AND THE "CHECKBOXAUTOKILLSTART_RAM" SETTING
 * ARE BOTH TRUE. RAMSETTINGS WRITES BOTH VALUES. THE STATIC FIELDS KEEP A BOOT FLAG AND A
 * NOTIFICATION MANAGER WITH PUBLIC ACCESSORS.
 */
package com.talriro.totalrambooster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class RAMBroadCastAutoStart extends BroadcastReceiver {
	
	public static boolean yesAutostartAndHide = false;
	
	public static boolean isYesAutostartAndHide() {
		return yesAutostartAndHide;
	}

	public static void setYesAutostartAndHide(boolean yesAutostartAndHide) {
		RAMBroadCastAutoStart.yesAutostartAndHide = yesAutostartAndHide;
	}

	public static NotificationManager getMyNotificationManager() {
		return myNotificationManager;
	}

	public static void setMyNotificationManager(
			NotificationManager myNotificationManager) {
		RAMBroadCastAutoStart.myNotificationManager = myNotificationManager;
	}

	private static NotificationManager myNotificationManager;
	
	public RAMBroadCastAutoStart() {
		super();
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			// THE FLAG IS SET ON EVERY BOOT, EVEN WHEN NO ALARM IS SCHEDULED BELOW.
			setYesAutostartAndHide(true);

			try {
				
				boolean ruboost;
				String RUN_BOOSTER = "runbooster";
				String prefName = "MyPref";
				SharedPreferences prefs;
				prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				ruboost = prefs.getBoolean(RUN_BOOSTER, false);
				final SharedPreferences prefsp = PreferenceManager
						.getDefaultSharedPreferences(context);
				// "RUNBOOSTER" DEFAULTS TO FALSE, SO NOTHING IS SCHEDULED UNTIL RAMSETTINGS SAVES
				// IT AS TRUE.
				if (!ruboost) {
					return;
				}
				if (!prefsp.getBoolean("checkBoxautokillstart_ram", false)) {
					return;
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					PendingIntent alarmIntent;
					Intent activate = new Intent(
							context.getApplicationContext(), RAMAlarm00.class);
					// REQUEST CODE 0 AND THE SAME RECEIVER CLASS MATCH THE PENDINGINTENT THAT
					// RAMSETTINGS CANCELS, SO TURNING THE BOOSTER OFF REMOVES THIS ALARM.
					alarmIntent = PendingIntent
							.getBroadcast(context.getApplicationContext(), 0,
									activate, 0);
					AlarmManager alarams = (AlarmManager) context
							.getApplicationContext().getSystemService(
									Context.ALARM_SERVICE);
					try {
						alarams.cancel(alarmIntent);
					} catch (Exception e) {
					}
					try {
						// ELAPSED_REALTIME_WAKEUP COUNTS FROM BOOT AND WAKES THE DEVICE; 60 * 1000
						// + 20 * 1000 PUTS THE START 80 SECONDS AFTER NOW.
						alarams.set(
								AlarmManager.ELAPSED_REALTIME_WAKEUP,
								(SystemClock.elapsedRealtime() + 60 * 1000 + 20 * 1000),
								alarmIntent);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			
		}
	}

}
