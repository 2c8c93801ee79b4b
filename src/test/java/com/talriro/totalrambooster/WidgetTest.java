/*
 * Checks the totalrambooster widget. Its Boost button starts ServiceResetWidget, which deletes an
 * installed app's cache and posts a report giving the freed size. Any other action broadcast to
 * Widget_Receiver opens MainActivity. cleansAndReports runs the service and checks the result, so
 * the button path and the direct start without shared storage are held to the same outcome.
 */
package com.talriro.totalrambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.talriro.totalbooster.R;
import com.talriro.totalmemorycleaner.MainActivity;
import com.talriro.totalmemorycleaner.ServiceResetWidget;
import com.talriro.totalmemorycleaner.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApps.WidgetHost.class)
public class WidgetTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void boostButtonCleansCaches() throws Exception {
		TestApps.runTasksInline();
		// cacheOf prepares the game's cache before the widget is built, and the report below
		// expects it to total 2.00 KB.
		File cache = TestApps.cacheOf(context, "com.example.game");
		Button button = TestApps.widget(context, new Widget_Impl()).findViewById(R.id.widget_button_boost);
		assertEquals("Boost", button.getText().toString());
		button.performClick();
		TestApps.idle();

		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ServiceResetWidget.class.getName(), started.getComponent().getClassName());
		cleansAndReports(started, cache);
	}

	/** Runs the widget's clean service and checks that the cache is gone and the report posted. */
	private void cleansAndReports(Intent started, File cache) {
		Robolectric.buildService(ServiceResetWidget.class, started).create().startCommand(0, 1);
		TestApps.idle();

		assertFalse(cache.exists());
		Notification report = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(ServiceResetWidget.NOTIFICATION_ID_RESET + 1);
		assertEquals("Junk and cache cleaned: 2.00 KB", report.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	@Config(shadows = TestApps.NoSharedStorage.class)
	public void withoutSharedStorageCleansTheInternalCaches() throws Exception {
		TestApps.runTasksInline();
		File cache = TestApps.cacheOf(context, "com.example.game");
		// The service is started here with a plain intent that bypasses the widget. With the
		// shared storage shadow in place, the internal caches must still be found and deleted.
		cleansAndReports(new Intent(context, ServiceResetWidget.class), cache);
	}

	@Test
	public void otherActionsOpenTheApp() {
		// An action other than the boost click still reaches the receiver and opens the app.
		context.sendBroadcast(new Intent("com.talriro.totalrambooster.intent.action.OPEN").setClass(context, Widget_Receiver.class));
		TestApps.idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}
}
