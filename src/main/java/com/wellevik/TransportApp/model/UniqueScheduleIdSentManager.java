/*
 * Holds one entry of SentOrdersTable, with its column-name constants: a row id, a session id, a
 * schedule identifier and an int sent flag. It carries values only and has no persistence method.
 */
package com.wellevik.TransportApp.model;

public class UniqueScheduleIdSentManager extends BaseEntity {

    public static final String TABLE_NAME = "SentOrdersTable";


    // for single order
    private String UniqueSchedule;


    public static final String SESSION_ID = "SentSessionId";



    public static final String ORDER_NO = "SentOrderNo";
    public static final String IS_SENT = "SentIsSent";
    private String SessionId;
    private int Id;
    private int IsSent;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }


    public int getIsSent() {
        return IsSent;
    }

    public void setIsSent(int isSent) {
        IsSent = isSent;
    }

    /**
     * The accessors are named UniqueScheduleNo while the field is UniqueSchedule; both refer to
     * the same value.
     */
    public String getUniqueScheduleNo() {
        return UniqueSchedule;
    }

    public void setUniqueScheduleNo(String uniqueScheduleNo) {
        UniqueSchedule = uniqueScheduleNo;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

}
