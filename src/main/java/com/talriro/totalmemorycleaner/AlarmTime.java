/*
 * Handles the periodic auto clean alarm: it schedules the next alarm through
 * Utils.MasterStartAuto, then starts ServiceReset to clean, as a foreground service from API 26.
 */
package com.talriro.totalmemorycleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the one-shot periodic alarm that Utils.StartAuto sets.
 */
public class AlarmTime extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Sets the next alarm first: its stopAuto stops ServiceReset, which is started after it.
		Utils.MasterStartAuto(context);
		Intent i = new Intent(context, ServiceReset.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(i);
		} else {
			context.startService(i);
		}
	}
}
