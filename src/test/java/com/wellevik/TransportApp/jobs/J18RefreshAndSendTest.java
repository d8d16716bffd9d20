/*
 * Runs from a started day on JobTestBase. The first test ends an order with a picked image while
 * the network is off, and the main screen then counts one unsent registration and one unsent
 * image. Sending with the network back on brings both counts to zero, after the attachment and the
 * XML for the order are posted. Refresh then makes exactly one new-orders download. The second
 * test gives a stored line a product id absent from the product table and checks that refresh
 * restores the line.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.JobDetailDao;
import com.wellevik.TransportApp.model.JobDetails;

import org.junit.Test;

public class J18RefreshAndSendTest extends JobTestBase {

    @Test
    public void unsentOrderAndImageAreCountedThenSentAndOrdersRefreshed() throws Exception {
        startDay();
        // An order ended with a picked image while offline stays unsent.
        run("click route_listview_imgbutton 0", "pick joblist_listview 0", "menu action_goto_jobdetail", "dialog positive",
                "menu action_job_start", "click editime_ok_dialog_button", "network off",
                "click job_detail_button_add_files", "click attachment_button_existing_file", "click attachment_button_ok",
                "type jobdetails_listview_quantity 2", "done jobdetails_listview_quantity", "dialog positive",
                "click sup_add_ok_dialog_button", "click editime_ok_dialog_button", "click note_dialog_btn_ok",
                "menu action_return", "dialog positive");
        String s = screen();
        assertTrue(s, s.contains("Ikke sendte registreringer: 1") && s.contains("Ikke sendte billeder: 1"));

        run("network on", "menu action_send_data");
        // waitFor returns the screen text once the image count reads zero; the registration count
        // is then checked in that same text.
        s = waitFor("Ikke sendte billeder: 0");
        assertTrue(s, s.contains("Ikke sendte registreringer: 0") && s.contains("Ikke sendte billeder: 0"));
        assertTrue(app.server.received.toString(), app.server.received.contains("POST /upload/attachment"));
        assertTrue(uploaded(".xml"), uploaded(".xml").contains("50001"));

        // Counting the new-orders requests before and after refresh shows that one refresh makes
        // exactly one download.
        long before = app.server.received.stream().filter("GET /download/getNewOrders"::equals).count();
        run("menu action_refresh");
        assertEquals(before + 1, app.server.received.stream().filter("GET /download/getNewOrders"::equals).count());
        assertTrue(screen().contains("Rute 1 Aarhus C"));
    }

    /** A stored line whose product is not in the product table is replaced on refresh (the refresh stopped on it). */
    @Test
    public void refreshReplacesLineWithUnknownProduct() throws Exception {
        startDay();
        JobDetailDao lines = DaoFactory.getInstance().getJobDetailDao();
        JobDetails line = lines.getById("7002");
        // 99 is used as a product id expected to be missing from the product table;
        // updateEntityForeign writes the change to the stored line.
        line.setProductId(99);
        lines.updateEntityForeign(line);
        run("menu action_refresh");
        assertEquals(4, lines.getById("7002").getProductId());
    }
}
