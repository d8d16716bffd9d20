/*
 * Broadcast receiver woken by a repeating alarm about once a minute; when a network connection is
 * available, it has a new HttpPresenter start events 12 and then 11. startSendingTimeStamps and
 * stopSendingTimeStamps build identical broadcast PendingIntents, which lets the cancel match the
 * scheduled alarm. onReceive holds a partial wake lock while it works.
 */
package com.wellevik.TransportApp.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.wellevik.TransportApp.Utils;

public class TimeStampWorkDayManager extends BroadcastReceiver{

    private static TimeStampWorkDayManager manager;

    public static TimeStampWorkDayManager getInstance() {
        synchronized (TimeStampWorkDayManager.class) {
            if(manager == null) {
                manager = new TimeStampWorkDayManager();
            }
        }

        return manager;
    }

    //Start an alarm that will fire every minute and call onReceive
    public void startSendingTimeStamps(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent timeStampIntent = new Intent(context, TimeStampWorkDayManager.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timeStampIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP with the current time fires the first broadcast at once and wakes the device
        // for later ones; the platform may batch repeating alarms, so the 60000 ms spacing is
        // approximate.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, pendingIntent);
    }

    public void stopSendingTimeStamps(Context context) {
        Intent timeStampIntent = new Intent(context, TimeStampWorkDayManager.class);
        // Same component, request code 0 and flags as in startSendingTimeStamps, so this
        // PendingIntent matches the scheduled one and cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timeStampIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"getting and saving location");
        wl.acquire();
        // Exceptions thrown in this block are caught, so the wake lock release below is still
        // reached.
        try {
            if(Utils.networkConnectionAvailable()) {
                HttpPresenter presenter = new HttpPresenter(context, null);
                presenter.startEvent(12, "");
                presenter.startEvent(11, "");
            }
        } catch (Exception e) {

        }
        wl.release();
    }
}
