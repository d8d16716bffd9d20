/*
 * Checks that a product picked on the work-point screen adds a user-created line to a started
 * order. Pressing OK without a product first brings a prompt. A search for 60 then stores product
 * 6 against the order's registration guid, and the grid shows the new line at index 1 beside the
 * original one. Editing that line twice must leave one user-created detail row holding the last
 * quantity.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.UserJobDetail;

import org.junit.Test;

import java.util.List;

public class J15WorkPointTest extends RouteTestBase {

    @Test
    public void chosenProductAddsALine() throws Exception {
        openRoute();
        startOrder(1); // 50002
        // Pressing OK before any product is chosen is expected to keep the work-point screen open
        // with a prompt to pick a product.
        run("menu action_job_detail_create", "click job_add_ok_dialog_button");
        assertTrue(screen(), screen().startsWith("== WorkPointActivity") && screen().contains("Vælg et produkt."));
        run("dialog positive", "type job_add_dialog_search 60", "done job_add_dialog_search", "click job_add_ok_dialog_button");
        assertTrue(screen(), screen().contains("jobDetail_gridview: 2 rows") && screen().contains("[1] Ventetid | 0 | timer |"));
        List<UserJobDetail> stored = DaoFactory.getInstance().getUserJobDetailDao().getAll();
        assertEquals(1, stored.size());
        assertEquals(6, stored.get(0).getProduct());
        // The user line is tied to the order through the registration guid, stored here as a
        // string.
        assertEquals(reg("50002").getRegGuid().toString(), stored.get(0).getRouteScheduleJobRegGuid());

        // editing the new line twice keeps one quantity row for it
        for (String quantity : new String[]{"2", "3"})
            run("type jobdetails_listview_quantity:1 " + quantity, "done jobdetails_listview_quantity:1", "wait");
        int userRows = 0;
        // Only rows flagged user-created are counted, so the original line is ignored; exactly one
        // must remain, holding 3, the second value typed.
        for (RouteScheduleJobRegDetail d : details("50002"))
            if (d.getUserCreated() == 1) {
                userRows++;
                assertEquals(3.0, d.getQuantity(), 0);
            }
        assertEquals(1, userRows);
    }
}
