/*
 * Login screen that decides on startup where the user goes. If the local database file is missing
 * it opens settings; if no vehicle is stored it asks for one; otherwise it prefills remembered
 * credentials. Pressing OK checks the credentials through the authentication DAO and stores the
 * user. It then either asks for a vehicle or starts caching data behind a progress dialog. The
 * activity registers itself with Cache as a listener, and onActionComplete opens Main only while
 * isDataCaching is set. isLoggedIn tells the vehicle dialog whether picking a vehicle should go on
 * to caching.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.KeyValueSpinner;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.KeyPairValue;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.sync.Cache;

import java.io.File;
import java.util.EventObject;

/**
 * Implements IDataActionListener so that Cache can call onActionComplete when a caching run ends.
 */
public class LogInActivity extends Activity implements IDataActionListener {

    private EditText editUser;
    private EditText editPassword;

    private TextView error_textview;
    private TextView version_textview;
    private CheckBox checkRemember;
    /**
     * Progress dialog shown while caching; it is null until ShowLoadDialog first runs, which is
     * why CloseLoadDialog checks for null.
     */
    private ProgressDialog dialog;

    Button btnOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        createAppFolder();
        loadElements();
        Utils.saveActivityStatus(false);

        //Go to downloads screen
        if (!Utils.databaseExists("data.db3")) {
            // No local database yet, so settings opens on top of the login form.
            Intent intent = new Intent(LogInActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (!isVehicleSelected()) {
            // isLoggedIn is still false here, so choosing a vehicle in this dialog only saves it
            // and does not start caching.
            openVehicleDialog();
        } else {
            // With both the database and a vehicle present, the form is only prefilled, and the
            // user still has to press OK.
            logInAutomatically();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item id, including ones not handled below.
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(LogInActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.action_exit: {
                LogInActivity.this.finish();
            }
            break;
        }
        return true;
    }

    /**
     * Shared by the buttons of both dialogs; each button carries its own Dialog in its tag, set
     * when the dialog is built.
     */
    View.OnClickListener dialogClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_password_ok_btn: {
                    if (v.getTag() != null) {
                        Dialog dialog = (Dialog) v.getTag();
                        EditText userNameEdit = (EditText) dialog.findViewById(R.id.user_password_user_edit);
                        EditText passwordEdit = (EditText) dialog.findViewById(R.id.user_password_password_edit);
                    }
                }
                break;
                case R.id.user_password_cancel_btn: {
                    if (v.getTag() != null) {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                    }
                }
                break;
                case R.id.vehicle_dialog_button: {
                    if (v.getTag() != null) {
                        Dialog dialog = (Dialog) v.getTag();
                        Spinner sp = (Spinner) dialog.findViewById(R.id.vehicle_dialog_spinner);
                        KeyPairValue pair = (KeyPairValue) sp.getSelectedItem();
                        // getById takes a string, so the key is concatenated with an empty string
                        // to convert it.
                        Vehicle vehicle = DaoFactory.getInstance().getVehicleDao().getById("" + pair.getKey());
                        if (vehicle != null) {
                            // The dialog stays open if the vehicle is not found or cannot be
                            // saved, so the user can pick again.
                            if (Utils.saveVehicleInSharedPrefrence(vehicle)) {
                                dialog.dismiss();
                                // Chosen after a login: onActionComplete opens Main once the
                                // data is cached
                                if (isLoggedIn) {
                                    ShowLoadDialog();
                                    CacheData();
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.LogInOkButton: {
                    // Both fields are trimmed, so leading or trailing spaces typed around the name
                    // or password are ignored.
                    String username = editUser.getText().toString().trim();
                    String pass = editPassword.getText().toString().trim();
                    // Checked again at click time because the user may have left settings without
                    // downloading data.
                    if (Utils.databaseExists("data.db3")) {
                        Authentication current = DaoFactory.getInstance().getAuthenticationDao().AuthenticateUser(username, pass);
                        if (current != null) {
                            if (checkRemember.isChecked()) {
                                Utils.saveRememberMeUserInSharedPreference(username, pass);
                            }
                            //save current user
                            if (Utils.saveUserInSharedPreference(current)) {
                                isLoggedIn = true;
                                //open vehicle dialog
                                if (!isVehicleSelected()) {
                                    // isLoggedIn is now true, so the vehicle dialog's button
                                    // continues on to caching after a vehicle is saved.
                                    openVehicleDialog();
                                } else {
                                    // onActionComplete opens Main once the data is cached
                                    ShowLoadDialog();
                                    CacheData();
                                }
                            }
                        } else {
                            //show error text
                            error_textview.setVisibility(View.VISIBLE);

                        }
                    } else {
                        //show error dialog
                        ShowErrorDialog();
                    }
                }
                break;
                case R.id.rememberMeCheckBox: {
                    boolean remember = checkRemember.isChecked();
                    // The checkbox flag is stored on every click, separately from the credentials,
                    // which are stored only on a successful login.
                    Utils.saveRememberMeInSharedPreference(remember);
                }
                break;
            }
        }
    };

    private Handler DownloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            CacheData();
        }
    };

    /**
     * Set by CacheData and cleared by onActionComplete, so completion events that arrive while it
     * is false are ignored.
     */
    private boolean isDataCaching;
    /**
     * Set only after a successful login; dialogClick reads it to decide whether a vehicle choice
     * should start caching.
     */
    private boolean isLoggedIn;


    private void loadElements() {
        // DaoFactory and Utils receive the application context here, before onCreate runs the
        // database check and the DAO calls.
        DaoFactory.setDataContext(getApplicationContext());
        Utils.setApplicationContext(getApplicationContext());
        editUser = (EditText) findViewById(R.id.userNameEditText);
        editPassword = (EditText) findViewById(R.id.passwordEditText);
        checkRemember = (CheckBox) findViewById(R.id.rememberMeCheckBox);
        error_textview = (TextView) findViewById(R.id.login_error_text);
        version_textview = (TextView) findViewById(R.id.buildNumber_txt);
        btnOk = (Button) findViewById(R.id.LogInOkButton);
        // The activity registers once per onCreate so that Cache can report completion to
        // onActionComplete.
        Cache.getInstance().addCacheCompleteListener(this);
        btnOk.setOnClickListener(click);
        checkRemember.setOnClickListener(click);
        // The error text stays hidden until a login attempt fails.
        error_textview.setVisibility(View.INVISIBLE);
        version_textview.setText(getVersionAndBuild());
    }

    /**
     * For example, versionName "1.2" and versionCode 7 give "Version 1.2 Build 7"; any exception
     * leaves an empty string.
     */
    private String getVersionAndBuild() {
        String result = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            result = "Version " + version + " Build " + verCode;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Fills in only the user name, not the password, and stores the remembered user; it does not
     * open Main.
     */
    private void logInAutomatically() {
        if (Utils.getRememberMeFromPreference()) {
            checkRemember.setChecked(true);
            Authentication current = Utils.getRememberMeUserFromPreference();
            if (current != null) {
                editUser.setText(current.getUserName());
                Utils.saveUserInSharedPreference(current);
            }
        }
    }

    private void openMainActivity() {
        Intent main = new Intent(this, Main.class);
        startActivity(main);
    }

    private void openVehicleDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.vehicle_select);
        dialog.setTitle(R.string.dialog_vehicle_select_title);

        final TextView description = (TextView) dialog.findViewById(R.id.vehicle_dialog_description);
        final Spinner sp = (Spinner) dialog.findViewById(R.id.vehicle_dialog_spinner);
        final Button ok = (Button) dialog.findViewById(R.id.vehicle_dialog_button);
        ok.setTag(dialog);
        ok.setOnClickListener(dialogClick);
        // Fills the spinner with all vehicles as key pairs; dialogClick looks the vehicle up by
        // the selected pair's key.
        sp.setAdapter(new KeyValueSpinner(LogInActivity.this, DaoFactory.getInstance().getVehicleDao().GetAllVehiclesAsKeyPair()));
        dialog.show();
    }

    private void openUrlDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.user_password_dialog);
        dialog.setTitle(R.string.dialog_download_service_settings_title);

