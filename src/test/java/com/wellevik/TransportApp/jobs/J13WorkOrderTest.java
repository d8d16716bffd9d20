/*
 * Checks that values typed on order lines reach the stored registration details. Starting an order
 * gives its registration status 1 and a start time. The first order gets a container number and a
 * quantity. The test then returns to the job list, and on a second order enters a waybill on its
 * own screen before the quantity. The saved detail, and later the asynchronous timestamp upload
 * for that order, are checked.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;

import org.junit.Test;

public class J13WorkOrderTest extends RouteTestBase {

    /**
     * Both orders are expected to show this text after their single line gets a quantity, so it
     * marks the point where the details can be read back.
     */
    private static final String ALL_DONE = "Alle linjer er udført. Ordren afsluttes.";

    @Test
    public void quantitiesContainerAndWaybillAreSaved() throws Exception {
        openRoute();
        startOrder(2); // 50003: a container line
        assertEquals(1, reg("50003").getStatus());
        assertNotNull(reg("50003").getStartTime());
        // The container number is entered first; the quantity's done action is expected to finish
        // the order's only line.
        run("type jobdetails_listview_containerNo C-77", "done jobdetails_listview_containerNo",
                "type jobdetails_listview_quantity 1", "done jobdetails_listview_quantity");
        assertTrue(screen(), screen().contains(ALL_DONE));
        RouteScheduleJobRegDetail d = details("50003").get(0);
        assertEquals("C-77", d.getContainerNo());
        assertEquals(1.0, d.getQuantity(), 0);

        // The finished order's dialog is answered no, and the return to the job list is confirmed,
        // so the next startOrder call begins from the list.
        run("dialog negative", "menu action_return_to_job", "dialog positive");
        startOrder(1); // 50002: a line with a waybill
        // The waybill button leaves the order screen for a separate waybill screen, checked by the
        // first line of the screen dump.
        run("click jobdetails_extended_waybill_btn");
        assertTrue(screen(), screen().startsWith("== WayBillActivity"));
        run("type way_bill_txt FS-123", "click way_bill_btn_ok",
                "type jobdetails_listview_quantity 2.5", "done jobdetails_listview_quantity");
        assertTrue(screen(), screen().contains(ALL_DONE));
        d = details("50002").get(0);
        assertEquals("FS-123", d.getWayBill());
        assertEquals(2.5, d.getQuantity(), 0);
        // The saved detail must still point at job detail 7003, so entering a waybill keeps the
        // line bound to its job detail.
        assertEquals(7003, d.getJobDetail());
        // The timestamp upload is not immediate, so the test waits for the order number to appear
        // before it checks the action type in the same body.
        until(() -> uploaded("JobTimestamps").contains("\"OrderNo\":\"50002\""));
        assertTrue(uploaded("JobTimestamps").contains("\"ActionType\":1"));
    }
}
