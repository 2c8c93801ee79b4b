/*
 * Starts MainActivity under Robolectric, checks the figures label against a pattern, then clicks
 * each button and reads the intent the shadow records: three buttons start activities and the
 * clean button starts ServiceReset.
 */
package com.talriro.totalmemorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.talriro.totalbooster.R;
import com.talriro.totalrambooster.OneClickBoost;
import com.talriro.totalrambooster.RAMSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsFiguresAndOpensEachJob() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		String text = ((TextView) activity.findViewById(R.id.usedmem)).getText().toString();
		// The pattern fixes the label's layout but not its numbers, which depend on the memory
		// figures of the test environment; passing text as the message prints it on failure.
		assertTrue(text, text.matches("RAM Used: -?\\d+ MB of \\d+ MB\nFree storage: \\d+ MB"));

		// getNextStartedActivity removes what it returns, so each click is checked right after it
		// happens.
		activity.findViewById(R.id.boost).performClick();
		assertEquals(OneClickBoost.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ram_settings).performClick();
		assertEquals(RAMSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.memory_settings).performClick();
		assertEquals(MemorySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.clean).performClick();
		assertEquals(ServiceReset.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
