/*
 * Runs the settings screen, which starts a data download, takes download credentials and resets
 * the stored vehicle. The activity implements IDownloadView and hands its progress bar, status
 * text and buttons to a DownloadPresenter. That presenter is kept across configuration changes
 * through onRetainNonConfigurationInstance and reattached with setView. One click listener serves
 * both the screen buttons and the credentials dialog buttons, which carry their Dialog as a tag.
 * On start, a missing user name or password opens the credentials dialog at once.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.DownloadPresenter;
import com.wellevik.TransportApp.Interface.IDownloadView;
import com.wellevik.TransportApp.Utils;

public class SettingsActivity extends Activity implements IDownloadView
{
    private DownloadPresenter downloadPresenter;
    private ProgressBar downloadProgressBar;
    private Button startDownload;
    private Button endDownload;
    private RadioButton radioData;
    private TextView statusTextView;
    private RadioGroup radioGroup;
    private Button clearVehicle;
    private Button clearDownloadUser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        loadElements();

        // After a configuration change the previous instance's presenter comes back here and is
        // pointed at the new view; a fresh start creates a new one.
        downloadPresenter = (DownloadPresenter) getLastNonConfigurationInstance();
        if (downloadPresenter == null)
            downloadPresenter = new DownloadPresenter(this);
        else
            downloadPresenter.setView(this);

        // Credentials are asked for before any download, and the dialog can only be closed through
        // its buttons.
        if (!isDownloadUserApplied())
            openDownloadUser();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A configuration change keeps the retained presenter's download running.
        if (!isChangingConfigurations())
            downloadPresenter.stopDownloadTask();
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Returns the presenter so it survives the recreation that follows a configuration change.
        return downloadPresenter;
    }

    private void loadElements()
    {
        downloadProgressBar = findViewById(R.id.downloadStatusProgressBar);
        startDownload = findViewById(R.id.download_button_ok);
        endDownload = findViewById(R.id.download_button_cancel);
        radioData = findViewById(R.id.download_data_radio);
        statusTextView = findViewById(R.id.downloadStatusText);
        radioGroup = findViewById(R.id.download_radiogroup);
        clearVehicle = findViewById(R.id.settings_clear_vehicle_btn);
        clearDownloadUser = findViewById(R.id.settings_clear_downloaduser_btn);

        clearVehicle.setOnClickListener(click);
        clearDownloadUser.setOnClickListener(click);
        startDownload.setOnClickListener(click);
        endDownload.setOnClickListener(click);
    }

    private boolean isDownloadUserApplied()
    {
        // Credentials count as applied only when both the user name and the password in the
        // "loginPref" preferences are non-blank; a missing key reads as empty.
        SharedPreferences pref = getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        String downloadPassword = pref.getString("download_password", "");
        String downloadUser = pref.getString("download_username", "");
        return !Utils.stringIsNullOrWhiteSpace(downloadUser) && !Utils.stringIsNullOrWhiteSpace(downloadPassword);
    }

    /**
     * Dialog buttons use this listener too; their Dialog comes from the view tag set in
     * openDownloadUser.
     */
    View.OnClickListener click = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.settings_clear_vehicle_btn:
                    openConfirmationDialog();
                    break;
                case R.id.settings_clear_downloaduser_btn:
                    openDownloadUser();
                    break;
                case R.id.download_button_ok:
                    // Download data
                    int radioButton = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so a positive id
                    // means a download option was chosen.
                    if (radioButton > 0)
                    {
                        // Without a network connection only the status text changes, and no
                        // download starts.
                        if (Utils.networkConnectionAvailable())
                        {
                            downloadPresenter.startDownload("data", DownloadPresenter.LoadType.Complex);
                        }
                        else
                        {
                            statusTextView.setText(getString(R.string.connectionStatus_NoConnection));
                        }
                    }
                    else
                    {
                        statusTextView.setText(getString(R.string.download_statusText_noSelect));
                    }
                    break;
                case R.id.download_button_cancel:
                    // Closing here is not a configuration change, so onDestroy stops any running
                    // download.
                    finish();
                    break;
                case R.id.download_ok_dialog_button:
                    if (view.getTag() != null)
                    {
                        Dialog dialog = (Dialog) view.getTag();
                        EditText editText = dialog.findViewById(R.id.download_username);
                        EditText passText = dialog.findViewById(R.id.download_password);
                        // Both fields are trimmed; the dialog closes only when saving reports
                        // success, otherwise it stays open for another try.
                        if (Utils.saveDownloadCredentialsInSharedPreference(editText.getText().toString().trim(), passText.getText().toString().trim()))
                        {
                            dialog.dismiss();
                        }
                    }
                    break;
                case R.id.download_cancel_dialog_button:
                    if (view.getTag() != null)
                    {
                        Dialog dialog = (Dialog) view.getTag();
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new credentials dialog on each call; tagging both buttons with it lets the shared
     * listener read its fields and dismiss it.
     */
    private void openDownloadUser()
    {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.download_user_password);
        dialog.setTitle(R.string.dialog_download_title);
        // Back presses and outside touches cannot close the dialog, so only its buttons do.
        dialog.setCancelable(false);

        Button ok = dialog.findViewById(R.id.download_ok_dialog_button);
        Button cancel = dialog.findViewById(R.id.download_cancel_dialog_button);
        ok.setTag(dialog);
        cancel.setTag(dialog);

        ok.setOnClickListener(click);
        cancel.setOnClickListener(click);

        dialog.show();
    }

    /**
     * Asks for confirmation before clearing the stored current vehicle; only the positive button
     * resets it.
     */
    private void openConfirmationDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_vehicle_reset_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(R.string.dialog_vehicle_reset_message)
                .setPositiveButton(R.string.dialog_vehicle_reset_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        resetVehicleSharedPref();
                    }
                })
                .setNegativeButton(R.string.dialog_vehicle_reset_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void resetVehicleSharedPref()
    {
        Utils.resetCurrentVehicleInSharedPreference();
    }

    private void downloadFinished()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.download_finished_title)
                .setMessage(R.string.download_finished_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * These getters give the presenter the widgets it updates during a download and the context it
     * works in.
     */
    @Override
    public ProgressBar getDownloadProgressBar()
    {
        return downloadProgressBar;
    }

    @Override
    public TextView getStatusTextView()
    {
        return statusTextView;
    }

    @Override
    public Button getDownloadButton()
    {
        return startDownload;
    }

    @Override
    public Button getCancelButton()
    {
        return endDownload;
    }

    @Override
    public Context getViewContext()
    {
        return this;
    }
}
