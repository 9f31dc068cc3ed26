/*
 * Lets the user pick the title and message font sizes and two resize switches. Every choice is
 * written straight into static fields of MainActivity. Each size label opens a number-picker
 * dialog, and Set copies the value into both the current and custom size statics, redraws the gray
 * sample text at that size and raises REFRESH_TAB_2. The restore button resets both sizes to their
 * defaults in the same way. onPause raises REFRESH_TAB_1 and calls saveData, which writes the
 * custom sizes and both switch flags to shared preferences.
 */
package com.obdato.messagemanagertabs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import static android.util.TypedValue.COMPLEX_UNIT_SP;
import static com.obdato.messagemanagertabs.MainActivity.CUSTOM_TEXT_SIZE;
import static com.obdato.messagemanagertabs.MainActivity.CUSTOM_TITLE_SIZE;
import static com.obdato.messagemanagertabs.MainActivity.DEFAULT_TEXT_SIZE;
import static com.obdato.messagemanagertabs.MainActivity.DEFAULT_TITLE_SIZE;
import static com.obdato.messagemanagertabs.MainActivity.REFRESH_TAB_1;
import static com.obdato.messagemanagertabs.MainActivity.REFRESH_TAB_2;
import static com.obdato.messagemanagertabs.MainActivity.RESIZE_MAIN_MESSAGE;
import static com.obdato.messagemanagertabs.MainActivity.RESIZE_SPINNER;
import static com.obdato.messagemanagertabs.MainActivity.TEXT_SIZE;
import static com.obdato.messagemanagertabs.MainActivity.TITLE_SIZE;

public class SettingsActivityFonts extends AppCompatActivity {
    private TextView title, titleFontSize, text, textFontSize;
    private Button restoreDefault;
    private Switch switchApplyToMainMessage, switchApplyToSpinner;
    /**
     * Bounds in sp for both number pickers, so a size chosen through either dialog stays between 5
     * and 50.
     */
    private int minValue = 5;
    private int maxValue = 50;

