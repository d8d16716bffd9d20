/*
 * Event for a finished HTTP call: the response data, a success flag, the HTTP status code, an
 * event type and a listener id. The full constructor sets all five, while the one-argument form
 * leaves them null, false and 0. Every field also has a setter, so an event can be changed after
 * it is built.
 */
package com.wellevik.TransportApp.event;

import java.util.EventObject;

public class HttpFinishedEvent extends EventObject {
    private Object mData;
    private boolean mSuccess;
    private int mHttpResponseCode;
    private int mHttpEventType, mListenerId;

    public HttpFinishedEvent(Object source) {
        super(source);
    }

    /**
     * The listener id is stored alongside the event type, giving two numbers a receiver can match
     * on to tell which request and which listener the result belongs to.
     */
    public HttpFinishedEvent(Object source, Object mData, boolean mSuccess, int mHttpResponseCode, int mHttpEventType, int listenerId){
        super(source);
        this.mData = mData;
        this.mSuccess = mSuccess;
        this.mHttpResponseCode = mHttpResponseCode;
        this.mHttpEventType = mHttpEventType;
        mListenerId = listenerId;

    }

    public int getmListenerId() {
        return mListenerId;
    }

    public void setmListenerId(int mListenerId) {
        this.mListenerId = mListenerId;
    }

    public Object getmData() {
        return mData;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }

    public boolean ismSuccess() {
        return mSuccess;
    }

    public void setmSuccess(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }

    public int getmHttpResponseCode() {
        return mHttpResponseCode;
    }

    public void setmHttpResponseCode(int mHttpResponseCode) {
        this.mHttpResponseCode = mHttpResponseCode;
    }

    public int getmHttpEventType() {
        return mHttpEventType;
    }

    public void setmHttpEventType(int mHttpEventType) {
        this.mHttpEventType = mHttpEventType;
    }
}
