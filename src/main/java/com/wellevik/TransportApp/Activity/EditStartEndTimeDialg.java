/*
 * Shows a time picker in a sized, untitled window and saves the picked time for one of four
 * actions: starting or ending a cached order registration, or starting or ending the work day.
 * onCreate reads the dialog type and object from the launching intent, sizes the window and
 * switches the minute picker to quarter steps when it can. It also sets the title. The
 * time-changed listener stores the hour and minute and marks the time as manual. The click
 * listener puts that time on the date captured in onCreate, or uses the clock if nothing was
 * picked, then writes records and finishes with a result.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.GPSTracker;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobStatus;
import com.wellevik.TransportApp.model.SessionLogin;
import com.wellevik.TransportApp.model.WorkDayData;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EditStartEndTimeDialg extends Activity{
	private TextView 				eitTimeText;
	private TextView				dialogTitele;
	private TextView				newTimeTitle;
	private TextView            	editTimeNew;
	private TimePicker 				timePicker;
	public static final int 		DIALOG_START_TYPE 	= 1;
	public static final int 		DIALOG_END_TYPE 	= 2;
	public static final int END_DAY_EDIT_ACTIVITY_KEY  	= 1312;
	public static final int START_DAY_EDIT_ACTIVITY_KEY 	= 1213;
	public static final int ORDER_START_KEY 			= 221133;
	public static final int ORDER_END_KEY 				= 331122;
	public static final String DIALOG_TYPE_KEY  	= "dialogtypekey";
	public static final String DIALOG_OBJECT_KEY  	= "dialogobject";
	/**
	 * Read from the DIALOG_TYPE_KEY extra, -1 when absent; consulted only when dialogObject
	 * matches neither order key, where DIALOG_START_TYPE selects the day-start path and any other
	 * value the day-end path.
	 */
	private int type;
	/**
	 * Read from the DIALOG_OBJECT_KEY extra, -1 when absent; ORDER_START_KEY and ORDER_END_KEY
	 * take precedence over type both for the title and for the OK handling.
	 */
	private int dialogObject;//this value tells the dialog to decide what is for request and what to do. How the data to interpret.
	/**
	 * Becomes true once the picker fires a change; while false, OK uses the current clock time
	 * with its seconds instead of selHour and selMinute.
	 */
	private Boolean manualtTime;
	private Button okBut;
	private Button canBut;
	private int selHour;
	private int selMinute;
	/**
	 * Date captured in onCreate; the OK handler keeps its day and only replaces hour, minute and
	 * second, so a dialog left open past midnight still saves on the day it opened.
	 */
	private Date today;
	/**
	 * Step in minutes: 60 / 15 gives four picker positions, labelled 00, 15, 30 and 45.
	 */
	private static final int TIME_PICKER_INTERVAL = 15;
	/**
	 * Set once the minute picker shows quarters; otherwise it gives plain minutes.
	 */
	private boolean quarterMinutes = false;
	private String strMin="";
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clock reading at the click, used when no time was picked; example, OK at 14:07:33
			// with no picker change saves 14:07:33 on the opening date, while a picked 09:30 is
			// saved as 09:30:00.
			Calendar cal = Calendar.getInstance();
			
			int sec = 0;
			if(!manualtTime) {
				selHour 	= cal.get(Calendar.HOUR_OF_DAY);
				selMinute 	= cal.get(Calendar.MINUTE); 
				sec 		= cal.get(Calendar.SECOND); 
			}
			cal.setTime(today);
			cal.set(Calendar.HOUR_OF_DAY, selHour);
			cal.set(Calendar.MINUTE, selMinute);
			cal.set(Calendar.SECOND, sec);
			switch (v.getId()) {
			case R.id.editime_ok_dialog_button:
				// Order end: only a cached registration whose status is 1 gets an end record
				// (action type 2, picked time, GPS position); the dialog returns OK and closes in
				// every case, even when nothing was written.
				if(dialogObject == ORDER_END_KEY){
					RouteScheduleJobReg lastReg = (RouteScheduleJobReg) Cache.getInstance().getFromCache("currentjobreg");
					if(lastReg!=null && lastReg.getStatus() == 1){
						if(lastReg != null)	{
							GPSTracker tracker = null;
							tracker = new GPSTracker(Utils.getApplicationContext());
							RouteScheduleJobStatus endStat = new RouteScheduleJobStatus();
							endStat.setRouteScheduleJob(lastReg.getRouteScheduleJob());
							endStat.setVehicle(lastReg.getVehicle());
							endStat.setEmployee(lastReg.getEmployee());
							endStat.setActionType(2);
							endStat.setTimeStamp(cal.getTime());
							endStat.setRegGuid(lastReg.getRegGuid().toString());
							endStat.setOrderNo(lastReg.getOrderNo());
							endStat.setLatitude(tracker.getLatitude());
							endStat.setLongitude(tracker.getLongitude());
							lastReg.setEndTime(cal.getTime());
							DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(lastReg);
							DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(endStat);
						}	
					}
					setResult(Main.RESULT_OK);
					finish();
					break;
				}else if(dialogObject == ORDER_START_KEY){
					RouteScheduleJobReg lastReg = (RouteScheduleJobReg) Cache.getInstance().getFromCache("currentjobreg");
					if(lastReg!=null && lastReg.getStatus() != 1) {
						if(lastReg != null)	{
							GPSTracker tracker = null;
							tracker = new GPSTracker(Utils.getApplicationContext());
							RouteScheduleJobStatus startStat = new RouteScheduleJobStatus();
							startStat.setRouteScheduleJob(lastReg.getRouteScheduleJob());
							startStat.setVehicle(lastReg.getVehicle());
							startStat.setEmployee(lastReg.getEmployee());
							startStat.setActionType(1);
							startStat.setTimeStamp(cal.getTime());
							startStat.setRegGuid(lastReg.getRegGuid().toString());
							startStat.setLatitude(tracker.getLatitude());
							startStat.setLongitude(tracker.getLongitude());
							startStat.setOrderNo(lastReg.getOrderNo());
							startStat.setRouteScheduleUniqeId(lastReg.getUniqueRouteScheduleId());
							DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(startStat);
							lastReg.setStartTime(cal.getTime());
							DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(lastReg);
							LogFile.InsertToLogFile(new EntryEvent("Will inserted to DB start", "", "", "", ""));
							// Setting status 1 and saving a second time lets a later order-end
							// dialog pass its status check for this registration.
							lastReg.setStatus(1);
							DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(lastReg);
							Utils.saveInPreferences("Start", lastReg.getUniqueRouteScheduleId());
							// The start event is pushed only when a network connection is
							// reported; otherwise only the local rows and the Start preference are
							// written.
							if(Utils.networkConnectionAvailable()){
								LogFile.InsertToLogFile(new EntryEvent("Will send start", "", "", "", ""));
								if(Utils.networkConnectionAvailable()){
									HttpPresenter pres = new HttpPresenter(Utils.getApplicationContext(), null);
									pres.startEvent(11, "");
								}
							}
							lastReg.setStatus(1);
						}
					}
					setResult(Main.RESULT_OK);
					finish();
					break;
				}if(type == DIALOG_START_TYPE){//reporting start of the day.
					cal.setTime(today);
					cal.set(Calendar.HOUR_OF_DAY, selHour);
					cal.set(Calendar.MINUTE, 		selMinute);
					cal.set(Calendar.SECOND, 		sec);
					String session = UUID.randomUUID().toString();
					boolean sessionSaved = Utils.saveSessionStart(cal.getTime(),session);
					boolean loginTypeSaved;
					if(sessionSaved){
						loginTypeSaved = Utils.saveSessionLogInType(AppConstants.LOGIN_TYPE_NORMAL);
						if(loginTypeSaved){
							// Both strings come from the same picked time, one as the day only and
							// one with seconds.
							SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
							Date now 			= cal.getTime();
							String strDate 		= sdfDate.format(now);
							String strDateTime 	= sdfDateTime.format(now);
							WorkDayData dataDay = new WorkDayData();
							dataDay.setType(WorkDayData.START);
							// The vehicle key from preferences is parsed as an int, so a
							// non-numeric key throws NumberFormatException here.
							dataDay.setVehicle(Integer.parseInt(Utils.getCurrentVehicleFromPreference().getKey()));
							dataDay.setPause(0);
							dataDay.setDate(strDate);
							dataDay.setDatePrecise(strDateTime);
							dataDay.setLogInSession(session);
							long rowId = DaoFactory.getInstance().getWorkDataDao().InsertC(dataDay);
							// Only a positive row id closes the dialog with OK; a failure at any
							// of the three steps leaves it open.
							if(rowId > 0){
								setResult(Main.RESULT_OK);
								finish();
							}
						}
					}	
					// These lines run even after finish() above, because finish() does not return
					// early: the label goes back to the opening time and the last order position
					// becomes -1.
					eitTimeText.setText(DateFormat.getTimeInstance().format(today));
					Utils.setLastOrderPos(-1);
				}else{//reporting end of the day.
					cal.getTime();
					cal.set(Calendar.HOUR_OF_DAY, selHour);
					cal.set(Calendar.MINUTE, 		selMinute);
					cal.set(Calendar.SECOND, 		sec);
					
					// The end is checked against the stored session start; example, start 08:00
					// and picked 07:45 shows the error and keeps the dialog open for another
					// choice.
					SessionLogin startSession = Utils.getSessionStart();//pick up the saved start session
					if(cal.getTime().before(startSession.getStartDate())){//the selected end-time is before the start time then do not let the saving go on. 
						OpenErrorDialog(R.string.dialog_error_title, R.drawable.failed, getResources().getString(R.string.sselect_time));
					}else{						
						// Saved under the start session's id so the stop pairs with its start.
						Utils.saveSessionStop(cal.getTime(), startSession.getSession());
						setResult(Main.RESULT_OK);
						finish();
					}
					
				}
				// Reached only by the day start and end paths, because the order paths break
				// earlier; the next OK without a picker change again uses the clock.
				manualtTime = false;
				break;
			case R.id.edittime_cancel_dialog_button:
				setResult(Main.RESULT_CANCEL);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private TimePicker.OnTimeChangedListener timeChanged = new TimePicker.OnTimeChangedListener()
	{
	@Override
	public void onTimeChanged(TimePicker picker, int h, int m) {
		selHour		= h;
		manualtTime	= true;
		selMinute 	= m;
		String strHr = "" + h;
		if(h<10){
			strHr = "0" + h;
		}
		// the minute picker shows quarter steps, index 1..3 maps to 15, 30, 45
		if(quarterMinutes && m==1){
			m=15; 
		}
		if(quarterMinutes && m==2){
			m=30;
		}
		if(quarterMinutes && m==3){
			m=45;
		}
		String strMin = "" + m;
		if(m<10){
			strMin = "0" + m;
		}
		String strSec = "00";
		selMinute = m;
		newTimeTitle.setVisibility(View.VISIBLE);
		editTimeNew.setText(strHr+":"+strMin+":"+strSec);
	} 
	};
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.start_day_edit_time, null);
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels;
		int height = dm.heightPixels;
	    manualtTime = false;
	    // Screen diagonal in inches from pixels and dpi; example, 1080x1920 at 420 dpi gives about
	    // 2.57 by 4.57 inches, a 5.2 inch diagonal, so the window becomes 90%, 972x1728.
	    float heightInches = dm.heightPixels/dm.ydpi;
	    float widthInches = dm.widthPixels/dm.xdpi;
	    double screenInches = 0;
	    screenInches = Math.sqrt(heightInches*heightInches + widthInches*widthInches);
	    if (screenInches >= 6.5){
	    //Device is a 7" tablet
	    	width = (int)(width * 0.8f);
	    	height = (int)(height * 0.8f);
	    } else {
	    	width = (int)(width * 0.9f);
	    	height = (int)(height * 0.9f);
	    }
	    
	    getWindow().setLayout(width, height);
	    setContentView(view);
	    Intent i = getIntent();
	    type = i.getIntExtra(DIALOG_TYPE_KEY, -1);
	    dialogObject = i.getIntExtra(DIALOG_OBJECT_KEY, -1);
	    Class<?> c;
	    eitTimeText 	= (TextView)findViewById(R.id.start_date_edit_time);
	    timePicker 		= (TimePicker)findViewById(R.id.time_picker);
	    editTimeNew 	= (TextView)findViewById(R.id.start_date_edit_time_new);
	  //setting the minutes intervals if it works with the api you're using
	    try
	    {
	        // Finds the minute spinner inside TimePicker through the platform's internal id class
	        // by reflection. If any step fails (a missing class or field, or a view that is not a
	        // NumberPicker), the trace is printed, quarterMinutes stays false and the picker keeps
	        // plain minutes.
	        c = Class.forName("com.android.internal.R$id");

	        Field timePickerField = c.getField("timePicker");
	        Field minutefield = c.getField("minute");

	        NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minutefield.getInt(null));

	        minutePicker.setMinValue(0);
	        // Positions 0 to 3 with labels 00, 15, 30, 45; the listener receives the position,
	        // which is why quarterMinutes drives the mapping there.
	        minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1); 
	        List<String> displayedValues = new ArrayList<String>();
	        for (int i1 = 0; i1 < 60; i1 += TIME_PICKER_INTERVAL) {
	            displayedValues.add(String.format("%02d", i1));
	        }
	        minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
	        // Set last, so it is true only when the labels were applied.
	        quarterMinutes = true;
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    // The listener is attached after setup, so the picker changes made above cannot set
	    // manualtTime.
	    timePicker.setIs24HourView(true);
	    timePicker.setOnTimeChangedListener(timeChanged);
	    newTimeTitle 	= (TextView)findViewById(R.id.new_time_title);
	    okBut 			= (Button)findViewById(R.id.editime_ok_dialog_button);
	    canBut 			= (Button)findViewById(R.id.edittime_cancel_dialog_button);
	    okBut.setOnClickListener(clickListener);
	    canBut.setOnClickListener(clickListener);
	    dialogTitele 	= (TextView) findViewById(R.id.start_edit_title);
	     
	     
		Calendar cal 	= Calendar.getInstance();
		    
		// Opening time; shown in the label and used as the date for every save.
		today 			= cal.getTime();
		eitTimeText.setText(DateFormat.getTimeInstance().format(today));
	    // Any object value other than -1 selects an order header, and any value other than
	    // ORDER_START_KEY gets the order end header.
	    if(dialogObject != -1) //Ord reg was selected
	    {
	    	if(dialogObject == ORDER_START_KEY){
	    		dialogTitele.setText(getResources().getString(R.string.dialog_order_start_header));
	    	}else{
	    		dialogTitele.setText(getResources().getString(R.string.dialog_order_end_header));
	    	}
	    }
	    else
	    {
	    	// With no order object, only DIALOG_START_TYPE gets the work-day header; any other
	    	// type, including a missing one, gets the end-day header.
	    	if(type == DIALOG_START_TYPE){
	    		if(today != null){
	    			dialogTitele.setText(getResources().getString(R.string.dialog_work_day_header));
	    		}
	    	}
	    	else
	    		dialogTitele.setText(getResources().getString(R.string.dialog_end_day_header));
	    } 
	}
	
	/**
	 * Shows a message with one OK button that only dismisses it; the activity stays open so
	 * another time can be picked.
	 */
	private void OpenErrorDialog(int title,int icon,String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIcon(icon);
		dialog.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
};
