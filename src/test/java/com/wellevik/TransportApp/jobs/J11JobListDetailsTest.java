/*
 * Checks the job list of the first route once the day is started: picking a row makes it the
 * current job in the shared Cache, the customer text and the contacts menu each open a contacts
 * dialog, and the status icon of row 2 shows the full note with the extra address info.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.sync.Cache;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class J11JobListDetailsTest extends JobTestBase {

    @Test
    @Config(qualifiers = "+h800dp") // all three rows of the job list on screen
    public void rowContactsAndFullNote() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0");

        run("pick joblist_listview 1");
        // Row 1 is stored under currentjob, here order 50002.
        assertEquals("50002", ((RouteSchedule) Cache.getInstance().getFromCache("currentjob")).getOrderNo());

        run("click job_listview_customer_text 0");
        assertTrue(screen(), screen().contains("alertTitle: Kontakter\n  message: Jens Hansen - Telefon - 86123456"));

        run("dialog positive", "menu action_contacts");
        // The menu shows another contact than the row tap did, so the two sources are told apart.
        assertTrue(screen(), screen().contains("alertTitle: Kontakter\n  message: Mette Larsen - Mobil - 20304050"));

        run("dialog positive", "click job_listview_status_imgview 2");
        assertTrue(screen(), screen().contains("alertTitle: Bemærkning\n  message: Bemærkning:\n\nContainer stilles ved porten.\nEkstra adresse info:\n\nPort 2"));
    }
}
