/*
 * Shows a dialog-sized screen that starts, resumes, ends or ends the week of a driver's work
 * session, and writes the matching START and END WorkDayData rows. The caller picks the mode with
 * the DIALOG_TYPE_KEY extra. onCreate reads the saved session start and stop through Utils and
 * turns mode and session into a state number, and handleButtons shows the frames for that state.
 * Button clicks in clickListener save session data, insert records, mark order numbers as sent
 * through saveOrderNoForSession, and start HttpPresenter events whose results come back to
 * UpdateHandler. canendDay runs before each end so the started and parked counts are current, and
 * mToday, taken once in onCreate, is the time recorded for ends and restarts.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.KeyValueSpinner;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.KeyPairValue;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.SessionLogin;
import com.wellevik.TransportApp.model.Settings;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.model.WorkDayData;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;
import com.wellevik.TransportApp.sync.TimeStampWorkDayManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Back presses are ignored and touches outside do not close the window, so the screen closes
 * through its buttons, an error dialog that finishes, or UpdateHandler.
 */
public class StartWorkdayActivity extends Activity {
    public static final int START_DAY_ACTIVITY_KEY = 1102;
    public static final String DIALOG_TYPE_KEY = "dialogtypekey";

    public static final String VEHICLE_CHANGE_ID = "vehiclechangeidkey";
    /**
     * Values of the DIALOG_TYPE_KEY extra. Any other value, including the default -1, leaves state
     * at -1, and handleButtons then shows only cancel and an error text.
     */
    public static final int DIALOG_START_TYPE = 1;
    public static final int DIALOG_END_TYPE = 2;
    public static final int DIALOG_ENDWEEK_TYPE = 3;

    /**
     * Dialog mode read from the intent. The cancel button checks it before clearing the stop, and
     * the registered end uses it to choose between the end-of-week and normal paths.
     */
    private int type;
    /**
     * Counts that canendDay refills from the cached jobs. An end goes ahead only when both are
     * zero; otherwise one of three error dialogs explains why.
     */
    private int started =0;
    private int parked =0;
    private Button mStartDay_btn;
    private Button allSupButton;
    private Button opgaveBut;
    private TextView title;
    private EditText effectiveTotalTime;
    private EditText totalTime;
    private Button mBrowse_btn;
    private TextView dialogTitle;
    private TextView mNewStartDate;
    private Button mContinue;
    private LinearLayout mVehicle_frame;
    private Button mChangeVehicle;
    private Button mEndAndBegin;
    private Button mEndDay;
    private Button mEndNoRegistration;
    private Button mCancel_btn;
    private TextView mDescription;
    private LinearLayout mStartDay_frame;
    private LinearLayout mBrowse_frame;
    private LinearLayout mEndAndBegin_frame;
    private LinearLayout mContinue_frame;
    private LinearLayout mEndDay_frame;
    private LinearLayout mEndNoRegistration_frame;
    private LinearLayout mCancel_frame;
    private LinearLayout mPauseFrame;
    private LinearLayout mSuppliment_frame;
    /**
     * Pause in minutes taken from the spinner and subtracted from the session span in
     * CalculateTime.
     */
    private  int pausevalue =0;
    /**
     * Set to false when the show-pause setting is off, so handleButtons keeps the pause frame
     * hidden in states 1 and 5 instead of showing it again.
     */
    private  boolean isPauseVisible;
    /**
     * Vehicle named by the VEHICLE_CHANGE_ID extra. It is saved as the current vehicle only after
     * an end with registration.
     */
    private Vehicle mVehicle;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mVehicleNameChange;
    private LinearLayout separator;
    /**
     * Captured once in onCreate. Ends and restarts therefore record the moment the dialog opened,
     * not the moment a button is pressed.
     */
    private Date mToday;
    private Spinner mInterval;
    private FrameLayout topHeader;
    /**
     * Spinner entries from getIntervals; the spinner position indexes this list directly.
     */
    private List<KeyPairValue> list;


