/*
 * On boot completion, sets a static flag and, if auto-clean was turned on in settings, schedules a
 * single wake-up alarm that broadcasts to MEMAlarm00 ninety seconds later, and that receiver
 * starts TotalCleanService. Scheduling needs two flags: "runbooster" in the "MyPref" file and the
 * auto-clean checkbox in the default preferences. The static flag and notification manager live
 * for the process and are shared through the static accessors.
 */
package com.talriro.totalmemorycleaner;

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

//  Broadcast Receiver class when device start

public class MEMBroadCastAutoStart extends BroadcastReceiver {
	
	/**
	 * Set to true on every boot broadcast, before the preference checks, so it is true even when
	 * no alarm gets scheduled.
	 */
	public static boolean yesAutostartAndHide = false;

	public static boolean isYesAutostartAndHide() {
		return yesAutostartAndHide;
	}

	public static void setYesAutostartAndHide(boolean yesAutostartAndHide) {
		MEMBroadCastAutoStart.yesAutostartAndHide = yesAutostartAndHide;
	}
	
	private static NotificationManager myNotificationManager;

	public static NotificationManager getMyNotificationManager() {
		return myNotificationManager;
	}

	public static void setMyNotificationManager(
			NotificationManager MyNotificationManager) {
		myNotificationManager = MyNotificationManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Only the boot-completed action is handled; any other action returns without doing
		// anything.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			// Auto start the cleaning alarm here
			
			yesAutostartAndHide = true;
			
			// Any failure while reading preferences or scheduling is swallowed, and the receiver
			// returns quietly.
			try{
			
				String RUN_BOOSTER = "runbooster";
				String prefName = "MyPref";
				
				SharedPreferences shared = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				
				boolean ruboost = shared.getBoolean(RUN_BOOSTER, false);
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					
				// MemorySettings writes "runbooster" to "MyPref" when the user starts or stops
				// auto-clean; both it and the checkbox must be true.
				if(!ruboost) return ;
				
					if ( !prefs.getBoolean("checkBoxautokillstart_cleaner", false))return;
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				
				
				
				Intent activate = new Intent(context.getApplicationContext(), MEMAlarm00.class);
		// The same target class and request code 0 as in MemorySettings, so that either side's
		// cancel matches this pending alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(
							context.getApplicationContext(), 0, activate, 0);
		
		AlarmManager alarams = (AlarmManager) context.getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first leaves at most one pending alarm for this intent.
		try {alarams.cancel(alarmIntent);} catch (Exception e) {}
		
		// Elapsed realtime counts from boot and wakes the device; the alarm fires once, ninety
		// seconds after now.
		try {alarams.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
						+ 90 * 1000, alarmIntent);} catch (Exception e) { }
			}catch(Exception e){}
	}
	}
	}
