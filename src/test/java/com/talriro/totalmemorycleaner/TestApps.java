/*
 * Robolectric helpers shared by the tests: shadows that capture widget updates and remove the
 * external cache folder, fake package installs, an inline AsyncTask executor, a fake cache folder
 * for another app, and a lookup of a scheduled alarm by its target receiver. Each shadow class
 * takes effect only in tests that list it in @Config.
 */
package com.talriro.totalmemorycleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helpers: installed apps, AsyncTasks run to their end, and a home screen for the widgets.
 */
public class TestApps {

	/**
	 * The home screen: keeps the views that a provider pushes for all its widgets (Robolectric keeps
	 * only those pushed by widget id), for widget() to show.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Static, so it keeps the last views pushed during the test; widget() reads it right after
		 * onUpdate.
		 */
		static RemoteViews shown;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Only the ComponentName overload is replaced; updates made by widget id still go to
			// the parent shadow.
			shown = views;
		}
	}

	/** Shared storage unmounted: the app has no external cache folder. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class NoSharedStorage extends ShadowContextImpl {
		@Implementation
		protected File getExternalCacheDir() {
			return null;
		}
	}

	/** Adds the provider's widget to the home screen (tests need @Config(shadows = WidgetHost.class)). */
	public static View widget(Context context, AppWidgetProvider provider) {
		// The provider gets widget id 1 as its only id; if it never calls updateAppWidget with a
		// ComponentName, shown is null and apply throws NullPointerException.
		provider.onUpdate(context, AppWidgetManager.getInstance(context), new int[] {1});
		return WidgetHost.shown.apply(context, new FrameLayout(context));
	}

	/**
	 * flags go to ApplicationInfo.flags, so a caller can mark the package as a system app with
	 * FLAG_SYSTEM, while 0 makes a user app.
	 */
	public static void install(Context context, String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Runs each AsyncTask on the calling thread; idle() then delivers onPostExecute. */
	public static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Installs the package and gives it a cache folder with a file in it, where the cleaners look
	 * for it: this app's own cache path with the package name in place of this app's.
	 */
	public static File cacheOf(Context context, String packageName) throws IOException {
		install(context, packageName, 0);
		// String.replace swaps every occurrence of this app's package name in its cache path, e.g.
		// .../<this app>/cache becomes .../com.example.game/cache.
		File cache = new File(context.getCacheDir().getAbsolutePath()
				.replace(context.getPackageName(), packageName));
		cache.mkdirs();
		// 2048 zero bytes, the size the cleaner tests expect to see reported.
		Files.write(new File(cache, "data.tmp").toPath(), new byte[2048]);
		return cache;
	}

	/** The scheduled alarm that goes to the receiver, or null. */
	public static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm alarm :
				shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Matches on the class name of the PendingIntent's saved intent and returns the first
			// match; an intent with no explicit component makes getComponent return null and this
			// line throw.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	public static void idle() {
		// Runs every task posted to the main looper so far.
		ShadowLooper.idleMainLooper();
	}
}
