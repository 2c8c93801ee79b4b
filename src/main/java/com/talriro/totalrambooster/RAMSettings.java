/*
 * SETTINGS SCREEN FOR THE AUTO RAM BOOSTER, BUILT FROM THE PREFS_RAM XML. ITS CHECKBOX LISTENER
 * TURNS THE BOOSTER ON OR OFF: TICKING SHOWS A DIALOG SUMMING UP THE CHOSEN LEVEL, FREQUENCY AND
 * NOTIFICATION, AND ITS START BUTTON RESTARTS TASKSERVICE AND SAVES "RUNBOOSTER" AS TRUE;
 * UNTICKING SAVES FALSE, CANCELS THE RAMALARM00 ALARM AND STOPS THE SERVICE. THE SAVED FLAG IN
 * MYPREF IS WHAT THE BOOT RECEIVER CHECKS BEFORE SCHEDULING.
 */
package com.talriro.totalrambooster;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talriro.totalbooster.R;

/* THIS IS THE SETTINGS PAGE OF THE APP. IT USES A PREFERENCE XML 
 * FILE TO CREATE THE UI, WHICH THIS ACTIVITY CALLS TO BUILD.
 * HERE WE START THE BACKGROUND SERVICE TASKSERVICE.JAVA OR WE STOP IT */
public class RAMSettings extends PreferenceActivity {
	
	private Context cont;
	
	/**
	 * THIS KEY AND THE FILE NAME BELOW MUST MATCH THOSE READ IN RAMBROADCASTAUTOSTART, OR THE BOOT
	 * RECEIVER SEES ITS DEFAULT OF FALSE.
	 */
	public final String RUN_BOOSTER = "runbooster";
	/**
	 * THE LISTENER SETS RUBOOST JUST BEFORE SAVESHARED WRITES IT.
	 */
	private boolean ruboost = false;
	private String prefName = "MyPref";
	private SharedPreferences prefs;

	// SAVE WHETHER THE AUTO BOOSTER BACKGROUND SERVICE IS ON
	private void SaveShared(int opt) {
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// OPTIONS 0 AND 1 BOTH WRITE RUBOOST UNDER THE SAME KEY; ANY OTHER VALUE WRITES NOTHING
		// BUT STILL COMMITS.
		switch (opt) {
		case 0:
			editor.putBoolean(RUN_BOOSTER, ruboost);
		case 1:
			editor.putBoolean(RUN_BOOSTER, ruboost);
			break;
		default:
			break;
		}
		// COMMIT WRITES TO DISK BEFORE RETURNING.
		editor.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs_ram);
		cont = this;
		// FETCH CHECKBOX PREFS
		final CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager()
				.findPreference("checkBoxautokillstart_ram");

		// SET CHECKBOX LISTENER FOR AUTO RAM BOOSTER
		checkboxPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					// CONFIRM USERS PREFERENCES FOR AUTO RAM BOOSTER
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// A CHECKBOX PREFERENCE PASSES ITS NEW STATE AS A BOOLEAN, SO ITS TEXT IS
						// "true" WHEN THE BOX IS BEING TICKED.
						if (newValue.toString().equals("true")) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(cont);
							// GATHER DATA FOR USER PREFERENCES
							String freq = prefs.getString(
									"listprefautokillfreq_ram", "24");
							// THE LEVEL IS STORED AS TEXT; ANY VALUE OUTSIDE 0 TO 3 LEAVES THE
							// LEVEL LINE EMPTY.
							int lev = Integer.parseInt(prefs.getString(
									"listprefautokilllevel_ram", "0"));
							String freqstr = "Boost Frequency: ";
							String levstr = "";
							String notstr = "";

							if (prefs.getBoolean("checkBoxautokillnotif_ram",
									false))
								notstr = "Boost Notification: ON";
							else
								notstr = "Boost Notification: OFF";

							// 101 TO 103 ARE RAM USAGE THRESHOLDS, NEGATIVE VALUES ARE MINUTES AND
							// ANY OTHER VALUE IS HOURS. EXAMPLE: "6" GIVES "BOOST FREQUENCY: IN 6
							// HOURS".
							if (freq.equals("101"))
								freqstr = "Boost when RAM is 70% used\n";
							else if (freq.equals("102"))
								freqstr = "Boost when RAM is 80% used\n";
							else if (freq.equals("103"))
								freqstr = "Boost when RAM is 90% used\n";

