/*
 * Robolectric tests for the second tab: the search filter, adding a template, saving a fast edit
 * from Tab1 as a new template, and a search left in place while Tab1 saves. The filter runs on a
 * thread of its own, so the search helpers poll the adapter's item count and idle the main looper
 * until that count changes. The list shows the same templates as templates without its position 0,
 * so a new card at index 2 is templates index 3.
 */
package com.obdato.messagemanagertabs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Tab2Test extends AppTest {

    /**
     * The title is read from the editText2 field of the given card.
     */
    String title(int card) {
        return ((TextView) cards().getChildAt(card).findViewById(R.id.editText2)).getText().toString();
    }

    /** Types in the search field and waits for the filter, which works on a thread of its own. */
    void search(String text) throws InterruptedException {
        // The count is taken before typing; if the filtered count equals it, the wait runs through
        // all its rounds and returns anyway.
        int before = cards().getAdapter().getItemCount();
        ((EditText) tab2().getView().findViewById(R.id.tab_2_search)).setText(text);
        awaitCardsOtherThan(before);
    }

    void awaitCardsOtherThan(int count) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep and an idle, about two seconds, ending as soon as
        // the count differs; the last idle lays out the cards for the new count.
        for (int i = 0; i < 200 && cards().getAdapter().getItemCount() == count; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    @Test
    public void searchNarrowsTheCardsAndAnEmptyFieldShowsThemAll() throws InterruptedException {
        start(TWO);
        assertEquals(2, cards().getChildCount());
        // "LATE" still matches the card titled Late, so the match ignores case.
        search("LATE");
        assertEquals(1, cards().getChildCount());
        assertEquals("Late", title(0));
        search("");
        assertEquals(2, cards().getChildCount());
    }

    /** Chooses a template in Tab1, fast-edits its message and taps this item of the edited menu. */
    void fastEditInTab1(int position, String text, String item) {
        tab1().spinner.setSelection(position);
        idle();
        fastEdit(text);
        tab1().view1.findViewById(R.id.tab_1_menu_edited).performClick();
        menu(item);
    }

    @Test
    public void aSearchLeftOnChangesNeitherTab1sSaveNorTheNextLaunch() throws InterruptedException {
        // Three templates; the search "milk" leaves only the Shop card showing.
        start("Bus", "On the bus now", "Shop", "Need milk?", "Gym", "At the gym till eight");
        search("milk");
        // Saving from spinner position 1 writes into the Bus template, templates index 1, not into
        // the one filtered card, and Shop stays unchanged.
        fastEditInTab1(1, "On the bus, 5 min", "Save");
        assertEquals("On the bus, 5 min", MainActivity.templates.get(1).getmMessageText());
        assertEquals("Need milk?", MainActivity.templates.get(2).getmMessageText());
        fastEditInTab1(3, "At the gym till nine", "Save");
        assertEquals("At the gym till nine", MainActivity.templates.get(3).getmMessageText());

        // The activity is rebuilt from scratch; waiting for a count other than 1 and then finding
        // all three cards shows that the search was not kept across the launch.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        awaitCardsOtherThan(1);
        assertEquals(3, cards().getChildCount());
    }

    void fill(String title, String text) {
        ((EditText) dialog().findViewById(R.id.template_edit_title)).setText(title);
        ((EditText) dialog().findViewById(R.id.template_edit_message)).setText(text);
    }

    @Test
    public void addSavesOnlyANewTitleWithAText() {
        start(TWO);
        tab2().getView().findViewById(R.id.tab_2_add).performClick();
        View save = dialog().getButton(BUTTON_POSITIVE);
        // Save stays disabled while the title is empty, while the title is a duplicate (the
        // title_already_exists warning is shown) and while the message is empty; only a new title
        // with text enables it.
        assertFalse(save.isEnabled());
        fill("Late", "Soon");
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.title_already_exists).getVisibility());
        fill("Soon", "");
        assertFalse(save.isEnabled());
        fill("Soon", "See you soon");
        assertTrue(save.isEnabled());
        press(BUTTON_POSITIVE);

        // The new template is added at the end: card 2, templates index 3 and templates_2 index 2,
        // and spinner item 3 holds its message.
        assertEquals(3, cards().getChildCount());
        assertEquals("Soon", title(2));
        assertEquals(MainActivity.templates.get(3), MainActivity.templates_2.get(2));
        assertEquals("See you soon", ((MyTemplate) tab1().spinner.getItemAtPosition(3)).getmMessageText());
    }

    @Test
    public void saveAsMakesATemplateOfTheFastEditAndSelectsIt() {
        start(TWO);
        // Save as new template opens the template dialog with the fast-edited message filled in;
        // after a title and OK, position 1 keeps its old text and the spinner selects the new
        // template.
        fastEditInTab1(1, "Hello there, friend", "Save as new template");

        assertEquals("Hello there, friend", ((EditText) dialog().findViewById(R.id.template_edit_message)).getText().toString());
        ((EditText) dialog().findViewById(R.id.template_edit_title)).setText("Friend");
        press(BUTTON_POSITIVE);
        assertEquals("Friend", MainActivity.templates.get(3).getmTitle());
        assertEquals("Hello there", MainActivity.templates.get(1).getmMessageText());
        assertEquals(3, tab1().spinner.getSelectedItemPosition());
        assertEquals("Hello there, friend", tab1().mainMessage.getText().toString());
    }
}
