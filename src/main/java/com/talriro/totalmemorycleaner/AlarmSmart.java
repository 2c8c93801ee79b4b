/*
 * Keeps smart auto clean alive: each tick of the repeating alarm that Utils.MasterStartAuto sets
 * (every ten minutes in AutoCleanTest) checks SmartService by class name and starts it only when
 * it is not running.
 */
package com.talriro.totalmemorycleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the repeating smart alarm and starts SmartService again if it has stopped.
 */
public class AlarmSmart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Utils.isMyServiceRunning(context, SmartService.class.getName())) {
			Intent i = new Intent(context, SmartService.class);
			// From API 26 a start from the background must use startForegroundService, which
			// SmartService honours by calling startForeground in onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(i);
			} else {
				context.startService(i);
			}
		}
	}
}
