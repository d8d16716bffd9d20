/*
 * Checks the remember-me box on the customer login: ticking and unticking it clears the typed user
 * and password, a login with it ticked stores the user, and the next start reaches Main without
 * typing while still fetching modules and data.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;

import org.junit.Test;

import java.util.List;

public class J04RememberMeTest extends JobTestBase {

    @Test
    public void rememberedUserLogsInByItselfOnTheNextStart() throws Exception {
        app.start(null);
        run("type customer_login_username driver", "type customer_login_password 1234",
                "click customer_login_rememberMeCheckBox", "click customer_login_rememberMeCheckBox");
        String s = screen();
        // The two clicks toggle the box on and off, after which both user and password fields are
        // empty.
        assertTrue(s, s.contains("customer_login_username: \n  customer_login_password: \n"));

        run("type customer_login_customerid 1001", "type customer_login_username driver", "type customer_login_password 1234",
                "click customer_login_rememberMeCheckBox", "click customer_login_LogInOkButton");
        waitFor("== Main");
        assertEquals("driver", Utils.getRememberMeUserFromPreference().getUserName());

        int before = app.server.received.size();
        // Nothing is typed after this start, so reaching Main shows the stored user was used.
        run("start");
        s = waitFor("== Main");
        assertTrue(s, s.startsWith("== Main"));
        List<String> got = app.server.received.subList(before, app.server.received.size());
        assertTrue(got.toString(), got.containsAll(List.of("GET /subscribe/modules", "GET /download/file/data.zip")));
    }
}
