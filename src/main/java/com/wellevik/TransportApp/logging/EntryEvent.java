/*
 * Records one log entry and renders it as text. The constructor stamps the entry with the current
 * local time, and toString joins every value into the single line that LogFile.InsertToLogFile
 * appends to the weekly log file.
 */
package com.wellevik.TransportApp.logging;

import android.text.format.Time;

public class EntryEvent {
    private String mAction;
    private String mWhat;
    private String mId;
    private String mUserId;
    private String mMessage;
    private String mDate;


    public EntryEvent(String action,
                      String what,
                      String id,
                      String message,
                      String userId){
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();

        mAction =action;
        mWhat =what;
        mId=id;
        mUserId =userId;
        mMessage=message;
        // The date is fixed when the entry is built, not when it is written, for example
        // "2024-03-05 14:07:09".
        mDate= now.format("%Y-%m-%d %H:%M:%S");
    }

    @Override
    public String toString() {
        // The order is action, what, id, message, userId, date, each separated by "; ". A null
        // field prints as "null".
        return mAction +"; " +
                mWhat +"; " +
                mId +"; " +
                mMessage +"; " +
                mUserId +"; " +
                mDate;
    }
}
