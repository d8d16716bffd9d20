/*
 * Contract for tracking a selected date by index, reading it back and resetting it.
 */
package com.wellevik.TransportApp.Interface;

import java.util.Calendar;

public interface IDateChangeListener {
    void onDateIndexChange(int index);

    int getSelectedDateIndex();

    Calendar getSelectedDate();

    void onResetDateIndex();
}
