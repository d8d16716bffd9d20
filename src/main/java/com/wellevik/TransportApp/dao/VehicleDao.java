/*
 * Reads vehicles from the Vehicle table and offers them as id/name pairs. GetAllVehiclesAsKeyPair
 * runs the query and maps each row through fromCursor, which caches column positions after the
 * first cursor. It then copies the numeric key and the name into a KeyPairValue.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.KeyPairValue;
import com.wellevik.TransportApp.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleDao extends EntityDao<Vehicle> {

    private int idCol;
    private int nameCol;
    private int registrationCol;
    private int navigationModeCol;
    private boolean columnIndexesInitialized;

    public VehicleDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected Vehicle fromCursor(Cursor cursor) {
        try {
            InitializeColumns(cursor);
            Vehicle vehicle = new Vehicle();

            // The key is stored as the decimal text of the integer id, so 12 becomes "12", and
            // only when the id is above 0. Name and registration are set only when they are not
            // NULL.
            if(cursor.getInt(idCol) > 0)
                vehicle.setKey(Integer.toString(cursor.getInt(idCol)));

            if(cursor.getString(nameCol) != null)
                vehicle.setName(cursor.getString(nameCol));

            if(cursor.getString(registrationCol) != null)
                vehicle.setRegistrationNumber(cursor.getString(registrationCol));

            if(navigationModeCol >= 0){
                vehicle.setmNavigationMode(cursor.getInt(navigationModeCol));
            }
            return vehicle;
        } catch (Exception e) {
            return null;
        }
    }

    private void InitializeColumns(Cursor c) {
        if (!columnIndexesInitialized) {
            idCol = c.getColumnIndex("Id");
            nameCol = c.getColumnIndex("Name");
            registrationCol = c.getColumnIndex("RegistrationNumber");
            navigationModeCol = c.getColumnIndex("NavigationMode");
            columnIndexesInitialized = true;
        }
    }

    public List<KeyPairValue> GetAllVehiclesAsKeyPair(){
        List<KeyPairValue> list = new ArrayList<KeyPairValue>();

        if(daoDatabase != null)
        {
            // IFNULL turns a missing ExternalVehicleRef into an empty string. Vehicles without a
            // reference are therefore kept, and only those marked 'POOL' are left out. Results are
            // sorted by registration number.
            Cursor c = daoDatabase.rawQuery("select * from Vehicle where IFNULL(ExternalVehicleRef,'')!='POOL' order by RegistrationNumber" , null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Vehicle vehicle = fromCursor(c);
                        KeyPairValue currentValue=new KeyPairValue();
                        // The string key is turned back into an int here, which reverses the
                        // conversion in fromCursor.
                        currentValue.setKey(Integer.parseInt(vehicle.getKey()));
                        currentValue.setValue(vehicle.getName());
                        list.add(currentValue);
                    } while (c.moveToNext());
                }

                c.close();
            }
        }
        return list;
    }

    @Override
    protected JSONObject asJSON(Vehicle item) {
        return null;
    }
}
