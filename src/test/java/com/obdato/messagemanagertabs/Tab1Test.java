/*
 * Robolectric tests for the first tab: choosing a template, the phone number dialog, the SMS
 * intent, the fast-edit dialog with date and time insertion, the edited menu's Save and Undo,
 * filling the number from the call state, the phone permission warning and the hint shown when
 * there are no templates. The helpers read views from tab1's view1 and from the current dialog.
 * With start(TWO), spinner position 0 holds no template text, position 1 holds "Hello there" and
 * position 2 holds "Running late". templates_2 holds the same templates as templates without
 * position 0, so templates index 1 matches templates_2 index 0.
 */
package com.obdato.messagemanagertabs;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Tab1Test extends AppTest {

    View view(int id) {
        return tab1().view1.findViewById(id);
    }

    String message() {
        return tab1().mainMessage.getText().toString();
    }

    /**
     * The main looper is idled after setSelection so the selection callback has updated the
     * message before it is read.
     */
    void select(int position) {
        tab1().spinner.setSelection(position);
        idle();
    }

    EditText field(int id) {
        return dialog().findViewById(id);
    }

    @Test
    public void choosingATemplateShowsItsText() {
        start(TWO);
        // With two templates the no-templates hint stays hidden.
        assertEquals(INVISIBLE, view(R.id.tab_1_no_templates).getVisibility());
        select(2);
        assertEquals("Running late", message());
    }

    @Test
    public void phoneNumberDialogTakesTheNumberOnlyOnOk() {
        start(TWO);
        view(R.id.editPhone).performClick();
        field(R.id.edit_phone_number_editText).setText("123");
        // Only OK copies the dialog's number into editPhoneNumber; Cancel below keeps "123", and
        // the clear button empties only the dialog's field.
        press(BUTTON_POSITIVE);
        assertEquals("123", tab1().editPhoneNumber.getText().toString());

        view(R.id.editPhone).performClick();
        field(R.id.edit_phone_number_editText).setText("456");
        press(BUTTON_NEGATIVE);
        assertEquals("123", tab1().editPhoneNumber.getText().toString());

        view(R.id.editPhone).performClick();
        dialog().findViewById(R.id.edit_phone_number_clear).performClick();
        assertEquals("", field(R.id.edit_phone_number_editText).getText().toString());
    }

    @Test
    public void sendOpensTheSmsAppWithNumberAndMessage() {
        start(TWO);
        select(1);
        tab1().editPhoneNumber.setText("123");
        view(R.id.buttonSend).performClick();
        // Send builds an ACTION_SENDTO intent with an smsto: URI for the number and puts the
        // message of position 1 in the sms_body extra.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:123", sms.getDataString());
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
    }

    @Test
    public void fastEditInsertsDateAndTimeAndMarksTheMessageEdited() {
        start(TWO);
        // The time pattern and date style are fixed so the expected text can be built in the test.
        MainActivity.TIME_FORMAT = "HH:mm";
        MainActivity.DATE_FORMAT = DateFormat.LONG;
        select(1);
        tab1().mainMessage.performClick();
        View ok = dialog().getButton(BUTTON_POSITIVE);
        View menuButton = dialog().findViewById(R.id.tab_1_button_menu);
        EditText editor = field(R.id.editText_tab_1_edit);
        // OK is enabled only while the editor holds text, so Clear text disables it.
        assertTrue(ok.isEnabled());
        menuButton.performClick();
        menu("Clear text");
        assertFalse(ok.isEnabled());

        menuButton.performClick();
        menu("Insert date");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, like the GregorianCalendar month used to build the
        // expected date below.
        date.updateDate(2026, 2, 5);
        date.getButton(BUTTON_POSITIVE).performClick();
        menuButton.performClick();
        menu("Insert time");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(BUTTON_POSITIVE).performClick();
        String march5 = DateFormat.getDateInstance(DateFormat.LONG).format(new GregorianCalendar(2026, 2, 5).getTime());
        // Each insertion appends a space and then its value, so after clearing, the date and then
        // the time give a leading space, the LONG date, a space and 14:05.
        String edited = " " + march5 + " 14:05";
        assertEquals(edited, editor.getText().toString());

        // Confirming copies the editor into the message and shows both the edited label and the
        // edited menu button.
        ok.performClick();
        idle();
        assertEquals(edited, message());
        assertEquals(VISIBLE, view(R.id.tab_1_edited_textView).getVisibility());
        assertEquals(VISIBLE, view(R.id.tab_1_menu_edited).getVisibility());
    }

    @Test
    public void editedMenuSavesIntoTheTemplateAndUndoes() {
        start(TWO);
        select(1);
        // Save writes the fast edit into the selected template, which is templates index 1 and
        // templates_2 index 0, and hides the edited label.
        fastEdit("Changed");
        view(R.id.tab_1_menu_edited).performClick();
        menu("Save");
        assertEquals("Changed", MainActivity.templates.get(1).getmMessageText());
        assertEquals("Changed", MainActivity.templates_2.get(0).getmMessageText());
        assertEquals(INVISIBLE, view(R.id.tab_1_edited_textView).getVisibility());

        fastEdit("Other");
        view(R.id.tab_1_menu_edited).performClick();
        // Undo goes back to the saved text "Changed", not to "Hello there", because Save made
        // "Changed" the template's text.
        menu("Undo");
        assertEquals("Changed", message());

        // Position 0 is no template, so Save there leaves its message empty.
        select(0);
        fastEdit("Not a template");
        view(R.id.tab_1_menu_edited).performClick();
        menu("Save");
        assertEquals("", MainActivity.templates.get(0).getmMessageText());
    }

    @Test
    public void refreshPutsTheCallersNumberInTheField() {
        start(TWO);
        // With the call state ringing, the refresh button copies the broadcast number into the
        // field and shows it in a toast; with the state idle it shows the no-call toast instead.
        ShadowTelephonyManager telephony = broadcast("555");
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        view(R.id.imageButton).performClick();
        assertEquals("555", tab1().editPhoneNumber.getText().toString());
        assertEquals("Current call: 555", ShadowToast.getTextOfLatestToast());

        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        view(R.id.imageButton).performClick();
        assertEquals(activity.getString(R.string.no_ongoing_call_detected), ShadowToast.getTextOfLatestToast());

        tab1().editPhoneNumber.setText("");
        // With AUTO_FILL_NUMBER set, the number is filled on resume without a tap, which is why
        // the field is emptied first.
        MainActivity.AUTO_FILL_NUMBER = true;
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        controller.pause().resume();
        assertEquals("555", tab1().editPhoneNumber.getText().toString());
    }

    @Test
    public void withoutThePhonePermissionAWarningLeadsToTheAppsSettings() {
        start(TWO);
        // Without READ_PHONE_STATE the refresh button is hidden; the warning's dialog leads to
        // this package's app details settings.
        assertEquals(INVISIBLE, view(R.id.imageButton).getVisibility());
        view(R.id.tab_1_warning_syncNumber).performClick();
        press(BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obdato.messagemanagertabs", settings.getDataString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The buttons are switched on resume, so the granted permission only shows after pause and
        // resume.
        controller.pause().resume();
        assertEquals(VISIBLE, view(R.id.imageButton).getVisibility());
        assertEquals(INVISIBLE, view(R.id.tab_1_warning_syncNumber).getVisibility());
    }

    @Test
    public void withNoTemplatesTheHintLeadsToTheTemplatesTab() {
        // With no templates the hint is visible, and confirming its dialog selects tab position 1.
        start();
        TextView hint = (TextView) view(R.id.tab_1_no_templates);
        assertEquals(VISIBLE, hint.getVisibility());
        hint.performClick();
        press(BUTTON_POSITIVE);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
