/*
 * Reads postal code rows (id, code, city) from a SQLite table into ZipCode models. Both lookups
 * run a query, map the first row through fromCursor and close the cursor. Column indexes are
 * cached on the first mapping, and there is no JSON form of this model.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.ZipCode;

import org.json.JSONObject;

public class ZipCodeDao extends EntityDao<ZipCode> {
    private int idCol, zipCodeCol, cityCol;
    private boolean columnIndexesInitialized;

    public ZipCodeDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * No JSON form exists for this model; callers get null.
     */
    @Override
    protected JSONObject asJSON(ZipCode model) {
        return null;
    }

    /**
     * Unlike the work-day mapper, the indexes are not checked against -1, so a missing column
     * makes the read throw and the method return null.
     */
    @Override
    protected ZipCode fromCursor(Cursor cursor) {
        ZipCode postCode;
        try {
            initializeColumns(cursor);
            postCode = new ZipCode();
            // The key is set only when the Id column reads as a positive number; 0 or a negative
            // id leaves it unset.
            if(cursor.getInt(idCol) > 0)
                postCode.setKey(cursor.getString(idCol));
            if(cursor.getString(zipCodeCol) != null)
                postCode.setZipCode(cursor.getString(zipCodeCol));
            if(cursor.getString(cityCol) != null)
                postCode.setCity(cursor.getString(cityCol));
        } catch (Exception ex) {
            postCode = null;
        }
        return postCode;
    }

    private void initializeColumns(Cursor cursor) {
        if (!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
            zipCodeCol = cursor.getColumnIndex("ZipCode");
            cityCol = cursor.getColumnIndex("City");
            columnIndexesInitialized = true;
        }
    }

    /**
     * Looks up one row by its Id column and returns null when none matches.
     */
    public ZipCode getZipCodeForAddress(String zipCodeId){
        ZipCode postcode = null;
        if(daoDatabase != null){
            Cursor cursor = daoDatabase.rawQuery("select * from ZipCode where Id = ?", new String[]{zipCodeId});
            if(cursor != null && cursor.moveToFirst()){
                postcode = fromCursor(cursor);
            }
            cursor.close();
        }
        return postcode;
    }

    /**
     * Looks up by the postal code value itself; with duplicates only the first row returned is
     * used.
     */
    public ZipCode getCityForZip(String zipCodeVal){
        ZipCode retPostCode = null;
        if(daoDatabase != null){
            Cursor cursor = daoDatabase.rawQuery("select * from ZipCode where ZipCode = ?", new String[]{zipCodeVal});
            if(cursor != null && cursor.moveToFirst()){
                retPostCode = fromCursor(cursor);
            }
            cursor.close();
        }
        return retPostCode;
    }
}
