package com.wellevik.TransportApp.model;

import java.util.Date;

/**
 * The work-day session kept in shared preferences: its id (a UUID string) and its start or stop
 * time.
 */
public class SessionLogin {

    private String session;
    private Date startDate;
    private Date stopDate;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(Date stopDate) {
        this.stopDate = stopDate;
    }
}
