/*
 * The launcher screen shows used RAM, total RAM and free storage, all read from UtilMem, and
 * routes four buttons: two open settings screens, one opens OneClickBoost, and one starts
 * ServiceReset for an immediate clean. formatSize is a static helper that other classes use to
 * label byte counts.
 */
package com.talriro.totalmemorycleaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talriro.totalbooster.R;
import com.talriro.totalrambooster.OneClickBoost;
import com.talriro.totalrambooster.RAMSettings;

import java.text.DecimalFormat;

/**
 * The launcher screen: RAM and storage figures, and a button for each job a user starts.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// total is read once, so the used figure and the total in the label come from the same
		// reading; the free storage value is cast to long, which drops its fraction before it is
		// shown with an MB label.
		long total = UtilMem.getTotalMem(this);
		((TextView) findViewById(R.id.usedmem)).setText("RAM Used: " + (total - UtilMem.getAvailMem(this))
				+ " MB of " + total + " MB\nFree storage: " + (long) UtilMem.getFreeMem(this) + " MB");

		// All four buttons share this activity as listener, and onClick tells them apart by view
		// id.
		findViewById(R.id.boost).setOnClickListener(this);
		findViewById(R.id.clean).setOnClickListener(this);
		findViewById(R.id.ram_settings).setOnClickListener(this);
		findViewById(R.id.memory_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boost:
			startActivity(new Intent(this, OneClickBoost.class));
			break;
		case R.id.clean:
			// ServiceReset goes foreground from API 26, so it is started as a foreground service there.
			Intent i = new Intent(this, ServiceReset.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(i);
			} else {
				startService(i);
			}
			break;
		case R.id.ram_settings:
			startActivity(new Intent(this, RAMSettings.class));
			break;
		case R.id.memory_settings:
			startActivity(new Intent(this, MemorySettings.class));
			break;
		}
	}

	/**
	 * A byte count with two decimals in KB, MB or GB, as PackInfotask labels sizes.
	 */
	public static String formatSize(long bytes) {
		// new DecimalFormat() follows the default locale, so the decimal separator can be a comma
		// and thousands are grouped, e.g. 1048575 bytes gives 1,024.00 KB in an English locale.
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// The thresholds are 1024² and 1024³, e.g. 2048 bytes is below 1048576 and prints 2.00 KB,
		// while 1536000 bytes gives 1536000 / 1048576 = 1.46 MB.
		if (bytes < 1048576L) {
			return df.format(bytes / 1024.0) + " KB";
		} else if (bytes < 1073741824L) {
			return df.format(bytes / 1048576.0) + " MB";
		}
		return df.format(bytes / 1073741824.0) + " GB";
	}
}