        Button ok = (Button) dialog.findViewById(R.id.user_password_ok_btn);
        ok.setTag(dialog);
        ok.setOnClickListener(dialogClick);
        Button cancel = (Button) dialog.findViewById(R.id.user_password_cancel_btn);
        cancel.setTag(dialog);
        cancel.setOnClickListener(dialogClick);
        dialog.show();
    }

    private void createAppFolder() {
        File folder = new File(Utils.getApplicationFolder());
        if (!folder.exists() || !folder.isDirectory()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            folder.mkdirs();
        }
    }

    private boolean isVehicleSelected() {
        return Utils.getCurrentVehicleFromPreference() != null ? true : false;
    }

    private void CacheData() {
        // The flag is set before caching starts so that the completion callback finds it true.
        isDataCaching = true;
        Cache.getInstance().cacheDataMultiThreaded(null);
    }

    /**
     * The OK button sends the user to settings to get data; Cancel only closes the alert.
     */
    private void ShowErrorDialog() {
        AlertDialog.Builder alertExit = new AlertDialog.Builder(LogInActivity.this);
        alertExit
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.dialog_error_noData_title)
                .setMessage(R.string.dialog_error_noData_message)
                .setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(LogInActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void ShowLoadDialog() {
        // Indeterminate and not cancelable, so the user cannot dismiss it while caching runs.
        dialog = ProgressDialog.show(LogInActivity.this, getString(R.string.login_load_title), getString(R.string.login_load_message), true, false);
    }

    private void CloseLoadDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActionComplete(EventObject event) {
        // Clearing the flag first makes each caching run open Main at most once, even if several
        // events arrive.
        if (event != null) {
            if (isDataCaching) {
                isDataCaching = false;
                // The session UUID is saved before Main is opened.
                Utils.saveSessionUUID();
                CloseLoadDialog();
                error_textview.setText("");
                openMainActivity();
            }
        }
    }
}
