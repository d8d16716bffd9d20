/*
 * Checks that leaving a started order asks for confirmation, parks it with status 6 and uploads an
 * action type 6 timestamp carrying its registration guid. Leaving an unfinished route for the
 * route list also needs confirmation.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class J17ParkAndReturnTest extends RouteTestBase {

    @Test
    public void parkedOrderThenBackToRoutesWithConfirm() throws Exception {
        openRoute();
        startOrder(2); // 50003
        run("menu action_return_to_job");
        assertTrue(screen(), screen().contains("Ordren er startet. Tryk OK for at parkere den og gå tilbage."));
        run("dialog positive");
        // After parking, the job list shows all three orders again.
        assertTrue(screen(), screen().contains("joblist_listview: 3 rows"));
        assertEquals(6, reg("50003").getStatus());
        until(() -> uploaded("JobTimestamps").contains("\"ActionType\":6"));
        // The guid must follow the action type directly in the JSON, which ties the type 6
        // timestamp to the parked order.
        assertTrue(uploaded("JobTimestamps").contains("\"ActionType\":6,\"RegGuid\":\"" + reg("50003").getRegGuid()));

        run("menu action_return");
        assertTrue(screen(), screen().contains("Ruten er ikke færdig. Vil du gå tilbage til ruterne?"));
        run("dialog positive");
        // Confirming the prompt returns to the route list, which holds two routes.
        assertTrue(screen(), screen().contains("routelist_listview: 2 rows"));
    }
}
