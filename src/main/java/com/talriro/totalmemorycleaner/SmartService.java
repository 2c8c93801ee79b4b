/*
 * This foreground service does one job: it holds a receiver for screen off and screen on events.
 * Screen off schedules the AlarmSmartTrigger clean alarm TRIGGER_DELAY ahead through Utils, and
 * screen on cancels it, so a clean happens only when the screen has stayed off for that long. The
 * receiver is registered in onCreate and unregistered in onDestroy. START_STICKY asks the system
 * to recreate the service after it is killed, and AlarmSmart restarts it if it has stopped.
 */
package com.talriro.totalmemorycleaner;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talriro.totalbooster.R;

/**
 * Smart auto clean: while it runs, the screen turning off sets the clean trigger and the screen
 * turning on cancels it.
 */
public class SmartService extends Service {

	/**
	 * Id of the foreground notification; AutoCleanTest reads it to find this service's
	 * notification.
	 */
	public static int NOTIFICATION_ID_SMART = 349;
	// How long the screen stays off before the trigger cleans.
	static final long TRIGGER_DELAY = 1000L * 60 * 5;

	/**
	 * Screen on and off broadcasts reach only receivers registered in code, which is why the
	 * receiver lives inside a service that must keep running.
	 */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				Utils.StartTrigSmartNew(SmartService.this, TRIGGER_DELAY);
			} else {
				// The filter admits only SCREEN_ON besides SCREEN_OFF, so this branch cancels the
				// trigger; it runs even when no trigger was set.
				Utils.StopTrigSmart(SmartService.this);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// goForeground runs first so that, on API 26+, startForeground follows the
		// startForegroundService call within the time the system allows.
		goForeground();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service with a null intent after a kill; the
		// intent is not read here.
		return START_STICKY;
	}

	@TargetApi(26)
	private void goForeground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			String id = getString(R.string.app_name);
			// The channel is created only the first time; app_name serves as both channel id and
			// notification title, the package name as channel name.
			if (notifManager.getNotificationChannel(id) == null) {
				notifManager.createNotificationChannel(new NotificationChannel(id, getPackageName(),
						NotificationManager.IMPORTANCE_HIGH));
			}
			startForeground(NOTIFICATION_ID_SMART, new NotificationCompat.Builder(this, id)
					.setContentTitle(id)
					.setContentText(id + " is running.")
					.setSmallIcon(R.drawable.ic_notif_clean)
					.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
					.build());
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, which always runs, so the receiver does not
		// outlive the service.
		unregisterReceiver(screenReceiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// stopForeground(true) also removes the notification posted by goForeground.
			stopForeground(true);
		}
		super.onDestroy();
	}
}
