/*
 * Schedules and cancels the app's background alarms and services, and offers a few device helpers.
 * StartAuto reads flags from the private preference file prf_654hfg and first clears everything
 * through stopAuto. It then arms a repeating ALARMSMART broadcast with SmartService, a one-shot
 * ALARMTIME broadcast whose delay comes from the default preferences, or both, as the flags allow.
 * The stop methods rebuild PendingIntents with the same action, target class and request code 0,
 * so AlarmManager.cancel matches the ones set earlier. Most steps sit in their own try block with
 * an empty catch, so one failing step does not stop the next and callers see no error.
 */
package com.talriro.totalrambooster;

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

import com.talriro.totalmemorycleaner.AlarmSmart;
import com.talriro.totalmemorycleaner.AlarmSmartTrigger;
import com.talriro.totalmemorycleaner.AlarmTime;
import com.talriro.totalmemorycleaner.ServiceReset;
import com.talriro.totalmemorycleaner.SmartService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Only static members and no fields, so all state lives in preferences, AlarmManager and the
 * running services.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {

    /**
     * Changes a radio setting through hidden platform methods reached by reflection; nothing is
     * returned and the listed reflective exceptions are swallowed, so the caller cannot tell
     * whether it worked.
     */
    public static void setRadioGingerplus(Context context, boolean onEnable) {
        // Below Lollipop it goes through ConnectivityManager's private mService field; from
        // Lollipop on it uses TelephonyManager's internal ITelephony object instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> conmanClass = Class.forName(conman.getClass().getName());
                Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");

                // mService is private, so without setAccessible the get below throws
                // IllegalAccessException.
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField.get(conman);
                Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
                Method[] m = iConnectivityManagerClass.getDeclaredMethods();
                // Logs each declared method name of the service class under the tag methods; this
                // has no effect on the lookup that follows.
                for (int i = 0; i < m.length; i++)
                    Log.d("methods", m[i].getName());

                Method setRadiosMethod = iConnectivityManagerClass.getDeclaredMethod("setRadio", int.class, boolean.class);
                setRadiosMethod.setAccessible(true);

                // The first argument is 0 and the flag is inverted: onEnable true passes false,
                // onEnable false passes true.
                setRadiosMethod.invoke(iConnectivityManager, 0, !onEnable);

            } catch (SecurityException e) {

            } catch (IllegalArgumentException e) {

            } catch (ClassNotFoundException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            }
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                c = Class.forName(telephonyService.getClass().getName()); // Get its class
                m = c.getDeclaredMethod("setCellInfoListRate", int.class); // Get the "setCellInfoListRate()" method
                m.setAccessible(true);
                // onEnable false passes a rate of 0, onEnable true passes 10.
                if (!onEnable) {
                    m.invoke(telephonyService, 0);
                } else {
                    m.invoke(telephonyService, 10);
                }
            } catch (SecurityException e) {

            } catch (IllegalArgumentException e) {

            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            }

        }
    }


    /**
     * getPackageInfo throws when PKG is not installed; the catch leaves info null, so the result
     * is false, and any other throwable also yields false.
     */
    public static boolean checkIfPackageInstalled(Context cont, String PKG) {
        PackageInfo info = null;
        PackageManager packageManager = cont.getPackageManager();
        try {
            info = packageManager.getPackageInfo(PKG, 0);
        } catch (Throwable e) {

        }
        return info != null;
    }


    /**
     * Cancels the ALARMSMART alarm three times, each attempt guarded on its own, then runs
     * stopAuto, which cancels it again along with the ALARMTIME alarm and the related services.
     */
    public static void MasterStopAutoService(final Context cont) {
        try {
            {
                try {

                    Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMART");
                    activate.setClass(cont, AlarmSmart.class);

                    // Request code 0 and flags 0 give a PendingIntent equal to the one StartAuto
                    // registers, since cancel matches by action, component and request code;
                    // changing any of these on either side would leave the alarm armed.
                    final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                    final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                    for (int j = 0; j < 3; j++) {
                        try {
                            alarams.cancel(alarmIntent);
                        } catch (Exception ex) {

                        }

                    }


                } catch (Exception ex) {

                }
            }
            try {
                stopAuto(cont);
            } catch (Exception ex) {

            }

        } catch (Exception e) {

        }

    }

    /**
     * Returns at once when the master flag prf_75ghjrr is false or missing; otherwise clears all
     * alarms and services via stopAuto before re-arming only those whose flags are set, so
     * repeated calls do not stack alarms.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void StartAuto(final Context cont) {
        try {


            final SharedPreferences pref = cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

            try {
                boolean enabled = false;
                final int interval;

                enabled = pref.getBoolean("prf_75ghjrr", false);
                if (!enabled) {
                    return;
                }
                // stopAuto must run before anything is armed, since it cancels both alarms and
                // stops SmartService; run afterwards it would undo the setup below.
                stopAuto(cont);
                // Flag prf_0htr turns on the smart mode: a repeating ALARMSMART broadcast plus
                // SmartService.
                if (pref.getBoolean("prf_0htr", false)) {
                    {
                        try {

                            Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMART");
                            activate.setClass(cont, AlarmSmart.class);

                            final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                            final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                            try {
                                alarams.cancel(alarmIntent);
                            } catch (Exception ex) {

                            }
                            try {
                                // First fire is 100 ms from now, then every 10L * 60L * 1000L =
                                // 600,000 ms, ten minutes; the long literals keep the product in
                                // long arithmetic.
                                alarams.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100L, 10L * 60L * 1000L, alarmIntent);
                            } catch (Exception ex) {

                            }


                        } catch (Exception ex) {

                        }
                    }
                    // Stopping SmartService before starting it restarts an instance that is
                    // already running.
                    Intent smartService = new Intent(cont, SmartService.class);
                    try {
                        cont.stopService(smartService);
                    } catch (Exception ex) {

                    }
                    try {
                        // From Android O a background start must use startForegroundService, and
                        // the service then has to call startForeground within the platform's time
                        // limit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            cont.startForegroundService(smartService);
                        } else {
                            cont.startService(smartService);
                        }
                    } catch (Exception ex) {

                    }
                }


                //periodic -----------------
                if (pref.getBoolean("prf_54fhor", false)) {
                    // Runs only when flag prf_54fhor is set and arms a single ALARMTIME broadcast,
                    // not a repeating one, so it fires once per call.
                    try {
                        {
                            final Intent activate = new Intent("com.talriro.totalrambooster.ALARMTIME");
                            activate.setClass(cont, AlarmTime.class);

                            final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                            final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);


                            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);

                            // The interval is read in minutes, as a string, from the default
                            // preferences rather than prf_654hfg; with the default "1440" the
                            // delay is 1440 * 60 * 1000 = 86,400,000 ms, one day. A non-numeric
                            // value makes parseInt throw, the Throwable catch absorbs it, and no
                            // periodic alarm is set.
                            interval = Integer.parseInt(sharedPrefs.getString("key_periodic_interval_ram", "1440"));
                            try {
                                alarams.cancel(alarmIntent);
                            } catch (Exception ex) {

                            }
                            try {
                                // Picks the most exact alarm the API level offers:
                                // setExactAndAllowWhileIdle from M so it can fire in Doze,
                                // setExact from KitKat where set may be batched, plain set before
                                // that.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarams.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (interval * 60 * 1000), alarmIntent);

                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    alarams.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (interval * 60 * 1000), alarmIntent);

                                } else {
                                    alarams.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (interval * 60 * 1000), alarmIntent);

                                }
                            } catch (Exception ex) {

                            }

                        }


                    } catch (Throwable e) {

                    }
                }
            } catch (Exception ex) {

            }
        } catch (Exception e) {

        }

    }


    /**
     * Stops both modes: cancels ALARMSMART and stops AlarmSmart and SmartService, waits 200 ms,
     * then cancels ALARMTIME and stops AlarmTime and ServiceReset. Each group repeats three times,
     * and each call but the last stopService has its own guard.
     */
    public static void stopAuto(final Context cont) {
        try {
            {
                cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);


                {
                    try {

                        Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMART");
                        activate.setClass(cont, AlarmSmart.class);
                        final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                        final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                        for (int j = 0; j < 3; j++) {
                            try {
                                try {
                                    alarams.cancel(alarmIntent);
                                } catch (Exception ex) {

                                }
                                try {
                                    cont.stopService(new Intent(cont, AlarmSmart.class));
                                } catch (Exception ex) {

                                }


                                cont.stopService(new Intent(cont, SmartService.class));

                            } catch (Exception ex) {

                            }

                        }
                    } catch (Exception ex) {

                    }
                }


                try {
                    {
                        try {

                            // Blocks the calling thread for 200 ms between the smart and periodic
                            // groups.
                            Thread.sleep(200);
                        } catch (Exception ex) {

                        }
                        Intent activate = new Intent("com.talriro.totalrambooster.ALARMTIME");
                        activate.setClass(cont, AlarmTime.class);
                        final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                        final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                        for (int j = 0; j < 3; j++) {
                            try {
                                try {
                                    alarams.cancel(alarmIntent);
                                } catch (Exception ex) {

                                }
                                try {
                                    cont.stopService(new Intent(cont, AlarmTime.class));
                                } catch (Exception ex) {

                                }


                                cont.stopService(new Intent(cont, ServiceReset.class));

                            } catch (Exception ex) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

            }

        } catch (Exception e) {

        }

    }


    /**
     * Covers only the smart alarm and its two services, as the first half of stopAuto does, with
     * the 200 ms pause after the loop instead of between groups.
     */
    public static void stopAutoSmart(final Context cont) {
        try {
            cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
            {
                try {

                    Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMART");
                    activate.setClass(cont, AlarmSmart.class);
                    final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                    final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                    for (int j = 0; j < 3; j++) {
                        try {
                            try {
                                alarams.cancel(alarmIntent);
                            } catch (Exception ex) {

                            }
                            try {
                                cont.stopService(new Intent(cont, AlarmSmart.class));
                            } catch (Exception ex) {

                            }


                            cont.stopService(new Intent(cont, SmartService.class));

                        } catch (Exception ex) {

                        }

                    }
                } catch (Exception ex) {

                }
            }


            try {

                Thread.sleep(200);
            } catch (Exception ex) {

            }
        } catch (Exception e) {

        }

    }


    /**
     * Covers only the periodic alarm and its two services, as the second half of stopAuto does,
     * without a pause; the PendingIntent and AlarmManager setup share the outer guard, so a
     * failure there skips the whole loop.
     */
    public static void stopAutoPeriodic(final Context cont) {
        try {
            cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

            {
                Intent activate = new Intent("com.talriro.totalrambooster.ALARMTIME");
                activate.setClass(cont, AlarmTime.class);
                final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

                final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                for (int j = 0; j < 3; j++) {
                    try {
                        try {
                            alarams.cancel(alarmIntent);
                        } catch (Exception ex) {

                        }
                        try {
                            cont.stopService(new Intent(cont, AlarmTime.class));
                        } catch (Exception ex) {

                        }


                        cont.stopService(new Intent(cont, ServiceReset.class));

                    } catch (Exception ex) {

                    }

                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Only delegates to StartAuto, so the preference flags still decide what starts.
     */
    public static void MasterStartAuto(final Context cont) {

        StartAuto(cont);
    }


    /**
     * Arms a one-shot ALARMSMARTTRIGGER broadcast interval milliseconds from now after
     * StopTrigSmart clears any earlier one; an interval of 30000 fires about 30 seconds later.
     * StopTrigSmart has no guard around its setup, so its failures land in the catch here and skip
     * the new alarm.
     */
    public static void StartTrigSmartNew(final Context cont, final long interval) {
        try {


            {

                try {
                    StopTrigSmart(cont);
                    Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMARTTRIGGER");
                    activate.setClass(cont, AlarmSmartTrigger.class);
                    final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                    final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);

                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception ex) {

                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // Same API-level choice as the periodic alarm in StartAuto, but
                            // interval is already in milliseconds, with no minute conversion.
                            alarams.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, alarmIntent);

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarams.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, alarmIntent);

                        } else {
                            alarams.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, alarmIntent);

                        }
                    } catch (Exception ex) {

                    }

                } catch (Exception ex) {

                }


            }
        } catch (Exception e) {

        }

    }


    /**
     * Cancels the trigger alarm and stops AlarmSmartTrigger as a service three times; building the
     * PendingIntent and getting AlarmManager sit outside any try, so exceptions there reach the
     * caller.
     */
    public static void StopTrigSmart(final Context cont) {

        {
            Intent activate = new Intent("com.talriro.totalrambooster.ALARMSMARTTRIGGER");
            activate.setClass(cont, AlarmSmartTrigger.class);
            final PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);

            final AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < 3; i++) {
                try {
                    try {
                        alarams.cancel(alarmIntent);
                    } catch (Exception ex) {

                    }

                    cont.stopService(new Intent(cont, AlarmSmartTrigger.class));

                } catch (Exception e2) {

                }

            }
        }

    }


    /**
     * True when a running service's class name equals serv exactly, so serv must be the fully
     * qualified class name; Integer.MAX_VALUE asks for the whole list rather than a capped count.
     */
    public static boolean isMyServiceRunning(Context c, final String serv) {
        ActivityManager manager =
                (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serv.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }
}