    /**
     * Parses the chosen entry's minutes, stores them with Utils.savePause, and in supplement mode
     * recomputes both time fields. pausevalue is reset to 0 first, so an entry with a null value
     * means no pause. Example: the fifth entry, index 4, has value "60", so pausevalue becomes 60.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            KeyPairValue keyPairValue = list.get(position);
            String value = keyPairValue.getValue();
            pausevalue = 0;

            if (value != null) {
                pausevalue = Integer.parseInt(value);
                Utils.savePause(pausevalue);
            }
            try {
                if (Utils.checkSuppliment()) {
                    CalculateTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };
    /**
     * Static, so one progress dialog is kept across instances of this activity. openLoadDialog
     * creates it once and shows it again on later calls, while closeLoadDialog and onDestroy
     * dismiss or cancel it.
     */
    private static ProgressDialog _loadDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, because Android rejects window features requested
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( dm );
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);


            View v = inflater.inflate(R.layout.start_workday_activity, null);

        double screenInches;

        // Physical size is pixels divided by dots per inch on each axis, and Pythagoras gives the
        // diagonal. Example: 1080 by 1920 pixels at about 400 dpi gives 2.7 and 4.8 inches, about
        // 5.5 inches diagonal, so the 90 percent branch sizes the window to 972 by 1728.
        float yinch = dm.heightPixels / dm.ydpi;
            float xinch = dm.widthPixels / dm.xdpi;
            screenInches = Math
                    .sqrt(yinch * yinch + xinch * xinch);



        // Larger screens get a slightly smaller dialog
        if(screenInches>=6.5) {
            width = (int) (dm.widthPixels * 0.8F);
            height = (int) (dm.heightPixels * 0.8F);
        }
        else{
            width = (int) (dm.widthPixels * 0.9F);
            height = (int) (dm.heightPixels * 0.9F);

        }


        setContentView(v);
        // Setting the window size after the content view makes the activity a floating window of
        // the computed size rather than full screen.
        getWindow().setLayout(width, height);
        setFinishOnTouchOutside(false);


        mStartDay_btn = (Button) findViewById(R.id.start_day_start_day_btn);
        mBrowse_btn = (Button) findViewById(R.id.start_day_browse_btn);
        mNewStartDate = (TextView) findViewById(R.id.end_day_new_start_date);
        mVehicle_frame = (LinearLayout) findViewById(R.id.vehicle_layout);
        mEndAndBegin = (Button) findViewById(R.id.end_day_end_and_new_btn);
        mContinue = (Button) findViewById(R.id.end_day_continue_btn);
        mEndDay = (Button) findViewById(R.id.end_day_registration_btn);
        mEndNoRegistration = (Button) findViewById(R.id.end_day_no_registration_btn);
        mDescription = (TextView) findViewById(R.id.start_day_description);
        dialogTitle = (TextView) findViewById(R.id.start_dialog_title);

        mStartDay_frame = (LinearLayout) findViewById(R.id.start_day_start_day_frame);
        mBrowse_frame = (LinearLayout) findViewById(R.id.start_day_browse_frame);
        mEndAndBegin_frame = (LinearLayout) findViewById(R.id.end_day_end_and_new_frame);
        mContinue_frame = (LinearLayout) findViewById(R.id.end_day_continue_frame);
        mEndDay_frame = (LinearLayout) findViewById(R.id.end_day_registration_frame);
        mEndNoRegistration_frame = (LinearLayout) findViewById(R.id.end_day_no_registration_frame);
        mSuppliment_frame = (LinearLayout) findViewById(R.id.suppliment_layout);
        mChangeVehicle = (Button) findViewById(R.id.change_vehicle);
        // In supplement mode the change-vehicle button is labelled as a user change, but its click
        // action stays the same browse-and-close step.
        if(Utils.checkSuppliment()){

            mChangeVehicle.setText(Utils.getApplicationContext().getString(R.string.route_fragment_change_user));


        }


        mCancel_frame = (LinearLayout) findViewById(R.id.cancel_frame);
        dialogTitle.setText("");
        mPauseFrame = (LinearLayout) findViewById(R.id.end_day_pause_frame);

        mCancel_btn = (Button) findViewById(R.id.cancel_btn);
        dialogTitle.setVisibility(View.VISIBLE);

        dialogTitle.setTextColor(Color.parseColor("#33b5e5"));

        mStartDate = (TextView) findViewById(R.id.end_day_start_date);
        mEndDate = (TextView) findViewById(R.id.end_day_end_date);
        mVehicleNameChange = (TextView) findViewById(R.id.start_day_vehicle_change_name);
        title = (TextView) findViewById(R.id.start_dialog_head);

        title.setTextColor(Color.parseColor("#33b5e5"));

        mInterval = (Spinner) findViewById(R.id.end_day_pause_interval_spinner);

        separator = (LinearLayout) findViewById(R.id.modial_seperator);

        totalTime =  (EditText) findViewById(R.id.total_time);

        effectiveTotalTime = (EditText) findViewById(R.id.effective_time);

        opgaveBut = (Button)findViewById(R.id.opgave_but);
        opgaveBut.setOnClickListener(clickListener);

        allSupButton = (Button)findViewById(R.id.all_sup_but);
        allSupButton.setOnClickListener(clickListener);

        mInterval.setOnItemSelectedListener(itemSelectedListener);
        if(title!=null)
        title.setText("");

        list = getIntervals();
        KeyValueSpinner keyValueSpinnerAdapter =  new KeyValueSpinner(this, list);
        mInterval.setAdapter(keyValueSpinnerAdapter);

        // The default pause from settings is selected first. The pause from Utils.getPasue below
        // is applied second, so it wins when it matches an entry. A value that is not a multiple
        // of 15 between 0 and 570 matches nothing and leaves the default selected.
        Settings setting = DaoFactory.getInstance().getSettingsDao().getDefaultPause();

        if(setting!=null) {
            int index = 0;
            for (KeyPairValue current : list) {
                if (current.getValue().equals("" + setting.getmIntValue())) {
                    mInterval.setSelection(index);
                }
                index++;
            }
        }

        pausevalue =Utils.getPasue();;

        int index=0;

        for (KeyPairValue current : list) {
            if(current.getValue().equals(""+pausevalue))
            {
                mInterval.setSelection(index);
               break;
            }
             index++;
        }

        Settings appsetting = DaoFactory.getInstance().getSettingsDao().getShowPause();

        // The pause frame stays visible unless a show-pause setting exists with its bit off. A
        // missing setting keeps the frame.
        isPauseVisible = true;

        if(appsetting !=null){
            if(!appsetting.ismBitValue()) {
                mPauseFrame.setVisibility(View.GONE);
                isPauseVisible = false;
            }
        }

        topHeader = (FrameLayout)findViewById(R.id.start_day_header);
        topHeader.setBackgroundColor(Color.parseColor("#ffffff"));

        mEndDay.setOnClickListener(clickListener);
        mEndNoRegistration.setOnClickListener(clickListener);
        mContinue.setOnClickListener(clickListener);
        mCancel_btn.setOnClickListener(clickListener);
        mStartDay_btn.setOnClickListener(clickListener);
        mBrowse_btn.setOnClickListener(clickListener);
        mChangeVehicle.setOnClickListener(clickListener);

        // Stays -1 when type matches no dialog constant, which sends handleButtons to its error
        // layout.
        int state = -1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");

        mToday = Calendar.getInstance().getTime();

        Intent intent = getIntent();
        type = intent.getIntExtra(DIALOG_TYPE_KEY, -1);
        boolean start = intent.getBooleanExtra("Start",false);
        String vehicleid = intent.getStringExtra(VEHICLE_CHANGE_ID);

        SessionLogin start_session = Utils.getSessionStart();
        SessionLogin stop_session = Utils.getSessionStop();

        // Start mode picks the state from the saved session. If there is no start date, there is
        // no open day, so the state is 2 (start new). A start with a stop carrying the same
        // session id means the last day was ended, also state 2. A start with no stop, or whose
        // stop belongs to another session, is an open day: state 4 (continue only) when the Start
        // extra is true, otherwise state 3.
        if(type == DIALOG_START_TYPE){
            dialogTitle.setText("");
            dialogTitle.setText(R.string.dialog_work_day_header);
            if(title!=null)
            title.setText(R.string.dialog_work_day_header);



            if(start_session!=null&&start_session.getStartDate()!=null) {
                 if(stop_session!=null&&stop_session.getStopDate()!=null){
                     if (start_session.getSession().equals(stop_session.getSession())) {
                         state = 2;
                     }
                     else if (start) {
                         state = 4;
                     }
                     else state = 3;


                 }else state = 3;


            }
            else{
                state = 2;
            }

        }

        // End mode. In supplement mode the supplement frame is shown and both time fields are
        // filled at once from the saved session, before the spinner selection can recompute them.
        if(type == DIALOG_END_TYPE){
            if (Utils.checkSuppliment()) {
                mSuppliment_frame.setVisibility(View.VISIBLE);
                try {
                    CalculateTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dialogTitle.setText("");
            mEndAndBegin.setVisibility(View.VISIBLE);

            dialogTitle.setText(R.string.dialog_end_day_no_modul);


            if(Utils.getModules("modulesWeekButton")!="")
            dialogTitle.setText(R.string.dialog_end_day_header);
            mEndDay.setText(R.string.dialog_end_day_header);
           if(title!=null)
            title.setText(R.string.dialog_end_day_header);
            state = 1;
            // With a vehicle change pending, the label names the new vehicle, or shows the
            // user-change text with the same vehicle name in supplement mode. mVehicle itself
            // takes effect only when the day is ended with registration.
            if(vehicleid!=null){
                mVehicle = DaoFactory.getInstance().getVehicleDao().getById(vehicleid);
                mVehicleNameChange.setVisibility(View.VISIBLE);
                String vehicleChangeText =  getString(R.string.dialog_end_day_change_vehicle) + " " + mVehicle.getName();

                mVehicleNameChange.setText(vehicleChangeText);

                if(Utils.checkSuppliment()){
                    String userChangeText =  getString(R.string.dialog_end_day_change_user) + " " + mVehicle.getName();

                    mVehicleNameChange.setText(userChangeText);
                }
            }

        }
        // End-of-week mode recolours the header orange with white text and relabels the
        // no-registration button as log off. That button's click still only returns RESULT_OK.
        if(type == DIALOG_ENDWEEK_TYPE){
            dialogTitle.setText("");
            dialogTitle.setTextColor(Color.parseColor("#ffffff"));
            topHeader.setBackgroundColor(Color.parseColor("#ffa72b"));
            dialogTitle.setText(R.string.dialog_endweek_dialog_text);
            separator.setBackgroundColor(Color.parseColor("#ffffff"));
            if(title!=null) {
                title.setTextColor(Color.parseColor("#ffffff"));
                title.setText(R.string.dialog_endweek_dialog_text);
            }
            mEndNoRegistration.setText(getString(R.string.dialog_end_week_logoff));
            mEndDay.setText(R.string.dialog_endweek_dialog_text);



            if(vehicleid!=null) {
                mVehicle = DaoFactory.getInstance().getVehicleDao().getById(vehicleid);
                mVehicleNameChange.setVisibility(View.VISIBLE);
                String vehicleChangeText = getString(R.string.dialog_end_day_change_vehicle) + " " + mVehicle.getName();
                mVehicleNameChange.setText(vehicleChangeText);
            }

            mEndDay.setText(R.string.dialog_endweek_dialog_text);
            state = 5;
        }

            // Runs last, after the mode-specific titles and state are set, so the visible frames
            // match the chosen mode.
            handleButtons(state, start_session, stop_session);


    }

        /**
         * Fills two fields as hours:minutes. totalTime is the session span minus the pause.
         * effectiveTotalTime is the sum of timed job registrations plus supplement time. Without a
         * saved stop, the current time stands in as the end, so an open day shows its running
         * total. Without a saved start, neither field changes.
         */
        public void CalculateTime() throws ParseException {


            SessionLogin sessionstart = Utils.getSessionStart();
            SessionLogin sessionStop = Utils.getSessionStop();
            if (sessionStop == null) {
                sessionStop = new SessionLogin();
                sessionStop.setStopDate(Calendar.getInstance().getTime());
            }

            if (sessionstart != null) {
                // Example: start 08:00, stop 16:45 and pausevalue 30 give 8h45 minus 30 minutes,
                // so diff is 8h15 in milliseconds and the field reads 8:15.
                long minInMillis = TimeUnit.MINUTES.toMillis(pausevalue);
                long diff = sessionStop.getStopDate().getTime() - sessionstart.getStartDate().getTime() - minInMillis;



                // Hours come from whole seconds, and minutes from what is left after whole hours
                // are removed. Minutes below 10 get a leading zero. Example: 29100 seconds gives 8
                // hours with 300 seconds left, which is 5 minutes, shown as 8:05. Leftover seconds
                // are dropped.
                long seconds = diff / 1000;
                long hours = TimeUnit.SECONDS.toHours(seconds);
                long remainingSeconds = seconds - TimeUnit.HOURS.toSeconds(hours);
                long mins = TimeUnit.SECONDS.toMinutes(remainingSeconds);

                //Reduce time w pause
                String add0 =  mins < 10 ? "0" + mins : "" + mins;

                String time = "" + hours + ":" + add0;

                totalTime.setText(time);


            }
            if (sessionstart == null) {
                return;
            }
                // The session id is stored as a string and parsed back into a UUID for the
                // supplement query. The job registrations are looked up by the same id as a
                // string.
                double suppliments = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForSessionTotal(UUID.fromString(sessionstart.getSession()));

                List<RouteScheduleJobReg> jobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRegsForSessionId(sessionstart.getSession());
                long totalJobTime = 0;
                // Registrations without both a start and an end time (quick-completed or failed
                // orders) add nothing to this sum.
                for (RouteScheduleJobReg regs : jobReg) {
                    if (regs.getStartTime() == null || regs.getEndTime() == null)
                        continue;
                    long minInMillis = regs.getEndTime().getTime() - regs.getStartTime().getTime();
                    totalJobTime = totalJobTime + minInMillis;


                }

                // The fractional part of the supplement total holds the minutes
                BigDecimal reminderAsDecimal;
                // The cast applies to suppliments before the multiply, so only whole hours become
                // minutes: 1.30 gives (int) 1.30 = 1, then 60. The else branch covers totals under
                // one hour, where the whole value is already the two-digit minute fraction.
                // Example: 0.45 times 100 gives 45.
                int minutesFromHours = (int) suppliments * 60;
                if (minutesFromHours > 0) {
                    // new BigDecimal(double) keeps the binary error of the double. So 1.30 minus 1
                    // is slightly under 0.30, and times 100 it is about 29.99999. HALF_UP at two
                    // decimals turns that into 30.00 before intValue truncates it to 30; without
                    // the rounding, intValue would give 29.
                    BigDecimal remainder = new BigDecimal(suppliments - (int) suppliments);
                    reminderAsDecimal = remainder.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
                } else {
                    reminderAsDecimal = new BigDecimal(suppliments * 100).setScale(2, RoundingMode.HALF_UP);
                }
                int minutesFromReminder = reminderAsDecimal.intValue();

                // Example: a total of 1.30 gives 60 + 30 = 90 minutes, which is 5,400,000 ms added
                // to the job time.
                long totalSuppliments = TimeUnit.MINUTES.toMillis(minutesFromHours + minutesFromReminder);

                totalJobTime = totalJobTime + totalSuppliments;

                // Example: 5h20 of timed jobs plus the 90 supplement minutes is 6h50. That splits
                // into 6 hours and 50 minutes and is shown as 6:50; minutes below 10 get a leading
                // zero as in totalTime.
                long jobHours = TimeUnit.MILLISECONDS.toHours(totalJobTime);
                long jobTimeInMillis = totalJobTime - TimeUnit.HOURS.toMillis(jobHours);
                long jobMinutes = TimeUnit.MILLISECONDS.toMinutes(jobTimeInMillis);

                String minuteString = ""+jobMinutes;

                if(jobMinutes<10){
                    minuteString = ""+"0"+jobMinutes;
                }
                effectiveTotalTime.setText(""+jobHours + ":" + minuteString);
            }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after every onCreate, so dialogTitle is always blank on screen and the
        // visible heading comes from title.
        dialogTitle.setText("");
    }

   /**
    * Handles every button given this listener in onCreate. start_session is read again from Utils
    * on each click, so it reflects changes made since the dialog opened.
    */
   View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent;
            Bundle dialogBundle;

            SessionLogin start_session = Utils.getSessionStart();

            switch (v.getId()){
                // Both supplement buttons open SupplimentDialogActivity for the current session id
                // with the SUPPLIMENT_CODE request code. This one passes isOrder and all as false,
                // and the next passes both as true. The activity asks to finish right after the
                // launch.
                case R.id.opgave_but:

                     intent = new Intent(Utils.getApplicationContext(), SupplimentDialogActivity.class);
                     dialogBundle = new Bundle();

                    dialogBundle.putString("rsjrkey", start_session.getSession().toString());
                    dialogBundle.putInt("requestcodekey", Main.SUPPLIMENT_CODE);
                    dialogBundle.putBoolean("isOrder", false);
                    dialogBundle.putBoolean("all", false);

                    intent.putExtras(dialogBundle);
                    startActivityForResult(intent, Main.SUPPLIMENT_CODE);
                    finish();
                    break;

                case R.id.all_sup_but:

                    intent = new Intent(Utils.getApplicationContext(), SupplimentDialogActivity.class);
                    dialogBundle = new Bundle();

                    dialogBundle.putString("rsjrkey", start_session.getSession().toString());
                    dialogBundle.putInt("requestcodekey", Main.SUPPLIMENT_CODE);
                    dialogBundle.putBoolean("isOrder", true);
                    dialogBundle.putBoolean("all", true);

                    intent.putExtras(dialogBundle);
                    startActivityForResult(intent, Main.SUPPLIMENT_CODE);
                    finish();
                    break;

                // Ends the day and opens a new one in one step. It is blocked the same way as the
                // registered end when canendDay finds started or parked jobs. Otherwise it saves
                // the stop at mToday, writes the END row, and marks order numbers. A new session
                // id, login type and START row then replace the old session.
                case R.id.end_day_end_and_new_btn:

                   canendDay();
                    if(start_session==null)
                    {
                         break;
                     }
                    if(start_session!=null&&start_session.getSession()!=null){
                        if(parked==0&&started==0) {

                            boolean stop = Utils.saveSessionStop(mToday, start_session.getSession());

                            if (stop) {
                                SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String today = sdft.format(mToday);
                                String preciseTime = sdfdt.format(mToday);
                                Vehicle vehicle = Utils.getCurrentVehicleFromPreference();
                                int vehicleIdAsInt = Integer.parseInt(vehicle.getKey());
                                WorkDayData data = new WorkDayData();

                                data.setDatePrecise(preciseTime);
                                data.setDate(today);
                                data.setLogInSession(start_session.getSession());
                                KeyPairValue keyPairValue = (KeyPairValue) mInterval.getSelectedItem();
                                String value = keyPairValue.getValue();
                                int pause = 0;
                                if (value != null) {
                                    pause = Integer.parseInt(value);
                                }
                                data.setPause(pause);
                                data.setVehicle(vehicleIdAsInt);
                                data.setType(WorkDayData.END);

                                String startTime = sdft.format(start_session.getStartDate());

                                // When the session began on an earlier date, order numbers are
                                // gathered from the start date up to yesterday instead of today.
                                // Adding -1 to DAY_OF_WEEK moves the calendar back one day.
                                // Example: a session started on day D minus 2 and closed on day D
                                // uses the range D minus 2 to D minus 1.
                                if(!startTime.equals(today)){
                                    //Save previous date , today date..
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(mToday);
                                    calendar.add(Calendar.DAY_OF_WEEK, -1);

                                    String yesterdayDate = sdft.format(calendar.getTime());

                                    saveOrderNoForSession(mToday, startTime,yesterdayDate,start_session.getSession(),false);

                                }else {
                                    saveOrderNoForSession(mToday, startTime, today, start_session.getSession(),false);

                                }

                                DaoFactory.getInstance().getWorkDataDao().InsertC(data);

                                // A new random UUID becomes the next session id. Because of the
                                // short-circuit &&, the login type is saved only when the session
                                // start was saved.
                                String sessionid = UUID.randomUUID().toString();

                                boolean session = Utils.saveSessionStart(mToday, sessionid);
                                boolean logintype = session && Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_NORMAL);

                                if (session && logintype) {
                                    WorkDayData newDayData = new WorkDayData();
                                    newDayData.setType(WorkDayData.START);
                                    newDayData.setVehicle(vehicleIdAsInt);
                                    newDayData.setPause(0);
                                    newDayData.setDate(today);
                                    newDayData.setDatePrecise(preciseTime);
                                    newDayData.setLogInSession(sessionid);

                                    long rowId = DaoFactory.getInstance().getWorkDataDao().InsertC(newDayData);
                                    if (rowId > 0) {
                                         finish();
                                    } else {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                                getString(R.string.dialog_jobdetail_save_error_message),
                                                false);
                                        break;
                                    }

                                }

                                // A failed insert above keeps the activity open with its error
                                // dialog; otherwise it finishes here.
                                Utils.setLastOrderPos(-1);
                                Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_NORMAL);
                                finish();
                            }
                            break;
                        }else{
                            // The three checks cover parked only, started only, and both. Each
                            // error dialog finishes the activity on OK, and nothing is saved for
                            // the session.
                            if(parked>0&&started==0){
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_parked),
                                        true);
                            }
                            if(started>0&&parked==0){
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_started),
                                        true);
                            }
                            if(parked>0&&started>0) {
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_started_parked),
                                        true);
                            }

                        }
                    }

                    break;
                // Starting a day first clears any saved stop. Outside supplement mode it saves a
                // new session with the current time and inserts a START row. In supplement mode it
                // hands over to EditStartEndTimeDialg in start mode instead.
                case R.id.start_day_start_day_btn:

                    Utils.saveSessionStop(null, null);

                    if(!Utils.checkSuppliment()) {


                        Date date = Calendar.getInstance().getTime();

                        String sessionid = UUID.randomUUID().toString();

                        boolean session = Utils.saveSessionStart(date, sessionid);
                        boolean logintype = session && Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_NORMAL);

                        // If the session start or the login type fails to save, no START row is
                        // written, but the order position is still reset and the activity
                        // finishes.
                        if (session && logintype) {
                            SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdfdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String today = sdft.format(date);
                            String preciseTime = sdfdt.format(date);

                            Vehicle vehicle = Utils.getCurrentVehicleFromPreference();




                            int vehicleIdAsInt = Integer.parseInt(vehicle.getKey());
                            WorkDayData data = new WorkDayData();
                            data.setType(WorkDayData.START);
                            data.setVehicle(vehicleIdAsInt);
                            data.setPause(0);
                            data.setDate(today);
                            data.setDatePrecise(preciseTime);
                            data.setLogInSession(sessionid);

                            long rowId = DaoFactory.getInstance().getWorkDataDao().InsertC(data);
                            // On a failed insert, the error dialog keeps the activity open (finish
                            // false), and break skips the order-position reset and the finish at
                            // the end of the case.
                            if (rowId > 0) {
                                finish();
                            } else {
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getString(R.string.dialog_jobdetail_save_error_message),
                                        false);
                                break;
                            }

                        }



                        Utils.setLastOrderPos(-1);

                    }else{
                        // finish only marks the activity for closing, so the launch on the next
                        // lines still opens EditStartEndTimeDialg.
                        finish();
                        Intent daialogintent = new Intent(Utils.getApplicationContext(), EditStartEndTimeDialg.class);
                        daialogintent.putExtra("dialogtypekey",StartWorkdayActivity.DIALOG_START_TYPE);

                        startActivityForResult(daialogintent, EditStartEndTimeDialg.START_DAY_EDIT_ACTIVITY_KEY, null);
                    }
                        finish();
                    break;
                // In end mode the stop is saved as null. A later start dialog then finds a start
                // without a stop and shows the open-day state 3. Other modes only return
                // RESULT_CANCEL.
                case R.id.cancel_btn:
                    if(type==DIALOG_END_TYPE) {
                        Utils.saveSessionStop(null, null);


                    }


                    setResult(Main.RESULT_CANCEL);
                    finish();

                    break;
                // Browse sets the login type to browse, resets the order position and closes
                // without writing any record.
                case R.id.start_day_browse_btn:
                    Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_BROWSE);
                    Utils.setLastOrderPos(-1);

                   finish();
                    break;

                // Continuing an open day sets the login type back to normal and returns
                // RESULT_OPEN to the caller with an extra under SomeKey.
                case R.id.end_day_continue_btn:

                    Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_NORMAL);
                    Intent daialogintent = new Intent();
                    daialogintent.putExtra("SomeKey", "String data");
                    setResult(Main.RESULT_OPEN,daialogintent);

                    finish();

                    break;

                // Registered end. canendDay refreshes the job counts, and time-stamp sending is
                // stopped before the checks, so it stays stopped even when the end is then
                // blocked.
                case R.id.end_day_registration_btn:
                    canendDay();
                    TimeStampWorkDayManager tsdmg = TimeStampWorkDayManager.getInstance();
                    tsdmg.stopSendingTimeStamps(StartWorkdayActivity.this);
                    if(start_session!=null&&start_session.getSession()!=null){
                        if(parked==0&&started==0) {
                            SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdfdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            String today = sdft.format(mToday);
                            String preciseTime = sdfdt.format(mToday);

                            Vehicle vehicle = Utils.getCurrentVehicleFromPreference();

                            int vehicleIdAsInt = Integer.parseInt(vehicle.getKey());

                            // The date of the session start and today together form the date range
                            // passed to saveOrderNoForSession below.
                            String startTime = sdft.format(start_session.getStartDate());

                            // In supplement mode the stop chosen in EditStartEndTimeDialg is used
                            // for the end record and the order range instead of mToday. End of
                            // week and logout choose none, so their stop is saved at mToday.
                            if(Utils.checkSuppliment()){

                                WorkDayData data = new WorkDayData();

                                if(Utils.getSessionStop() == null)
                                    Utils.saveSessionStop(mToday, start_session.getSession());
                                Date stopTime = Utils.getSessionStop().getStopDate();

                                String preciseTimes = sdfdt.format(stopTime);
                                today = sdft.format(stopTime);

                                data.setDatePrecise(preciseTimes);
                                data.setDate(today);
                                data.setLogInSession(start_session.getSession());
                                KeyPairValue keyPairValue = (KeyPairValue) mInterval.getSelectedItem();
                                String value = keyPairValue.getValue();
                                int pause = 0;
                                if(value!=null) {
                                    pause = Integer.parseInt(value);
                                }
                                data.setPause(pause);

                                data.setVehicle(vehicleIdAsInt);

                                data.setType(WorkDayData.END);
                                data.setWeek(false);

                                DaoFactory.getInstance().getWorkDataDao().InsertC(data);

                            }else{
                                // Outside supplement mode, the END row is written only if saving
                                // the stop at mToday succeeds. The session reset and the server
                                // events below run either way.
                                boolean stop = Utils.saveSessionStop(mToday,start_session.getSession() );

                                if (stop) {

                                    WorkDayData data = new WorkDayData();
                                    data.setDatePrecise(preciseTime);
                                    data.setDate(today);
                                    data.setLogInSession(start_session.getSession());
                                    KeyPairValue keyPairValue = (KeyPairValue) mInterval.getSelectedItem();
                                    String value = keyPairValue.getValue();
                                    int pause = 0;
                                    if(value!=null) {
                                        pause = Integer.parseInt(value);
                                    }
                                    data.setPause(pause);

                                    data.setVehicle(vehicleIdAsInt);

                                    data.setType(WorkDayData.END);
                                    data.setWeek(false);

                                     DaoFactory.getInstance().getWorkDataDao().InsertC(data);
                                }

                            }

                            // The pending vehicle is stored and the session start and login type
                            // are cleared before the server calls, so the day is closed locally
                            // whatever those calls return.
                            if (mVehicle != null) {
                                Utils.saveVehicleInSharedPrefrence(mVehicle);
                            }
                            Utils.saveSessionStart(null, null);
                            Utils.saveSessionLogInType(-1);

                            openLoadDialog();


                            Utils.setLastOrderPos(-1);
                            // End of week marks order numbers with endWeek true and runs event 17.
                            // A normal end passes false and runs events 20 and 12. UpdateHandler
                            // treats only event 12 specially; for any event it closes the load
                            // dialog.
                            if (type == DIALOG_ENDWEEK_TYPE) {
                                //EndWeek
                                saveOrderNoForSession(mToday,startTime,today,start_session.getSession(),true);
                                HttpPresenter presenter = new HttpPresenter(StartWorkdayActivity.this, UpdateHandler);
                                presenter.startEvent(17, "");
                            }else{
                                saveOrderNoForSession(mToday,startTime,today,start_session.getSession(),false);

                                HttpPresenter presenter = new HttpPresenter(StartWorkdayActivity.this, UpdateHandler);
                                presenter.startEvent(20, "");
                                HttpPresenter jobregpresenter = new HttpPresenter(StartWorkdayActivity.this, UpdateHandler);
                                jobregpresenter.startEvent(12, "");
                            }


                            setResult(Main.RESULT_OK);
                            finish();
                        }else{
                            if(parked>0&&started==0){
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_parked),
                                        true);
                            }
                            if(started>0&&parked==0){
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_started),
                                        true);
                            }
                            if(parked>0&&started>0) {
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                        getResources().getString(R.string.can_t_end_started_parked),
                                        true);
                            }

                        }
                    }
                    // The saved pause is reset to 0 after every press of this button, including
                    // blocked ends and presses without a session.
                    Utils.savePause(0);

                    break;

                // Ending without registration saves nothing and only reports RESULT_OK to the
                // caller.
                case R.id.end_day_no_registration_btn:

                    setResult(Main.RESULT_OK);
                    finish();

                    break;
                // Same effect as browse. In supplement mode the button is labelled as a user
                // change.
                case R.id.change_vehicle:
                    Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_BROWSE);
                     Utils.setLastOrderPos(-1);
                    finish();

                    break;


            }



        }
    };

    /**
     * Maps state to the visible frames and texts. State 1 ends a day, 2 starts one, 3 resumes an
     * open one, 4 only offers continue, and 5 ends the week. Any other value shows cancel with an
     * error text. Dates are formatted time first, then date, as HH:mm:ss yyyy-MM-dd.
     */
    private void handleButtons(int state, SessionLogin start_session, SessionLogin stop_session) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
        String today = "";
        String newStartDate = "";
        String endDateString = "";
        switch (state) {

            case 1:
                mStartDay_frame.setVisibility(View.GONE);
                mBrowse_frame.setVisibility(View.GONE);
                mVehicle_frame.setVisibility(View.GONE);
                mEndAndBegin_frame.setVisibility(View.GONE);
                mContinue_frame.setVisibility(View.GONE);
                mEndDay_frame.setVisibility(View.VISIBLE);
                mEndNoRegistration_frame.setVisibility(View.VISIBLE);


                if(isPauseVisible)
                mPauseFrame.setVisibility(View.VISIBLE);
                mCancel_frame.setVisibility(View.VISIBLE);
                mNewStartDate.setVisibility(View.GONE);
                // Start and end lines are filled only when a start date is saved. The end is the
                // saved stop when there is one, otherwise mToday, so an open day shows the
                // dialog's opening time as its end.
                if (start_session != null&&start_session.getStartDate()!=null) {
                    today = sdf.format(mToday);

                    SessionLogin stop = Utils.getSessionStop();
                    String endDate = today;
                    if (stop != null) {
                        endDate = sdf.format(stop.getStopDate());
                    }

                    String startDate = sdf.format(start_session.getStartDate());

                    String startDateString = getString(R.string.dialog_end_day_start_txt);
                    mStartDate.setText(startDateString + " " + startDate);
                    String leftend = getString(R.string.dialog_end_day_end_txt);
                    mEndDate.setText(leftend + " " + endDate);
                }
                // The description depends on the week-button module value read through
                // Utils.getModules, the same check onCreate uses for the title.
                if (Utils.getModules("modulesWeekButton") != "")
                    mDescription.setText(Html.fromHtml(getString(R.string.dialog_end_day_description)));
                else
                    mDescription.setText(Html.fromHtml(getString(R.string.dialog_end_day_no_modul)));


                break;
            // Fresh start offers start, browse and vehicle choice, with no cancel frame. Since
            // back is ignored, one of these must be taken.
            case 2:
                    mStartDay_frame.setVisibility(View.VISIBLE);
                    mBrowse_frame.setVisibility(View.VISIBLE);
                    mVehicle_frame.setVisibility(View.VISIBLE);
                    mEndAndBegin_frame.setVisibility(View.GONE);
                    mContinue_frame.setVisibility(View.GONE);
                    mEndDay_frame.setVisibility(View.GONE);
                    mEndNoRegistration_frame.setVisibility(View.GONE);
                    mPauseFrame.setVisibility(View.GONE);
                    mCancel_frame.setVisibility(View.GONE);
                    mNewStartDate.setVisibility(View.GONE);
                    today = sdf.format(mToday);
                    newStartDate = getString(R.string.dialog_end_day_start_txt);

                    mNewStartDate.setText(newStartDate + " " + today);
                    mDescription.setText(Html.fromHtml(getString(R.string.dialog_work_day_description)));
                break;

            // Open day from an earlier start. It offers continue or browse and shows the old
            // start, its end (saved stop or mToday), and mToday as the new start.
            case 3:
                mStartDay_frame.setVisibility(View.GONE);
                mBrowse_frame.setVisibility(View.VISIBLE);
                mVehicle_frame.setVisibility(View.VISIBLE);
                mEndAndBegin_frame.setVisibility(View.GONE);
                mContinue_frame.setVisibility(View.VISIBLE);
                mEndDay_frame.setVisibility(View.GONE);
                mEndNoRegistration_frame.setVisibility(View.GONE);
                mPauseFrame.setVisibility(View.GONE);
                mCancel_frame.setVisibility(View.GONE);

                mNewStartDate.setVisibility(View.VISIBLE);

                if (start_session != null&&start_session.getStartDate()!=null) {

                    today = sdf.format(mToday);
                    String startDate = sdf.format(start_session.getStartDate());

                    newStartDate = sdf.format(mToday);
                    SessionLogin stop = Utils.getSessionStop();
                    String endDate = newStartDate;
                    if (stop != null) {
                        endDate = sdf.format(stop.getStopDate());
                    }


                    String todaystring = getString(R.string.dialog_end_day_new_start_txt);
                    String startDateString = getString(R.string.dialog_end_day_start_txt);
                    String leftend = getString(R.string.dialog_end_day_end_txt);
                    mNewStartDate.setText(todaystring + "  " + today);
                    mStartDate.setText(startDateString + " " + startDate);
                    mEndDate.setText(leftend + " " + endDate);


                }

                mDescription.setText(Html.fromHtml(getString(R.string.dialog_end_day_continue_description)));

                break;


            // Only the continue frame is shown. Description and date texts keep whatever the
            // layout gives them.
            case 4:

                mStartDay_frame.setVisibility(View.GONE);
                mBrowse_frame.setVisibility(View.GONE);
                mVehicle_frame.setVisibility(View.GONE);
                mEndAndBegin_frame.setVisibility(View.GONE);
                mContinue_frame.setVisibility(View.VISIBLE);
                mEndDay_frame.setVisibility(View.GONE);
                mEndNoRegistration_frame.setVisibility(View.GONE);
                mPauseFrame.setVisibility(View.GONE);
                mCancel_frame.setVisibility(View.GONE);
                mNewStartDate.setVisibility(View.GONE);
                break;
            // Same frames as state 1, but always with the end-of-week description, with no module
            // check.
            case 5:
                mStartDay_frame.setVisibility(View.GONE);
                mBrowse_frame.setVisibility(View.GONE);
                mVehicle_frame.setVisibility(View.GONE);
                mEndAndBegin_frame.setVisibility(View.GONE);
                mContinue_frame.setVisibility(View.GONE);
                mEndDay_frame.setVisibility(View.VISIBLE);
                mEndNoRegistration_frame.setVisibility(View.VISIBLE);

                if(isPauseVisible)
                    mPauseFrame.setVisibility(View.VISIBLE);
                mCancel_frame.setVisibility(View.VISIBLE);
                mNewStartDate.setVisibility(View.GONE);

                if(start_session!=null&&start_session.getStartDate()!=null) {
                    today = sdf.format(mToday);
                    SessionLogin stop = Utils.getSessionStop();
                    endDateString = today;
                    if (stop != null) {
                        endDateString = sdf.format(stop.getStopDate());

                    }
                    String startDate = sdf.format(start_session.getStartDate());

                    String startDateString = getString(R.string.dialog_end_day_start_txt);

                    mStartDate.setText(startDateString + " " + startDate);
                    String leftend = getString(R.string.dialog_end_day_end_txt);
                    mEndDate.setText(leftend + " " + endDateString);

                }
                mDescription.setText(Html.fromHtml(getString(R.string.dialog_end_week_description)));
                break;
            // Reached for state -1, when the intent's dialog type matched no constant. Only cancel
            // is offered.
            default:
                mStartDay_frame.setVisibility(View.GONE);
                mBrowse_frame.setVisibility(View.GONE);
                mVehicle_frame.setVisibility(View.GONE);
                mEndAndBegin_frame.setVisibility(View.GONE);
                mContinue_frame.setVisibility(View.GONE);
                mEndDay_frame.setVisibility(View.GONE);
                mPauseFrame.setVisibility(View.GONE);
                mEndNoRegistration_frame.setVisibility(View.GONE);
                mCancel_frame.setVisibility(View.VISIBLE);
                mDescription.setText("An error occured..");
                break;
        }

    }

    /**
     * Builds 39 pause choices from 0 to 570 minutes in 15-minute steps, with the minutes as an int
     * key and a string value. Example: i = 4 gives key 60 and value "60".
     */
    private List<KeyPairValue> getIntervals() {
        List<KeyPairValue> intervals = new ArrayList<KeyPairValue>();
        for (int i = 0; i < 39; i++) {
            int intevalInMinutes = 15 * i;
            KeyPairValue intervalKeyPairValue = new KeyPairValue();
            intervalKeyPairValue.setKey(intevalInMinutes);
            intervalKeyPairValue.setValue("" + intevalInMinutes);
            intervals.add(intervalKeyPairValue);
        }

        return intervals;
    }
    /**
     * Resets both counters, then walks the jobs cached under jobkey. Each job's registration with
     * status 1 counts into started and status 6 into parked; jobs without a registration are
     * skipped. A missing or empty cache leaves both at zero, which lets the day end.
     */
    public void canendDay(){
        HashMap<String,RouteSchedule> jobs =(HashMap) Cache.getInstance().getFromCache("jobkey");
        parked = 0;
        started = 0;

        if(jobs !=null&&jobs.size()>0){

            for (RouteSchedule routeSchedule : jobs.values()) {
                RouteScheduleJobReg newJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(routeSchedule);
                if(newJobReg!=null) {
                    if (newJobReg.getStatus() == 1) {
                        started++;
                   }
                    if(newJobReg.getStatus() == 6){
                        parked++;
                    }

                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static dialog can outlive this instance, so it is cancelled here if still showing
        // when the activity is destroyed.
        if (_loadDialog != null && _loadDialog.isShowing()) {
            _loadDialog.cancel();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onStop save true and false through Utils.saveActivityStatus, bracketing the
        // time this screen is visible.
        Utils.saveActivityStatus(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.saveActivityStatus(false);
    }

    /**
     * Shows a one-button alert. With finish true, OK also closes the activity, as used when a
     * blocked end aborts the dialog. With finish false the activity stays open after a failed
     * save.
     */
    private void OpenErrorDialog(int title, int icon, String message, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(finish)
                StartWorkdayActivity.this.finish();
            }
        });

        builder.show();
    }
    /**
     * Left empty so the back key cannot dismiss the dialog without a choice.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Static to match the static dialog; safe to call when the dialog was never created or is
     * already hidden.
     */
    private static void closeLoadDialog() {
        if (_loadDialog != null && _loadDialog.isShowing()) {
            _loadDialog.dismiss();
        }
    }
    /**
     * Creates the non-cancelable progress dialog on first use and reuses it afterwards. Any
     * exception while showing it is dropped, so the end flow continues without it.
     */
    private void openLoadDialog() {

        try {
            if (_loadDialog != null) {
                _loadDialog.show();
            } else {
                _loadDialog = new ProgressDialog(StartWorkdayActivity.this);
                _loadDialog.setCancelable(false);
                _loadDialog.setMessage(getString(R.string.dialog_processing_request));
                _loadDialog.show();
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Receives HttpPresenter results through the message bundle keys error, httpcode, success and
     * event.
     */
    private Handler UpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.getData() != null) {
                Bundle bundle = msg.getData();
                String errorMessage = bundle.getString("error");
                int errorCode = bundle.getInt("httpcode");
                boolean success = bundle.getBoolean("success");
                int event = bundle.getInt("event");

                // For event 12, success or an error code of 0 closes quietly. Any other code shows
                // the message with its code, and OK closes the activity; once the activity is
                // finishing, the message is shown as a toast instead.
                if (event == 12) {

                    if (success) {
                        closeLoadDialog();

                        finish();
                    } else if (errorCode == 0) {
                        closeLoadDialog();

                        finish();
                    }
                    else if (isFinishing()) {
                        Toast.makeText(getApplicationContext(), errorMessage + " - " + errorCode, Toast.LENGTH_LONG).show();
                    }
                    else {
                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, errorMessage + " - " + errorCode, true);
                    }
                    closeLoadDialog();
                }
            }
            // Runs for every message, whatever the event, so results of events 17 and 20 also
            // close the load dialog.
            closeLoadDialog();
        }

    };

    /**
     * Marks the session's unique schedule numbers as sent and removes their schedules. It loads
     * the current vehicle's routes for the date in previousmToday. The schedule DAO then returns
     * the ids between startTime and today on those routes, given the already-sent map and endWeek.
     * Returns true when every marker is stored, including when no ids are found.
     */
    private boolean saveOrderNoForSession(Date previousmToday,String startTime, String today ,String session,boolean endWeek){

        Vehicle vehicle = Utils.getCurrentVehicleFromPreference();

        int vehicleIdAsInt = Integer.parseInt(vehicle.getKey());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(previousmToday);

        List<Route> routes  =  DaoFactory.getInstance().getRouteDao().getRoutesListForVehicle(vehicleIdAsInt, calendar);

        // Route keys are copied into the String array the DAO takes; a vehicle with no routes
        // gives an empty array.
        String[]  routeID = new String[routes.size()];
        for(int i=0;i<routes.size();i++)
        {
            routeID[i]=routes.get(i).getKey();
        }

        HashMap<String,UniqueScheduleIdSentManager> sentNoOrders  = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo();

        List<String> uniqueIds = DaoFactory.getInstance().getRouteScheduleDao().getAllUniqueScheduleIdsForSession(startTime,today,routeID,sentNoOrders,endWeek);

        for (String id: uniqueIds )
        {
            UniqueScheduleIdSentManager sentMarker = new UniqueScheduleIdSentManager();

            sentMarker.setIsSent(1);

            sentMarker.setUniqueScheduleNo(id);
            sentMarker.setSessionId(session);
            // Each marker ties one unique schedule number to this session with isSent 1. A row id
            // of -1 stops at once and returns false, and markers inserted before it stay stored.
            long rowId = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().insertUniqueScheduleSent(sentMarker);
            if(rowId==-1)
            {
                return false;
            }
        }

        // Deletion runs only after every marker is stored, so an early false return leaves all
        // schedules in place.
        for (String id:uniqueIds) {
            RouteSchedule routeSchedule = DaoFactory.getInstance().getRouteScheduleDao().getRouteScheduleByUniqueId(id);
            DaoFactory.getInstance().getRouteScheduleDao().deleteEntity(routeSchedule);

        }

        return true;
    }
}
