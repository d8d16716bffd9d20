/*
 * Checks that ending the day is refused while an order is started or parked, and that logout is
 * refused while a registration is unsent. In each case the matching work-day or week-day data is
 * never posted. Both tests begin on the first route of a started day through
 * openRouteOfStartedDay.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;

public class J19EndDayRulesTest extends JobTestBase {

    /**
     * Shared setup: the day is started and the first route's job list opened, so each test starts
     * from the same screen.
     */
    private void openRouteOfStartedDay() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0");
    }

    @Test
    public void startedOrParkedOrderBlocksEndOfDay() throws Exception {
        openRouteOfStartedDay();
        // The order is started, the park prompt is declined and the route is left, so the order
        // stays started when the day end is tried.
        run("pick joblist_listview 0", "menu action_goto_jobdetail", "dialog positive", "menu action_job_start",
                "click editime_ok_dialog_button", "menu action_return_to_job", "dialog negative", "menu action_return", "dialog positive");
        run("click date_end_of_day");
        assertTrue(screen(), screen().contains("message: Dagen kan ikke afsluttes: der er startede ordrer."));

        // The route opens on the started order; park it.
        run("dialog negative", "click route_listview_imgbutton 0", "menu action_return_to_job", "dialog positive",
                "menu action_return", "dialog positive");
        // The week end is refused with the parked-order message, and the assertion below shows no
        // week-day data was posted.
        run("click date_end_of_week");
        assertTrue(screen(), screen().contains("message: Dagen kan ikke afsluttes: der er parkerede ordrer."));
        assertFalse(app.server.received.contains("POST /upload/SaveWeekDayData"));
    }

    @Test
    public void unsentRegistrationBlocksLogout() throws Exception {
        openRouteOfStartedDay();
        // With the network off, tapping the first order's status icon leaves one registration
        // unsent, as the route screen's counter then shows.
        run("network off", "click job_listview_status_imgview 0", "menu action_return", "dialog positive");
        assertTrue(screen(), screen().contains("route_fragment_unsent_stuff: Ikke sendte registreringer: 1"));
        run("menu action_logout");
        String s = screen();
        assertTrue(s, s.startsWith("== Main") && s.contains("message: Ikke sendte registreringer: 1. Prøv at sende igen eller kontakt kontor."));
        // Answering no to the warning keeps the user on the main screen without logging out.
        run("dialog negative");
        assertTrue(screen(), screen().startsWith("== Main"));
        assertFalse(app.server.received.contains("POST /upload/SaveWorkDayData"));
    }
}
