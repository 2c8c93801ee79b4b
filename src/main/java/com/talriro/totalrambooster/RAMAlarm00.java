/*
 * STARTS TASKSERVICE EACH TIME THIS RECEIVER GETS A BROADCAST, SUCH AS THE ALARM THAT THE BOOT
 * RECEIVER SETS.
 */
package com.talriro.totalrambooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RAMAlarm00 extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context,TaskService.class);
        context.startService(i);
	} 

}
