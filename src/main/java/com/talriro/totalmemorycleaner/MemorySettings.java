/*
 * Runs the auto-clean settings screen. The history choice entry is enabled only while the
 * auto-history checkbox is on; its dialog saves five history flags to "MyPref", which
 * MEMTaskUtil.Clean reads. Turning the auto-clean checkbox on shows a summary of frequency,
 * history and notification settings, and Start restarts TotalCleanService and writes
 * runbooster=true, which the boot receiver reads. Turning it off writes false, cancels the
 * MEMAlarm00 alarm and stops the service. The checkboxes and list live in the default preferences;
 * runbooster and the history flags live in "MyPref".
 */
package com.talriro.totalmemorycleaner;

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

public class MemorySettings extends PreferenceActivity {

	/**
	 * Reassigned to the "MyPref" file on each load or save.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Must match the key string the boot receiver reads.
	 */
	public final String RUN_BOOSTER = "runbooster";
	
	public final String AUTOBROWSER = "autobrowser";
	public final String AUTOCLIPBOARD = "autoclipboard";
	public final String AUTOGMAIL = "autogmail";
	public final String AUTOGMAP = "autogmap";
	public final String AUTOGPLAY =  "autogplay";
	
	private Context cont;
	/**
	 * Only reaches storage through SaveShared(1), which is called right after each change.
	 */
	private boolean ruboost = false;
	private String prefName = "MyPref";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_cleaner);

		// The listeners and dialogs use this activity as their context.
		this.cont = this;
		
	    CheckBoxPreference checkboxautohistclean = (CheckBoxPreference) getPreferenceManager()
	            .findPreference("checkBoxcleanhistoryauto_cleaner");
		// The change listener fires only on later changes, so the initial enabled state is set
		// here.
		if(checkboxautohistclean.isChecked()){
		    Preference autohist = findPreference("autocleanhist_cleaner");
		    autohist.setEnabled(true);
		}else{
			Preference autohist =  findPreference("autocleanhist_cleaner"); 
			autohist.setEnabled(false);
		}
		
		
		//if auto clean history is disabled we disable choose which history to clean
		checkboxautohistclean.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


          @Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
					// For a CheckBoxPreference, newValue is a Boolean; returning true lets the new
					// value be stored.
					if(newValue.toString().equals("true")){
						
					    Preference autohist = findPreference("autocleanhist_cleaner");
					    autohist.setEnabled(true);
						
					}else{
						
						Preference autohist = findPreference("autocleanhist_cleaner"); 
						autohist.setEnabled(false);
						
					}
				
				 return true;
			}
			});
		
		Preference autohist = findPreference("autocleanhist_cleaner");
		autohist.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
           
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Returning true marks the click as handled.
				showCustomSelection();
				return true;
			}
        
        });
		
	    CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager()
	            .findPreference("checkBoxautokillstart_cleaner");

	    //confirm and start auto clean when enabled, stop it when disabled
		checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


          @Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Because the listener returns true, the box is stored as checked before the
					// dialog is answered. Back unchecks it with setChecked, which doesn't call
					// this listener, so the stop branch does not run.
					if(newValue.toString().equals("true")){
						
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
				    	 
						// The value is hours as a string, default "24". Known values map to day or
						// week phrases, "1" gets a singular form, and any other, such as "6",
						// reads "In 6 hours".
						String freq = prefs.getString("listprefautokillfreq_cleaner", "24");
						String notstr = "";
						
						if(prefs.getBoolean("checkBoxautokillnotif_cleaner", false))
						{
								notstr="Clean Notify: ON\n";	
						}else{notstr="Clean Notify: OFF\n";}
						
						String freqstr="";
						
				        if(freq.equals("24"))freqstr = "Clean Frequency: In a day\n";
				        else
				        if(freq.equals("48"))freqstr = "Clean Frequency: In 2 days\n";
				        else
				        if(freq.equals("72"))freqstr = "Clean Frequency: In 3 days\n";
				        else
				        if(freq.equals("96"))freqstr = "Clean Frequency: In 4 days\n";
				        else
				        if(freq.equals("168"))freqstr = "Clean Frequency: In a week\n";
				        else
				        if(freq.equals("336"))freqstr = "Clean Frequency: In 2 weeks\n";
				        else
				    	if(freq.equals("1"))   freqstr = "Clean Frequency: In "+freq+" hour\n";
				    	else  freqstr = "Clean Frequency: In "+freq+" hours\n";
						
					    CheckBoxPreference checkboxautohistclean = (CheckBoxPreference) getPreferenceManager()
					            .findPreference("checkBoxcleanhistoryauto_cleaner");
						String authist = "";
						if(checkboxautohistclean.isChecked())authist="History: Will be cleaned\n";
						
						String ab="Clean Specs:\n"+freqstr+"Cache: Will be cleaned\n"+authist+notstr+"\nAuto Clean Memory with above specifications?";
			             	new AlertDialog.Builder(cont).setIcon(R.drawable.ic_launcher)
			                 .setTitle("Auto Memory Cleaner").setMessage(ab)
			                 .setNegativeButton("Back", new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int whichButton) {checkboxPref.setChecked(false);
			                     }})
			                 .setPositiveButton("Start", new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int whichButton) {
			                    	 //since user started we stop old service for cache	
			                    	 for(int i=0;i<3;i++){//several tries to make sure the service is stopped
			                    	 try {
			     					stopService(new Intent(cont, TotalCleanService.class));} catch (Exception e) {}
			                     }	
			                    	//start the Cleaning Service
			     						Intent intentCleanService = new Intent(cont,
			     								TotalCleanService.class);
			     						
			     						//start cleaning cache service
			     						try{cont.startService(intentCleanService);ruboost=true;SaveShared(1);}catch(Exception e){}

			     						// Shown whether or not startService threw; ruboost and the
			     						// saved flag change only when it didn't.
			     						Toast.makeText(getBaseContext(),
			     								"Auto Memory Cleaner started",
			     								Toast.LENGTH_LONG).show();
			     					}
			                 })
			                 .show();
						
					}else{
					
						// Written first so that a later boot won't schedule the alarm.
						ruboost=false;SaveShared(1);
						
						Intent activate = new Intent(getApplicationContext(), MEMAlarm00.class);
						// Same class and request code 0 as in the boot receiver, so this cancel
						// matches its pending alarm.
						PendingIntent alarmIntent = PendingIntent.getBroadcast(
								getApplicationContext(), 0, activate, 0);

						AlarmManager alarams = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						
						 // Three passes of cancel and stop, each ignoring its own errors.
						 for(int i=0;i<3;i++){
						try {alarams.cancel(alarmIntent);} catch (Exception e) {} 
						try { stopService(new Intent(getBaseContext(), MEMAlarm00.class));} catch (Exception e) {} 
						try {stopService(new Intent(cont, TotalCleanService.class));} catch (Exception e) {}
						 }
						
						Toast.makeText(getBaseContext(), "Auto Memory Cleaner stopped", Toast.LENGTH_LONG).show();
					
					}
				
				 return true;
			}
			});
		}

	
	private void showCustomSelection(){
		AlertDialog.Builder builder=new AlertDialog.Builder(cont); 
		    
		    builder.setTitle("Clean History"); 
		     
		    // List order must match the flag indices used by SaveShared and LoadShared.
		    CharSequence[] choiceList={"Browser History", "Clipboard History", 
		    	"Gmail History", "Google Map History", "Google Play History"}; 
		    // Serves as the dialog's starting state and is changed by clicks; Cancel writes
		    // nothing, so unsaved changes are lost.
		    final boolean[] b=LoadShared(true);
		    
		    builder.setMultiChoiceItems(choiceList, b,
		            new DialogInterface.OnMultiChoiceClickListener() {
		                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		                            if ( isChecked ) {
		                            	b[which]=true;
		                            } else {
		                            	b[which]=false;
		                            }
		                    }
		            })
		    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	// Writes all five flags at once.
		            	SaveShared(0,b);
		            }
		    })
		    .setNegativeButton("Cancel", null);
		    
		    builder.create().show();

	}
	
	private void SaveShared(int opt){

		 prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);	
		 	
		 	SharedPreferences.Editor editor = prefs.edit();
		 	// Case 0 has no break and falls into case 1, so both write the same runbooster value;
		 	// any other opt writes nothing but still commits.
		 	switch (opt) {
			case 0:
			    editor.putBoolean(RUN_BOOSTER, ruboost);// run booster service	
			    
			case 1:
			    editor.putBoolean(RUN_BOOSTER, ruboost);// run booster service

				break;
			}
		 	    // commit writes synchronously, so the value is stored once this returns.
		 	    editor.commit();
	}
	
	private void SaveShared(int opt,boolean b[]){

		 prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);	
		 	
		 	SharedPreferences.Editor editor = prefs.edit();

		    editor.putBoolean(AUTOBROWSER, b[0]);
		    editor.putBoolean(AUTOCLIPBOARD, b[1]);
		    editor.putBoolean(AUTOGMAIL, b[2]);
		    editor.putBoolean(AUTOGMAP,b[3]);
		    editor.putBoolean(AUTOGPLAY,b[4]);

		    editor.commit();
		 	    
	}

	/**
	 * Defaults are true, the same as in MEMTaskUtil.LoadShared, so both agree when no choice has
	 * been saved.
	 */
	private final boolean[] LoadShared(boolean isService){
		 prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);

	     boolean[] b = {true,true,true,true,true};
		 
	     b[0] = prefs.getBoolean(AUTOBROWSER, true);
	     b[1] = prefs.getBoolean(AUTOCLIPBOARD, true);
	     b[2] = prefs.getBoolean(AUTOGMAIL, true);
	     b[3] = prefs.getBoolean(AUTOGMAP, true);
	     b[4] = prefs.getBoolean(AUTOGPLAY, true);


		return b;
	}
}
