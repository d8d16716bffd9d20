/*
 * Runs a periodic background download. startAutotmaticUpdates schedules a repeating wake-up alarm
 * whose broadcast returns to this receiver. onReceive holds a partial wake lock while it starts an
 * HttpPresenter event, but only when the network is up. DataHandler then informs the downloader
 * listener from Utils on success, and stopAutomaticUpdates cancels the alarm by rebuilding an
 * equal PendingIntent.
 */
package com.wellevik.TransportApp.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.wellevik.TransportApp.Interface.IDataDownloader;
import com.wellevik.TransportApp.Utils;

public class AutomaticDataDownloader extends BroadcastReceiver {

    private static AutomaticDataDownloader manager;
    private Context mContext;
    private IDataDownloader mListener;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this receiver. Only a true "success" entry triggers a callback; other
     * results and any exception are dropped.
     */
    private Handler DataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                try {
                    Bundle data = msg.getData();
                    String error = data.getString("error");
                    int mStatusCode = data.getInt("httpcode");
                    if (data.getBoolean("success")) {
                        // ACTION ON COMPLETED DATA DOWNLOAD
                        IDataDownloader listener = Utils.getDataDownloader();
                        if(listener != null){
                            listener.onAutoMaticDownload(true);
                        }

                    }
                } catch (Exception ignore) {

                }
            }
        }
    };

    /**
     * Lazily creates one shared instance under a class lock. Alarm broadcasts reach a receiver
     * that the system creates from the class, not this instance.
     */
    public static AutomaticDataDownloader getInstance(){
        synchronized (AutomaticDataDownloader.class){
            if(manager == null){
                manager = new AutomaticDataDownloader();
            }
            return manager;
        }
    }

    public void SetListener(IDataDownloader listener){
        mListener = listener;
    }


    public void startAutotmaticUpdates(Context context){
        mContext = context;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AutomaticDataDownloader.class);
        // Request code 0 and an intent for this class must match in stopAutomaticUpdates, because
        // cancel finds the alarm by an equal PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, // wakes up the device when the alarm goes off
                System.currentTimeMillis(), // trigger first time instantly
                5 * 60 * 1000, // repeat every 5 minutes, in milliseconds
                pi); // pending intent holding our intent
    }
    public void stopAutomaticUpdates(Context context){
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AutomaticDataDownloader.class),PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while onReceive works. The catch below lets
        // release run even when starting the request throws.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "getting and saving location");
        wl.acquire();
        try{
            // the download result is delivered to DataHandler
            if(Utils.networkConnectionAvailable()) {
                new HttpPresenter(context, DataHandler).startEvent(13, "");
            }

        } catch(Exception ignore) {

        }
        wl.release();

    }
}
