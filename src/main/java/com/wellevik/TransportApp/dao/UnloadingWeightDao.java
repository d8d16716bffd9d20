/*
 * Stores unloaded weight readings per vehicle in the UnloadedWeight table and prepares unsent ones
 * for output. Both readers select rows whose isSend is 0, newest CreatedDate first, and map them
 * with fromCursor. getLastWeight keeps only the first row and getListToSendWeight keeps all of
 * them. asJSON turns one reading into a JSON object.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.UnloadingWieght;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnloadingWeightDao extends EntityDao<UnloadingWieght> {
    private int idCol;
    private int weigthCol;
    private int vehicleCol;
    private int isSendCol;
    private int dateCol;
    private boolean columnIndexesInitialized;


    public UnloadingWeightDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }


    @Override
    protected JSONObject asJSON(UnloadingWieght item) {
        JSONObject obj = new JSONObject();

        try {
            // Builds a "/Date(millis+0200)/" string from the epoch milliseconds; for example, 1000
            // ms gives "/Date(1000+0200)/". If the created date is null, this line throws before
            // any put, and the method returns an empty object.
            String date="/Date("+String.valueOf(item.getCreatedDate().getTime())+"+0200)/";
            obj.put("Id",item.getKey());
            obj.put("CreatedDate",date);
            obj.put("Weight",item.getWeigth());
            obj.put("Vehicle",item.getVehicle());
        } catch (Exception e) {
        }

        return obj;
    }

    public UnloadingWieght getLastWeight(){
        UnloadingWieght unloadingWieght=null;
        if(daoDatabase!=null){
            String query="select * from UnloadedWeight"+
                    " where isSend = 0 " +
                    "order by CreatedDate DESC";
            Cursor c = daoDatabase.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    unloadingWieght=fromCursor(c);
                }

            }
            c.close();

        }
        return unloadingWieght;
    }
    @Override
    protected UnloadingWieght fromCursor(Cursor cursor) {
        // Column positions are looked up again for every row rather than cached. This lets the
        // method work with any cursor layout.
        idCol = cursor.getColumnIndex("Id");
        weigthCol = cursor.getColumnIndex("Weight");
        vehicleCol = cursor.getColumnIndex("WVehicle");
        isSendCol=cursor.getColumnIndex("isSend");
        dateCol = cursor.getColumnIndex("CreatedDate");

        UnloadingWieght unloadingWieght= new UnloadingWieght();

        if(idCol>=0){
            unloadingWieght.setKey( cursor.getString(idCol));
        }
        if(weigthCol>0){
            unloadingWieght.setWeigth(cursor.getDouble(weigthCol));
        }
        if(vehicleCol>0){
            unloadingWieght.setVehicle(cursor.getString(vehicleCol));
        }
        if(isSendCol>0){
            int sendFlag=cursor.getInt(isSendCol);
            // Any value other than 1, including 0 or a NULL read as 0, marks the reading as not
            // sent.
            if(sendFlag==1){
                unloadingWieght.setSend(true);
            }else {
                unloadingWieght.setSend(false);
            }
        }
        if(dateCol>0){
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The stored text must be in the form "yyyy-MM-dd HH:mm:ss". A ParseException is only
            // printed; the date stays unset and the rest of the object is still returned.
            try {
                unloadingWieght.setCreatedDate(dateFormat.parse(cursor.getString(dateCol)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return unloadingWieght;
    }
    public List<UnloadingWieght> getListToSendWeight(){
        List<UnloadingWieght> list = new ArrayList<>();
        if(daoDatabase!=null){
            String query="select * from UnloadedWeight"+
                    " where isSend = 0" +
            " order by CreatedDate DESC";
            Cursor c = daoDatabase.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        list.add(fromCursor(c));
                    } while (c.moveToNext());
                }

            }
            c.close();

        }
        return list;
    }
}
