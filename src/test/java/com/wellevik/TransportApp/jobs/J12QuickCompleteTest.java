package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RegistrationSentRelation;

import org.junit.Test;

public class J12QuickCompleteTest extends RouteTestBase {

    private static final String UNIQUE = "6f1c2a10-0000-4000-8000-000000001001";

    @Test
    public void whiteCheckSendsRegistrationAndTimestamps() throws Exception {
        openRoute();
        run("click job_listview_status_imgview 0");
        until(() -> sent() == 1 && uploaded("JobTimestamps").contains("\"ActionType\":2"));
        assertTrue(screen(), screen().contains("Udført: 1 / 3"));
        String xml = uploaded(".xml");
        assertTrue(xml, xml.contains("<OrderNo>50001</OrderNo>") && xml.contains("<JobDetail>7002</JobDetail>"));
        // the start stamp carries the order's unique schedule id, not a row id
        String stamps = uploaded("JobTimestamps");
        assertTrue(stamps, stamps.contains("\"ActionType\":1") && stamps.contains("\"RouteScheduleUniqueId\":\"" + UNIQUE + "\""));
        assertTrue(stamps, stamps.contains("\"ActionType\":2"));
        assertEquals(1, sent());
        assertEquals(1, DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo().get(UNIQUE).getIsSent());
    }

    private int sent() {
        return DaoFactory.getInstance().getRegistrationSentRelationDao()
                .getRegistrationsByStatus(new int[]{RegistrationSentRelation.OK_SENT_CODE}).size();
    }
}
