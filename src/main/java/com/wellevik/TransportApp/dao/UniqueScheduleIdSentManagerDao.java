/*
 * Records which unique schedule numbers have been sent in which session, in SentOrdersTable.
 * insertUniqueScheduleSent adds a row. Three readers query the table back: all rows as a map keyed
 * by schedule number, the schedule numbers for one session, or those for one session narrowed to
 * one schedule number. Every reader turns rows into objects through fromCursor, which caches the
 * column positions it finds in the first cursor.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UniqueScheduleIdSentManagerDao extends EntityDao<UniqueScheduleIdSentManager>
{
    private int idCol;
    private int orderNoCol;
    private int sessionCol;
    private int isSentCol;
    /**
     * Guards the one-time lookup in initializeColumns. The cached indexes stay right because every
     * reader selects the same columns with select *.
     */
    private boolean columnIndexesInitialized;

    public UniqueScheduleIdSentManagerDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected UniqueScheduleIdSentManager fromCursor(Cursor cursor) {
        try {
            initializeColumns(cursor);
            UniqueScheduleIdSentManager sentManager = new UniqueScheduleIdSentManager();

            // A column absent from the cursor has index -1 and is skipped, which leaves that field
            // at its default. Any read failure makes the whole row null.
            if (idCol >= 0)
                sentManager.setId(cursor.getInt(idCol));
            if (orderNoCol >= 0)
                sentManager.setUniqueScheduleNo(cursor.getString(orderNoCol));
            if (sessionCol >= 0)
                sentManager.setSessionId(cursor.getString(sessionCol));
            if (isSentCol >= 0)
                sentManager.setIsSent(cursor.getInt(isSentCol));
            return sentManager;
        } catch (Exception e) {
            return null;
        }
    }

    private void initializeColumns(Cursor c) {
        if (!columnIndexesInitialized) {
            idCol = c.getColumnIndex("_id");
            orderNoCol = c.getColumnIndex("SentOrderNo");
            sessionCol = c.getColumnIndex("SentSessionId");
            isSentCol = c.getColumnIndex("SentIsSent");
            columnIndexesInitialized = true;
        }
    }
    public HashMap<String,UniqueScheduleIdSentManager> GetSentOrderNo(){
        HashMap<String,UniqueScheduleIdSentManager> ordersNo=new HashMap<>();
        if(daoDatabase!=null){
            String query="select * from SentOrdersTable";

            Cursor c = daoDatabase.rawQuery(query,null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UniqueScheduleIdSentManager sentManager =fromCursor(c);
                        // Only the first row seen for a schedule number is kept. With two rows for
                        // "A1" in different sessions, the map holds whichever one the cursor
                        // returns first.
                        if(sentManager!=null&&!ordersNo.containsKey(sentManager.getUniqueScheduleNo())){
                            ordersNo.put(sentManager.getUniqueScheduleNo(),sentManager);
                        }
                    } while (c.moveToNext());
                }

                c.close();
                return ordersNo;
            }
        }
        return ordersNo;
    }
    /**
     * Returns the SentOrderNo of each row that matches both the session and the schedule number.
     * The result can only contain orderNo itself, once per matching row, and is empty when it was
     * not recorded for that session.
     */
    public List<String> getAllUniqueScheduleForSessionBySchedule(String session,String orderNo){
        List<String> currentOrders = new ArrayList<>();
        if(daoDatabase!=null){
            String query="select * from SentOrdersTable where "
                    +"SentSessionId =? and "+
                    "SentOrderNo =?";

            // Arguments bind by position: session fills SentSessionId and orderNo fills
            // SentOrderNo.
            Cursor c = daoDatabase.rawQuery(query,new String[]{session,orderNo});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UniqueScheduleIdSentManager sentManager =fromCursor(c);
                        if(sentManager!=null){
                            currentOrders.add(sentManager.getUniqueScheduleNo());
                        }
                    } while (c.moveToNext());
                }

                c.close();
                return currentOrders;
            }
        }
        return currentOrders;
    }
    /**
     * Lists the schedule numbers recorded for one session, one entry per row, so duplicates are
     * kept. The list is empty when there is no database or no match.
     */
    public List<String> getAllUniqueScheduleForSession(String session){
        List<String> currentOrders = new ArrayList<>();
        if(daoDatabase!=null){
            String query="select * from SentOrdersTable where "
                    +"SentSessionId =? ";

            Cursor c = daoDatabase.rawQuery(query,new String[]{session});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UniqueScheduleIdSentManager sentManager =fromCursor(c);
                        if(sentManager!=null){
                            currentOrders.add(sentManager.getUniqueScheduleNo());
                        }
                    } while (c.moveToNext());
                }

                c.close();
                return currentOrders;
            }
        }
        return currentOrders;
    }
    /**
     * Returns the new row id, or -1 when the database or the argument is null or the insert
     * throws. The exception from insertOrThrow is caught here, so callers only see the -1. The _id
     * is not taken from the object; it is left to the database.
     */
    public long insertUniqueScheduleSent(UniqueScheduleIdSentManager unique){
        long rowId=-1;
        try {
            if(daoDatabase!=null&&unique!=null){
                ContentValues values= new ContentValues();
                values.put("SentOrderNo", unique.getUniqueScheduleNo());
                values.put("SentSessionId", unique.getSessionId());
                values.put("SentIsSent",unique.getIsSent());

                rowId=daoDatabase.insertOrThrow("SentOrdersTable",null,values);
            }
        } catch (Exception e) {
        }
        return rowId;
    }

    @Override
    protected JSONObject asJSON(UniqueScheduleIdSentManager item) {
        return null;
    }
}
