package com.talriro.totalmemorycleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that MEMBroadCastAutoStart schedules and MemorySettings cancels. It only
 * starts TotalCleanService.
 */
public class MEMAlarm00 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Start Auto Clean Service which will clean memory
		
		Intent i = new Intent(context, TotalCleanService.class); 
		context.startService(i); 
	}

}
