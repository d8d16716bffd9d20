/*
 * Tests a chosen day start time and end-of-day tasks. The picker's minute wheel steps by quarters,
 * so hour 6 and minute 1 give 06:15, which must reach both the session start and the stored work
 * data. At the day end one task is added with quantity 1:30 and stored as 1.3, and another is
 * added and removed by a long press. Ending the day uploads the remaining task and clears it from
 * the session.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TimePicker;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class J24SupplementsAndTimesTest extends JobTestBase {

    @Test
    public void chosenStartTimeIsStoredAndTaskSupplementsAreEditedAndUploaded() throws Exception {
        login();
        waitFor("vehicle_dialog_spinner");
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_start_day_btn");
        // The picker is set through the view itself, taking the first time_picker found.
        TimePicker picker = (TimePicker) app.view("time_picker", 0);
        picker.setHour(6);
        picker.setMinute(1); // the minute wheel steps by quarters: 1 is 15
        run("click editime_ok_dialog_button");
        // The precise date is cut from character 11 on, its time part, which must match the
        // session start.
        assertEquals("06:15:00", new SimpleDateFormat("HH:mm:ss").format(Utils.getSessionStart().getStartDate()));
        assertEquals("06:15:00", DaoFactory.getInstance().getWorkDataDao().getAll().get(0).getDatePrecise().substring(11));

        // Tasks at the end of the day: one added with a quantity (Done on the empty field first
        // saves nothing), one added and deleted again.
        run("click date_end_of_day", "click editime_ok_dialog_button", "click opgave_but", "pick supplimant_spinner 1",
                "type regsup_quantity", "done regsup_quantity", "type regsup_quantity 1:30", "done regsup_quantity", "pick supplimant_spinner 2", "longpick suppliment_list 1",
                "click sup_add_ok_dialog_button");
        UUID session = UUID.fromString(Utils.getSessionStart().getSession());
        List<RouteScheduleJobRegSuppliment> tasks = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForSession(session, false);
        assertEquals(1, tasks.size());
        // 1:30 is expected as 1.3, not as 1.5 hours.
        assertEquals(1.3, tasks.get(0).getQuantity(), 0);

        run("click end_day_registration_btn");
        String sent = uploaded("suppliment");
        assertTrue(sent, sent.contains("\"SupplimentName\":\"Rengøring af bil\"") && sent.contains("\"quantity\":1.3"));
        // After the upload the session has no tasks left.
        assertEquals(0, DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForSession(session, false).size());
    }
}
