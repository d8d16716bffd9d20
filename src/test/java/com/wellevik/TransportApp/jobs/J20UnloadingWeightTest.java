package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.UnloadingWeightDao;

import org.junit.Test;

public class J20UnloadingWeightTest extends JobTestBase {

    @Test
    public void weightIsSavedEditedApprovedOrDiscarded() throws Exception {
        startDay();
        UnloadingWeightDao weights = DaoFactory.getInstance().getUnloadingWeightDao();
        run("click route_listview_imgbutton 0", "menu action_unloading", "type weight_input_field ,", "done weight_input_field");
        assertNull(weights.getLastWeight()); // a lone decimal mark is no weight
        run("type weight_input_field 1200", "done weight_input_field");
        assertEquals(1200, weights.getLastWeight().getWeigth(), 0);

        run("click newWeightButton", "type weight_input_field 1300,5", "done weight_input_field");
        assertEquals(1, weights.getListToSendWeight().size());
        assertEquals(1300.5, weights.getLastWeight().getWeigth(), 0);

        run("click approveWeightButton");
        assertTrue(uploaded("weight"), uploaded("weight").contains("\"Weight\":1300.5"));
        assertEquals(0, weights.getListToSendWeight().size());

        // A new weight discarded with Slet is neither kept nor sent.
        run("menu action_unloading", "type weight_input_field 500", "done weight_input_field", "click cancelWeightButton");
        assertEquals(0, weights.getListToSendWeight().size());
        assertEquals(1, app.server.received.stream().filter("POST /upload/weight"::equals).count());
    }
}
