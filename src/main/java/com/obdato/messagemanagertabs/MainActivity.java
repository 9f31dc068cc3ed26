package com.obdato.messagemanagertabs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The app's start: a toolbar and two tabs, Tab1 (send) and Tab2 (templates). Its statics are the
 * state that every screen shares; what lives only in memory is saved to the private "shared
 * preferences" file when this screen leaves, and read back on a new start of the app.
 */
public class MainActivity extends AppCompatActivity {

    // time_format_chosen: 0 follows the phone, 1 forces 12 h, 2 forces 24 h. DATE_FORMAT is a
    // java.text.DateFormat style.
    public static String TIME_FORMAT = "HH:mm";
    public static boolean TIME_24_H = true;
    public static int time_format_chosen = 0;
    public static int DATE_FORMAT = DateFormat.MEDIUM;

    // The paid version's flag: it gates the font settings and every custom size. Nothing in the
    // app buys it.
    public static boolean PRZECHUJ = false;

    public static boolean AUTO_FILL_NUMBER = false;
    public static boolean REMEBER_SPINNER_POSITION = false;

    // TITLE_SIZE and TEXT_SIZE are the sizes in force: the custom ones in the paid version, else
    // the defaults.
    public static final int DEFAULT_TITLE_SIZE = 20;
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static int CUSTOM_TITLE_SIZE = DEFAULT_TITLE_SIZE;
    public static int CUSTOM_TEXT_SIZE = DEFAULT_TEXT_SIZE;
    public static int TITLE_SIZE = DEFAULT_TITLE_SIZE;
    public static int TEXT_SIZE = DEFAULT_TEXT_SIZE;
    public static boolean RESIZE_MAIN_MESSAGE = false;
    public static boolean RESIZE_SPINNER = false;

    // Flags raised in one screen and acted on by the pollers of the tabs.
    public static boolean REFRESH_TAB_1, REFRESH_TAB_2;
    public static boolean TEMPLATE_EDITED, TEMPLATE_DELETED;
    public static boolean FAST_EDIT, FAST_EDIT_SAVED;
    public static boolean SAVE_AS_NEW_TEMPLATE, SAVE_AS_NEW_TEMPLATE_DONE;
    public static boolean SHOW_CHECK_BOX;
    public static int CHECKED_CHECK_BOXES;
    public static int SPINNER_1_POSITION, SPINNER_1_POSITION_EDITED;
    public static String BEFORE_EDITION_TEXT;

    /**
     * Entry 0 of templates is no template, with an empty text, shown first in Tab1's spinner.
     * templates_2 is Tab2's list, which its search filters: the same objects as templates minus
     * entry 0, in the same order.
     */
    public static ArrayList<MyTemplate> templates, templates_2;
    public static ArrayAdapter<MyTemplate> adapter;

    // Google's sample ad unit, which serves test ads only.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The statics outlive this activity; only a new start of the app reads what was saved, so
        // the lists are never filled twice.
        if (templates == null) {
            loadData();
        }

        adapter = new ArrayAdapter<MyTemplate>(this, android.R.layout.simple_spinner_item, templates) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                return showTitle(super.getView(position, convertView, parent), position);
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                return showTitle(super.getDropDownView(position, convertView, parent), position);
            }

            // Each row shows the template's title, at the custom size under the same rule as
            // Tab1's showNoTemplates.
            private View showTitle(View view, int position) {
                TextView title = (TextView) view;
                title.setText(getItem(position).getmTitle());
                if (RESIZE_SPINNER && PRZECHUJ) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_SIZE);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Tab1 sits at index 0 and Tab2 at index 1, the index Tab1's no-templates dialog selects.
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Tab1() : new Tab2();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_text_1 : R.string.tab_text_2);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveData();
    }

    /**
     * Called after a template is saved: the free version shows an interstitial ad, and loads the
     * next one.
     */
    public static void shouldShowInterstitial() {
        if (!PRZECHUJ && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Writes the templates (title and text, without entry 0) as a JSON array of pairs, and the
     * settings that otherwise live only in memory, beside the keys SettingsActivityFonts and
     * MyReceiver write.
     */
    private void saveData() {
        JSONArray savedTemplates = new JSONArray();
        for (MyTemplate template : templates.subList(1, templates.size())) {
            savedTemplates.put(new JSONArray().put(template.getmTitle()).put(template.getmMessageText()));
        }

        SharedPreferences.Editor editor = getSharedPreferences("shared preferences", MODE_PRIVATE).edit();
        editor.putString("templates", savedTemplates.toString());
        editor.putBoolean("auto_fill_number", AUTO_FILL_NUMBER);
        editor.putBoolean("remember_spinner_position", REMEBER_SPINNER_POSITION);
        editor.putInt("spinner_position", SPINNER_1_POSITION);
        editor.putInt("time_format_chosen", time_format_chosen);
        editor.putInt("date_format", DATE_FORMAT);
        editor.apply();
    }

    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);

        templates = new ArrayList<>();
        templates.add(new MyTemplate(getString(R.string.no_template), "", false, false));
        try {
            JSONArray savedTemplates = new JSONArray(sharedPreferences.getString("templates", "[]"));
            for (int i = 0; i < savedTemplates.length(); i++) {
                JSONArray template = savedTemplates.getJSONArray(i);
                templates.add(new MyTemplate(template.getString(0), template.getString(1), false, false));
            }
        } catch (JSONException e) {
            // Only saveData writes this key, so it always holds an array of pairs.
            throw new IllegalStateException(e);
        }
        templates_2 = new ArrayList<>(templates.subList(1, templates.size()));

        AUTO_FILL_NUMBER = sharedPreferences.getBoolean("auto_fill_number", false);
        REMEBER_SPINNER_POSITION = sharedPreferences.getBoolean("remember_spinner_position", false);
        // The spinner goes back to the saved template only while remember is on.
        SPINNER_1_POSITION = REMEBER_SPINNER_POSITION ? sharedPreferences.getInt("spinner_position", 0) : 0;
        time_format_chosen = sharedPreferences.getInt("time_format_chosen", 0);
        DATE_FORMAT = sharedPreferences.getInt("date_format", DateFormat.MEDIUM);
        // The time format follows the choice as SettingsActivity's onResume computes it.
        if (time_format_chosen == 0) {
            TIME_24_H = android.text.format.DateFormat.is24HourFormat(this);
        } else {
            TIME_24_H = time_format_chosen == 2;
        }
        TIME_FORMAT = TIME_24_H ? "HH:mm" : "hh:mma";

        // The keys SettingsActivityFonts.saveData writes.
        CUSTOM_TITLE_SIZE = sharedPreferences.getInt("title_size", DEFAULT_TITLE_SIZE);
        CUSTOM_TEXT_SIZE = sharedPreferences.getInt("text_size", DEFAULT_TEXT_SIZE);
        RESIZE_MAIN_MESSAGE = sharedPreferences.getBoolean("resize_main_message", false);
        RESIZE_SPINNER = sharedPreferences.getBoolean("resize_spinner", false);
        TITLE_SIZE = PRZECHUJ ? CUSTOM_TITLE_SIZE : DEFAULT_TITLE_SIZE;
        TEXT_SIZE = PRZECHUJ ? CUSTOM_TEXT_SIZE : DEFAULT_TEXT_SIZE;
    }
}
