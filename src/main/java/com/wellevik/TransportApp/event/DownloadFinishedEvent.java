/*
 * Event object for a finished download, carrying a payload, a success flag and an HTTP response
 * code. The one-argument constructor leaves them null, false and 0 until the setters fill them in.
 */
package com.wellevik.TransportApp.event;

import java.util.EventObject;

public class DownloadFinishedEvent extends EventObject {

    private Object mData;
    private boolean mSuccess;
    private int mHttpResponseCode;

    public DownloadFinishedEvent(Object source) {
        super(source);
    }

    /**
     * Sets all three results at once; the source goes to EventObject.
     */
    public DownloadFinishedEvent(Object source, Object mData, boolean mSuccess, int mHttpResponseCode){
        super(source);
        this.mData = mData;
        this.mSuccess = mSuccess;
        this.mHttpResponseCode = mHttpResponseCode;

    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    public void setHttpResponseCode(int mHttpResponseCode) {
        this.mHttpResponseCode = mHttpResponseCode;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object mData) {
        this.mData = mData;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }
}
