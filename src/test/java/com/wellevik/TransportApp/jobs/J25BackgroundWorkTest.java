/*
 * Checks that background alarms move data both ways. After the day starts, a pool order is moved
 * to the vehicle and the download alarm must bring it onto the screen and into the route schedule
 * table. With the network off, a GPS fix, the location alarm and starting the first order must
 * leave one stored row each for location, job status and work data. With the network back on, the
 * location and timestamp/work-day alarms must upload those rows and leave all three tables empty.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;


import org.junit.Test;

public class J25BackgroundWorkTest extends JobTestBase {

    @Test
    public void alarmsDownloadNewOrdersAndUploadPositionsTimestampsAndWorkDay() throws Exception {
        startDay();
        // The office moves a pool order to this vehicle; the download alarm fetches it.
        moveFromPool("AB12345", "2001");
        run("alarms AutomaticDataDownloader");
        assertTrue(waitFor("Pulje Nord"), screen().contains("Pulje Nord"));
        assertNotNull(DaoFactory.getInstance().getRouteScheduleDao().getById("2001"));

        // Offline: a position and an order's start timestamp are kept.
        run("network off", "gps 56.1 10.2", "alarms LocationManager", "click route_listview_imgbutton 0",
                "pick joblist_listview 0", "menu action_goto_jobdetail", "dialog positive", "menu action_job_start",
                "click editime_ok_dialog_button");
        // A delta of 0 demands the exact value fed by the gps step.
        assertEquals(56.1, DaoFactory.getInstance().getVehicleLocationDao().getAll().get(0).getLatitude(), 0);
        assertEquals(1, DaoFactory.getInstance().getRouteScheduleJobStatusDao().getAll().size());
        assertEquals(1, DaoFactory.getInstance().getWorkDataDao().getAll().size());

        run("network on", "alarms LocationManager", "alarms TimeStampWorkDayManager");
        assertTrue(uploaded("position"), uploaded("position").contains("\"Latitude\":56.1"));
        assertTrue(uploaded("JobTimestamps"), uploaded("JobTimestamps").contains("\"OrderNo\":\"50001\""));
        assertTrue(uploaded("SaveWorkDayData"), uploaded("SaveWorkDayData").contains("\"Type\":1901"));
        // Zero rows after the uploads shows that rows kept offline are removed only once the
        // network run has sent them.
        assertEquals(0, DaoFactory.getInstance().getVehicleLocationDao().getAll().size());
        assertEquals(0, DaoFactory.getInstance().getRouteScheduleJobStatusDao().getAll().size());
        assertEquals(0, DaoFactory.getInstance().getWorkDataDao().getAll().size());
    }
}
