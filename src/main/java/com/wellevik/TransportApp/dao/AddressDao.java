/*
 * Reads Address rows from SQLite into Address objects, together with the matching zip code and
 * city. getSingleAddress runs a one-row query and passes the first row to fromCursor. fromCursor
 * first has initializeColoumns look up the column positions on that cursor, then copies only the
 * columns the cursor has. An exception while mapping gives null, and so do a missing database
 * handle and an id with no row.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Address;

import org.json.JSONObject;

public class AddressDao extends EntityDao<Address> {

    /**
     * Positions come from Cursor.getColumnIndex, where -1 means the current cursor has no such
     * column; each setter in fromCursor is skipped in that case.
     */
    private int idCol, latitudeCol, longitudeCol, address1Col, address2Col, zipIdCol, cityCol, zipCodeCol;
    /**
     * Positions are looked up again for each new cursor and reused for its later rows.
     */
    private Cursor columnIndexesCursor;

    public AddressDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);

    }

    @Override
    protected JSONObject asJSON(Address entiy) {
        return null;
    }

    @Override
    protected Address fromCursor(Cursor cursor) {
        try {
            initializeColoumns(cursor);
            Address address = new Address();
            if (idCol >= 0) address.setKey(cursor.getString(idCol));
            if (latitudeCol >= 0) address.setmLatitude(cursor.getDouble(latitudeCol));
            if(longitudeCol >= 0)address.setmLongitude(cursor.getDouble(longitudeCol));
            if(address1Col >= 0)address.setmAddress1(cursor.getString(address1Col));
            if(address2Col >= 0)address.setmAddress2(cursor.getString(address2Col));
            if(zipIdCol >= 0)address.setmZip(cursor.getInt(zipIdCol));
            if(zipCodeCol >= 0)address.setmZipZip(cursor.getString(zipCodeCol));
            if(cityCol  >= 0)address.setmZipCity(cursor.getString(cityCol));
            return address;
        }catch(Exception e)
        {
        return null;
        }
    }
    public Address getSingleAddress(int addressId){
        Address address = null;
        if(daoDatabase != null){
            // ZipCode.ZipCode is renamed Zip so it does not clash with Address.ZipCode, which
            // fromCursor reads as the zip id. The left outer join keeps an address whose zip id
            // has no ZipCode row, with Zip and City left null.
            String sql = "select distinct Address.*, ZipCode.ZipCode as Zip, ZipCode.City " +
                         "from Address " +
                         "left outer join ZipCode on Address.ZipCode = ZipCode.Id " +
                         "where Address.Id = ?";

            Cursor cursor = daoDatabase.rawQuery(sql, new String[] {addressId+ ""});
                    if(cursor != null && cursor.moveToFirst()){
                        address = fromCursor(cursor);
                    }
                    if(cursor != null)
                        cursor.close();
        }
        return address;
    }

    private void initializeColoumns(Cursor cursor) {
        if (cursor != columnIndexesCursor) {
            idCol = cursor.getColumnIndex("Id");
            latitudeCol = cursor.getColumnIndex("Latitude");
            longitudeCol  = cursor.getColumnIndex("Longitude");
            address1Col  = cursor.getColumnIndex("Address1");
            address2Col  = cursor.getColumnIndex("Address2");
            zipIdCol  = cursor.getColumnIndex("ZipCode");
            cityCol   = cursor.getColumnIndex("City");
            zipCodeCol = cursor.getColumnIndex("Zip");
            columnIndexesCursor = cursor;
        }
    }
}
