package com.obdato.messagemanagertabs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The templates page: a search field, the templates as cards and an add button. The cards are
 * ExampleAdapter's over MainActivity.templates_2, which its filter refills.
 */
public class Tab2 extends Fragment implements ExampleAdapter.OnItemClickedListener {

    /**
     * Set while another template already has the typed title; Save stays off then.
     */
    public static boolean FOUND = false;

    private Context contextTab2;
    private ExampleAdapter exampleAdapter;
    private Runnable runnable;
    private Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        contextTab2 = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view2 = inflater.inflate(R.layout.tab_2, container, false);

        exampleAdapter = new ExampleAdapter(contextTab2, MainActivity.templates_2);
        exampleAdapter.setOnItemClickedListener(this);
        RecyclerView recyclerView = view2.findViewById(R.id.tab_2_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(contextTab2));
        recyclerView.setAdapter(exampleAdapter);

        // Title or text, any case; an empty field shows every template.
        EditText search = view2.findViewById(R.id.tab_2_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                exampleAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // templates_2 holds what the last search left; a new view shows what its field holds.
        exampleAdapter.getFilter().filter(search.getText());

        view2.findViewById(R.id.tab_2_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTemplate("", false);
            }
        });

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // poll the shared flags every 100 ms, as Tab1 does

                handler.postDelayed(runnable, 100);

                // Tab1's "Save as new template" only raises the flag; the template is made here
                // from the fast-edited text.
                if (MainActivity.SAVE_AS_NEW_TEMPLATE && isAdded()) {
                    MainActivity.SAVE_AS_NEW_TEMPLATE = false;
                    addTemplate(Tab1.sAfter, true);
                }

                // New font sizes or a message saved in Tab1: the cards are drawn again.
                if ((MainActivity.REFRESH_TAB_2 || MainActivity.FAST_EDIT_SAVED) && isAdded()) {
                    exampleAdapter.notifyDataSetChanged();
                    MainActivity.REFRESH_TAB_2 = false;
                    MainActivity.FAST_EDIT_SAVED = false;
                }
            }
        };
        runnable.run();

        return view2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poller stops with the view it was started for; a new view starts its own.
        handler.removeCallbacks(runnable);
    }

    /**
     * Opens the template dialog, its remove button hidden, with the given text. Save adds the
     * template at the end of both lists; saveAs then raises SAVE_AS_NEW_TEMPLATE_DONE, so that Tab1
     * selects it.
     */
    private void addTemplate(String text, final boolean saveAs) {

        View dialogLayout = View.inflate(contextTab2, R.layout.edit_template_dialog, null);
        dialogLayout.findViewById(R.id.button_remove_template).setVisibility(View.GONE);
        final TextView warningOfExistingTitle = dialogLayout.findViewById(R.id.title_already_exists);
        final EditText editTitle = dialogLayout.findViewById(R.id.template_edit_title);
        final EditText editMessage = dialogLayout.findViewById(R.id.template_edit_message);
        editMessage.setText(text);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextTab2, R.style.WideDialog);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyTemplate template = new MyTemplate(editTitle.getText().toString(), editMessage.getText().toString(), false, false);
                MainActivity.templates.add(template);
                MainActivity.templates_2.add(template);
                MainActivity.adapter.notifyDataSetChanged();
                exampleAdapter.notifyDataSetChanged();
                if (saveAs) {
                    MainActivity.SAVE_AS_NEW_TEMPLATE_DONE = true;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.show();

        // The rule of ExampleAdapter's check: Save only with both fields filled and a title that
        // no template has.
        TextWatcher check = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FOUND = false;
                for (int i = 1; i < MainActivity.templates.size(); i++) {
                    if (MainActivity.templates.get(i).getmTitle().equals(editTitle.getText().toString())) {
                        FOUND = true;
                    }
                }
                warningOfExistingTitle.setVisibility(FOUND ? View.VISIBLE : View.INVISIBLE);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editTitle.length() > 0 && editMessage.length() > 0 && !FOUND);
            }
        };
        editTitle.addTextChangedListener(check);
        editMessage.addTextChangedListener(check);
        check.afterTextChanged(null);
    }

    @Override
    public void onItemDeleted(int position) {
        // ExampleAdapter removes the entry from its list right after this call.
        exampleAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onItemChecked(int position) {
    }

    @Override
    public void onCheckBox(boolean box) {
    }
}
