/*
 * Covers choosing a vehicle and what follows from it: the vehicle is stored, its new orders are
 * fetched and written into the route schedules, and the route list shows only that vehicle's
 * routes. The last two tests guard order handling: orders new to the app show on the job list
 * marked as new, and an order moved to another date keeps its lines when read again through
 * Utils.readnewOrder.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.RouteSchedule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class J08ChooseVehicleTest extends JobTestBase {

    @Test
    public void chosenVehicleIsSavedAndItsOrdersAndRoutesListed() throws Exception {
        login();
        // Spinner row 1 is the second vehicle, whose registration CD67890 the next checks expect.
        run("pick vehicle_dialog_spinner 1", "click vehicle_dialog_button", "click start_day_browse_btn");
        assertEquals("CD67890", Utils.getCurrentVehicleFromPreference().getRegistrationNumber());
        assertTrue(app.server.received.contains("GET /download/getNewOrders"));
        // Schedule 1006 now carries the chosen vehicle, and the route list shows Rute 3 for it.
        assertEquals("CD67890", DaoFactory.getInstance().getRouteScheduleDao().getById("1006").getVehicle());
        assertTrue(screen(), screen().contains("[0] Rute 3 Aarhus V |"));

        // Switching back to row 0 must move schedule 1003 to AB12345 and replace the list with
        // routes 1 and 2, leaving no Rute 3.
        run("menu action_change", "pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_browse_btn");
        String s = screen();
        assertTrue(s, s.contains("route_fragment_vehicle_txt: Lastbil 1\nAB12345"));
        assertTrue(s, s.contains("[0] Rute 1 Aarhus C |") && s.contains("[1] Rute 2 Aarhus N |"));
        assertFalse(s, s.contains("Rute 3"));
        assertEquals("AB12345", DaoFactory.getInstance().getRouteScheduleDao().getById("1003").getVehicle());
    }

    /** Orders new to the app are reported once on the job list (they were never recorded). */
    @Test
    public void newOrdersAreReportedOnTheJobList() throws Exception {
        login();
        // Opens the job list of the first route of the first vehicle.
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_browse_btn", "click route_listview_imgbutton 0");
        // Ny ordre, order 50001 and Genoprettet must all show on the job list.
        assertTrue(screen(), screen().contains("Ny ordre") && screen().contains("50001") && screen().contains("Genoprettet"));
    }

    /** An order the server moves to the next day keeps its lines (they were deleted and lost). */
    @Test
    public void rescheduledOrderKeepsItsLines() throws Exception {
        login();
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_browse_btn");
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/download/getNewOrders").openConnection();
        c.setRequestProperty("VEHICLE", "AB12345");
        JSONArray orders = new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The order at index 2 takes the ScheduleDate of the order at index 4, and its first line
        // gets a new description, so the check can tell the reread line from the old one.
        JSONObject moved = orders.getJSONObject(2).put("ScheduleDate", orders.getJSONObject(4).getString("ScheduleDate"));
        moved.getJSONArray("lines").getJSONObject(0).put("Description", "Container 20 m3");

        // Only the changed order is read, as a JSON array of one.
        Utils.readnewOrder(new JSONArray().put(moved).toString());

        RouteSchedule schedule = DaoFactory.getInstance().getRouteScheduleDao().getById("1003");
        // Schedule 1003 must now share schedule 1005's date, and still have exactly one line: the
        // changed one.
        assertEquals(DaoFactory.getInstance().getRouteScheduleDao().getById("1005").getScheduledDate(), schedule.getScheduledDate());
        java.util.List<JobDetails> lines = DaoFactory.getInstance().getJobDetailDao().getJobDetailsSimpleForJob(schedule);
        assertEquals(1, lines.size());
        assertEquals("Container 20 m3", lines.get(0).getDescription());
    }
}
