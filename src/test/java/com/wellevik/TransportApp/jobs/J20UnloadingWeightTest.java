/*
 * Tests the unloading-weight screen and the database upgrade it needs. A lone comma stores nothing
 * and 1200 is stored. A new weight with a decimal comma is stored as 1300.5 and queued for
 * sending. Approval uploads it and empties the queue, and a weight dropped with the cancel button
 * is neither queued nor posted. The second test strips later tables and columns from a new
 * database and marks it version 29. Starting the day must then bring the schema back far enough
 * for a weight to be saved.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.UnloadingWeightDao;
import com.wellevik.TransportApp.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class J20UnloadingWeightTest extends JobTestBase {

    @Test
    public void weightIsSavedEditedApprovedOrDiscarded() throws Exception {
        startDay();
        UnloadingWeightDao weights = DaoFactory.getInstance().getUnloadingWeightDao();
        // A comma alone is the edge case typed first: it is expected to give no number, so no
        // weight is stored.
        run("click route_listview_imgbutton 0", "menu action_unloading", "type weight_input_field ,", "done weight_input_field");
        assertNull(weights.getLastWeight()); // a lone decimal mark is no weight
        run("type weight_input_field 1200", "done weight_input_field");
        assertEquals(1200, weights.getLastWeight().getWeigth(), 0);

        // The comma in 1300,5 must be read as a decimal mark; afterwards exactly one weight waits
        // to be sent.
        run("click newWeightButton", "type weight_input_field 1300,5", "done weight_input_field");
        assertEquals(1, weights.getListToSendWeight().size());
        assertEquals(1300.5, weights.getLastWeight().getWeigth(), 0);

        // Approving posts the weight in its JSON form and empties the send list.
        run("click approveWeightButton");
        assertTrue(uploaded("weight"), uploaded("weight").contains("\"Weight\":1300.5"));
        assertEquals(0, weights.getListToSendWeight().size());

        // A new weight discarded with Slet is neither kept nor sent.
        run("menu action_unloading", "type weight_input_field 500", "done weight_input_field", "click cancelWeightButton");
        assertEquals(0, weights.getListToSendWeight().size());
        // Only one post to the weight endpoint happens in the whole test, so the cancelled weight
        // was never sent.
        assertEquals(1, app.server.received.stream().filter("POST /upload/weight"::equals).count());
    }

    /** A registration database of version 29 gets the later tables and columns when the app opens it. */
    @Test
    public void weightIsSavedAfterUpgradeFromVersion29() throws Exception {
        // Opening the helper creates the current schema, which the statements below then cut back.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Each statement removes a table or column that the upgrade from version 29 is expected to
        // add again.
        for (String sql : new String[]{"drop table UnloadedWeight", "drop table PoolOrders", "drop table RouteScheduleJobRegSuppliment",
                "alter table RouteScheduleJobStatus drop column UniqueRouteScheduleId", "alter table RouteSchedule drop column Deleted",
                "alter table RouteSchedule drop column FromPool", "alter table RouteSchedule drop column MovedFrom",
                "alter table RouteScheduleJobReg drop column StartTime", "alter table RouteScheduleJobReg drop column EndTime"})
            db.execSQL(sql);
        // A stored version below the helper's current one makes Android's open helper run its
        // upgrade on the next open; closing here lets startDay open the file anew.
        db.setVersion(29);
        db.close();
        startDay();
        run("click route_listview_imgbutton 0", "menu action_unloading", "type weight_input_field 1200", "done weight_input_field");
        // Saving a weight only works once the UnloadedWeight table has been recreated.
        assertEquals(1200, DaoFactory.getInstance().getUnloadingWeightDao().getLastWeight().getWeigth(), 0);
    }
}
