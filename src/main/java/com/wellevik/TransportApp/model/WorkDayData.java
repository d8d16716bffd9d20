/*
 * Records one work-day event, such as a start, end or pause, with its vehicle, login session,
 * dates and pause value. The constants name the columns of the table in TABLE_NAME and the codes
 * allowed in type.
 */
package com.wellevik.TransportApp.model;

public class WorkDayData extends BaseEntity {

    /**
     * Column for the event code. START, END and PAUSE are the three codes defined for it.
     */
    public static final String TYPE = "type";
    public static final int START = 1901;
    public static final int END = 1902;
    public static final int PAUSE = 1903;

    public static final String DATE = "date";
    public static final String DATE_PRECISE = "dateprecise";
    public static final String PAUSE_MINUTES = "pause";
    public static final String VEHICLE = "vehicle";

    public static final String IS_WEEK = "Week";
    public static final String LOGIN_SESSION = "loginsession";

    private int type;
    private int pause;
    private int vehicle;
    /**
     * The two date strings, date and datePrecise, are each kept exactly as given, with no parsing
     * or format check here.
     */
    private String datePrecise;
    private String date;
    private String logInSession;
    private boolean isWeek;

    public boolean isWeek() {
        return isWeek;
    }

    public void setWeek(boolean week) {
        isWeek = week;
    }

    public String getLogInSession() {
        return logInSession;
    }

    public void setLogInSession(String logInSession) {
        this.logInSession = logInSession;
    }
    /**
     * The table name differs from the class name, so queries must use this constant as it stands.
     */
    public static final String TABLE_NAME = "WorkDayDate";


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDatePrecise() {
        return datePrecise;
    }

    public void setDatePrecise(String datePrecise) {
        this.datePrecise = datePrecise;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }
}
