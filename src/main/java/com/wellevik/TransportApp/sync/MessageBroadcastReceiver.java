/*
 * Polls the server for new messages on a repeating one-minute alarm. startPollingMessages
 * schedules a wake-up alarm that broadcasts to this receiver, and stopPollingMessages cancels it
 * by rebuilding the same PendingIntent. Each broadcast holds a partial wake lock and, when a
 * network is available, starts sync code 9 with a null suffix through an HttpPresenter with no
 * handler. That presenter only unregisters when code 9 finishes, so a poll sends no reply message.
 * getInstance is a lazily created singleton, synchronized on the class.
 */
package com.wellevik.TransportApp.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.wellevik.TransportApp.Utils;

/**
 * Sets up a polling timer to check for new messages
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

    private static MessageBroadcastReceiver messageBroadcastReceiver;
    private static boolean isPolling;

    public static MessageBroadcastReceiver getInstance(){
        synchronized (MessageBroadcastReceiver.class) {
            if(messageBroadcastReceiver == null){
                messageBroadcastReceiver = new MessageBroadcastReceiver();
            }
            return messageBroadcastReceiver;
        }
    }

    /**
     * Sets up the polling to check for new messages
     * @param context
     */
    public void startPollingMessages(Context context){

        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i=new Intent(context, MessageBroadcastReceiver.class);
        PendingIntent pi=PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_IMMUTABLE);

        Utils.getMessagePollInterval();
        // The period is fixed at 60 seconds, which is 60000 ms per alarm, with the first one due
        // immediately.
        int seconds = 60 * 1;

        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                (1000 * seconds), pi); // Millisec * Second * Minute
    }

    /**
     * Stops the message polling
     * @param context
     */
    public void stopPollingMessages(Context context){

        Intent i=new Intent(context, MessageBroadcastReceiver.class);
        // Must match the Intent and request code 0 used when starting, or cancel will not find the
        // repeating alarm.
        PendingIntent sender=PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        am.cancel(sender);

    }

    /**
     * will check for new messages every minute
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "polling message");

        // Exceptions are swallowed, so release is always reached and the wake lock is not left
        // held.
        wl.acquire();

        try {
            if(Utils.networkConnectionAvailable())
                new HttpPresenter(context, null).startEvent(9, null);
        } catch (Exception e) {
        }
        wl.release();

    }
}
