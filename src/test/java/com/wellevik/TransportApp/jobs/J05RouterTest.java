/*
 * The router screen must open the customer login while no client is stored, and the local login
 * once one is.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;

public class J05RouterTest extends JobTestBase {

    @Test
    public void routerOpensCustomerLoginWithoutClientElseLocalLogin() throws Exception {
        run("start MasterLoginActivity");
        String s = screen();
        assertTrue(s, s.startsWith("== CustomerLoginActivity"));
        // login stores the client, which switches the router's target.
        login();
        run("start MasterLoginActivity");
        s = screen();
        assertTrue(s, s.startsWith("== LogInActivity"));
    }
}
