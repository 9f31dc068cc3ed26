package com.obdato.messagemanagertabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The setup the tests share: a new start of the app, and the user's taps on its dialogs and menus. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String[] TWO = {"Greeting", "Hello there", "Late", "Running late"};

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** The statics as a new process of the app has them. */
    @Before
    public void newProcess() {
        MainActivity.templates = MainActivity.templates_2 = null;
        MainActivity.PRZECHUJ = false;
        MainActivity.AUTO_FILL_NUMBER = MainActivity.REMEBER_SPINNER_POSITION = false;
        MainActivity.SPINNER_1_POSITION = MainActivity.time_format_chosen = 0;
        MainActivity.TIME_FORMAT = "HH:mm";
        MainActivity.TIME_24_H = true;
        MainActivity.DATE_FORMAT = DateFormat.MEDIUM;
        MainActivity.CUSTOM_TITLE_SIZE = MainActivity.TITLE_SIZE = MainActivity.DEFAULT_TITLE_SIZE;
        MainActivity.CUSTOM_TEXT_SIZE = MainActivity.TEXT_SIZE = MainActivity.DEFAULT_TEXT_SIZE;
        MainActivity.RESIZE_MAIN_MESSAGE = MainActivity.RESIZE_SPINNER = false;
        MainActivity.TEMPLATE_EDITED = MainActivity.TEMPLATE_DELETED = MainActivity.FAST_EDIT = false;
        MainActivity.FAST_EDIT_SAVED = MainActivity.SAVE_AS_NEW_TEMPLATE = MainActivity.SAVE_AS_NEW_TEMPLATE_DONE = false;
        MainActivity.REFRESH_TAB_1 = MainActivity.REFRESH_TAB_2 = false;
        MainActivity.SPINNER_1_POSITION_EDITED = 0;
        MyReceiver.callingPhoneNumber = null;
        MyReceiver.IDLE = false;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    /** Starts the app from the launcher with these templates saved, given as title, text, title, text... */
    MainActivity start(String... titlesAndTexts) {
        JSONArray saved = new JSONArray();
        for (int i = 0; i < titlesAndTexts.length; i += 2) {
            saved.put(new JSONArray().put(titlesAndTexts[i]).put(titlesAndTexts[i + 1]));
        }
        prefs().edit().putString("templates", saved.toString()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, the tabs' 100 ms pollers included. */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** 12:05 as the chosen time format writes it. */
    static String fiveAfterNoon() {
        return new SimpleDateFormat(MainActivity.TIME_FORMAT, Locale.US).format(new GregorianCalendar(2026, 0, 1, 12, 5).getTime());
    }

    Tab1 tab1() {
        return fragment(Tab1.class);
    }

    Tab2 tab2() {
        return fragment(Tab2.class);
    }

    private <T> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** Edits the message shown in Tab1 through its fast editor, as a tap on it opens. */
    void fastEdit(String text) {
        tab1().mainMessage.performClick();
        ((EditText) dialog().findViewById(R.id.editText_tab_1_edit)).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Tab2's cards. */
    RecyclerView cards() {
        return tab2().getView().findViewById(R.id.tab_2_recycler_view);
    }

    /** Sends the phone's PHONE_STATE broadcast, then hands back the phone whose call state is to be set. */
    static ShadowTelephonyManager broadcast(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        RuntimeEnvironment.getApplication().sendBroadcast(number == null ? intent : intent.putExtra("incoming_number", number));
        idle();
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Taps the item with this title in the popup menu shown last. */
    static void menu(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(title)) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
    }
}
