/*
 * Builds the home-screen widget and wires its boost button to a broadcast. On each update the
 * allwidget_layout_ram views get a click PendingIntent from buildButtonPendingIntent.
 * pushWidgetUpdate then applies them to every instance of this provider through its ComponentName.
 */
package com.talriro.totalmemorycleaner;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talriro.totalbooster.R;

public class Widget_Impl extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout_ram);

        remoteViews.setOnClickPendingIntent(R.id.widget_button_boost, buildButtonPendingIntent(R.id.widget_button_boost, context));

        pushWidgetUpdate(context, remoteViews);
    }

    public static PendingIntent buildButtonPendingIntent(int viewId, Context context) {
        //try to point to proper action here
        Intent intent = new Intent();
        // Only widget_button_boost gets an action and a target receiver; any other id leaves the
        // intent empty.
        switch (viewId) {
            case R.id.widget_button_boost: {
                intent.setAction("com.talriro.totalmemorycleaner.intent.action.BOOST");
                intent.setClassName(context, Widget_Receiver.class.getName());
                break;
            }

            default:
                break;
        }
        // Every button uses request code 0. FLAG_UPDATE_CURRENT lets a later call for an equal
        // intent update the existing PendingIntent instead of creating another.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, Widget_Impl.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
}
