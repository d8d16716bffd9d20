/*
 * Loads contact entries for a route schedule and labels each one with its type name.
 * getContactInfoForJob fetches the enum entries of type 12 and queries ContactInfo by the
 * schedule's pickup address reference. Each row goes through fromCursor, and its contact type is
 * then matched against the enum keys to set the type name. A row whose mapping throws is dropped,
 * and an empty list comes back when there is no database or no matching row.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.ContactInfo;
import com.wellevik.TransportApp.model.Enum;
import com.wellevik.TransportApp.model.RouteSchedule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactInfoDao extends EntityDao<ContactInfo> {

    private int idCol, refTypeCol, referenceCol, contactInfoTypeCol, numberCol, nameCol;
    /**
     * Positions are looked up on the first cursor this instance maps and reused for every later
     * cursor, so all queries through one instance need the same column layout.
     */
    private boolean columnIndexesInitialized;

    public ContactInfoDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);

    }

    @Override
    protected JSONObject asJSON(ContactInfo entiy) {
        return null;
    }

    @Override
    protected ContactInfo fromCursor(Cursor cursor) {
        try {
            initializeColumn(cursor);
            ContactInfo contactInfo = new ContactInfo();
            // Numeric columns are copied only when above 0 and text columns only when not null, so
            // a 0 or a null leaves that field unset.
            if(cursor.getInt(idCol)>0)contactInfo.setKey(cursor.getString(idCol));
            if(cursor.getInt(refTypeCol) >0)contactInfo.setRefType(cursor.getInt(refTypeCol));
            if(cursor.getInt(referenceCol) > 0)contactInfo.setReference(cursor.getInt(referenceCol));
            if(cursor.getInt(contactInfoTypeCol) >0)contactInfo.setContactInfoType(cursor.getInt(contactInfoTypeCol));
            if(cursor.getString(numberCol) != null)contactInfo.setNumber(cursor.getString(numberCol));
            if(cursor.getString(nameCol) != null)contactInfo.setName(cursor.getString(nameCol));
            return contactInfo;
        }catch(Exception e){
            return null;
        }
    }
    private void initializeColumn(Cursor cursor){
        if (!columnIndexesInitialized) {
            idCol = cursor.getColumnIndex("Id");
            refTypeCol = cursor.getColumnIndex("RefType");
            referenceCol = cursor.getColumnIndex("Reference");
            contactInfoTypeCol = cursor.getColumnIndex("ContactInfoType");
            numberCol  = cursor.getColumnIndex("Number");
            nameCol  = cursor.getColumnIndex("Name");
            columnIndexesInitialized=true;
        }
    }

    public List<ContactInfo> getContactInfoForJob(RouteSchedule schedule) {
        // enum type 12 holds the contact number type names
        List<Enum> numberTypes = DaoFactory.getInstance().getEnumDao().getAllEnumByType(12);
        List<ContactInfo> contactInfos = new ArrayList<>();
        // Sorting by id descending with limit 1 returns at most the newest row, so the list holds
        // zero or one entry.
        String sql = "select * from ContactInfo where reference= "+schedule.getmJobPickupAddress()+
                " order by id desc limit 1";
        if (daoDatabase != null) {
            Cursor cursor = daoDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    ContactInfo ci = fromCursor(cursor);
                    if (ci != null) {
                        String contactInfoTypeKey = ci.getContactInfoType()+"";
                        String description = "";
                        // The enum keys are compared as strings with the type number, e.g. type 3
                        // becomes "3". If several keys match, the last one's value is used; with
                        // no match the type name stays empty and the number is left as it is.
                        for(Enum numberType : numberTypes){
                            if(numberType.getEnumkey().equals(contactInfoTypeKey)){
                                ci.setNumber(ci.getNumber().equals("") ?" findes ikke ":ci.getNumber());
                                description = numberType.getEnumValue();
                            }
                        }
                        ci.setContactInfoTypeName(description);
                        contactInfos.add(ci);
                    }
                    }while(cursor.moveToNext());

                }
                cursor.close();
            }
        return contactInfos;
    }
}
