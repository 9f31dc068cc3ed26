/*
 * A single screen that shows a message template chosen from a spinner and a phone number, and
 * hands both to the system messaging app when Send is tapped. Its state is shared with other code
 * through static fields on MainActivity (the template list, the shared adapter, selected positions
 * and many boolean flags), through MyReceiver's call number and IDLE flag, and through an
 * activity-scoped SharedViewModel whose text replaces the shown message. A Handler loop started in
 * onCreateView rechecks MainActivity's flags, applies each one to the views and then clears it.
 * Tapping the message opens an edit dialog. A changed text turns on "fast edit" markers with a
 * menu to save into the template, ask for a save as a new template, or undo. onStart asks for
 * READ_PHONE_STATE, and onResume swaps the warning icon and the refresh button depending on
 * whether it was granted.
 */
package com.obdato.messagemanagertabs;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class Tab1 extends Fragment implements AdapterView.OnItemSelectedListener  {

    /**
     * Request codes for permission requests. askForPermissions passes MY_PERMISSIONS_ALL.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 2;
    private static final int MY_PERMISSIONS_REQUEST_SMS = 1;
    private static final int MY_PERMISSIONS_ALL = 3;
    private ImageView drop;
    private View divider;
    private boolean DRAGGED;
    private Button buttonSend;
    public Spinner spinner;
    public TextView editPhoneNumber;
    public EditText editTextMain;
    public TextView mainMessage;
    /**
     * Static, so the text captured when the edit dialog opens (sBefore) and the text confirmed
     * with OK (sAfter) are shared by every instance of this fragment.
     */
    public static String sBefore, sAfter;
    private ImageButton buttonRefresh;
    private Runnable runnable;
    private Handler handler;
    /**
     * Kept from onAttach so click listeners and dialogs built later have a context to use.
     */
    private Context contextTab1;
    private SharedViewModel viewModel;
    private TextView noTemplates;
    public View view1;
    private TextView autoA;
    private TabLayout tabLayout;
    private TextView editedTextView;
    private ImageButton menuEditedImageButton;
    private Boolean focus1;
    private ImageButton warningPhone;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        contextTab1 = context;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view1 = inflater.inflate(R.layout.tab_1, container, false);

        if (getActivity() != null) {
            // The tab strip belongs to the activity's layout, not this fragment's. It stays null
            // without an activity, and noTemplatesAvailable checks for that.
            tabLayout = getActivity().findViewById(R.id.tabs);
        }

        drop = view1.findViewById(R.id.imageView2);
        divider = view1.findViewById(R.id.divider10);

        buttonSend = view1.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMSviaIntent();
            }
        });

        editedTextView = view1.findViewById(R.id.tab_1_edited_textView);
        // The edited marker and its menu stay hidden until editMainMessage confirms a text that
        // differs from the one shown.
        editedTextView.setVisibility(View.INVISIBLE);
        menuEditedImageButton = view1.findViewById(R.id.tab_1_menu_edited);
        menuEditedImageButton.setVisibility(View.INVISIBLE);

        menuEditedImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap, so the enabled state of Save always matches
                // the current spinner position.
                PopupMenu menu = new PopupMenu(contextTab1, menuEditedImageButton);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.tab_1_menu, menu.getMenu());
                // Position 0 gets no Save action: it is no template.
                if (spinner.getSelectedItemPosition() == 0){
                    menu.getMenu().findItem(R.id.tab1_save).setEnabled(false);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.tab1_save:
                                // Removes the top drawable that editMainMessage put on the message
                                // to mark it as edited.
                                mainMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                menuEditedImageButton.setVisibility(View.INVISIBLE);
                                editedTextView.setVisibility(View.INVISIBLE);
                                // Save writes the edited text into the chosen template, which
                                // Tab2's list holds too. It then sets FAST_EDIT_SAVED for other
                                // code to pick up.
                                MainActivity.templates.get(spinner.getSelectedItemPosition()).setmMessageText(mainMessage.getText().toString());
                                MainActivity.FAST_EDIT_SAVED = true;
                                Toast.makeText(contextTab1, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                                return true;
                            case R.id.tab1_save_as:
                                // Only raises a flag for other code to act on. Once that code sets
                                // SAVE_AS_NEW_TEMPLATE_DONE, the poller selects the last spinner
                                // entry.
                                MainActivity.SAVE_AS_NEW_TEMPLATE = true;
                                return true;
                            case R.id.tab1_undo:
                                mainMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                menuEditedImageButton.setVisibility(View.INVISIBLE);
                                editedTextView.setVisibility(View.INVISIBLE);
                                // BEFORE_EDITION_TEXT holds the stored template text that was
                                // recorded when the edit dialog was confirmed, so undo returns to
                                // the template and not to an earlier fast edit.
                                mainMessage.setText(MainActivity.BEFORE_EDITION_TEXT);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                menu.setGravity(Gravity.END);
                menu.show();
            }
        });

        noTemplates = view1.findViewById(R.id.tab_1_no_templates);
        // noTemplates was assigned just above, so the null check in showNoTemplates passes here
        // and the hint is correct from the first frame.
        showNoTemplates();
        noTemplates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noTemplatesAvailable();
            }
        });

        warningPhone = view1.findViewById(R.id.tab_1_warning_syncNumber);
        warningPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUserToEnablePermissions();
            }
        });

        autoA = view1.findViewById(R.id.tab1_load_number_auto_A);
        // Runs before onResume has set the warning icon, so the icon still has its layout
        // visibility at this point. onResume calls setAutoA again once the permission state is
        // known.
        setAutoA();

        editPhoneNumber = view1.findViewById(R.id.editPhone);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneNumber();
            }
        });

        mainMessage = view1.findViewById(R.id.editText);
        // The custom size applies only when both PRZECHUJ and RESIZE_MAIN_MESSAGE are true.
        // Otherwise DEFAULT_TEXT_SIZE is used, in sp units.
        if (MainActivity.PRZECHUJ == true && MainActivity.RESIZE_MAIN_MESSAGE == true) {
            mainMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.CUSTOM_TEXT_SIZE);
        } else {
            mainMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.DEFAULT_TEXT_SIZE);
        }
        // Lets the message scroll inside its own bounds when the template is longer than the view.
        mainMessage.setMovementMethod(new ScrollingMovementMethod());
        // Returning true marks a long press as handled, so a long press does not also fire the
        // click listener below and open the editor.
        mainMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mainMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and then the message is hidden. The dialog's dismiss
                // listener makes the message visible again however the dialog closes.
                editMainMessage();
                mainMessage.setVisibility(View.INVISIBLE);
            }
        });

        buttonRefresh = view1.findViewById(R.id.imageButton);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field takes callingPhoneNumber before the check, so it is overwritten even
                // when the toast below reports no ongoing call.
                editPhoneNumber.setText(MyReceiver.callingPhoneNumber);
                // A number only counts as current while MyReceiver.IDLE is false, i.e. a call is
                // in progress.
                if (MyReceiver.callingPhoneNumber != null && !MyReceiver.IDLE) {

                    Toast.makeText(getContext(), getString(R.string.current_call_number) + MyReceiver.callingPhoneNumber, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(contextTab1, getString(R.string.no_ongoing_call_detected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinner = view1.findViewById(R.id.spinner2);

        if (getContext() != null) {
            // The adapter is the static one on MainActivity, so the spinner shows the same list
            // the rest of the app edits. The fragment itself receives the selection callbacks.
            spinner.setAdapter(MainActivity.adapter);
            spinner.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            spinner.setOnItemSelectedListener(this);
        }

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // poll the shared flags every 100 ms

                handler.postDelayed(runnable, 100);

                showNoTemplates();

                // The isAdded() checks keep the poller from touching views or resources while the
                // fragment is detached.
                if (MainActivity.TEMPLATE_EDITED && isAdded()) {
                    // A template changed elsewhere. The message reloads the stored text at
                    // SPINNER_1_POSITION and drops the fast-edit markers, since that edit no
                    // longer applies.
                    mainMessage.setText(MainActivity.templates.get(MainActivity.SPINNER_1_POSITION).getmMessageText());
                    MainActivity.TEMPLATE_EDITED = false;
                    hideFastEditOprions();
                }

                    if (MainActivity.TEMPLATE_DELETED && isAdded()) {
                        // SPINNER_1_POSITION was set by the deleting code. onItemSelected leaves
                        // SPINNER_1_POSITION alone while TEMPLATE_DELETED is true, so the position
                        // chosen here is not overwritten by the spinner callback.
                        spinner.setSelection(MainActivity.SPINNER_1_POSITION);
                        mainMessage.setText(MainActivity.templates.get(MainActivity.SPINNER_1_POSITION).getmMessageText());
                        MainActivity.TEMPLATE_DELETED = false;
                        // With templates_2 empty, the checkbox selection count is reset to 0 and
                        // checkboxes are hidden.
                        if (MainActivity.templates_2.size() < 1) {
                            MainActivity.CHECKED_CHECK_BOXES = 0;
                            MainActivity.SHOW_CHECK_BOX = false;
                        }
                    }

                    if ((MainActivity.SAVE_AS_NEW_TEMPLATE_DONE) && isAdded()) {
                        // A new template is assumed to be appended, so the last index is selected.
                        // For example, with 5 entries, position 4 is selected.
                        spinner.setSelection(MainActivity.templates.size() - 1);
                        MainActivity.SAVE_AS_NEW_TEMPLATE_DONE = false;
                    }

                    if ((MainActivity.REFRESH_TAB_1) && isAdded()) {
                        // Reapplies the same size rule as onCreateView and tells the shared
                        // adapter to redraw, so changed entries appear in the spinner.
                        if (MainActivity.PRZECHUJ == true && MainActivity.RESIZE_MAIN_MESSAGE == true) {
                            mainMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.CUSTOM_TEXT_SIZE);
                        } else {
                            mainMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.DEFAULT_TEXT_SIZE);
                        }
                        if (MainActivity.adapter != null) {
                            MainActivity.adapter.notifyDataSetChanged();
                        }
                        MainActivity.REFRESH_TAB_1 = false;
                    }
                }
            };

        // The first call runs the checks at once and schedules the next pass. Later passes come
        // from the handler.
        runnable.run();

        // SPINNER_1_POSITION is static and outlives this view, so a recreated view returns to the
        // template that was last shown.
        spinner.setSelection(MainActivity.SPINNER_1_POSITION);

        return view1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poller stops with the view it was started for; a new view starts its own.
        handler.removeCallbacks(runnable);
    }


    /**
     * The auto-fill label shows only when AUTO_FILL_NUMBER is on and the permission warning is not
     * visible. In every other case, including the warning being shown, it is hidden.
     */
    private void setAutoA(){

        // Both views may still be null if this runs before onCreateView has found them.
        if (autoA != null && warningPhone != null ) {

            if (MainActivity.AUTO_FILL_NUMBER && warningPhone.getVisibility() != View.VISIBLE) {
                autoA.setVisibility(View.VISIBLE);
            } else {
                autoA.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the FAST_EDIT flag and every marker of an unsaved edit: the label, the menu button
     * and the drawable on top of the message.
     */
    private void hideFastEditOprions(){
        MainActivity.FAST_EDIT = false;
        editedTextView.setVisibility(View.INVISIBLE);
        menuEditedImageButton.setVisibility(View.INVISIBLE);
        mainMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * The markers survive only when the edited position is selected again. For example, after
     * editing position 3, selecting 3 keeps them and selecting 2 hides them. The message is then
     * reloaded from the stored template at SPINNER_1_POSITION, which while TEMPLATE_DELETED is
     * true is the position set by the deleting code, not the tapped one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

        if (position != MainActivity.SPINNER_1_POSITION_EDITED) {
            hideFastEditOprions();
        }
        if (!MainActivity.TEMPLATE_DELETED) {
            MainActivity.SPINNER_1_POSITION = position;
        }
        mainMessage.setText(MainActivity.templates.get(MainActivity.SPINNER_1_POSITION).getmMessageText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only passes the result up. The fragment does nothing of its own with it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves every options item to other handlers.
        switch (menuItem.getItemId()) {
            default: return false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks on every start while READ_PHONE_STATE is not granted.
        if (getContext() != null) {
            askForPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on each resume, so the icons match the grant after the user returns from a
        // permission prompt or the settings screen.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            warningPhone.setVisibility(View.VISIBLE);
            buttonRefresh.setVisibility(View.INVISIBLE);
        } else {
            warningPhone.setVisibility(View.INVISIBLE);
            buttonRefresh.setVisibility(View.VISIBLE);
        }

        // Auto-fill needs a call in progress, a known number and the AUTO_FILL_NUMBER setting.
        // Without all three, the field keeps its text.
        if (editPhoneNumber != null && !MyReceiver.IDLE && MyReceiver.callingPhoneNumber != null && MainActivity.AUTO_FILL_NUMBER) {
            editPhoneNumber.setText(MyReceiver.callingPhoneNumber);
            Toast.makeText(getContext(), getString(R.string.current_call_number) + MyReceiver.callingPhoneNumber, Toast.LENGTH_SHORT).show();

        }

        setAutoA();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel is scoped to the activity, so other fragments of that activity share this
        // instance. The observer is tied to the view's lifecycle and stops when the view is
        // destroyed.
        viewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        viewModel.getText().observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(@Nullable CharSequence charSequence) {
                mainMessage.setText(charSequence);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Starts an ACTION_SEND with a fixed address, a fixed body and a file URI typed as PNG. It
     * reads none of this screen's fields.
     */
    public void sendMMS() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra("address", "0123456789");
        sendIntent.putExtra("sms_body", "some text");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"));
        sendIntent.setType("image/png");
        startActivity(sendIntent);

    }

    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app with the recipient and body filled
     * in. The user sends from there, and this fragment sends nothing itself.
     */
    private void sendSMSviaIntent() {

        Uri uri = Uri.parse("smsto:" + editPhoneNumber.getText().toString());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", mainMessage.getText().toString());
        startActivity(intent);
    }

    /**
     * Reached from the fast-edit menu inside the edit dialog, so editTextMain is that dialog's
     * field. The picker opens at the current time.
     */
    public void pickTime() {

        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                SimpleDateFormat format = new SimpleDateFormat(MainActivity.TIME_FORMAT, Locale.getDefault());
                // Only the hour and minute matter to the formatter, so the date fields are set to
                // zero.
                calendar.set(0, 0, 0, hourOfDay, minute);
                String time = format.format(calendar.getTime());

                // The text is inserted at the cursor with a leading space. For example, "Meet at"
                // with 14:30 becomes "Meet at 14:30" under a 24-hour format.
                if (view.isShown()) {
                    editTextMain.getText().insert(editTextMain.getSelectionStart(), " " + time);
                }
            }
        };

        // MainActivity.TIME_24_H chooses between the 12-hour and 24-hour picker.
        TimePickerDialog timePickerDialog = new TimePickerDialog(contextTab1, time, hour, min, MainActivity.TIME_24_H);
        timePickerDialog.show();

    }

    public void pickDate() {

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet( DatePicker view, int year, int month, int day) {

                calendar.set(year, month, day);
                // MainActivity.DATE_FORMAT is passed as a DateFormat style such as SHORT or LONG,
                // and the locale's pattern for that style is used.
                DateFormat format = DateFormat.getDateInstance(MainActivity.DATE_FORMAT, Locale.getDefault());
                String date = format.format(calendar.getTime());

                // As in pickTime, the date is inserted at the cursor of the dialog's field,
                // preceded by a space.
                if (view.isShown()) {
                    editTextMain.getText().insert(editTextMain.getSelectionStart(), " " + date);
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(contextTab1, date, year, month, day);
        datePickerDialog.show();

    }

    /**
     * Opens a wide dialog with an editable copy of the shown message. OK copies the text back to
     * the message and, if it changed, marks a fast edit that can be saved or undone through the
     * menu built in onCreateView.
     */
    private void editMainMessage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(contextTab1, R.style.WideDialog);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Taken from the stored template, not from the shown text, so undo always restores
                // the template's saved version.
                MainActivity.BEFORE_EDITION_TEXT = MainActivity.templates.get(spinner.getSelectedItemPosition()).getmMessageText();
                sAfter = editTextMain.getText().toString();
                // Markers are set only if the text differs from the one captured when the dialog
                // opened. For example, opening "Hi" and confirming "Hi" sets nothing, while
                // confirming "Hi!" records the selected position as SPINNER_1_POSITION_EDITED.
                if (sBefore != null && !sBefore.equals(sAfter)) {
                    MainActivity.SPINNER_1_POSITION_EDITED = spinner.getSelectedItemPosition();
                    MainActivity.FAST_EDIT = true;

                    editedTextView.setVisibility(View.VISIBLE);
                    menuEditedImageButton.setVisibility(View.VISIBLE);
                    mainMessage.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_add_white_24dp, 0, 0);
                }

                // The confirmed text is shown whether or not it changed.
                mainMessage.setText(editTextMain.getText());

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        View dialogLayout = View.inflate(getContext(), R.layout.tab_1_edit, null);
        editTextMain = dialogLayout.findViewById(R.id.editText_tab_1_edit);
        // Height and width follow the shown message, so the editor opens at the same size as the
        // message it replaces.
        editTextMain.setMinHeight(mainMessage.getHeight());
        if (MainActivity.PRZECHUJ == true && MainActivity.RESIZE_MAIN_MESSAGE == true) {
            editTextMain.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.CUSTOM_TEXT_SIZE);
        } else {
            editTextMain.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.DEFAULT_TEXT_SIZE);
        }

        editTextMain.setWidth(mainMessage.getWidth());
        editTextMain.setText(mainMessage.getText());
        // Captured after the copy into the editor, so it is the text that OK compares against.
        sBefore = mainMessage.getText().toString();
        // Puts the cursor at the end of the text.
        editTextMain.setSelection(editTextMain.getText().length());

        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogLayout);
        // A touch outside does not cancel, so a stray tap cannot discard typed text. The dismiss
        // listener still restores the message for every way of closing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainMessage.setVisibility(View.VISIBLE);
            }
        });
        alertDialog.show();

        // The buttons exist only once the dialog is shown, so this has to follow show(). OK starts
        // disabled when the message is empty.
        if (mainMessage.length() > 0) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }

        // Keeps OK enabled only while the field has text, so an empty message can never be
        // confirmed.
        editTextMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (editTextMain.length() > 0) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Copies the window's current attributes and then widens the dialog to full width, with
        // its height following the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
        // Opens the keyboard together with the dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.my_card_view);

        final ImageButton imageButtonMenu = dialogLayout.findViewById(R.id.tab_1_button_menu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(contextTab1, imageButtonMenu);
                MenuInflater inflater = menu.getMenuInflater();
                // The menu offers clearing the field and inserting a date or a time at the cursor.
                inflater.inflate(R.menu.tab_1_fast_edit_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.tab1_clear_text:
                                editTextMain.setText("");
                                return true;
                            case R.id.insert_date:
                                pickDate();
                                return true;
                            case R.id.insert_time:
                                pickTime();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                menu.setGravity(Gravity.END);
                menu.show();
            }
        });
    }

    /**
     * Edits the number in a dialog that starts from the current field and shows the incoming call
     * number next to it. Only OK writes the result back, so Cancel leaves the field as it was.
     */
    private void editPhoneNumber() {

        AlertDialog.Builder builder = new AlertDialog.Builder(contextTab1);

        View dialogLayout = View.inflate(getContext(), R.layout.edit_phone_number_dialog, null);
        final EditText editNumber = dialogLayout.findViewById(R.id.edit_phone_number_editText);
        TextView outgoingCall = dialogLayout.findViewById(R.id.textView_outgoing_call);
        outgoingCall.setText("");
        TextView incomingCall = dialogLayout.findViewById(R.id.textView_incoming_call);
        // Shows MyReceiver's last calling number, whatever its state.
        incomingCall.setText(MyReceiver.callingPhoneNumber);
        editNumber.setText(editPhoneNumber.getText());
        editNumber.setSelection(editNumber.length());
        ImageView clearPhone = dialogLayout.findViewById(R.id.edit_phone_number_clear);
        clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the dialog's field. The main field changes only if OK is pressed.
                editNumber.setText(null);
            }
        });

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editPhoneNumber.setText(editNumber.getText());
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setView(dialogLayout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.my_card_view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

    }

    /**
     * Asks for READ_PHONE_STATE when it is not granted. The visible effect of the user's answer
     * comes from onResume, which rechecks the grant.
     */
    private void askForPermissions() {

               if (ContextCompat.checkSelfPermission(contextTab1, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // The request goes through the activity, so the result callback is
                        // delivered to the activity.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_ALL);
                    }
            }

    /**
     * Opened from the warning icon. The Settings button opens this app's details page in system
     * settings, where permissions can be granted by hand.
     */
    private void sendUserToEnablePermissions(){

        if (getContext() != null) {

            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.no_permissions))
                    .setMessage(getString(R.string.no_permissions_text))
                    .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Explains that no templates exist. The positive button switches to the tab at index 1, and
     * the message ends with that tab's name.
     */
    private void noTemplatesAvailable(){

        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.no_templates))
                    .setMessage(getString(R.string.no_templates_message) + getString(R.string.tab_text_2) + ".")
                    .setPositiveButton(getString(R.string.tab_text_2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // getTabAt returns null for a missing index, so the tab is checked
                            // before it is selected.
                            if (tabLayout != null && tabLayout.getTabAt(1) != null)
                                Objects.requireNonNull(tabLayout.getTabAt(1)).select();

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Fewer than 2 entries means no user templates, because position 0 is not one. A size of 1
     * shows the hint and a size of 2 hides it. The hint's text size follows RESIZE_SPINNER and
     * PRZECHUJ.
     */
    public void showNoTemplates(){

        if (noTemplates != null && MainActivity.templates != null) {
            if (MainActivity.templates.size() < 2) {
                if (MainActivity.RESIZE_SPINNER && MainActivity.PRZECHUJ) {
                    noTemplates.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.TITLE_SIZE);
                } else {
                    noTemplates.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.DEFAULT_TITLE_SIZE);
                }
                noTemplates.setVisibility(View.VISIBLE);
            } else {
                noTemplates.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A dialog that explains the missing phone number, with a single OK button that only closes
     * it.
     */
    private void firstUsageDialog(){

        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.no_phone_number))
                    .setMessage(getString(R.string.no_phone_number_explanation))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        }
    }
}
