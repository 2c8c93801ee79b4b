/*
 * Runs one clean by starting ServiceReset when the delayed trigger alarm fires; SmartService
 * schedules that alarm when the screen goes off and cancels it when the screen comes on, so it
 * fires only after a long enough screen-off period.
 */
package com.talriro.totalmemorycleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the trigger that SmartService sets when the screen turns off, and cleans.
 */
public class AlarmSmartTrigger extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, ServiceReset.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(i);
		} else {
			context.startService(i);
		}
	}
}
