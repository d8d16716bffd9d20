/*
 * Drives the login screen. It collects a user name and password, plus a customer id when no
 * customer URL is stored yet, and then chains HttpPresenter events whose results return through
 * two Handlers. DownloadHandler handles the customer-level request (event 2 or 15) by HTTP code
 * and, on success, starts event 1 reporting to DataHandler. DataHandler authenticates against the
 * local database, then requests event 14, starts caching or opens Main. When caching finishes,
 * Cache calls onActionComplete, which ends that path. The fields mCurrentAuthentication,
 * isClientDownloaded, areWeDisplayingDialog and isDataCaching are shared by these callbacks and
 * kept across activity recreation.
 */
package com.wellevik.TransportApp.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.GPSTracker;
import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.Settings;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;
import com.wellevik.TransportApp.sync.HttpUrlConnectionExtra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.EventObject;

public class CustomerLoginActivity extends Activity implements IDataActionListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; the same constant must
     * be used on both sides or the value is lost on recreation.
     */
    private static final String DATA_CACHEING = "datacache";
    private static final String USER_NAME = "user";
    private static final String USER_PASSWORD = "pass";
    private static final String DISPLAYING_DIALOG = "displaying";
    static final int APP_STORAGE_ACCESS_REQUEST_CODE = 501;
    private static final int STORAGE_PERMISSION_CODE = 23;
    /**
     * Requested together in askPermissions under request code 4; InlinedApi is suppressed because
     * READ_MEDIA_IMAGES belongs to newer API levels than READ_EXTERNAL_STORAGE.
     */
    @SuppressLint("InlinedApi")
    private final static String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private EditText editUser, editPassword, editCustomerId;
    private RelativeLayout loginFrame;
    private ProgressDialog dialog;
    private TextView error_textview;
    private TextView version_textview;
    private ImageView logoView;
    private CheckBox checkRemember;
    Button btnOk;
    /**
     * True while Cache is filling data after a login; saved with the instance state and cleared in
     * onActionComplete and openMainActivity.
     */
    private boolean isDataCaching;
    /**
     * Set to true at the end of directLogin and back to false in onPause.
     */
    private boolean isDirectLogin = false;
    /**
     * True when a customer URL longer than one character is stored; recomputed by
     * getIsClientDownloaded, and it decides whether the customer id is required and which request
     * starts the login.
     */
    private boolean isClientDownloaded = false;
    private RelativeLayout customer_frame;
    private int[] grantResults;
    private int requestCode;
    /**
     * Tracks whether the progress dialog should be up, so a recreated activity reopens it in
     * loadElements instead of starting auto login a second time.
     */
    private boolean areWeDisplayingDialog = false;
    /**
     * Credentials of the login in progress; replaced by the record AuthenticateUser returns once
     * the database accepts them, and later used by onActionComplete to set the application user.
     */
    private Authentication mCurrentAuthentication;
    /**
     * Shared listener for both the OK button and the remember-me checkbox, told apart by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @SuppressLint("InlinedApi")
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.customer_login_LogInOkButton) {
                    LogFile.InsertToLogFile(new EntryEvent("LOGIN", "Button", "", "pressed", ""));
                    String user = editUser.getText().toString().trim();
                    String password = editPassword.getText().toString().trim();
                    String customerId = editCustomerId.getText().toString().trim();
                    boolean credentialsCorrect = false;

                    // With a stored client, only user name and password are needed and any typed
                    // customer id is ignored.
                    if (isClientDownloaded) {
                        if (Utils.getRememberMeFromPreference() && Utils.getRememberMeUserFromPreference() != null) {
                            String savedUser = Utils.getRememberMeUserFromPreference().getUserName();
                            String savedPW = Utils.getRememberMeUserFromPreference().getPassword();
                            // If the remembered user is "driver1", typing "driver1" with an empty
                            // password field makes password the saved one, so the length check
                            // below passes; a different typed password that does not match the
                            // saved one is kept as typed.
                            if (user.equals(savedUser) && (password.equals("") || password.equals(savedPW))) {
                                if (Utils.getRememberMeUserFromPreference() != null)
                                    password = Utils.getRememberMeUserFromPreference().getPassword();
                            }
                        }
                        if ((user.length() > 0 && password.length() > 0)) {
                            credentialsCorrect = true;
                        } else {
                            OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_login_credentials_missing_message);
                        }
                    } else {
                        LogFile.InsertToLogFile(new EntryEvent("LOGIN", "Client", "", "client not downloaded to proceed", ""));
                        // Without a stored client, the customer id is also required because it is
                        // the argument of event 2.
                        if (user.length() > 0 && password.length() > 0 && customerId.length() > 0) {
                            credentialsCorrect = true;
                        } else {
                            OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_login_customernumber_missing_message);
                        }
                    }
                    if (credentialsCorrect) {
                        // Credentials are written to preferences before any request is started.
                        Utils.saveDownloadCredentialsInSharedPreference(user, password);
                        mCurrentAuthentication = new Authentication();
                        mCurrentAuthentication.setUserName(user);
                        mCurrentAuthentication.setPassword(password);
                        // The remembered user is overwritten only when the box is ticked;
                        // otherwise the earlier saved value stays as it is.
                        if (checkRemember.isChecked()) {
                            Utils.saveRememberMeUserInSharedPreference(user, password);
                        }
                        // The progress dialog stays open until a handler, directLogin or
                        // onActionComplete closes it.
                        ShowLoadDialog();

                        if (isClientDownloaded) {
                            // Two requests start here: event 15 reports to DownloadHandler, and
                            // directLogin starts event 1 reporting to DataHandler, or caching when
                            // offline.
                            new HttpPresenter(CustomerLoginActivity.this, DownloadHandler).startEvent(15, Utils.getCustomerUrl());
                            directLogin(user, password);
                        } else {
                            // Event 2 fetches the client by the typed customer id, so it is
                            // started only when a network connection is available.
                            if (Utils.networkConnectionAvailable()) {
                                LogFile.InsertToLogFile(new EntryEvent("LOGIN", "Client download", "", "client not downloaded presenter", ""));
                                new HttpPresenter(CustomerLoginActivity.this, DownloadHandler).startEvent(2, customerId);
                            } else {
                                OpenErrorDialog(R.string.error_no_internet_title, R.string.error_no_internet_message_login);
                            }
                        }
                    }
                } else if (id == R.id.customer_login_rememberMeCheckBox) {
                    // Unticking clears the stored remembered user and both text fields, so the
                    // next start does not auto login.
                    if (!checkRemember.isChecked()) {
                        Utils.saveRememberMeUserInSharedPreference(null, null);
                        editUser.setText("");
                        editPassword.setText("");
                    }
                    // The flag is stored after the clear, so the preference always matches the
                    // checkbox state.
                    Utils.saveRememberMeInSharedPreference(checkRemember.isChecked());
                }
            } catch (Exception ex) {
                // Any exception here is only logged; the user sees no dialog.
                LogFile.InsertToLogFile(new EntryEvent("LOGIN", "ERROR", "", ex.toString(), ""));
            }

        }
    };
    /**
     * Receives the result of event 2 or 15 as a Bundle with httpcode and success keys, and maps
     * the HTTP code either to the next request or to an error dialog.
     */
    private Handler DownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays true only when the message is null, in which case it is not read.
            boolean success = true;
            if (msg != null) {
                try {
                    Bundle state = msg.getData();
                    String error = state.getString("error");
                    int httpcode = state.getInt("httpcode");
                    success = state.getBoolean("success");
                    LogFile.InsertToLogFile(new EntryEvent("Handler", "httpCode", "", String.valueOf(httpcode), ""));
                    switch (httpcode) {
                        case HttpURLConnection.HTTP_OK:
                            // HTTP 200 with success continues to event 1 through DataHandler; HTTP
                            // 200 without success only closes the dialog and shows no message.
                            if (success)
                                new HttpPresenter(CustomerLoginActivity.this, DataHandler).startEvent(1, "");//OK
                            else
                                CloseLoadDialog();
                            break;
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            CloseLoadDialog();
                            OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_no_file_100);
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            CloseLoadDialog();
                            OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_dl_authentication_101);
                            break;
                        // NO_USER_FOUND is an extra code checked alongside the standard HTTP
                        // constants; it must differ from the other case values or the switch does
                        // not compile.
                        case HttpUrlConnectionExtra.NO_USER_FOUND:
                            CloseLoadDialog();
                            OpenErrorDialog(R.string.error_clientsettings_no_user_title, R.string.error_clientsettings_no_user_message);
                            break;
                        // Any other HTTP code ends the login with a generic download error.
                        default:
                            CloseLoadDialog();
                            OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_data_dl_102);
                            break;
                    }
                } catch (Exception e) {
                    // A failure while reading the Bundle or starting the next request closes the
                    // dialog so the screen is not left blocked.
                    LogFile.InsertToLogFile(new EntryEvent("Exception in handler", "ERROR", "", e.toString(), ""));
                    CloseLoadDialog();
                    OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_data_dl_103);
                }
            } else {
                // A null message is treated as a failed download.
                CloseLoadDialog();
                OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_data_dl_msg_104);
            }
        }
    };
    /**
     * Handles results of event 1 and event 14, told apart by the "event" key in the Bundle; any
     * other event value does nothing.
     */
    private Handler DataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                try {
                    Bundle state = msg.getData();
                    String error = state.getString("error");
                    int httpcode = state.getInt("httpcode");
                    boolean wasDownloaded = state.getBoolean("success");
                    int event = state.getInt("event");
                    Authentication authentication;
                    switch (event) {
                        case 1:
                            // After a successful event 1 the typed credentials are checked against
                            // the downloaded database.
                            if (wasDownloaded) {
                                authentication = DaoFactory.getInstance().getAuthenticationDao().AuthenticateUser(mCurrentAuthentication.getUserName(), mCurrentAuthentication.getPassword());
                                if (authentication != null) {
                                    // The database record replaces the typed credentials in
                                    // preferences and, if remember-me is ticked, in the remembered
                                    // user.
                                    Utils.saveDownloadCredentialsInSharedPreference(authentication.getUserName(), authentication.getPassword());
                                    if (checkRemember.isChecked())
                                        Utils.saveRememberMeUserInSharedPreference(authentication.getUserName(), authentication.getPassword());
                                    mCurrentAuthentication = authentication;
                                    // With a vehicle selected, order data is requested as event
                                    // 14, whose result returns here in case 14.
                                    if (isVehicleSelected()) {
                                        downloadOrderData();
                                    } else {
                                        // Vehicle not selected, no possibility for getting order data
                                        // Remove dialog and open Main activity
                                        CloseLoadDialog();
                                        // Setting currentuser so it is no null
                                        setCurrentUserForApplication(authentication.getUserName(), authentication.getPassword());
                                        openMainActivity();
                                    }
                                } else {
                                    CloseLoadDialog();
                                    OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
                                }
                            } else {
                                // When event 1 failed, an existing data.db3 in the application
                                // folder allows an offline login with the credentials already
                                // entered.
                                File databaseFile = new File(Utils.getApplicationFolder(), File.separator + "data.db3");
                                if (databaseFile.exists()) {
                                    CloseLoadDialog();
                                    // setCurrentUserForApplication authenticates again and stores
                                    // the user; Main opens only if both steps succeed.
                                    if (setCurrentUserForApplication(mCurrentAuthentication.getUserName(), mCurrentAuthentication.getPassword()))
                                        openMainActivity();
                                    else
                                        OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
                                } else {
                                    CloseLoadDialog();
                                    OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_data_dl_103);
                                }
                            }
                            break;
                        // Event 14 result: the user is authenticated again, then with a vehicle
                        // the data is cached and the login finishes in onActionComplete.
                        case 14:
                            if (Utils.databaseExists("data.db3")) {
                                authentication = DaoFactory.getInstance().getAuthenticationDao().AuthenticateUser(mCurrentAuthentication.getUserName(), mCurrentAuthentication.getPassword());
                                if (authentication != null) {
                                    Utils.saveDownloadCredentialsInSharedPreference(authentication.getUserName(), authentication.getPassword());
                                    mCurrentAuthentication = authentication;
                                    if (isVehicleSelected()) {
                                        // The dialog is left open here; onActionComplete closes it
                                        // when caching ends.
                                        CacheData();
                                    } else {
                                        // Vehicle not selected, no possibility for getting order data
                                        // Remove dialog and open Main activity
                                        CloseLoadDialog();
                                        // Setting currentuser so it is no null
                                        setCurrentUserForApplication(authentication.getUserName(), authentication.getPassword());
                                        openMainActivity();
                                    }
                                } else {
                                    CloseLoadDialog();
                                    OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
                                }
                            } else {
                                CloseLoadDialog();
                                OpenErrorDialog(R.string.dialog_error_title, R.string.dialog_error_message_no_database);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any exception in this handler closes the dialog and shows a generic data
                    // error.
                    LogFile.InsertToLogFile(new EntryEvent("Exception in handler", "ERROR", "", e.toString(), ""));
                    CloseLoadDialog();
                    OpenErrorDialog(R.string.dialog_error_title, R.string.error_code_data_dl_103);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // State is restored before loadElements, because loadElements reads areWeDisplayingDialog
        // to choose between reopening the dialog and trying auto login.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_login);
        if (savedInstanceState != null) {
            isDataCaching = savedInstanceState.getBoolean(DATA_CACHEING, false);
            areWeDisplayingDialog = savedInstanceState.getBoolean(DISPLAYING_DIALOG, false);
            String tempUserName = savedInstanceState.getString(USER_NAME, null);
            String tempPassword = savedInstanceState.getString(USER_PASSWORD, null);
            if (tempPassword != null && tempUserName != null) {
                mCurrentAuthentication = new Authentication();
                mCurrentAuthentication.setUserName(tempUserName);
                mCurrentAuthentication.setPassword(tempPassword);
            }
        }


        // loadElements runs first; it passes the application context to Utils and DaoFactory
        // before the later steps call Utils.
        loadElements();
        askPermissions();
        createNotificationChannel();
        createAppFolder();

        // A launcher start of an activity that is not the task root means the task already exists;
        // this instance finishes and copies the registration database into the application folder.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (getIntent().getAction() != null) {
                    if (getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                        finish();

                        //COPY OPERATION

                        try {
                            // create the source and backup DB file objects
                            String currentDBPath = "/data/data/" + getPackageName() + "/databases/transport_registration.db3";
                            // The copy is written to a fixed name in the application folder, so
                            // each copy replaces the previous one.
                            String backupDBPath = Utils.getApplicationFolder()+"/backupname.db";
                            File source = new File(currentDBPath);
                            File destination = new File(backupDBPath);

                            // Nothing is copied when the source database does not exist;
                            // transferFrom writes src.size() bytes starting at position 0 of the
                            // destination.
                            if (source.exists()) {
                                // create FileChannel objects for input and output
                                FileChannel src = new FileInputStream(source).getChannel();
                                FileChannel dest = new FileOutputStream(destination).getChannel();

                                // transfer the file contents
                                dest.transferFrom(src, 0, src.size());

                                // close the channels
                                src.close();
                                dest.close();
                            }

                        } catch (Exception e) {
                            // Copy failures are only logged and do not stop the activity from
                            // finishing.
                            Log.e("Copyerror", e.toString());
                        }
                    }
                }

            }
        }
    }


    /**
     * Runs on every onCreate; creating a channel with an id that already exists does not add a
     * second channel. The id "100" is the one notifications must name to post on this channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "test";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("100", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    private void askPermissions() {
        // All INITIAL_PERMS are requested in one system dialog when any of them is missing.
        if (!hasPermissions(this, INITIAL_PERMS)) {
            ActivityCompat.requestPermissions(this, INITIAL_PERMS, 4);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request codes 1 and 22 are handled; results for any other code, including the 4
        // used by askPermissions, fall through with no action.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // No need to do anything
                    // Permission has already been granted
                } else {
                    Toast.makeText(CustomerLoginActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    onDestroy();
                    return;
                }
                return;
            }

            case 22: {
                // Same check as code 1: an empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(CustomerLoginActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    onDestroy();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing is cancelled so it does not outlive the activity's
        // window.
        super.onDestroy();
        if (dialog != null)
            if (dialog.isShowing())
                dialog.cancel();
    }

    /**
     * Binds the views, pre-fills the remembered user name and then either reopens the progress
     * dialog or attempts an automatic login.
     */
    private void loadElements() {
        Utils.setApplicationContext(getApplicationContext());
        DaoFactory.setDataContext(getApplicationContext());
        Utils.saveActivityStatus(false);
        editCustomerId = findViewById(R.id.customer_login_customerid);
        editUser = findViewById(R.id.customer_login_username);
        editPassword = findViewById(R.id.customer_login_password);
        logoView = findViewById(R.id.customer_login_logo_view);
        checkRemember = findViewById(R.id.customer_login_rememberMeCheckBox);
        error_textview = findViewById(R.id.customer_login_login_error_text);
        version_textview = findViewById(R.id.customer_login_buildNumber_txt);
        btnOk = findViewById(R.id.customer_login_LogInOkButton);
        loginFrame = findViewById(R.id.customer_login_login_frame);
        customer_frame = findViewById(R.id.customer_relative);
        btnOk.setOnClickListener(click);
        checkRemember.setOnClickListener(click);
        error_textview.setVisibility(View.INVISIBLE);

        // Show Version and Version Code number at the top
        version_textview.setText(Utils.getVersionAndBuild());

        // Only the user name is filled in; the password field stays empty, and the OK handler
        // substitutes the saved password when the name matches.
        if (Utils.getRememberMeFromPreference()) {
            checkRemember.setChecked(true);
            Authentication auth = Utils.getRememberMeUserFromPreference();
            if (auth != null) {
                editUser.setText(auth.getUserName());
            }
        }

        // Must run before the auto-login check below, since that check reads isClientDownloaded
        // and this call also sets field visibility.
        getIsClientDownloaded();
        // If the activity is recreated during a login, only the dialog comes back; no request is
        // started again.
        if (areWeDisplayingDialog) {
            ShowLoadDialog();
        } else {
            // Auto login
            GPSTracker gpsTracker = new GPSTracker(this);

            //Show GPS access dialog first
            if (!gpsTracker.canGetLocation()) {
                // Without location access the settings alert is shown and auto login is skipped
                // for this start.
                gpsTracker.showSettingsAlert();
            } else {
                // Auto login follows the same path as pressing OK with a stored client: event 15
                // plus directLogin with the remembered credentials.
                if (isClientDownloaded && Utils.getRememberMeFromPreference()) {
                    checkRemember.setChecked(true);
                    mCurrentAuthentication = Utils.getRememberMeUserFromPreference();
                    if (mCurrentAuthentication != null) {
                        ShowLoadDialog();
                        new HttpPresenter(CustomerLoginActivity.this, DownloadHandler).startEvent(15, Utils.getCustomerUrl());
                        directLogin(mCurrentAuthentication.getUserName(), mCurrentAuthentication.getPassword());
                    }

                }
            }
            // The tracker is needed only for the canGetLocation check, so it is stopped at once.
            gpsTracker.stopUsingGPS();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // User name and password are saved only when both are non-null, which matches onCreate
        // rebuilding the login only when both are present.
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean(DATA_CACHEING, isDataCaching);
            outState.putBoolean(DISPLAYING_DIALOG, areWeDisplayingDialog);
            if (mCurrentAuthentication != null) {
                if (mCurrentAuthentication.getPassword() != null && mCurrentAuthentication.getUserName() != null) {
                    outState.putString(USER_NAME, mCurrentAuthentication.getUserName());
                    outState.putString(USER_PASSWORD, mCurrentAuthentication.getPassword());
                }
            }
        } catch (Exception ex) {
            LogFile.InsertToLogFile(new EntryEvent("SaveInstanceState", "ERROR", "", ex.toString(), ""));
        }
    }

    protected void onResume() {
        // The cache listener is added on each resume and removed in onPause, so completion is
        // delivered only while this screen is in the foreground.
        super.onResume();
        Cache.getInstance().addCacheCompleteListener(this);
        // Refreshes mCurrentAuthentication from the remembered user on each resume when a client
        // is stored and remember-me is on.
        if (isClientDownloaded && Utils.getRememberMeFromPreference()) {
            checkRemember.setChecked(true);
            mCurrentAuthentication = Utils.getRememberMeUserFromPreference();
        }
    }

    protected void onPause() {
        super.onPause();
        // isDirectLogin is reset whenever the screen leaves the foreground.
        isDirectLogin = false;
        Cache.getInstance().removeCacheCompletedListener(this);
    }

    /**
     * The dialog is indeterminate and cannot be cancelled by the user; the flag is set first so
     * the state saved on recreation reports it.
     */
    private void ShowLoadDialog() {
        areWeDisplayingDialog = true;
        dialog = ProgressDialog.show(this, getString(R.string.login_load_title), getString(R.string.login_load_message), true, false);
    }

    /**
     * Does nothing to the dialog when it is null or already hidden, but always clears the flag.
     */
    private void CloseLoadDialog() {
        areWeDisplayingDialog = false;
        if (dialog != null)
            if (dialog.isShowing())
                dialog.cancel();
    }

    private void createAppFolder() {
        File path = new File(Utils.getApplicationFolder());
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!path.exists() || !path.isDirectory()) {
            path.mkdirs();
        }
    }

    /**
     * Stores the credentials and replaces mCurrentAuthentication. Online it starts event 1 for
     * DataHandler; offline with an existing data.db3 it goes straight to caching, which finishes
     * in onActionComplete; offline without a database it shows an error.
     */
    private void directLogin(String user, String password) {
        try {
            Utils.saveDownloadCredentialsInSharedPreference(user, password);
            Authentication authentication = new Authentication();
            authentication.setUserName(user);
            authentication.setPassword(password);
            mCurrentAuthentication = authentication;
            if (Utils.networkConnectionAvailable()) {
                new HttpPresenter(this, DataHandler).startEvent(1, "");
            } else {
                if (Utils.databaseExists("data.db3"))
                    CacheData();
                else {
                    CloseLoadDialog();
                    OpenErrorDialog(R.string.dialog_error_title, R.string.dialog_error_message_no_database);
                }
            }
            // Reached on every path without an exception, including the offline one without a
            // database.
            isDirectLogin = true;
        } catch (Exception ex) {
            LogFile.InsertToLogFile(new EntryEvent("LOGIN", "ERROR", "", ex.toString(), ""));
            CloseLoadDialog();
            OpenErrorDialog(R.string.dialog_error_title, R.string.dialog_error_title);
        }
    }

    private void downloadOrderData() {
        // Result arrives in DataHandler under event 14.
        new HttpPresenter(CustomerLoginActivity.this, DataHandler).startEvent(14, "");
    }


    /**
     * Modal error dialog built from string resource ids; the Ok button only dismisses it.
     */
    private void OpenErrorDialog(int title, int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog, built from literal text instead of resource ids.
     */
    private void OpenErrorDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private boolean isVehicleSelected() {
        // A vehicle counts as selected whenever one is stored in preferences.
        return Utils.getCurrentVehicleFromPreference() != null;
    }

    private void CacheData() {
        // The listener is registered before caching starts, so the completion callback reaches
        // onActionComplete.
        isDataCaching = true;
        Cache.getInstance().addCacheCompleteListener(this);
        Cache.getInstance().cacheDataMultiThreaded(null);
    }

    private void openMainActivity() {
        // Clears the stored CurrentJob and resets the dialog and caching flags, so coming back to
        // this screen does not reopen the dialog. A new session UUID is saved before Main starts;
        // this activity is not finished.
        Utils.cleanFromPreferences("CurrentJob");
        getIsClientDownloaded();
        isDataCaching = false;
        areWeDisplayingDialog = false;
        Cache.getInstance().removeCacheCompletedListener(this);
        Utils.saveSessionUUID();
        Intent myIntent = new Intent(CustomerLoginActivity.this, Main.class);
        CustomerLoginActivity.this.startActivity(myIntent);
    }

    /**
     * Called by Cache when caching ends; a null argument is ignored. The location and message poll
     * intervals are copied from the settings table into preferences before the user is set and
     * Main opens.
     */
    @Override
    public void onActionComplete(EventObject args) {
        if (args != null) {
            isDataCaching = false;
            getIsClientDownloaded();
            Settings settings;
            settings = DaoFactory.getInstance().getSettingsDao().getLocationInterval();
            Utils.saveMessagePollInterval(DaoFactory.getInstance().getSettingsDao().getMessagePollInterval());
            Utils.saveLocationInterval(settings);
            CloseLoadDialog();
            if (mCurrentAuthentication != null) {

                // Fails when the database does not accept the current credentials or the user
                // cannot be saved to preferences.
                boolean saved = setCurrentUserForApplication(mCurrentAuthentication.getUserName(), mCurrentAuthentication.getPassword());
                if (saved) {
                    getIsClientDownloaded();
                    openMainActivity();
                } else {
                    OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
                }
            } else {
                OpenErrorDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
            }

        }
    }

    private boolean getIsClientDownloaded() {
        if (Utils.getCustomerUrl() == null || Utils.getCustomerUrl().length() <= 1) {
            isClientDownloaded = false;
            editCustomerId.setVisibility(View.VISIBLE);
            return false;
        }
        customer_frame.setVisibility(View.INVISIBLE);
        isClientDownloaded = true;
        return true;
    }

    private boolean setCurrentUserForApplication(String userName, String password) {
        // Returns false when authentication fails; otherwise returns the result of saving the
        // database record as the application-wide user.
        Authentication authentication = DaoFactory.getInstance().getAuthenticationDao().AuthenticateUser(userName, password);
        if (authentication != null) {
            // Here is where we set the user for the entire application to use
            return Utils.saveUserInSharedPreference(authentication);
        }
        return false;
    }
}
