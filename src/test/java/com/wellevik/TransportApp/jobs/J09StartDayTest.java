/*
 * Follows one driver through the start-of-day screen across three logins: first browsing without
 * starting the day, then starting it, then continuing it. Each later login is a fresh app start
 * with user and password typed, and the checks read login type, session start and work data from
 * stored state.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.SessionLogin;

import org.junit.Test;

public class J09StartDayTest extends JobTestBase {

    @Test
    public void startBrowseAndContinueTheDay() throws Exception {
        login();
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button");
        // With no day started the screen offers Gennemse for browsing.
        assertTrue(screen(), screen().startsWith("== StartWorkdayActivity") && screen().contains("start_day_browse_btn: Gennemse"));

        run("click start_day_browse_btn");
        assertTrue(screen(), screen().contains("[1] Rute 2 Aarhus N |"));
        // Browsing leaves login type 2 and no session start.
        assertEquals(2, Utils.getLoginType().getLoginType());
        assertNull(Utils.getSessionStart());

        // A new login offers the day again: start it (the start time is chosen in supplement mode).
        app.start(null);
        run("type customer_login_username driver", "type customer_login_password 1234", "click customer_login_LogInOkButton");
        waitFor("start_day_start_day_btn");
        // Confirming the time dialog starts the day: a session is stored, the login type becomes
        // 1, and a work-data row is found by that session and 1901.
        run("click start_day_start_day_btn", "click editime_ok_dialog_button");
        SessionLogin session = Utils.getSessionStart();
        assertNotNull(session);
        assertEquals(1, Utils.getLoginType().getLoginType());
        assertNotNull(DaoFactory.getInstance().getWorkDataDao().getByLoginSession(session.getSession(), 1901));
        assertTrue(screen(), screen().startsWith("== Main") && screen().contains("[0] Rute 1 Aarhus C |"));

        // The day is still open at the next login: continue it in the same session.
        app.start(null);
        run("type customer_login_username driver", "type customer_login_password 1234", "click customer_login_LogInOkButton");
        // With the day still open the screen offers continue instead of start.
        waitFor("end_day_continue_btn");
        run("click end_day_continue_btn");
        // Continuing keeps the session of the started day rather than opening a new one.
        assertEquals(session.getSession(), Utils.getSessionStart().getSession());
        assertTrue(screen(), screen().startsWith("== Main") && screen().contains("[0] Rute 1 Aarhus C |"));
    }
}
