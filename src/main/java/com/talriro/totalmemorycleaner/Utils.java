/*
 * Schedules and cancels the app's automatic cleaning alarms and services, plus a few device
 * helpers. StartAuto reads flags from the prf_654hfg preferences and calls stopAuto first to clear
 * old state. It then sets a repeating AlarmSmart broadcast and starts SmartService, and in
 * periodic mode adds a one-shot AlarmTime broadcast whose delay comes from key_periodic_interval.
 * The stop methods rebuild the same actions, receiver classes and request code 0, so
 * AlarmManager.cancel matches the PendingIntents that were scheduled. StartTrigSmartNew and
 * StopTrigSmart manage a separate one-shot AlarmSmartTrigger alarm. Most steps sit in empty catch
 * blocks, so failures are silent.
 */
package com.talriro.totalmemorycleaner;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {

    /**
     * Below Lollipop it reads ConnectivityManager's mService field by reflection and calls
     * setRadio(int, boolean) on it. From Lollipop on it gets the ITelephony object through
     * getITelephony and calls setCellInfoListRate. Checked reflection failures and the listed
     * exceptions are caught and the call does nothing, but other runtime exceptions such as
     * NullPointerException propagate.
     */
    public static void setRadioGingerplus(Context context, boolean enable)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int radio = 0;
            try {
                ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Class conmanClass = Class.forName(conman.getClass().getName());
                Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField.get(conman);
                Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
                Method[] m = iConnectivityManagerClass.getDeclaredMethods();
                // Only logs each declared method name under the tag "methods". The loop does not
                // affect the call that follows.
                for (int i = 0; i < m.length; i++) {
                    Log.d("methods", m[i].getName());
                }
                Method setRadiosMethod = iConnectivityManagerClass.getDeclaredMethod("setRadio", Integer.TYPE, Boolean.TYPE);
                setRadiosMethod.setAccessible(true);
                // Radio type 0 is passed with the negation of enable, so enable true sends false.
                setRadiosMethod.invoke(iConnectivityManager, radio, !enable);
            } catch (SecurityException e) {

            } catch (IllegalArgumentException e) {

            } catch (ClassNotFoundException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            }
        }
        else
        {
            try {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                c = Class.forName(telephonyService.getClass().getName()); // Get its class
                m = c.getDeclaredMethod("setCellInfoListRate", int.class); // Get the setCellInfoListRate method, taking an int

                m.setAccessible(true);
                // Rate 0 when enable is false, and 10 when it is true.
                if (!enable) m.invoke(telephonyService, 0);
                else m.invoke(telephonyService, 10);

            } catch (SecurityException e) {

            } catch (IllegalArgumentException e) {

            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            }
        }

    }


    //is app installed? see if package is installed
    public static boolean checkIfPackageInstalled(Context cont, String pName)
    {
        // getPackageInfo throws for an unknown package name. Catching Throwable turns that, and
        // any other failure, into false.
        PackageManager packageManager = cont.getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(pName, 0);
        } catch (Throwable tr) {
        }

        return (info != null);
    }



    //cancels the smart alarm, then stops all auto services
    public static void MasterStopAutoService(Context cont)
    {
        // The outer try keeps exceptions thrown by stopAuto from reaching the caller.
        try {

            try {

                Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMART");
                activate.setClass(cont, AlarmSmart.class);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                // Cancels the same PendingIntent three times; nothing changes between passes.
                // stopAuto below cancels it again.
                for (int i = 0; i < 3; i++) {
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception e) {

                    }
                }

            }catch(Exception e)
            {

            }

            stopAuto(cont);

        }

        catch(Exception e)
        {

        }


    }


    //starts the smart and periodic auto-clean alarms and services enabled in preferences
    @TargetApi(Build.VERSION_CODES.O)
    public static void StartAuto(Context cont) {


            try {



                // prf_75ghj is the master switch. With its default of false, nothing is scheduled
                // and existing alarms are left as they are.
                SharedPreferences pref = cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

                boolean OnOff = pref.getBoolean("prf_75ghj", false);

                //if cleaning turned off no need to do anything more
                if (!OnOff)
                    return;

                // Clearing both alarms and services first means a repeated call does not stack
                // schedules. stopAuto sleeps 200 ms, so this call blocks its thread at least that
                // long.
                stopAuto(cont);
                if (pref.getBoolean("prf_0ht", false)) {
                    try {

                        Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMART");
                        activate.setClass(cont, AlarmSmart.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                        AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                        try {
                            alarams.cancel(alarmIntent);
                        } catch (Exception e){}

                        try {
                            // First fires 100 ms from now, then every 1000 * 60 * 10 = 600000 ms,
                            // which is 10 minutes.
                            alarams.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, 1000L * 60L * 10L, alarmIntent);
                        } catch (Exception e){}
                    } catch (Exception e){}



                    Intent smartService = new Intent(cont, SmartService.class);
                    try {
                        // Stopping before starting makes the service restart rather than keep
                        // running from an earlier start.
                        cont.stopService(smartService);
                    } catch (Exception e){}
                    // From API 26 a service started from the background needs
                    // startForegroundService, and the service must then call startForeground. A
                    // failure here is caught on its own, so the periodic alarm is still set.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            cont.startForegroundService(smartService);
                        } else {
                            cont.startService(smartService);
                        }
                    } catch (Exception e){}
                }

                // The smart branch above does not depend on this flag. The periodic alarm is set
                // only when prf_54fho is true.
                boolean OnOffPeriodic = pref.getBoolean("prf_54fho", false);
                if (!OnOffPeriodic)
                    return;


                try {
                    Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMTIME");
                    activate.setClass(cont, AlarmTime.class);
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                    AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);

                    // The interval is in minutes, stored as a string with default "1440". A
                    // non-numeric value throws NumberFormatException, which the enclosing catch
                    // swallows, so no periodic alarm is set.
                    int periodInterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(cont).getString("key_periodic_interval", "1440"));
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception e){}
                    try {
                        // API 23+ uses setExactAndAllowWhileIdle so the one-shot fires during
                        // Doze, API 19 to 22 uses setExact, and older versions use plain set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // periodInterval * 60 * 1000 is int arithmetic, so 1440 gives 86400000
                            // ms (24 hours). Any value above 35791 minutes overflows and wraps.
                            alarams.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + periodInterval * 60 * 1000, alarmIntent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarams.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + periodInterval * 60 * 1000, alarmIntent);
                        } else {
                            alarams.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + periodInterval * 60 * 1000, alarmIntent);
                        }
                    }catch (Exception e){}


                }catch (Exception e){
                }
        } catch (Exception e) {
            }

        }




    //cancels the smart and periodic alarms and stops their services
    public static void stopAuto(Context cont) {

        try {
            PendingIntent alarmIntent;
            AlarmManager alarams;
            int i;

            cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);


            // The smart part stops both the AlarmSmart-targeted intent and SmartService, repeating
            // cancel and stop three times.
            try { //turnOffSmart


                try {
                    Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMART");
                    activate.setClass(cont, AlarmSmart.class);
                    alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                    alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                    for (i = 0; i < 3; i++) {
                        try {
                            alarams.cancel(alarmIntent);
                        } catch (Exception e){}
                        try {
                            Intent alarmSmart = new Intent(cont, AlarmSmart.class);

                            cont.stopService(alarmSmart);

                        } catch (Exception e){}
                        try {
                            cont.stopService(new Intent(cont, SmartService.class));
                        } catch (Exception e){}



                    }
                } catch (Exception e){}

            }catch(Exception e) {
                return;
            }


            try {
                // Pauses the calling thread for 200 ms between shutting down the smart part and
                // the timed part.
                Thread.sleep(200);
            } catch(Exception e){}




            // The timed part cancels the ALARMTIME PendingIntent and stops ServiceReset, again in
            // three passes.
            try { //turnOffTime
                Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMTIME");
                activate.setClass(cont, AlarmTime.class);
                alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                for (i = 0; i < 3; i++) {
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception e){}
                    try {

                        Intent alarmTime = new Intent(cont, AlarmTime.class);
                        cont.stopService(alarmTime);
                    } catch (Exception e){}
                    try {

                        Intent serviceReset = new Intent(cont, ServiceReset.class);
                        cont.stopService(serviceReset);
                    } catch (Exception e){}

                }
            }catch(Exception e){}


        }catch(Exception e){}


    }

    //this will stop Smart
    public static void stopAutoSmart(Context cont) {
        try {
            PendingIntent alarmIntent;
            AlarmManager alarams;
            int i;

            cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
            try {

                Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMART");
                activate.setClass(cont, AlarmSmart.class);
                alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                for (i = 0; i < 3; i++) {
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception e){}
                    try {

                        Intent alarmSmart = new Intent(cont, AlarmSmart.class);

                        cont.stopService(alarmSmart);

                    } catch(Exception e){}
                    try {
                        cont.stopService(new Intent(cont, SmartService.class));
                    } catch(Exception e){}



                }
            } catch (Exception e){}

        }catch(Exception e){
            return;
        }

        try {
            Thread.sleep(200);
        } catch(Exception e){}

    }








    //cancels the periodic alarm and stops its services
    public static void stopAutoPeriodic(Context cont) {

        PendingIntent alarmIntent;
        AlarmManager alarams;
        int i;

        try {
            cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
            try { //turnOffTime
                Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMTIME");
                activate.setClass(cont, AlarmTime.class);
                alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                for (i = 0; i < 3; i++) {
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception e){}
                    try {

                        Intent alarmTime = new Intent(cont, AlarmTime.class);
                        cont.stopService(alarmTime);
                    } catch(Exception e){}
                    try {

                        Intent serviceReset = new Intent(cont, ServiceReset.class);
                        cont.stopService(serviceReset);
                    }catch(Exception e){}
                }
            } catch(Exception e){}


        } catch(Exception e)
        {
            return;

        }
    }




    //entry point for starting auto cleaning from any context
    public static void MasterStartAuto(Context cont)
    {


        // Does nothing beyond StartAuto, so the prf_75ghj check applies here as well.
        StartAuto(cont);




    }

















    //schedules the smart trigger alarm after the given delay in milliseconds
    public static void StartTrigSmartNew(Context cont, long trig_timeLeft) {


        try {


            // StopTrigSmart has no guard around building its PendingIntent. If it throws, the
            // outer catch ends the call with nothing scheduled.
            StopTrigSmart(cont);


            PendingIntent alarmIntent;
            AlarmManager alarams;



            try {

                Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMARTTRIGGER");
                activate.setClass(cont, AlarmSmartTrigger.class);
                alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);

            } catch (Exception e){
                // Without a PendingIntent or AlarmManager there is nothing to schedule, so the
                // method stops here.
                return;
            }


                try {

                    alarams.cancel(alarmIntent);
                } catch (Exception e){}

                try {
                    // Chooses the alarm call by API level in the same way as the periodic alarm in
                    // StartAuto.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        alarams.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ trig_timeLeft, alarmIntent);

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarams.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + trig_timeLeft, alarmIntent);
                    } else {
                        alarams.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + trig_timeLeft, alarmIntent);
                    }
                } catch (Exception e){}




        } catch (Exception e) {
            //do nothing
        }

    }


    /**
     * Only the cancel and stopService calls are guarded. Exceptions from creating the intent, the
     * PendingIntent or the AlarmManager lookup reach the caller.
     */
    public static void StopTrigSmart(Context cont) {

        PendingIntent alarmIntent;
        AlarmManager alarams;
        int i;

        Intent activate = new Intent("com.talriro.totalmemorycleaner.ALARMSMARTTRIGGER");
        activate.setClass(cont, AlarmSmartTrigger.class);
        alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
        alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
        for (i = 0; i < 3; i++) {
            try {
                alarams.cancel(alarmIntent);
            } catch(Exception e){}
            try {


                Intent alarmSmartTrigger = new Intent(cont, AlarmSmartTrigger.class);

                cont.stopService(alarmSmartTrigger);

            } catch(Exception e){}



        }



    }



    /**
     * serv must be the fully qualified class name, since it is compared with
     * ComponentName.getClassName. Integer.MAX_VALUE asks for an uncapped list. From API 26
     * getRunningServices lists only the caller's own services.
     */
    public static boolean isMyServiceRunning(Context c, String serv) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serv.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
