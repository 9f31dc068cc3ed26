/*
 * Drives Tab2's cards as a user would: a tap on a card's text opens its edit dialog. The tests
 * check that edits and deletions reach templates, templates_2, Tab1's spinner and the message Tab1
 * shows.
 */
package com.obdato.messagemanagertabs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tab2's cards. */
public class ExampleAdapterTest extends AppTest {

    /**
     * Spinner positions count entry 0, the no-template entry, so position 1 is the first saved
     * template; idle then lets Tab1's poller act on the choice.
     */
    void choose(int position) {
        tab1().spinner.setSelection(position);
        idle();
    }

    /**
     * Cards are numbered from 0 over templates_2, which has no entry 0, so card 0 is entry 1 of
     * templates.
     */
    void openCard(int card) {
        cards().getChildAt(card).findViewById(R.id.editText2).performClick();
    }

    @Test
    public void editChangesTheTemplateInBothListsTheSpinnerAndTab1() {
        start(TWO);
        choose(1);
        openCard(0);
        EditText title = dialog().findViewById(R.id.template_edit_title);
        title.setText("Late");
        // "Late" is the other saved template's title, so the warning shows and Save stays off
        // until the title is unique again.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.title_already_exists).getVisibility());
        assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
        title.setText("Hi");
        ((EditText) dialog().findViewById(R.id.template_edit_message)).setText("Hello you");
        press(BUTTON_POSITIVE);

        assertEquals("Hi", MainActivity.templates.get(1).getmTitle());
        assertEquals("Hello you", MainActivity.templates_2.get(0).getmMessageText());
        assertEquals("Hi", ((TextView) tab1().spinner.getSelectedView()).getText().toString());
        assertEquals("Hello you", tab1().mainMessage.getText().toString());
    }

    void delete(int card) {
        openCard(card);
        dialog().findViewById(R.id.button_remove_template).performClick();
        press(BUTTON_POSITIVE);
    }

    @Test
    public void deleteKeepsTheChosenTemplateOrGoesBackToNone() {
        // With A, B and C saved and C chosen at position 3, deleting A moves C to position 2.
        // Deleting card 1, which is then C, removes the chosen template, and the spinner falls
        // back to 0 with an empty message.
        start("A", "a", "B", "b", "C", "c");
        choose(3);
        delete(0);
        assertEquals(3, MainActivity.templates.size());
        assertEquals(2, cards().getChildCount());
        assertEquals(2, tab1().spinner.getSelectedItemPosition());
        assertEquals("c", tab1().mainMessage.getText().toString());

        delete(1);
        assertEquals(1, cards().getChildCount());
        assertEquals(0, tab1().spinner.getSelectedItemPosition());
        assertEquals("", tab1().mainMessage.getText().toString());
    }
}
