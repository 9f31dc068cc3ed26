/*
 * Pushes a layout to every home-screen widget instance that asks for an update and makes the
 * launcher icon in it open MainActivity. For each id, onUpdate first sends the bare layout through
 * updateAppWidget, then builds a second RemoteViews from the same layout with a click
 * PendingIntent attached and sends that one for the same id.
 */
package com.obdato.messagemanagertabs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);

            Intent appIntent = new Intent(context, MainActivity.class);
            // Request code 0 and flags 0 give every widget id an equal PendingIntent for
            // MainActivity, so the system hands back the same one on each pass of the loop.
            PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);

            views.setOnClickPendingIntent(R.id.widget_launcherIcon, appPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
