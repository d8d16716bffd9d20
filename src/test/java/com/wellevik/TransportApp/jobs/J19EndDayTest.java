package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;


public class J19EndDayTest extends JobTestBase {

    private void assertEndedAndBackAtLogin(String endpoint) throws Exception {
        assertTrue(uploaded(endpoint), uploaded(endpoint).contains("\"Type\":1902"));
        assertNull(Utils.getSessionStart());
        assertTrue(screen(), screen().startsWith("== CustomerLoginActivity"));
    }

    /** With a completed order in the day (it crashed the end dialog: no end time). */
    @Test
    public void endOfDay() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0", "click job_listview_status_imgview 0", "menu action_return", "dialog positive");
        run("click date_end_of_day", "click editime_ok_dialog_button");
        assertTrue(screen(), screen().contains("end_day_registration_btn: Afslut dag"));
        run("click end_day_registration_btn");
        assertTrue(app.server.received.contains("POST /upload/suppliment"));
        assertEndedAndBackAtLogin("SaveWorkDayData");
    }

    /** Supplement mode: the week end chose no stop time and crashed. */
    @Test
    public void endOfWeek() throws Exception {
        startDay();
        run("click date_end_of_week", "click end_day_registration_btn");
        assertEndedAndBackAtLogin("SaveWeekDayData");
    }

    /** A stop date set later is read back as the session's stop (it went to the start file). */
    @Test
    public void updatedStopDateIsReadAsTheStop() throws Exception {
        Utils.setApplicationContext(RuntimeEnvironment.getApplication());
        Utils.updateSessionsDate("2026-12-17 15:30:00", false);
        assertNotNull(Utils.getSessionStop());
    }

    /** Supplement mode: logout chose no stop time and crashed; ev 20 failed on it too. */
    @Test
    public void logout() throws Exception {
        startDay();
        run("menu action_logout", "click end_day_registration_btn");
        assertTrue(app.server.received.contains("POST /upload/suppliment"));
        assertEndedAndBackAtLogin("SaveWorkDayData");
    }
}
