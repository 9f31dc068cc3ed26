/*
 * Lets the user choose a time format (follow the system, force 12 h or force 24 h) and one of four
 * date styles. Each choice is written into static fields of MainActivity as soon as its radio
 * button becomes checked. The date buttons are labelled with the current date formatted in each
 * style for the default locale. Listeners are attached before the buttons are checked from the
 * stored choice, so that initial check runs the same listener code. Nothing here writes to
 * preferences.
 */
package com.obdato.messagemanagertabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.obdato.messagemanagertabs.MainActivity.DATE_FORMAT;
import static com.obdato.messagemanagertabs.MainActivity.TIME_24_H;
import static com.obdato.messagemanagertabs.MainActivity.TIME_FORMAT;
import static com.obdato.messagemanagertabs.MainActivity.time_format_chosen;

public class SettingsActivity_2 extends AppCompatActivity {

    private Calendar calendar;
    private RadioButton date_short, date_medium, date_long, date_full;
    private String dateExample_short, dateExample_medium, dateExample_long, dateExample_full, dateString;
    private RadioButton time_auto, time_24h, time_12h;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_2);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        toolbar.setSubtitle(R.string.for_fast_editing_more);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // create examples
        calendar = Calendar.getInstance();
        // All four examples format the same instant, so the button labels differ only in style.
        dateExample_short = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
        dateExample_medium = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(calendar.getTime());
        dateExample_long = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(calendar.getTime());
        dateExample_full = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(calendar.getTime());

        // auto check if 24h = true / 12h = false
        time_auto = findViewById(R.id.time_format_auto);
        time_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the newly checked button acts; the button being unchecked gets isChecked
                // false and leaves the statics alone.
                if (isChecked) {
                    // Reads the device's 24-hour setting each time auto becomes checked, so the
                    // format follows the system setting as of that moment.
                    TIME_24_H = android.text.format.DateFormat.is24HourFormat(SettingsActivity_2.this);
                    time_format_chosen = 0;
                    // HH gives hours 00-23, and hh:mma gives hours 01-12 with an AM/PM marker, so
                    // 15:30 shows as 03:30PM and 12:30 as 12:30PM.
                    if (TIME_24_H) {
                        TIME_FORMAT = "HH:mm";
                    } else {
                        TIME_FORMAT = "hh:mma";
                    }
                }
            }
        });

        // force 24h format
        time_24h = findViewById(R.id.time_format_24h);
        time_24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Codes are 0 for auto, 1 for forced 12 h and 2 for forced 24 h, matching the
                    // switch below.
                    time_format_chosen = 2;
                    TIME_24_H = true;
                    TIME_FORMAT = "HH:mm";
                }
            }
        });

        // force 12h format
        time_12h = findViewById(R.id.time_format_12h);
        time_12h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    time_format_chosen = 1;
                    TIME_24_H = false;
                    TIME_FORMAT = "hh:mma";
                }
            }
        });

        // check selected time format (0 = auto, 1 = 12h, 2 = 24h)
        switch (time_format_chosen) {

            // Checking a button fires its listener, so opening this screen with auto selected
            // re-reads the system setting and may change TIME_24_H and TIME_FORMAT. Any code other
            // than 0, 1 or 2 leaves all three buttons unchecked.
            case 0:
                time_auto.setChecked(true);
                break;
            case 1:
                time_12h.setChecked(true);
                break;
            case 2:
                time_24h.setChecked(true);
                break;
        }

//        date format settings
        date_short = findViewById(R.id.date_format_short);
        // The label is the formatted example itself, not a style name.
        date_short.setText(dateExample_short);
        date_short.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    DATE_FORMAT = DateFormat.SHORT;
                }
            }
        });

        date_medium = findViewById(R.id.date_format_medium);
        date_medium.setText(dateExample_medium);
        date_medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    DATE_FORMAT = DateFormat.MEDIUM;
                }
            }
        });

        date_long = findViewById(R.id.date_format_long);
        date_long.setText(dateExample_long);
        date_long.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    DATE_FORMAT = DateFormat.LONG;
                }
            }
        });

        date_full = findViewById(R.id.date_format_full);
        date_full.setText(dateExample_full);
        date_full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    DATE_FORMAT = DateFormat.FULL;
                }
            }
        });


        // check selected date format
        switch (DATE_FORMAT) {

            // DATE_FORMAT holds a java.text.DateFormat style constant, and a value matching none
            // of the four cases leaves every date button unchecked. Checking a button re-runs its
            // listener, which writes back the same value.
            case DateFormat.FULL:
                date_full.setChecked(true);
                break;
            case DateFormat.LONG:
                date_long.setChecked(true);
                break;
            case DateFormat.MEDIUM:
                date_medium.setChecked(true);
                break;
            case DateFormat.SHORT:
                date_short.setChecked(true);
                break;
        }
    }
}
