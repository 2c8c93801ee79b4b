/*
 * Handles widget broadcasts: the BOOST action starts ServiceResetWidget, and any other action
 * opens MainActivity. Both paths then rebuild the button listener through Widget_Impl, so the
 * widget keeps a working click target after each tap.
 */
package com.talriro.totalrambooster;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.talriro.totalbooster.R;
import com.talriro.totalmemorycleaner.MainActivity;
import com.talriro.totalmemorycleaner.ServiceResetWidget;

public class Widget_Receiver extends BroadcastReceiver {

    /**
     * Builds fresh views and pushes them with the application context, replacing what the widget
     * showed.
     */
    private void updateWidgetButtonListener(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout_ram);
        remoteViews.setOnClickPendingIntent(R.id.widget_button_boost, Widget_Impl.buildButtonPendingIntent(R.id.widget_button_boost, context));
        Widget_Impl.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }


    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.talriro.totalrambooster.intent.action.BOOST")) {
            Intent i = new Intent(context, ServiceResetWidget.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From O onward a service started from the background must go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }

            updateWidgetButtonListener(context);
        } else {
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP drops
            // any activities above an existing MainActivity in its task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

            updateWidgetButtonListener(context);
        }
    }
}
