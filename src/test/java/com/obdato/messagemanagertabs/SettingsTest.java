/*
 * Robolectric tests for the three settings screens: the main settings list, the time-and-date
 * choices and the font sizes. They check what each screen shows and the static fields of
 * MainActivity that its controls change. Those static fields are the state the tests share with
 * the app, so a test sets them before building a screen that reads them during setup. The helpers
 * text, opened and today read a label, the screen that was last started, and today's date in a
 * given style.
 */
package com.obdato.messagemanagertabs;

import android.app.Activity;
import android.graphics.Color;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.Date;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity, SettingsActivity_2 and SettingsActivityFonts. */
public class SettingsTest extends AppTest {

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String opened(Activity screen) {
        // Robolectric records started intents in order; getNextStartedActivity takes the oldest
        // one off that record, so each call moves on to the next intent.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Uses the default locale and the current date, so expected strings follow the machine running
     * the tests rather than fixed text.
     */
    static String today(int style) {
        return DateFormat.getDateInstance(style).format(new Date());
    }

    @Test
    public void settingsShowTheExampleSetTheSwitchesAndOpenTheirScreens() {
        start(TWO);
        // Choice 2 with TIME_24_H set gives a 24-hour example; only the date half of the example
        // depends on the day, while the time half is the fixed 11:12.
        MainActivity.time_format_chosen = 2;
        MainActivity.TIME_24_H = true;
        // Built after the static fields are set because the example text is filled in during
        // setup.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("11:12  |  " + today(DateFormat.MEDIUM), text(settings, R.id.time_and_date_example));
        // Each click toggles a switch; the assertions expect both switches to be off after
        // start(TWO), so one click turns each on.
        settings.findViewById(R.id.switch_auto_fill_number).performClick();
        assertTrue(MainActivity.AUTO_FILL_NUMBER);
        settings.findViewById(R.id.switch_remember_template).performClick();
        assertTrue(MainActivity.REMEBER_SPINNER_POSITION);
        settings.findViewById(R.id.time_and_date_settings).performClick();
        assertEquals(SettingsActivity_2.class.getName(), opened(settings));

        // The font entry is disabled and grey while PRZECHUJ is false; it is checked again after a
        // rebuild because its state is applied during setup.
        TextView fonts = settings.findViewById(R.id.font_settings);
        assertFalse(fonts.isEnabled());
        assertEquals(Color.GRAY, fonts.getCurrentTextColor());
        MainActivity.PRZECHUJ = true;
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.font_settings).performClick();
        assertEquals(SettingsActivityFonts.class.getName(), opened(settings));
    }

    @Test
    public void timeAndDateChoicesSetTheFormatsAndTheExampleFollows() {
        start(TWO);
        MainActivity.time_format_chosen = 2;
        // SettingsActivity is left paused behind SettingsActivity_2 and resumed at the end, which
        // checks that the example is rebuilt on resume.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        SettingsActivity_2 choices = Robolectric.buildActivity(SettingsActivity_2.class).setup().get();
        // Auto stores 0, 12-hour stores 1 and 24-hour stores 2; the 24-hour choice also sets
        // TIME_24_H and the pattern HH:mm.
        choices.findViewById(R.id.time_format_auto).performClick();
        assertEquals(0, MainActivity.time_format_chosen);
        choices.findViewById(R.id.time_format_24h).performClick();
        assertEquals(2, MainActivity.time_format_chosen);
        assertTrue(MainActivity.TIME_24_H);
        assertEquals("HH:mm", MainActivity.TIME_FORMAT);
        choices.findViewById(R.id.time_format_12h).performClick();
        assertEquals(1, MainActivity.time_format_chosen);
        assertFalse(MainActivity.TIME_24_H);
        // After the 12-hour choice, 12:05 in the afternoon is formatted with a PM marker and no
        // space before it.
        assertEquals("12:05PM", fiveAfterNoon());

        // Parallel arrays: each date button is labelled with today's date in its style, and
        // clicking it stores that style; the loop ends on FULL, which the check after resume
        // expects.
        int[] buttons = {R.id.date_format_short, R.id.date_format_medium, R.id.date_format_long, R.id.date_format_full};
        int[] styles = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
        for (int i = 0; i < 4; i++) {
            assertEquals(today(styles[i]), text(choices, buttons[i]));
            choices.findViewById(buttons[i]).performClick();
            assertEquals(styles[i], MainActivity.DATE_FORMAT);
        }
        settings.resume();
        assertEquals("12:05PM", fiveAfterNoon());
        // 11:12AM because the last time choice was 12-hour, followed by today's date in FULL
        // style.
        assertEquals("11:12AM  |  " + today(DateFormat.FULL), text(settings.get(), R.id.time_and_date_example));
    }

    /**
     * Tapping a size label opens a dialog holding fontSizePicker; the value is set there and
     * confirmed with OK.
     */
    void pickSize(Activity fonts, int label, int size) {
        fonts.findViewById(label).performClick();
        ((NumberPicker) dialog().findViewById(R.id.fontSizePicker)).setValue(size);
        press(BUTTON_POSITIVE);
    }

    @Test
    public void fontSizesAreSetSavedUsedAndRestored() {
        MainActivity.PRZECHUJ = true;
        start(TWO);
        ActivityController<SettingsActivityFonts> controller = Robolectric.buildActivity(SettingsActivityFonts.class).setup();
        SettingsActivityFonts fonts = controller.get();
        // textView13 sets the title size and textView14 sets the message size; the preview fields
        // editText2 and editText6 show each new size in their text.
        pickSize(fonts, R.id.textView13, 30);
        assertEquals("Title, size 30", text(fonts, R.id.editText2));
        assertEquals("Font size: 30", text(fonts, R.id.textView13));
        pickSize(fonts, R.id.textView14, 24);
        assertEquals("Message, size 24", text(fonts, R.id.editText6));
        fonts.findViewById(R.id.switch_tab1_apply_to_main_message).performClick();
        fonts.findViewById(R.id.switch_tab1_apply_to_spinner).performClick();
        // Pausing stores both sizes and both switches under the preference keys read back below.
        controller.pause();
        assertEquals(30, prefs().getInt("title_size", 0));
        assertEquals(24, prefs().getInt("text_size", 0));
        assertTrue(prefs().getBoolean("resize_main_message", false));
        assertTrue(prefs().getBoolean("resize_spinner", false));

        // After the main looper runs, the main screen takes the new sizes: 24 for the message, and
        // 30 for the spinner's selected title and the first card's title, each within 0.1.
        idle();
        assertEquals(24, tab1().mainMessage.getTextSize(), 0.1);
        assertEquals(30, ((TextView) tab1().spinner.getSelectedView()).getTextSize(), 0.1);
        assertEquals(30, ((TextView) cards().getChildAt(0).findViewById(R.id.editText2)).getTextSize(), 0.1);

        // Restore default asks for confirmation first, so TITLE_SIZE stays 30 until OK is pressed,
        // and only then do both sizes and the message label return to their defaults.
        controller.resume();
        fonts.findViewById(R.id.button_restoreDefault).performClick();
        assertEquals(30, MainActivity.TITLE_SIZE);
        press(BUTTON_POSITIVE);
        assertEquals(MainActivity.DEFAULT_TITLE_SIZE, MainActivity.TITLE_SIZE);
        assertEquals(MainActivity.DEFAULT_TEXT_SIZE, MainActivity.CUSTOM_TEXT_SIZE);
        assertEquals("Font size: " + MainActivity.DEFAULT_TEXT_SIZE, text(fonts, R.id.textView14));
    }
}
