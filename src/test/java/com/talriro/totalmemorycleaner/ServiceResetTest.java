/*
 * Runs ServiceReset for real under Robolectric and checks what it deletes and reports. It cleans
 * another app's cache when started from the clean button or by a plain start, with and without
 * shared storage, and it cleans junk folders according to how careful each one is. setUp forces
 * AsyncTasks to run inline and mounts external storage, so one startCommand followed by idle runs
 * a whole clean and posts its result notification.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.talriro.totalbooster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServiceResetTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		TestApps.runTasksInline();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Pops the start request made by the code under test, checks that it targets ServiceReset and
	 * builds the service from that same intent, because the shadow only records starts.
	 */
	private void runServiceReset() {
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ServiceReset.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ServiceReset.class, started).create().startCommand(0, 1);
		TestApps.idle();
	}

	/**
	 * Each junk file is 1024 bytes, placed in a folder under external storage that is created if
	 * needed.
	 */
	private File junk(String folder) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, "junk.tmp");
		Files.write(file.toPath(), new byte[1024]);
		return file;
	}

	@Test
	public void cleanButtonCleansOtherAppsCaches() throws Exception {
		// cacheOf writes one 2048-byte file, so this clean is expected to report 2048 bytes.
		File cache = TestApps.cacheOf(context, "com.example.game");
		Robolectric.setupActivity(MainActivity.class).findViewById(R.id.clean).performClick();
		runServiceReset();

		assertFalse(cache.exists());
		// The saved float is the cleaned size in MB: 2048 / 1048576 = 0.001953125, compared within
		// 1e-6.
		assertEquals(2048 / 1048576f, context.getSharedPreferences("prf_654hfg", 0).getFloat("prf_987gvg789", 0), 1e-6);
		// The result is posted under NOTIFICATION_ID_RESET + 1, and 2048 bytes reads as 2.00 KB.
		Notification notification = shadowOf(notifications).getNotification(ServiceReset.NOTIFICATION_ID_RESET + 1);
		assertEquals("Junk and cache cleaned: 2.00 KB",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	@Config(shadows = TestApps.NoSharedStorage.class)
	public void withoutSharedStorageCleansTheInternalCaches() throws Exception {
		File cache = TestApps.cacheOf(context, "com.example.game");
		// The test starts the service itself here, and runServiceReset then pops that start.
		context.startService(new Intent(context, ServiceReset.class));
		runServiceReset();

		assertFalse(cache.exists());
		assertEquals("Junk and cache cleaned: 2.00 KB", shadowOf(notifications)
				.getNotification(ServiceReset.NOTIFICATION_ID_RESET + 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void junkCleansSafeFoldersAndAdFolders() throws Exception {
		TestApps.install(context, "com.whatsapp", 0);
		// The folders below differ only in how careful they are: Logs must go, Sent media and
		// Databases must stay, and adcache must be removed.
		context.getSharedPreferences("prf_654hfg", 0).edit().putBoolean("prf_534chg8", true).commit();
		File safe = junk("WhatsApp/Logs");
		File careful = junk("WhatsApp/Media/WhatsApp Images/Sent");
		File important = junk("WhatsApp/Databases");
		File ads = junk("adcache");
		context.startService(new Intent(context, ServiceReset.class));
		runServiceReset();

		assertFalse(safe.exists());
		assertTrue(careful.exists());
		assertTrue(important.exists());
		// The whole ad folder is gone, not only the file inside it.
		assertFalse(ads.getParentFile().exists());
		// Only the two deleted files count, 1024 + 1024 = 2048 bytes, which reads as 2.00 KB; the
		// kept files add nothing.
		assertEquals("Junk and cache cleaned: 2.00 KB", shadowOf(notifications)
				.getNotification(ServiceReset.NOTIFICATION_ID_RESET + 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
