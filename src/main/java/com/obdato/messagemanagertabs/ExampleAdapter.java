/*
 * Shows message templates as editable cards in a RecyclerView, with a checkbox, an edit dialog, a
 * delete confirmation and a text filter. Three lists are in play: mExampleList is what the cards
 * show, MainActivity.templates is the full list whose entry 0 is skipped by every loop here, and
 * MainActivity.templates_2 takes checked state and edits by card position. Tapping a card's title
 * or message opens editTemplate, whose fields run checkIfFieldsAreNotEmpty on each keystroke.
 * Saving copies the new text to the card, to templates_2 and to every templates entry with the old
 * title, and the filter rebuilds mExampleList from templates.
 */
package com.obdato.messagemanagertabs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> implements Filterable {

    /**
     * Looks up the card's views once, so binding and the click handlers reach them without
     * repeated findViewById calls.
     */
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView mTitle;
        public TextView mMessageText;
        public CardView cardView;
        public CheckBox checkBox;

        public ExampleViewHolder(@NonNull View itemView, final OnItemClickedListener listener) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.new_template_card_view_linear_layout);
            mTitle = itemView.findViewById(R.id.editText2);
            mMessageText = itemView.findViewById(R.id.editText6);
            cardView = itemView.findViewById(R.id.new_template_card_view);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    private Context mContext;
    private ExampleAdapter exampleAdapter;

    /**
     * These fields belong to the edit dialog open now; each editTemplate call overwrites them, and
     * checkIfFieldsAreNotEmpty, the Save handler and deleteTemplate read them.
     */
    private EditText editTitle;
    private EditText editMessage;
    /**
     * Title as it was when the dialog opened; it lets the duplicate check ignore the template's
     * own title and lets Save find the templates entries to rewrite.
     */
    private String textBefore;
    private AlertDialog alertDialog;
    private TextView warningOfExistingTitle;

    private ImageButton buttonRemove;

    /**
     * Static flag set by the click handlers just before editTemplate: true when the message text
     * was tapped, so the dialog starts with focus in the message field.
     */
    private static boolean MESSAGE_TOUCHED = false;

    /**
     * Same list object the caller passed in; the filter clears and refills it in place, so the
     * caller's list changes with it.
     */
    private ArrayList<MyTemplate> mExampleList;
    private OnItemClickedListener mListener;

    public interface OnItemClickedListener {
        void onItemDeleted(int position);
        void onItemChecked(int position);
        void onCheckBox(boolean box);
    }

    /**
     * Must be set before any delete is confirmed, because the Delete handler calls onItemDeleted
     * on it.
     */
    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mListener = listener;
    }

    public ExampleAdapter(Context context, ArrayList<MyTemplate> exampleList) {
        mContext = context;
        mExampleList = exampleList;
    }

    @Override
    @NonNull
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_template, parent, false);
        final ExampleViewHolder viewHolder = new ExampleViewHolder(view, mListener);

        // Click handlers are set once per holder rather than on each bind; editTemplate reads the
        // holder's current text and adapter position at click time, so the handlers stay right
        // after the holder is rebound.
        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MESSAGE_TOUCHED = false;
                editTemplate(viewHolder);
            }
        });
        viewHolder.mMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MESSAGE_TOUCHED = true;
                editTemplate(viewHolder);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExampleViewHolder holder, final int position) {
        final MyTemplate currentTemplate = mExampleList.get(position);

        holder.mTitle.setText(currentTemplate.getmTitle());
        holder.mMessageText.setText(currentTemplate.getmMessageText());

        // Sizes come from MainActivity on every bind, in sp, so a changed setting shows once the
        // list is rebound.
        holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.TITLE_SIZE);
        holder.mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.TEXT_SIZE);

        // INVISIBLE rather than GONE keeps the checkbox's space, so the card layout does not shift
        // when the option is toggled.
        if (MainActivity.SHOW_CHECK_BOX) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Read from templates_2, not mExampleList, at the position being bound.
        holder.checkBox.setChecked(MainActivity.templates_2.get(position).isChecked());
        // getAdapterPosition is read when the box changes, not the position bound here, so the
        // write lands on the holder's current row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.templates_2.get(holder.getAdapterPosition()).setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows mExampleList, so it drops to the filter's result size while a filter
        // is applied.
        return mExampleList.size();
    }

    private void editTemplate(final ExampleViewHolder viewHolder) {

            // The card is hidden while its dialog is open; the dismiss listener set below makes it
            // visible again on Save, Cancel, Delete or any other dismissal.
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            View mview = View.inflate(mContext, R.layout.edit_template_dialog, null);

            warningOfExistingTitle = mview.findViewById(R.id.title_already_exists);

            editTitle = mview.findViewById(R.id.template_edit_title);
            editTitle.setText(viewHolder.mTitle.getText());
            editTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.TITLE_SIZE);
            editTitle.setSelection(editTitle.getText().length());
            // The watchers are attached only after setText, so filling the fields does not run
            // checkIfFieldsAreNotEmpty before the dialog exists, and textBefore holds the original
            // title.
            textBefore = editTitle.getText().toString();
            editTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The check runs both before and after each change; the onTextChanged call is
                    // the one that sees the new text, since the field already holds it then.
                    checkIfFieldsAreNotEmpty(viewHolder);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkIfFieldsAreNotEmpty(viewHolder);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editMessage = mview.findViewById(R.id.template_edit_message);
            editMessage.setText(viewHolder.mMessageText.getText());
            editMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.TEXT_SIZE);
            editMessage.setSelection(editMessage.getText().length());
            if (MESSAGE_TOUCHED) {
                editMessage.requestFocus();
            }
            editMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    checkIfFieldsAreNotEmpty(viewHolder);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkIfFieldsAreNotEmpty(viewHolder);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // When focus enters the message field with an empty title, the title gets a warning
            // hint and an error icon; when focus leaves an empty message field, the message gets
            // them; in every other case each field goes back to its normal hint and no icon.
            editMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && editTitle.length() < 1) {
                        editTitle.setHint(R.string.empty_template_name_warning);
                        editTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_orange_36dp, 0);
                    } else {
                        editTitle.setHint(R.string.template_name);
                        editTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    if (!hasFocus && editMessage.length() < 1){
                        editMessage.setHint(mContext.getString(R.string.empty_template_text_warning));
                        editMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_orange_36dp, 0);
                    } else {
                        editMessage.setHint(mContext.getString(R.string.template_text));
                        editMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            });

            // R.style.WideDialog is applied here, and the width is still forced to MATCH_PARENT
            // after show.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.WideDialog);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.TEMPLATE_EDITED = true;
                    viewHolder.mTitle.setText(editTitle.getText());
                    viewHolder.mMessageText.setText(editMessage.getText());
                    // Writes go to templates_2 at the holder's adapter position, then to every
                    // templates entry from index 1 whose title equals textBefore. Save is only
                    // enabled when the new title matches no other entry, so renaming "Late" to
                    // "Delayed" rewrites just the entry titled "Late".
                    MainActivity.templates_2.get(viewHolder.getAdapterPosition()).setmTitle(editTitle.getText().toString());
                    MainActivity.templates_2.get(viewHolder.getAdapterPosition()).setmMessageText(editMessage.getText().toString());
                    for (int i = 1; i < MainActivity.templates.size(); i++) {
                        if (MainActivity.templates.get(i).getmTitle().equals(textBefore)) {
                            MainActivity.templates.get(i).setmTitle(editTitle.getText().toString());
                            MainActivity.templates.get(i).setmMessageText(editMessage.getText().toString());
                        }
                    }
                    MainActivity.adapter.notifyDataSetChanged();

                    Toast.makeText(mContext, mContext.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    // Dismissing fires the dismiss listener, which makes the card visible again.
                    alertDialog.dismiss();

                    MainActivity.shouldShowInterstitial();
                }
            });
            // The empty handler is enough: an AlertDialog button dismisses the dialog on click,
            // and dismissal restores the card.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            buttonRemove = mview.findViewById(R.id.button_remove_template);
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the delete confirmation for the card's current adapter position; the
                    // edit dialog stays open behind it until Delete is confirmed.
                    deleteTemplate(viewHolder.getAdapterPosition());
                }
            });

            alertDialog = builder.create();
            alertDialog.setView(mview);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }
            });
            // requireNonNull throws if the dialog has no window; the mode keeps the soft keyboard
            // up while the dialog is shown.
            Objects.requireNonNull(alertDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            // The first check runs after show, because getButton returns null until the dialog has
            // been shown; it sets the Save button and the warning for the starting text.
            checkIfFieldsAreNotEmpty(viewHolder);

            // The current attributes are copied, so only width, height and gravity change when
            // they are set back.
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.CENTER;
            alertDialog.getWindow().setAttributes(mLayoutParams);
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.my_card_view);

    }


    /**
     * Checks whether the typed title matches another template's title and whether both fields have
     * text, keeping the first result in the static Tab2.FOUND, which it resets first. A match
     * counts only at templates index 1 or later and only when that title differs from textBefore,
     * so keeping the original title is never a duplicate. Example: with titles [entry 0, "Hi",
     * "Bye"], editing "Hi" and typing "Bye" shows the warning and disables Save; typing "Hi" again
     * clears both.
     */
    private void checkIfFieldsAreNotEmpty (ExampleViewHolder holder) {
        Tab2.FOUND = false;
        for (int i = 1; i < MainActivity.templates.size(); i++) {
            if (!Tab2.FOUND) {
                if (!MainActivity.templates.get(i).getmTitle().equals(textBefore) && MainActivity.templates.get(i).getmTitle().equals(editTitle.getText().toString())) {
                    Tab2.FOUND = true;
                }
            }
        }
        if (!Tab2.FOUND) {
            warningOfExistingTitle.setVisibility(View.INVISIBLE);
        } else {
            warningOfExistingTitle.setVisibility(View.VISIBLE);
        }

        // Save is enabled only when title and message are non-empty and no duplicate was found.
        if (editTitle.length() > 0 && editMessage.length() > 0 && !Tab2.FOUND) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }

    }

    /**
     * Asks for confirmation. On Delete it calls onItemDeleted first, then closes the edit dialog,
     * removes each templates entry whose title matches the card's title, moves
     * MainActivity.SPINNER_1_POSITION to follow the removal, and last removes the card from
     * mExampleList.
     */
    public void deleteTemplate(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_menu_delete);
        builder.setTitle(R.string.delete_template);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onItemDeleted(position);

                // alertDialog is the edit dialog that opened this confirmation.
                alertDialog.dismiss();
                MainActivity.TEMPLATE_DELETED = true;
                if (position < MainActivity.templates.size()) {
                    // Walks backward to index 1, so removing an entry never shifts an index still
                    // to be visited, and entry 0 is never removed. mExampleList.get(position) is
                    // removed only after the loop, so the title compared stays the same on every
                    // pass.
                    for (int j = MainActivity.templates.size() - 1; j > 0; j--) {
                        if (MainActivity.templates.get(j).getmTitle().equals(mExampleList.get(position).getmTitle())) {
                            MainActivity.templates.remove(j);
                            // Keeps the spinner on the same template: if the removed entry was
                            // selected the selection falls back to 0, and if the selection sat
                            // after it, it moves down by one. Example: with selection 4, removing
                            // index 2 gives 3, and removing index 4 gives 0.
                            if (MainActivity.SPINNER_1_POSITION == j) {
                                MainActivity.SPINNER_1_POSITION = 0;
                            } else {
                                if (MainActivity.SPINNER_1_POSITION > j) {
                                    MainActivity.SPINNER_1_POSITION--;
                                }
                            }
                        }
                    }
                    mExampleList.remove(position);
                    MainActivity.adapter.notifyDataSetChanged();
                }
                Toast.makeText(mContext, R.string.template_deleted, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }


    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    /**
     * As with any Filter, performFiltering runs on a worker thread and publishResults on the UI
     * thread.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<MyTemplate> filteredList = new ArrayList<>();
            // A copy of templates is taken, and index 0 is dropped from it in both branches, so
            // entry 0 never appears in the results.
            ArrayList<MyTemplate> mSortedList = new ArrayList<>(MainActivity.templates);
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(mSortedList.subList(1, mSortedList.size()));
            } else {
                // Matching is a case-insensitive substring test on message text, then on title;
                // the else-if adds each item at most once. Example: the constraint " Hi " becomes
                // "hi" and matches a message "Hi there" or a title "Hiking". Only the pattern is
                // trimmed, not the stored text.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (MyTemplate item : mSortedList.subList(1, mSortedList.size())) {
                    if (item.getmMessageText().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getmTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling the same list object keeps the caller's list and this adapter
            // in step; notifyDataSetChanged rebinds every card.
            mExampleList.clear();
            mExampleList.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };
}
