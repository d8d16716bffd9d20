/*
 * Shows the end-of-workday screen, with three buttons, start and end date labels and a spinner of
 * pause lengths in 15-minute steps. One listener handles all clicks, keyed on view id. A Handler
 * reads result bundles with event, success, httpcode and error keys and closes a progress dialog.
 * That dialog is held in a static field, so instances of the activity share it, and onDestroy
 * cancels it if it is still showing.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.adapter.KeyValueSpinner;
import com.wellevik.TransportApp.model.KeyPairValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EndDayActivity extends Activity {
	public static final int END_DAY_ACTIVITY_KEY = 1101;
	private Button mEndDay, mEndNoRegistration, mCancel;
	private TextView mStartDate, mEndDate, title;
	private Date mToday;
	private static ProgressDialog _loadDialog;
	private Spinner mInterval;
	
	/**
	 * Bound to the looper of the thread that builds the activity; event 12 with success closes the
	 * activity, and every message ends with the load dialog closed.
	 */
	private Handler UpdateHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if (msg.getData() == null)
	        	closeLoadDialog();
	        else{
		        Bundle data = msg.getData();
		        String error = data.getString("error");
		        int code = data.getInt("httpcode");
		        boolean result = data.getBoolean("success");
		        int eventKey = data.getInt("event");
		        switch (eventKey) {
				case 12:
					if(result){
						closeLoadDialog();
						finish();
					}else
						closeLoadDialog();
					break;
				}
	        }
	        closeLoadDialog();
	        
	    }};
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.end_day_registration://End Day with time registration;
				break;
			case R.id.end_day_no_registration://End Day without registration
				// Closes without calling setResult, unlike the cancel button.
				finish();
				break;
			case R.id.end_day_cancel://Cancel;
				setResult(Main.RESULT_CANCEL);
				finish();
				break;
			default:
				break;
			}
		} 
	};
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.end_workday_activity);
		mEndDay 			= (Button)findViewById(R.id.end_day_registration);
		mEndNoRegistration  = (Button)findViewById(R.id.end_day_no_registration);
		mCancel  			= (Button)findViewById(R.id.end_day_cancel);
		mStartDate  		= (TextView)findViewById(R.id.end_day_start_date);
		mEndDate  			= (TextView)findViewById(R.id.end_day_end_date);
		title  				= (TextView)findViewById(R.id.end_dialog_title);
		mInterval  			= (Spinner)findViewById(R.id.end_day_pause_interval_spinner);
		KeyValueSpinner adapter= new KeyValueSpinner(this, getIntervals());
		mInterval.setAdapter(adapter);
		mEndDay.setOnClickListener(clickListener);
		mEndNoRegistration.setOnClickListener(clickListener);
		mCancel.setOnClickListener(clickListener);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Cleared on every resume, so the title is empty each time the screen returns to the
		// front.
		title.setText("");
	}
	/**
	 * Thirteen choices from 0 to 180 minutes; example, i=4 gives key 60 and label "60".
	 */
	private List<KeyPairValue>getIntervals(){//pause choices in 15 minute steps, key equals value
		KeyPairValue kp;
		List<KeyPairValue> mylist = new ArrayList<KeyPairValue>();
		for(int i=0;i<13;i++){
			int key = 15*i;
			String val = ""+key;
			kp = new KeyPairValue();
			kp.setKey(key);
			kp.setValue(val);
			mylist.add(kp);
		}
		return mylist;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The dialog is static but tied to this activity's window, so it is cancelled here when
		// still showing.
		if(_loadDialog!=null && _loadDialog.isShowing())
			_loadDialog.cancel();
	}
	
	private static void closeLoadDialog()
	{
		if (_loadDialog != null && _loadDialog.isShowing())
			_loadDialog.dismiss();
	}
	private void openLoadDialog()
	{
		try {
			// Reuses the static dialog, which an earlier instance may have built; any exception
			// from building or showing it is ignored.
			if (_loadDialog != null)
				_loadDialog.show();
			else {
				_loadDialog = new ProgressDialog(this);
				_loadDialog.setCancelable(false);
				_loadDialog.setMessage(getString(R.string.dialog_processing_request));
				_loadDialog.show();
			}
		}
		catch (Exception ex) {

		}
	}
};
