/*
 * Startup router that sends the user to customer selection when no customer URL is stored, and to
 * the login screen otherwise. It finishes itself in both cases, so pressing back never returns
 * here.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;

public class MasterLoginActivity extends Activity 
{
	FrameLayout frame;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_login);
		frame = (FrameLayout)findViewById(R.id.master_frame);
		// Utils receives a context before getCustomerUrl is called.
		Utils.setApplicationContext(this);
		if(Utils.stringIsNullOrWhiteSpace(Utils.getCustomerUrl())){
			//Go to select customer activity
			Intent intent = new Intent(MasterLoginActivity.this, CustomerLoginActivity.class);
			MasterLoginActivity.this.startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(MasterLoginActivity.this, LogInActivity.class);
			MasterLoginActivity.this.startActivity(intent);
			finish();
		}
	}
}