    /**
     * Builds the screen from the static values already in memory in MainActivity rather than
     * re-reading preferences, so it opens showing the current sizes and switch states.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_fonts);

        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line before; this only enables its up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //        title
        title = findViewById(R.id.editText2);
        // The sample title is drawn at the size it names: with TITLE_SIZE 20 it shows the example
        // title string followed by 20, set at 20 sp.
        title.setTextSize(COMPLEX_UNIT_SP, TITLE_SIZE);
        title.setText(getString(R.string.example_title_text) + TITLE_SIZE);
        title.setTextColor(Color.GRAY);
        titleFontSize = findViewById(R.id.textView13);
        titleFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(CUSTOM_TITLE_SIZE));
        // The argument order is left, top, right, bottom, so the edit icon sits at the right end
        // of the label.
        titleFontSize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black_24dp, 0);
        titleFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled until the dialog is dismissed so a quick second tap can't open a second
                // picker on top; onDismiss below re-enables it however the dialog closes (Set,
                // Cancel, back or outside tap).
                titleFontSize.setClickable(false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivityFonts.this);
                builder.setTitle(getString(R.string.font_size));

                // Inflated with a null parent because the AlertDialog hosts this view through
                // setView below.
                View view = getLayoutInflater().inflate(R.layout.font_size_picker, null);
                final NumberPicker numberPicker = view.findViewById(R.id.fontSizePicker);
                // The picker is limited to minValue..maxValue and starts at the current
                // TITLE_SIZE.
                numberPicker.setMaxValue(maxValue);
                numberPicker.setMinValue(minValue);
                numberPicker.setValue(TITLE_SIZE);

                builder.setPositiveButton(getResources().getText(R.string.set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a number typed into the picker's edit field, so
                        // getValue returns the typed number rather than the last scrolled one.
                        numberPicker.clearFocus();
                        TITLE_SIZE = numberPicker.getValue();
                        // Both statics get the same number: picking 24 leaves TITLE_SIZE and
                        // CUSTOM_TITLE_SIZE at 24, and CUSTOM_TITLE_SIZE is the one saveData
                        // writes.
                        CUSTOM_TITLE_SIZE = TITLE_SIZE;
                        title.setTextSize(COMPLEX_UNIT_SP, TITLE_SIZE);
                        title.setText(getString(R.string.example_title_text) + TITLE_SIZE);
                        titleFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(CUSTOM_TITLE_SIZE));
                        // Sets a flag in MainActivity; nothing in this class clears it.
                        REFRESH_TAB_2 = true;
                    }
                });
                // Cancel does nothing itself, but the dismiss listener still runs and makes the
                // label clickable again.
                builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        titleFontSize.setClickable(true);
                    }
                });
                builder.setView(view);
                builder.show();
            }
        });

        // test text
        text = findViewById(R.id.editText6);
        text.setTextSize(COMPLEX_UNIT_SP, TEXT_SIZE);
        text.setText(getString(R.string.example_message_text) + TEXT_SIZE);
        text.setTextColor(Color.GRAY);
        textFontSize = findViewById(R.id.textView14);
        textFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(TEXT_SIZE));
        textFontSize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black_24dp, 0);
        textFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the title picker, but it drives the message sample, TEXT_SIZE and
                // CUSTOM_TEXT_SIZE.
                textFontSize.setClickable(false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivityFonts.this);
                builder.setTitle(getString(R.string.font_size));

                View view = getLayoutInflater().inflate(R.layout.font_size_picker, null);
                final NumberPicker numberPicker = view.findViewById(R.id.fontSizePicker);
                numberPicker.setMaxValue(maxValue);
                numberPicker.setMinValue(minValue);
                numberPicker.setValue(TEXT_SIZE);

                builder.setPositiveButton(getResources().getText(R.string.set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        numberPicker.clearFocus();
                        TEXT_SIZE = numberPicker.getValue();
                        CUSTOM_TEXT_SIZE = TEXT_SIZE;
                        text.setTextSize(COMPLEX_UNIT_SP, TEXT_SIZE);
                        text.setText(getString(R.string.example_message_text) + TEXT_SIZE);
                        textFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(TEXT_SIZE));
                        REFRESH_TAB_2 = true;
                    }
                });
                builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        textFontSize.setClickable(true);
                    }
                });
                builder.setView(view);
                builder.show();
            }
        });

        //      restore default settings button
        restoreDefault = findViewById(R.id.button_restoreDefault);
        restoreDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation first: only OK resets anything, and Cancel leaves every
                // value as it is.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivityFonts.this);
                builder.setTitle(getString(R.string.restore_default_settings));
                builder.setMessage(R.string.do_you_want_to_restore_default_settings);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // default sizes
                        CUSTOM_TITLE_SIZE = DEFAULT_TITLE_SIZE;
                        // The current and custom values are reset together, so the next saveData
                        // writes the defaults.
                        TITLE_SIZE = DEFAULT_TITLE_SIZE;
                        CUSTOM_TEXT_SIZE = DEFAULT_TEXT_SIZE;
                        TEXT_SIZE = DEFAULT_TEXT_SIZE;


                        // adjust font size display on TextViews
                        titleFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(CUSTOM_TITLE_SIZE));
                        textFontSize.setText(getResources().getString(R.string.font_size) + ": " + String.valueOf(CUSTOM_TEXT_SIZE));

                        // change TextViews example size
                        title.setTextSize(COMPLEX_UNIT_SP, CUSTOM_TITLE_SIZE);
                        title.setText(getString(R.string.example_title_text) + CUSTOM_TITLE_SIZE);
                        text.setTextSize(COMPLEX_UNIT_SP, CUSTOM_TEXT_SIZE);
                        text.setText(getString(R.string.example_message_text) + CUSTOM_TEXT_SIZE);

                        // Raised just as after a manual size change.
                        REFRESH_TAB_2 = true;


                        Toast.makeText(SettingsActivityFonts.this, getString(R.string.factory_settings_restored), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

//        switch ON/OFF main message
        switchApplyToMainMessage = findViewById(R.id.switch_tab1_apply_to_main_message);
        // The switch starts from the in-memory RESIZE_MAIN_MESSAGE. setChecked runs before the
        // listener is attached, so this initial state doesn't pass through onCheckedChanged.
        switchApplyToMainMessage.setChecked(RESIZE_MAIN_MESSAGE);
        switchApplyToMainMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the static changes here. It reaches preferences through saveData on the
                // next onPause, and no refresh flag is raised.
                RESIZE_MAIN_MESSAGE = isChecked;

            }
        });

        //        switch ON/OFF spinner
        switchApplyToSpinner = findViewById(R.id.switch_tab1_apply_to_spinner);
        switchApplyToSpinner.setChecked(RESIZE_SPINNER);
        switchApplyToSpinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                RESIZE_SPINNER = isChecked;

            }
        });

    }

    /**
     * Runs whenever the screen leaves the foreground, including on back or up, so every change
     * made here is persisted without a separate save action.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Raised on every pause, whether or not anything on this screen changed.
        REFRESH_TAB_1 = true;
        saveData();
    }

    /**
     * Writes the custom sizes, not TITLE_SIZE or TEXT_SIZE, plus both switch flags into the
     * private "shared preferences" file under fixed keys. Any reader must use the same file name
     * and keys.
     */
    private void saveData() {

        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("title_size", CUSTOM_TITLE_SIZE);
        editor.putInt("text_size", CUSTOM_TEXT_SIZE);

        editor.putBoolean("resize_main_message", RESIZE_MAIN_MESSAGE);
        editor.putBoolean("resize_spinner", RESIZE_SPINNER);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so onPause isn't held up by file I/O.
        editor.apply();

    }
}
