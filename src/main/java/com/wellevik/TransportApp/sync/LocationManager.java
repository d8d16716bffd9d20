/*
 * Periodically records the device's GPS position for the current vehicle. startSavingLocations
 * sets a repeating wake-up alarm that broadcasts back to this receiver, and stopSavingLocations
 * cancels it. Each broadcast runs onReceive under a partial wake lock: it reads the location,
 * stores a VehicleLocation through the DAO and, when a network is available, starts sync code 8
 * through a handler-less HttpPresenter. getInstance is a lazily created singleton, synchronized on
 * the class.
 */
package com.wellevik.TransportApp.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.wellevik.TransportApp.GPSTracker;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Settings;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.model.VehicleLocation;

import java.util.Calendar;

public class LocationManager extends BroadcastReceiver {

	private static LocationManager manager;
	
	public static LocationManager getInstance(){
		synchronized (LocationManager.class) {
			if(manager == null){
				manager = new LocationManager();
			}
			return manager;			
		}		
	}
	
	public void startSavingLocations(Context context){
		
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Start and stop build the same Intent with request code 0, so the PendingIntents match
        // and cancel finds the alarm set here.
        Intent i=new Intent(context, LocationManager.class);
        PendingIntent pi=PendingIntent.getBroadcast(context, 0, i,
        		PendingIntent.FLAG_IMMUTABLE);

        Settings setting = Utils.getLocationInterval();
        // Uses the configured interval in minutes when it is positive and falls back to 5
        // otherwise; for example a setting of 10 gives 600 seconds, so the alarm repeats every
        // 600000 ms. The first alarm is due at the current time.
        int minutes = 5;
        if(setting != null && setting.getmIntValue() > 0){
        	minutes = setting.getmIntValue();
        }
		
        int seconds = 60 * minutes;
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                (1000 * seconds), pi); // Millisec * Second * Minute
        
	}
	
	public void stopSavingLocations(Context context){
			
		Intent i=new Intent(context, LocationManager.class);
        PendingIntent sender=PendingIntent.getBroadcast(context, 0, i,
        		PendingIntent.FLAG_IMMUTABLE);
        
        AlarmManager am=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);
		am.cancel(sender);
        
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The partial wake lock keeps the CPU awake during the GPS read and database write. Every
		// exception is swallowed, so execution always reaches release.
		PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "getting and saving location");

        wl.acquire();

        try {
	        GPSTracker tracker = new GPSTracker(context);
	        Vehicle v = Utils.getCurrentVehicleFromPreference();
	        
	        // With no current vehicle or no location available, nothing is stored or sent for this
	        // tick.
	        if (v != null && tracker.canGetLocation()){
	        	tracker.getLocation();
	        	        
	        	VehicleLocation l = new VehicleLocation();
	        	l.setDate(Calendar.getInstance().getTime());
	        	l.setEmployee(0);
	        	// The vehicle key must be numeric: parseInt otherwise throws, the catch swallows
	        	// it and no location is saved.
	        	l.setVehicle(Integer.parseInt(v.getKey()));
	        
	        	l.setLatitude(tracker.getLatitude());
	        	l.setLongitude(tracker.getLongitude());
	        	DaoFactory.getInstance().getVehicleLocationDao().insertVehicleLocation(l);
	        	if(Utils.networkConnectionAvailable())
	        		new HttpPresenter(context, null).startEvent(8, "");

	        	tracker.stopUsingGPS();
	        }
        } catch (Exception e) {
		}
        wl.release();
        
	}
}
