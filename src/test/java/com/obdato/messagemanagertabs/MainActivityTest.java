/*
 * Tests MainActivity from a start with saved templates: the toolbar and the two tabs, the settings
 * menu item, what comes back from the shared preferences file in a new process, the spinner reset
 * when remember is off, and the interstitial gate on PRZECHUJ.
 */
package com.obdato.messagemanagertabs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsToolbarTabsAndTheSavedTemplatesInTab1() {
        start(TWO);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Templates", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(tab1().isVisible());
        SpinnerAdapter spinner = tab1().spinner.getAdapter();
        // Three rows: entry 0 with its empty text, then the two templates from TWO in saved order.
        assertEquals(3, spinner.getCount());
        assertEquals("", ((MyTemplate) spinner.getItem(0)).getmMessageText());
        assertEquals("Late", ((MyTemplate) spinner.getItem(2)).getmTitle());
        // templates_2 starts as templates minus entry 0, so its first item is the second item of
        // templates.
        assertEquals(MainActivity.templates.get(1), MainActivity.templates_2.get(0));
    }

    @Test
    public void settingsItemOpensSettings() {
        start(TWO);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void whatTheUserChoseComesBackOnANewStart() {
        // Everything is changed in memory only. The pause of SettingsActivityFonts and of
        // MainActivity writes it to the file, and newProcess clears the statics, so the second
        // setup can get it back only from the file.
        start(TWO);
        MainActivity.templates_2.get(0).setmMessageText("Hello again");
        MainActivity.AUTO_FILL_NUMBER = true;
        MainActivity.REMEBER_SPINNER_POSITION = true;
        // The position is read back only because remember is on; loadData would reset it to 0
        // otherwise.
        tab1().spinner.setSelection(2);
        MainActivity.time_format_chosen = 1;
        MainActivity.DATE_FORMAT = DateFormat.FULL;
        MainActivity.CUSTOM_TITLE_SIZE = MainActivity.CUSTOM_TEXT_SIZE = 31;
        MainActivity.RESIZE_SPINNER = MainActivity.RESIZE_MAIN_MESSAGE = true;
        Robolectric.buildActivity(SettingsActivityFonts.class).setup().pause();
        controller.pause().stop().destroy();

        newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(3, MainActivity.templates.size());
        assertEquals("Hello again", MainActivity.templates.get(1).getmMessageText());
        assertEquals(MainActivity.templates.get(2), MainActivity.templates_2.get(1));
        assertTrue(MainActivity.AUTO_FILL_NUMBER);
        assertEquals(2, tab1().spinner.getSelectedItemPosition());
        assertEquals("Running late", tab1().mainMessage.getText().toString());
        // time_format_chosen 1 makes TIME_24_H false and TIME_FORMAT "hh:mma", so 12:05 prints as
        // "12:05PM" in the US locale.
        assertEquals("12:05PM", fiveAfterNoon());
        assertFalse(MainActivity.TIME_24_H);
        assertEquals(DateFormat.FULL, MainActivity.DATE_FORMAT);
        assertEquals(31, MainActivity.CUSTOM_TITLE_SIZE);
        assertEquals(31, MainActivity.CUSTOM_TEXT_SIZE);
        assertTrue(MainActivity.RESIZE_SPINNER && MainActivity.RESIZE_MAIN_MESSAGE);
        // The saved 31 comes back as the custom size, but TITLE_SIZE stays at the default, because
        // newProcess left PRZECHUJ false and loadData uses the custom sizes only when it is set.
        assertEquals(MainActivity.DEFAULT_TITLE_SIZE, MainActivity.TITLE_SIZE);
    }

    @Test
    public void theSpinnerStartsAtNoTemplateWhenRememberIsOff() {
        start(TWO);
        tab1().spinner.setSelection(2);
        idle();
        controller.pause().stop().destroy();
        idle();
        // A zero next task time means the main looper has nothing queued, so the tabs' 100 ms
        // pollers stopped along with their views.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        newProcess();
        start(TWO);
        // With remember off, loadData sets position 0 whatever position was saved.
        assertEquals(0, MainActivity.SPINNER_1_POSITION);
        assertEquals(0, tab1().spinner.getSelectedItemPosition());
    }

    @Test
    public void theAdShowsOnlyInTheFreeVersion() {
        start(TWO);
        MainActivity.shouldShowInterstitial();
        // The test counts a toast with this text as the sign that the ad was shown.
        assertTrue(ShadowToast.showedToast("Interstitial ad"));

        ShadowToast.reset();
        // With PRZECHUJ set, shouldShowInterstitial never touches the ad, so no toast appears.
        MainActivity.PRZECHUJ = true;
        MainActivity.shouldShowInterstitial();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
