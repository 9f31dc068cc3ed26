/*
 * Checks that a tap on the launcher icon of a home-screen widget, built from R.layout.app_widget
 * by its AppWidget provider, starts MainActivity.
 */
package com.obdato.messagemanagertabs;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppWidgetTest extends AppTest {

    @Test
    public void theWidgetsIconOpensTheApp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        widgets.getViewFor(widget).findViewById(R.id.widget_launcherIcon).performClick();
        // The click comes from the widget's views rather than from an activity, so the started
        // activity is read back from the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
