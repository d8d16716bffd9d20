/*
 * A bare start with no stored client must land on the customer login screen, with empty customer
 * and user fields and a button reading Log ind.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;

public class J01StartTest extends JobTestBase {

    @Test
    public void launcherShowsLoginWithCustomerNumber() throws Exception {
        app.start(null);
        String s = screen();
        assertTrue(s, s.startsWith("== CustomerLoginActivity"));
        // A field name followed directly by a newline means the field shows no text.
        assertTrue(s, s.contains("customer_login_customerid: \n"));
        assertTrue(s, s.contains("customer_login_username: \n"));
        assertTrue(s, s.contains("customer_login_LogInOkButton: Log ind"));
    }
}
