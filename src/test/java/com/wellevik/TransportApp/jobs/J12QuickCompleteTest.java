package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.wellevik.TransportApp.XMLBuilder;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;

import org.junit.Test;

import java.util.UUID;

public class J12QuickCompleteTest extends RouteTestBase {

    /**
     * The order's unique schedule id, by which both the uploaded stamps and the sent-order map are
     * checked.
     */
    private static final String UNIQUE = "6f1c2a10-0000-4000-8000-000000001001";

    @Test
    public void whiteCheckSendsRegistrationAndTimestamps() throws Exception {
        openRoute();
        // The position is set before the tap so the registration carries it.
        run("gps 64.18 -51.72", "click job_listview_status_imgview 0");
        // Sending and uploading run in the background, so the loop waits, bounded, for both the
        // sent registration and the ActionType 2 stamp.
        until(() -> sent() == 1 && uploaded("JobTimestamps").contains("\"ActionType\":2"));
        assertTrue(screen(), screen().contains("Udført: 1 / 3"));
        // uploaded joins every body whose file name holds .xml, in file-name order.
        String xml = uploaded(".xml");
        assertTrue(xml, xml.contains("<OrderNo>50001</OrderNo>") && xml.contains("<JobDetail>7002</JobDetail>"));
        // a position west of Greenwich is sent as it is (it was read back as 0)
        assertTrue(xml, xml.contains("<Longitude>-51.72</Longitude>"));
        // the start stamp carries the order's unique schedule id, not a row id
        String stamps = uploaded("JobTimestamps");
        assertTrue(stamps, stamps.contains("\"ActionType\":1") && stamps.contains("\"RouteScheduleUniqueId\":\"" + UNIQUE + "\""));
        assertTrue(stamps, stamps.contains("\"ActionType\":2"));
        // Exactly one registration is sent, and the sent-order map flags the unique id with 1.
        assertEquals(1, sent());
        assertEquals(1, DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo().get(UNIQUE).getIsSent());

        // writing the registration's file, or its reset file, reports success (it reported false)
        RegistrationSentRelation relation = DaoFactory.getInstance().getRegistrationSentRelationDao()
                .getRegistrationsByStatus(new int[]{RegistrationSentRelation.OK_SENT_CODE}).get(0);
        // Both writers are given the first relation with status OK_SENT_CODE.
        assertTrue(new XMLBuilder().writeXMLForRegistration(relation));
        assertTrue(new XMLBuilder().writeXMLForReset(relation));
    }

    /** A registration passed through a Parcel comes back whole (reading it crashed). */
    @Test
    public void registrationCrossesAParcel() {
        RouteScheduleJobReg reg = new RouteScheduleJobReg();
        reg.setRouteScheduleJob(7001);
        reg.setLongitude(10.21);
        reg.setResult(3);
        reg.setNote("Porten var låst");
        reg.setRegGuid(UUID.randomUUID());
        reg.setJobResult("OK");
        reg.setRoutescheduleRoute(101);
        reg.setContainerNumber("C-17");
        reg.setOrderNo("50001");
        reg.setUniqueRouteScheduleId(UNIQUE);
        Parcel parcel = Parcel.obtain();
        reg.writeToParcel(parcel, 0);
        // Rewinding to position 0 after writing lets CREATOR read from the start.
        parcel.setDataPosition(0);
        RouteScheduleJobReg back = (RouteScheduleJobReg) RouteScheduleJobReg.CREATOR.createFromParcel(parcel);
        assertEquals(10.21, back.getLongitude(), 0);
        assertEquals(3, back.getResult());
        assertEquals("Porten var låst", back.getNote());
        assertEquals(reg.getRegGuid(), back.getRegGuid());
        assertEquals("OK", back.getJobResult());
        assertEquals(101, back.getRoutescheduleRoute());
        assertEquals("C-17", back.getContainerNumber());
        assertEquals("50001", back.getOrderNo());
        assertEquals(UNIQUE, back.getUniqueRouteScheduleId());
    }

    /**
     * Counts registrations whose relation has status OK_SENT_CODE.
     */
    private int sent() {
        return DaoFactory.getInstance().getRegistrationSentRelationDao()
                .getRegistrationsByStatus(new int[]{RegistrationSentRelation.OK_SENT_CODE}).size();
    }
}
