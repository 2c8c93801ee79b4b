/*
 * Draws the home-screen widget and wires its boost button: onUpdate inflates allwidget_layout_ram,
 * attaches a PendingIntent that broadcasts the BOOST action to Widget_Receiver, and pushes the
 * views. Widget_Receiver reuses both static methods to re-attach the button after each tap.
 */
package com.talriro.totalrambooster;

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

        // Register an onClickListener
       remoteViews.setOnClickPendingIntent(R.id.widget_button_boost, buildButtonPendingIntent(R.id.widget_button_boost, context));

        // Updates by ComponentName, so every placed instance of this provider gets the same views,
        // not only those in appWidgetIds.
        pushWidgetUpdate(context, remoteViews);
    }

    public static PendingIntent buildButtonPendingIntent(int viewId, Context context) {
        Intent intent = new Intent();
        switch (viewId) {
            case R.id.widget_button_boost:
                intent.setAction("com.talriro.totalrambooster.intent.action.BOOST");
                intent.setClassName(context, Widget_Receiver.class.getName());
                break;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one matching PendingIntent and refreshes
        // its extras; any id other than the boost button leaves the Intent with no action or
        // target.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, Widget_Impl.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

}
