/*
 * Pages the route and job lists by day through the date changer, and checks the tablet row layout
 * and a route tap before the day is started. Expected dates are built by day() in the same
 * dd/MM/yyyy form the changer shows.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class J10RoutesByDateTest extends JobTestBase {

    /**
     * Today shifted by offset days, e.g. -1 gives yesterday; Calendar rolls month and year over as
     * needed.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    @Test
    public void routesAndJobsPageByDay() throws Exception {
        startDay();

        run("click date_changer_next");
        String s = screen();
        assertTrue(s, s.contains("date_changer_txt_date: " + day(1)));
        // Tomorrow lists only Rute 1.
        assertTrue(s, s.contains("routelist_listview: 1 rows\n    [0] Rute 1 Aarhus C |"));

        run("click route_listview_imgbutton 0");
        s = screen();
        // That route's job list for tomorrow holds only order 50005.
        assertTrue(s, s.contains("joblist_listview: 1 rows\n    [0] 50005 |"));

        run("click date_changer_previous");
        s = screen();
        // Back on today the same route has three jobs, the first at 07:30.
        assertTrue(s, s.contains("joblist_listview: 3 rows\n    [0] 07:30 | 50001 |"));
        assertTrue(s, s.contains("[2] 50003 |"));

        // Returns to the route list after confirming, then steps to yesterday, which has no
        // routes.
        run("menu action_return", "dialog positive", "click date_changer_previous");
        s = screen();
        assertTrue(s, s.contains("date_changer_txt_date: " + day(-1)));
        assertFalse(s, s.contains("Rute"));

        // Tapping the date text jumps back to today.
        run("click date_changer_txt_date");
        s = screen();
        assertTrue(s, s.contains("date_changer_txt_date: " + day(0)));
        assertTrue(s, s.contains("[0] Rute 1 Aarhus C |\n    [1] Rute 2 Aarhus N |"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land") // a tablet: zip and city go into the row's text
    public void tabletRowShowsZipAndCityOnce() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0");
        assertTrue(screen(), screen().contains("| Jensens Bageri - Søndergade 1, 8000 Aarhus C |"));
    }

    @Test
    public void routeTapBeforeTheDayIsStartedOpensTheJobList() throws Exception {
        login();
        waitFor("vehicle_dialog_spinner");
        // The vehicle dialog is cancelled, so no day is started before the route is tapped.
        run("click vehicle_dialog_cancel_button", "click route_listview_imgbutton 0");
        String s = waitFor("joblist_listview");
        assertTrue(s, s.contains("joblist_listview"));
    }
}
