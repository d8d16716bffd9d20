/*
 * Reads PoolOrders rows into PoolOrder objects and serializes an order as JSON holding only its
 * Id. getAllPoolOrders returns the orders of one pool, or of every pool when given "0", keyed by
 * row position. getOrderPoolsToSend returns the rows flagged as checked. getVehiclePoolsForOrders
 * lists the distinct pool ids, which PoolDao uses to filter vehicles.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.PoolOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PoolOrderDao extends EntityDao<PoolOrder> {

    public PoolOrderDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(PoolOrder pool) {
        JSONObject poolObj = new JSONObject();
        // JSONObject.put can throw JSONException. The catch swallows it, so the caller still gets
        // an object, possibly without Id.
        try {
           poolObj.put("Id",pool.getKey());
        }catch (Exception e)
        {
        }
        return poolObj;
    }


    @Override
    protected PoolOrder fromCursor(Cursor c) {
        PoolOrder poolOrder = new PoolOrder();
        // Reads every column by name, so the cursor must come from a select * over PoolOrders or
        // contain all of these columns.
        poolOrder.setAddress(c.getString(c.getColumnIndex("Address")));
        poolOrder.setKey(c.getString(c.getColumnIndex("Id")));
        poolOrder.setAddressName(c.getString(c.getColumnIndex("AddressName")));
        poolOrder.setCity(c.getString(c.getColumnIndex("City")));
        poolOrder.setCustomerName(c.getString(c.getColumnIndex("CustomerName")));
        poolOrder.setNotes(c.getString(c.getColumnIndex("Notes")));
        poolOrder.setOrderNo(c.getString(c.getColumnIndex("OrderNo")));
        poolOrder.setTimeStr(c.getString(c.getColumnIndex("Time")));
        poolOrder.setZipCode((c.getString(c.getColumnIndex("ZipCode"))));
        poolOrder.setPoolId(c.getString(c.getColumnIndex("PoolId")));
        // Checked is stored as an integer, and any non-zero value means true; for example, 1 or 2
        // both mark the order as checked.
        int flag = c.getInt(c.getColumnIndex("Checked"));
        poolOrder.setChecked(false);
        if(flag != 0)
        {
            poolOrder.setChecked(true);
        }
        return poolOrder;
    }

    /**
     * Map keys are 0-based cursor positions, so the first order returned is at key 0, the next at
     * 1, and so on. poolId must not be null, because equals is called on it.
     */
    public HashMap<Integer,PoolOrder> getAllPoolOrders(String poolId){
        int rowNumber = 0;
        HashMap<Integer, PoolOrder> result= new HashMap<Integer, PoolOrder>();
        if (daoDatabase != null) {
            Cursor cur;
            // The string "0" selects orders from all pools, and any other value filters on PoolId.
            if(poolId.equals("0"))
            {
                String sql = "select * from PoolOrders";
                cur = daoDatabase.rawQuery(sql,null);
            }
            else {
                String sql = "select * from PoolOrders where PoolId=? ";
                cur = daoDatabase.rawQuery(sql,new String[] {poolId});
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        PoolOrder poolOrder = fromCursor(cur);
                        if(poolOrder != null)
                        {
                            result.put(rowNumber,poolOrder);
                        }
                        // rowNumber advances for every row, even a skipped one, so each key always
                        // matches the row's position in the cursor.
                        rowNumber++;
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        return result;
    }


    public List<PoolOrder> getOrderPoolsToSend(){
        List<PoolOrder> result= new ArrayList<>();
        if (daoDatabase != null) {
            Cursor cur;

            // Column names in SQLite are case-insensitive, so checked matches the Checked column
            // that fromCursor reads. Only rows with a positive flag are returned.
            String sql = "select * from PoolOrders where checked>0 ";
            cur = daoDatabase.rawQuery(sql,null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        PoolOrder poolOrder = fromCursor(cur);
                        if(poolOrder != null)
                        {
                            result.add(poolOrder);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        return result;
    }


    public List<String> getVehiclePoolsForOrders(){
        List<String> result = new ArrayList<>();
        if (daoDatabase != null) {
            // distinct keeps each pool id once, and NULL ids are dropped in the loop below.
            String sql = "select distinct PoolId from PoolOrders";
            Cursor cur = daoDatabase.rawQuery(sql, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        String poolId = cur.getString(cur.getColumnIndex("PoolId"));
                        if(poolId!=null)
                        {
                          result.add(poolId);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        return result;
    }
}
