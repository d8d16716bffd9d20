package com.wellevik.TransportApp.model;

/**
 * A row of the StandardMessages table: a predefined note text offered in the note dialog.
 */
public class StandardMessages extends BaseEntity {

    private String mMessage;
    private String mStatusCode;
    private int mSorting;

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmStatusCode() {
        return mStatusCode;
    }

    public void setmStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public int getmSorting() {
        return mSorting;
    }

    public void setmSorting(int mSorting) {
        this.mSorting = mSorting;
    }
}