							else if (freq.equals("-5"))
								freqstr += "In 5 mins\n";
							else if (freq.equals("-15"))
								freqstr += "In 15 mins\n";
							else if (freq.equals("-30"))
								freqstr += "In 30 mins\n";
							else if (freq.equals("24"))
								freqstr += "In 1 day\n";
							else if (freq.equals("1"))
								freqstr += "In " + freq + " hour\n";
							else
								freqstr += "In " + freq + " hours\n";
							
							switch (lev) {
							case 0:
								levstr = "Boost Level: Fine Boost\n";
								break;
							case 1:
								levstr = "Boost Level: Normal Boost\n";
								break;
							case 2:
								levstr = "Boost Level: Super Boost\n";
								break;
							case 3:
								levstr = "Boost Level: Extreme Boost\n";
								break;
							}
							
							final String ab = "Boost Specifications:\n"+ levstr + freqstr + notstr + "\n\nAuto boost RAM with above specifications?";
							
							// RETURNING TRUE BELOW LETS THE BOX STAY TICKED WHILE THIS DIALOG IS
							// OPEN; BACK UNTICKS IT AGAIN.
							new AlertDialog.Builder(cont)
									.setIcon(R.drawable.ic_launcher)
									.setTitle("Auto RAM Booster")
									.setMessage(ab)
									.setNegativeButton("Back",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													checkboxPref.setChecked(false);
												}
											})
									.setPositiveButton("Start",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// PREVENT DUPLICATE SERVICES RUNNING
													for (int i = 0; i < 3; i++) {
														// EACH STOP IS IN ITS OWN TRY, SO ONE FAILURE DOES
														// NOT SKIP THE OTHERS.
														try {
														stopService(new Intent(cont,
																TaskService.class));
														} catch (Exception e) {}
													}
													// START THE SERVICE
													final Intent intentBoostService = new Intent(
															cont,
															TaskService.class);
													try {
													cont.startService(intentBoostService);
													// THE FLAG IS SAVED ONLY IF STARTSERVICE DID NOT
													// THROW; OTHERWISE "RUNBOOSTER" KEEPS ITS OLD VALUE,
													// WHILE THE TOAST STILL SHOWS.
													ruboost = true;
													SaveShared(1);
													} catch (Exception e) {}
													Toast.makeText(
															getBaseContext(),
															"Auto Booster started",
															Toast.LENGTH_LONG)
															.show();
												}
											}).show();
						} else {
							// STOP AUTO RAM SERVICE
							ruboost = false;
							// THE FLAG IS SAVED AS FALSE FIRST, SO THE BOOT RECEIVER SCHEDULES
							// NOTHING AFTER THE NEXT REBOOT EVEN IF A STOP BELOW FAILS.
							SaveShared(1);
							Intent activate = new Intent(
									RAMSettings.this.getApplicationContext(),
									RAMAlarm00.class);
							// BUILT WITH THE SAME RECEIVER CLASS AND REQUEST CODE 0 AS IN
							// RAMBROADCASTAUTOSTART, SO CANCEL MATCHES THAT ALARM.
							PendingIntent alarmIntent = PendingIntent
									.getBroadcast(
											RAMSettings.this
													.getApplicationContext(),
											0, activate, 0);
							AlarmManager alarams = (AlarmManager) RAMSettings.this
									.getSystemService(Context.ALARM_SERVICE);
							// EVERYTHING THAT CAN STOP THE BOOSTER IS FIRED
							// SEVERAL TIMES TO STOP IT ALL AT ONCE.
							for (int i = 0; i < 3; i++) {
								try {
									try {
										alarams.cancel(alarmIntent);
									} catch (Exception e) {
									}
									try {
										stopService(new Intent(
												getBaseContext(),
												RAMAlarm00.class));
									} catch (Exception e) {
									}
									stopService(new Intent(cont,
											TaskService.class));
								} catch (Exception e) {
								}
							}
							Toast.makeText(getBaseContext(), "Auto Booster stopped",
									Toast.LENGTH_LONG).show();
						}
						// TRUE ACCEPTS THE NEW CHECKBOX VALUE IN BOTH BRANCHES.
						return true;
					}
				});
	}
}
