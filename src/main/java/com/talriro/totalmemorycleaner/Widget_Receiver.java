/*
 * Handles taps on the widget's boost button. A BOOST broadcast opens MainActivity when
 * promoentered is false, setting prf_pruytrnv87 first. Otherwise it starts ServiceResetWidget. Any
 * other action just opens MainActivity. Each path then reattaches the button's PendingIntent and
 * pushes the views again.
 */
package com.talriro.totalmemorycleaner;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import com.talriro.totalbooster.R;

public class Widget_Receiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.talriro.totalmemorycleaner.intent.action.BOOST")) {

            SharedPreferences prefs = context.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
            boolean promoEntered = prefs.getBoolean("promoentered", false);


            if (!promoEntered) {
                // commit writes synchronously, so the flag is stored before MainActivity starts.
                prefs.edit().putBoolean("prf_pruytrnv87", true).commit();
                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing MainActivity, closing the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else {

                Intent i = new Intent(context, ServiceResetWidget.class);

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // From API 26 a receiver must use startForegroundService to start a service from
                // the background, and ServiceResetWidget must then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            }


            // Rebuilding the listener after handling keeps the button bound to a current
            // PendingIntent.
            updateWidgetButtonListener(context);


        } else {
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            updateWidgetButtonListener(context);
        }
    }




    private void updateWidgetButtonListener(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout_ram);


        remoteViews.setOnClickPendingIntent(R.id.widget_button_boost,
                Widget_Impl.buildButtonPendingIntent(R.id.widget_button_boost, context));

        // Uses the application context rather than the receiver's context to look up
        // AppWidgetManager.
        Widget_Impl.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }
}
