/*
 * Shows a dialog-sized screen for editing the note of one route schedule job registration and
 * picking a standard message as its status. onCreate loads the registration named by the UUID in
 * the launch extras, fills the text field with its current note and the spinner with the standard
 * messages, and picks the header from the request code. The item listener records the spinner
 * position. The OK handler writes the trimmed note back through the DAO and, on success, returns
 * the note and the chosen message key to the caller. Cancel returns Main.RESULT_CANCEL without
 * touching the database.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.adapter.SpinnerAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.StandardMessages;

import java.util.List;
import java.util.UUID;

public class NoteActivity extends Activity
{
    /**
     * Result extras keys: NOTE_TXT_KEY carries the saved note and NOTE_STATUS_KEY the key of the
     * chosen standard message, or an empty string.
     */
    public static final String NOTE_TXT_KEY = "notekey";
    public static final String NOTE_STATUS_KEY = "statuskey";
    /**
     * Saved-state key for noteTxt; STATUS_CODE_KEY below holds the spinner position in the same
     * bundle.
     */
    private static final String NOTE_TEXT_KEY = "notetextkey";
    /**
     * Launch extras: ROUTE_SCHEDULE_KEY must hold the registration's UUID as a string, and
     * REQUEST_CODE_KEY selects the header text.
     */
    public static final String ROUTE_SCHEDULE_KEY = "rsjrkey";
    private static final String STATUS_CODE_KEY = "statuscodekey";
    public static final String REQUEST_CODE_KEY = "requestcodekey";

    private TextView templateTxt;
    private EditText editText;
    private TextView headerTxt;
    private Spinner spinner;
    private Button ok;
    private Button cancel;
    private RouteScheduleJobReg routeScheduleJobReg;
    private String noteTxt;
    /**
     * Spinner position of the chosen standard message; it stays 0 until the spinner reports a
     * selection, so OK falls back to the first message.
     */
    private int selectedPosition;
    private SpinnerAdapter spinnerAdapter;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        setContentView(R.layout.custom_note_dialog_layout);
        // The window takes 90% of the screen width and 70% of its height; a 1080x1920 screen gives
        // a 972x1344 window.
        getWindow().setLayout((int) (width * 0.9f), (int) (height * 0.7f));
        // Touches outside the window do not close it, so the screen is left through the OK or
        // Cancel buttons.
        setFinishOnTouchOutside(false);

        templateTxt = findViewById(R.id.custom_note_template_txt);
        editText = findViewById(R.id.custom_note_dialog_note_edttxt);
        headerTxt = findViewById(R.id.custom_note_header_title);
        spinner = findViewById(R.id.custom_note_spinner);
        ok = findViewById(R.id.note_dialog_btn_ok);
        cancel = findViewById(R.id.note_dialog_btn_cancel);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // UUID.fromString throws when the string is missing or malformed, so any launch that
            // passes extras must include a valid UUID string under this key.
            UUID rsjrKey = UUID.fromString(bundle.getString(ROUTE_SCHEDULE_KEY));
            // If this yields null, the OK handler fails inside its try block and shows the error
            // dialog instead of saving.
            routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRouteScheduleJobRegByGuid(rsjrKey);
            requestCode = bundle.getInt(REQUEST_CODE_KEY);
            // Request codes other than the two handled here leave the layout's header text
            // unchanged.
            if (requestCode == Main.REQUEST_CODE_NOTE)
            {
                headerTxt.setText(getString(R.string.dialog_route_not_done_title));
            }
            else if (requestCode == Main.REQUEST_CODE_FAILED)
            {
                headerTxt.setText(getString(R.string.dialog_note_header_problem));
            }
        }

        String note = "";
        if (routeScheduleJobReg != null)
        {
            note = routeScheduleJobReg.getNote();
        }

        // Only a non-empty stored note is copied into the field; otherwise the layout's default
        // content stays.
        if (note != null && !note.equals(""))
        {
            editText.setText(note);
        }

        DaoFactory daoFactory = DaoFactory.getInstance();
        List<StandardMessages> messagesList = daoFactory.getStandardMessageDao().getAllForSpinner();

        spinnerAdapter = new SpinnerAdapter(this, messagesList);
        spinner.setAdapter(spinnerAdapter);
        // With no standard messages the spinner and its label are hidden; OK then returns an empty
        // status.
        if (messagesList.size() == 0)
        {
            spinner.setVisibility(View.GONE);
            templateTxt.setVisibility(View.GONE);
        }

        spinner.setOnItemSelectedListener(onItemSelectedListener);

        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the spinner position and noteTxt so a recreated activity can restore the
        // selection.
        outState.putInt(STATUS_CODE_KEY, selectedPosition);
        outState.putString(NOTE_TEXT_KEY, noteTxt);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Both values default to 0 or an empty string when the bundle lacks their keys;
        // setSelection then moves the spinner back to the saved message.
        selectedPosition = savedInstanceState.getInt(STATUS_CODE_KEY, 0);
        noteTxt = savedInstanceState.getString(NOTE_TEXT_KEY, "");
        spinner.setSelection(selectedPosition);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key only hides the keyboard and does not close this
        // screen.
        hideKeyboard();
    }

    /**
     * Stores the position only when the adapter returns a message for it.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            StandardMessages standardMessages = (StandardMessages) spinnerAdapter.getItem(position);
            if (standardMessages != null)
            {
                selectedPosition = position;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // Cancel returns Main.RESULT_CANCEL with no extras and leaves the stored note
                // unchanged.
                case R.id.note_dialog_btn_cancel:
                    hideKeyboard();
                    setResult(Main.RESULT_CANCEL);
                    finish();
                    break;
                case R.id.note_dialog_btn_ok:
                    // Any exception here, including one from a null routeScheduleJobReg, is
                    // written to the log file and shown as a generic error dialog while the
                    // activity stays open.
                    try
                    {
                        hideKeyboard();
                        // Surrounding whitespace is trimmed before saving, so a note of only
                        // spaces is stored as an empty string.
                        String txt = editText.getText().toString().trim();
                        routeScheduleJobReg.setNote(txt);
                        int updatedRows = DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                        // A positive row count means the note was persisted; only then is the
                        // result set and the activity finished.
                        if (updatedRows > 0)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString(NOTE_TXT_KEY, txt);
                            // Without standard messages the status is returned empty.
                            StandardMessages standardMessages = spinnerAdapter.getCount() > 0 ? (StandardMessages) spinnerAdapter.getItem(selectedPosition) : null;
                            // The chosen message's key is returned as the status; a null item from
                            // the adapter also yields an empty string.
                            bundle.putString(NOTE_STATUS_KEY, standardMessages != null ? standardMessages.getKey() : "");

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(Main.RESULT_OK, intent);
                            finish();
                        }
                        else
                        {
                            // Zero updated rows keep the screen open behind an error dialog, so
                            // the user can retry or cancel.
                            new AlertDialog.Builder(NoteActivity.this)
                                    .setTitle("Error")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage("Unknown error")
                                    .setPositiveButton(getString(R.string.btn_Ok), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                    catch (Exception e)
                    {
                        LogFile.InsertToLogFile(new EntryEvent("NOTE", "ERROR", "", e.toString(), ""));
                        new AlertDialog.Builder(NoteActivity.this)
                                .setTitle("Error")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Unknown error")
                                .setPositiveButton(getString(R.string.btn_Ok), null)
                                .show();
                    }
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard for whichever view has focus and clears that focus; does nothing
     * when no view is focused.
     */
    private void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Teardown also hides the keyboard, covering exits where no button handler ran.
        hideKeyboard();
    }
}
