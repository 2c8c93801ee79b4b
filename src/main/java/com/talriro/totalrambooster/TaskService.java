/*
 * Runs one automatic RAM boost each time the service is started, then stops itself. The background
 * task reads the auto-kill frequency preference, cancels and re-arms a single wakeup alarm aimed
 * at the RAMAlarm00 broadcast, and then boosts. It boosts either every time, or only when used
 * memory passes a threshold. boostAndNotify kills tasks through RAMTaskUtil and may post a
 * notification. The static instance and tutil must be set in onStartCommand before the task runs,
 * because the task reads both.
 */
package com.talriro.totalrambooster;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talriro.totalbooster.R;

import java.net.URL;
import java.util.Calendar;

public class TaskService extends Service
{
	/**
	 * Set on create and on each start, cleared on destroy; the background task and boostAndNotify
	 * use it as their Context.
	 */
	static Context instance=null;
	
	private NotificationManager myNotificationManager;
    private int NOTIFICATION_ID = 9;
    Intent inten;
    /**
     * Rebuilt on every start command, before the task is launched, so boostAndNotify always sees
     * one.
     */
    private RAMTaskUtil tutil;
    
	Object iConnectivityManager=null;
   
    public static boolean isInstanceCreated() { 
       return instance != null ;
    }
 
    private final IBinder binder = new MyBinder();

    /**
     * Hands bound clients the running service itself.
     */
    public class MyBinder extends Binder {
        TaskService getService() { 
            return TaskService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    		instance = this;
    		
   	  
    		tutil = new RAMTaskUtil(
    				 (ActivityManager)getSystemService(ACTIVITY_SERVICE),
    				instance);
    		
    		
    		// Errors from launching the task are swallowed; START_STICKY still asks the system to
    		// restart the service if it is killed.
    		try{
    			new DoBackgroundTask().execute();
    		}catch(Exception e){
    			
    		}
    
       
        return START_STICKY;
    }
   
public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
    @Override
    protected Long doInBackground(URL... urls) {
   
    	
    	
        try {
    		SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(instance);
    		
    		// positive 1..24: hours, negative: minutes, above 100: check RAM usage every minute
    		int killFrequencyMin = Integer.parseInt(sharedPref.getString("listprefautokillfreq_ram", "-30"));
        	
        	boolean checkRAM = false;
        	// One hour is kept for values the branches below skip, such as 0 or 25 to 100.
        	long startMillis = 1000*60*60;
        	
        	if( killFrequencyMin >0 && 
        			killFrequencyMin < 25){
        		// For example, "3" gives 3 × 3,600,000 = 10,800,000 ms.
        		startMillis = 1000L*60*60 * killFrequencyMin ;
        		
        	}else if ( killFrequencyMin > 100){
        		// Codes above 100 wake every minute and boost only if RAM is busy enough.
        		startMillis = 1000*60 ; 
        		checkRAM = true;
        	}else if ( killFrequencyMin < 0){
        		// The default "-30" gives 30 × 60,000 = 1,800,000 ms.
        		startMillis = 1000*60 * ((-1)*killFrequencyMin) ;
        	}
        	
     	
         Calendar cal = Calendar.getInstance();
         cal.setTimeInMillis(System.currentTimeMillis());
         
	         
 		 Intent activate = 
                 new Intent(getApplicationContext(),RAMAlarm00.class);
         // The same request code and flags each time give an equal PendingIntent, so cancel
         // removes the alarm set by the previous run.
         PendingIntent alarmIntent = 
        		 PendingIntent.getBroadcast(getApplicationContext(),0,activate, 0);

         AlarmManager alarms = 
         (AlarmManager)getSystemService(ALARM_SERVICE);
 
         try{
        	 // The alarm is one-shot, so cancelling first leaves at most one pending alarm from
        	 // this code.
        	 alarms.cancel(alarmIntent);
         }catch (Exception bb){}
        
         // Schedule the next run
         alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,  
        	 startMillis + SystemClock.elapsedRealtime(), alarmIntent);
         
         if (!checkRAM){
        	 boostAndNotify();
        	 
         }else{
        	 // Used fraction is one minus available over total; for example, 600 available of 2000
        	 // gives 0.70.
        	 float usedFraction=1 -( RAMTaskUtil.getavailmem ( instance)/RAMTaskUtil.readTot());
        	 // Code 101 needs 70% used, 102 needs 80%, and any other code above 100 needs 90%.
        	 if (killFrequencyMin ==101 && usedFraction >= 0.70 ){
        		 boostAndNotify();
        	 }else if (killFrequencyMin ==102 && usedFraction >= 0.80){
        		 boostAndNotify();
        	 }else if (usedFraction >= 0.90) {
        		 boostAndNotify();
        	 }
        	 
        	 
         }
          
        } catch (Exception e) {
        // A bad preference value, such as non-numeric text, lands here and is only logged.
        e.printStackTrace();
        }
        
      return 0L;
    }

    // The task's own callback, so that the service stops once the run is done.
    @Override
    protected void onPostExecute(Long result) {
        TaskService.this.onPostExecute(result);
    }
         
    }

    @Override
    public void onDestroy() {
     super.onDestroy();
     instance = null;
    }
    
    private void boostAndNotify() 
    {
    	SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(instance);
    	
    	// The kill level defaults to "0"; the text returned by kill becomes the notification body.
    	int killLevel = Integer.parseInt(sharedPref.getString("listprefautokilllevel_ram", "0"));
    	
    	String mes = this.tutil.kill( instance,killLevel, 1);
		
		// Notifications are on unless the user turned them off.
		boolean checkBoxnotif = sharedPref.getBoolean("checkBoxautokillnotif_ram", 
				true);
		
		
		if (checkBoxnotif){
			
		try{
  		    
 		    myNotificationManager = (NotificationManager) 
 		    	instance.getSystemService(
                    NOTIFICATION_SERVICE);
 		    
 			CharSequence NotificationTicket = "Total RAM Booster";
 			CharSequence NotificationTitle = "Boost successful";
 			CharSequence NotificationContent = mes;
 			
 			Notification notification=new Notification(
 					R.drawable.ic_launcher, NotificationTicket, 0);
 		    
 			
 			final Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
 		    notificationIntent.setClass(instance.getApplicationContext(), 
 		    	OneClickBoost.class);
 		    // SINGLE_TOP plus CLEAR_TOP reuse an open OneClickBoost instead of stacking a new one.
 		    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 		   notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		     

 		    PendingIntent contentIntent = 
 		    		PendingIntent.getActivity(instance.getApplicationContext(), 
 		        0, notificationIntent,0);

 		    notification.setLatestEventInfo(
 		    		instance.getApplicationContext(), NotificationTitle,
 		        NotificationContent, contentIntent);

 		    // A fixed id means each boost replaces the previous notification.
 		    myNotificationManager.notify(NOTIFICATION_ID, notification);

 		    
  		   
  	   }catch(Exception ee){
  		  
  	   }
		
		
		}
    	
    }
    
    
    protected void onPostExecute(Long result) {
    	// Called after each background run, so the service lives only for one check.
    	stopSelf();	        
    }
		
}
