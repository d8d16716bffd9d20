/*
 * Tests pool orders. Taking a checked order from the pool posts it and then downloads new orders,
 * so its route schedule is stored locally. When another vehicle has already taken the checked
 * order, a message appears and the pool list is left empty. A second test feeds a body that is no
 * JSON array to the pool parser and checks that nothing is stored.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;


import org.junit.Test;

public class J21PoolOrdersTest extends JobTestBase {

    @Test
    public void checkedPoolOrderIsTakenOrReportedTakenByAnotherVehicle() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0", "menu action_pool", "click pool_dialog_btn_ok");
        String s = screen();
        assertTrue(s, s.contains("Puljeoversigt: Pulje Nord") && s.contains("60001") && s.contains("60002"));

        // The first row, 60001, is checked and moved to orders; refreshing the pool then leaves
        // only 60002.
        run("click pool_checkmark 0", "menu action_pools_to_order", "menu action_refreshpool");
        s = screen();
        assertTrue(s, !s.contains("60001") && s.contains("60002"));
        // The request right after the pool post must be the new-orders download, so the order of
        // the two requests is checked.
        int taken = app.server.received.indexOf("POST /upload/frompool");
        assertEquals("GET /download/getNewOrders", app.server.received.get(taken + 1));
        // Route schedule 2001 is stored locally once the download has run.
        assertNotNull(DaoFactory.getInstance().getRouteScheduleDao().getById("2001"));

        // Another vehicle takes 60002 first.
        moveFromPool("CD67890", "2002");
        run("click pool_checkmark 0", "menu action_pools_to_order");
        assertTrue(screen(), screen().contains("Ordre(r) er blevet hentet af anden bil"));

        run("dialog negative");
        s = screen();
        // After the message is dismissed no pool rows remain and the message text is gone.
        assertTrue(s, s.contains("poollist_listview: 0 rows") && !s.contains("hentet af anden bil"));
        run("menu action_return_from_pool");
        assertTrue(screen(), screen().contains("joblist_listview"));
    }

    /** A pool answer that is no JSON array stores nothing (the null array crashed). */
    @Test
    public void poolAnswerThatIsNoArrayStoresNothing() throws Exception {
        login();
        // An HTML body is passed where a JSON array is expected; the pool table must stay empty.
        Utils.getPoolOrders("<html>Service Unavailable</html>");
        assertEquals(0, DaoFactory.getInstance().getPoolOrderDao().getAll().size());
    }
}
