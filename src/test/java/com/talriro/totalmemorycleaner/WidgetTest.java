/*
 * Clicks the boost button on this package's widget and checks three results: the click stores a
 * true flag under prf_pruytrnv87 in the prf_654hfg preferences, opens MainActivity and starts no
 * service. The boost button of the totalrambooster widget starts a cleaning service instead.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.talriro.totalbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApps.WidgetHost.class)
public class WidgetTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void buttonIsBehindThePromoGate() {
		TestApps.widget(context, new Widget_Impl()).findViewById(R.id.widget_button_boost).performClick();
		// Lets the work queued by the click finish before anything is checked.
		TestApps.idle();

		assertTrue(context.getSharedPreferences("prf_654hfg", 0).getBoolean("prf_pruytrnv87", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(context).getNextStartedService());
	}
}
