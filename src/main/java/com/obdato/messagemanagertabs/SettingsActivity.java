/*
 * Settings screen that shows a sample of the current time and date formats, opens the time/date
 * and font sub-screens, and ties two switches directly to static flags in MainActivity. onResume
 * recomputes MainActivity.TIME_FORMAT from TIME_24_H, following the system 24-hour setting when
 * time_format_chosen is 0, and redraws the sample, so returning from SettingsActivity_2 shows the
 * new format. Nothing is saved to storage here; the switches only change MainActivity's static
 * fields.
 */
package com.obdato.messagemanagertabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    private TextView timeAndDate;
    private TextView example;
    private TextView fontSettings;
    private Switch switchAutoFill;
    private Switch remeber_spinner_position;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ConstraintLayout coordinatorLayout = findViewById(R.id.coordinator_settings_activity);

        example = findViewById(R.id.time_and_date_example);
        // Skipped when the layout has no such view, and onResume checks the same way.
        if (example != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(MainActivity.TIME_FORMAT, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            // Only hour 11 and minute 12 matter for the sample time; the date fields are set to 0.
            // With "HH:mm" it reads "11:12", and the date part uses today with the DateFormat
            // style held in MainActivity.DATE_FORMAT.
            calendar.set(0, 0,0,11,12);
            String currentTimeString = formatter.format(calendar.getTime());
            example.setText(currentTimeString + "  |  " + DateFormat.getDateInstance(MainActivity.DATE_FORMAT, Locale.getDefault()).format(Calendar.getInstance().getTime()));
        }

        timeAndDate = findViewById(R.id.time_and_date_settings);
        timeAndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), SettingsActivity_2.class);
                startActivity(i);
            }
        });

        fontSettings = findViewById(R.id.font_settings);
        // Runs before setOnClickListener, which makes the view clickable again; when disabled,
        // setEnabled(false) is what keeps clicks from opening the font screen.
        enableFontOptions(MainActivity.PRZECHUJ);
        fontSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), SettingsActivityFonts.class);
                startActivity(i);
            }
        });

        switchAutoFill = findViewById(R.id.switch_auto_fill_number);
        // Each switch starts from its MainActivity flag and writes straight back to it on every
        // toggle.
        switchAutoFill.setChecked(MainActivity.AUTO_FILL_NUMBER);
        switchAutoFill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.AUTO_FILL_NUMBER = isChecked;
            }
        });

        remeber_spinner_position = findViewById(R.id.switch_remember_template);
        remeber_spinner_position.setChecked(MainActivity.REMEBER_SPINNER_POSITION);
        remeber_spinner_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.REMEBER_SPINNER_POSITION = isChecked;
            }
        });
    }

    private void enableFontOptions(boolean enable) {
        if (enable) {
            fontSettings.setTextColor(Color.BLACK);
            fontSettings.setEnabled(true);
        } else {
            fontSettings.setTextColor(Color.GRAY);
            fontSettings.setClickable(false);
            fontSettings.setEnabled(false);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();

        // TIME_24_H is taken from the system's 24-hour setting only when time_format_chosen is 0;
        // otherwise the value chosen elsewhere is kept.
        if(MainActivity.time_format_chosen == 0) {
            MainActivity.TIME_24_H = android.text.format.DateFormat.is24HourFormat(this);
        }

        // onCreate draws the sample with the TIME_FORMAT it finds, and onResume, which follows it,
        // draws the sample again after recomputing the format.
        if (MainActivity.TIME_24_H) {
            MainActivity.TIME_FORMAT = "HH:mm";
        } else {
            // hh is the 1-12 hour, so 11:12 shows as "11:12" followed by the AM/PM marker.
            MainActivity.TIME_FORMAT = "hh:mma";
        }
        if (example != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(MainActivity.TIME_FORMAT, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0,0,11,12);
            String currentTimeString = formatter.format(calendar.getTime());
            example.setText(currentTimeString + "  |  " + DateFormat.getDateInstance(MainActivity.DATE_FORMAT, Locale.getDefault()).format(Calendar.getInstance().getTime()));
        }
    }

}
