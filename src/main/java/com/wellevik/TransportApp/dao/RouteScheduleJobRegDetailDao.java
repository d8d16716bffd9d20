/*
 * Reads and updates the detail lines of route schedule job registrations in SQLite, each line tied
 * to its registration by a GUID column. The query methods run select * against the
 * RouteScheduleJobRegDetail table and turn each row into an entity through fromCursor, which looks
 * up column indexes on first use and then keeps them. The update methods change one column of the
 * row whose _id matches the given key, in the table named at construction. Each query and update
 * method checks the shared database handle for null first and then returns an empty list, null or
 * 0.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RouteScheduleJobRegDetailDao extends EntityDao<RouteScheduleJobRegDetail>{

    /**
     * Set once the indexes below have been looked up; after that they are reused for every later
     * cursor, which works because all queries here select every column of the same table.
     */
    private boolean columnIndexesInitialized;

    /**
     * Column positions from getColumnIndex; a column missing from the cursor leaves -1 here.
     */
    private int idCol;
    private int regGuidCol;
    private int jobDetailCol;
    private int productCol;
    private int productNameCol;
    private int unitCol;
    private int noteCol;
    private int quantityCol;
    private int unitPriceCol;
    private int discountCol;
    private int userCreatedCol;
    private int wayBillCol;

    private  int containerNoCol;

    private void initializeColumns(Cursor c) {
        if(!columnIndexesInitialized) {
            idCol = c.getColumnIndex("_id");
            regGuidCol = c.getColumnIndex("RouteScheduleJobRegGuid");
            jobDetailCol = c.getColumnIndex("JobDetail");
            productCol = c.getColumnIndex("Product");
            productNameCol = c.getColumnIndex("ItemName");
            unitCol = c.getColumnIndex("Unit");
            noteCol = c.getColumnIndex("Note");
            quantityCol = c.getColumnIndex("Quantity");
            unitPriceCol = c.getColumnIndex("UnitPrice");
            discountCol = c.getColumnIndex("DiscountPercent");
            userCreatedCol = c.getColumnIndex("UserCreated");
            wayBillCol = c.getColumnIndex("WayBill");
            containerNoCol = c.getColumnIndex("containerno");
            columnIndexesInitialized = true;
        }
    }


    public RouteScheduleJobRegDetailDao(SQLiteDatabase db, String tableName) {super(db, tableName);}

    @Override
    protected JSONObject asJSON(RouteScheduleJobRegDetail entity) {
        return null;
    }

    /**
     * Copies one cursor row into a new entity. Numeric columns are copied only when positive and
     * text columns only when non-null, so a row with Quantity 0 leaves the entity's quantity at
     * its default. WayBill and containerno are read only when the cursor has those columns. Any
     * exception, such as GUID text that UUID.fromString rejects, makes this return null, and the
     * list methods skip such rows.
     */
    @Override
    protected RouteScheduleJobRegDetail fromCursor(Cursor c) {
        try{
            initializeColumns(c);
            RouteScheduleJobRegDetail detail = new RouteScheduleJobRegDetail();

            // The _id is checked as a number but stored as text, so 17 becomes the key "17".
            if (c.getInt(idCol)>0){detail.setKey(c.getString(idCol));}
            if (c.getString(regGuidCol)!=null){
                detail.setRouteScheduleJobRegGuid(java.util.UUID.fromString(c.getString(regGuidCol)));}
            if (c.getInt(jobDetailCol)>0){detail.setJobDetail(c.getInt(jobDetailCol));}
            if (c.getInt(productCol)>0){detail.setProductId(c.getInt(productCol));}
            if (c.getInt(unitCol)>0){detail.setUnit(c.getInt(unitCol));}
            if (c.getString(noteCol) != null){detail.setNote(c.getString(noteCol));}
            if (c.getDouble(quantityCol)>0){detail.setQuantity(c.getDouble(quantityCol));}
            if (c.getDouble(unitPriceCol)>0){detail.setUnitPrice(c.getDouble(unitPriceCol));}
            if (c.getDouble(discountCol)>0){detail.setDiscountPercent(c.getDouble(discountCol));}
            if (this.wayBillCol>=0){ detail.setWayBill(c.getString(wayBillCol));}
            if (this.containerNoCol>=0){ detail.setContainerNo(c.getString(containerNoCol));}
            // UserCreated is copied unconditionally, zero included.
            detail.setUserCreated(c.getInt(userCreatedCol));

            return  detail;
        }
        catch (Exception e)  {
            return null;
        }
    }

    /**
     * Loads every row of the table; rows that fromCursor cannot read are left out rather than
     * failing the call.
     */
    public List<RouteScheduleJobRegDetail> getAllInDb() {
        List<RouteScheduleJobRegDetail> result = new ArrayList<>();

        if (daoDatabase != null) {
            Cursor c = daoDatabase.rawQuery("select * from RouteScheduleJobRegDetail", null);


            if (c != null && c.moveToFirst()) {

                do {
                    RouteScheduleJobRegDetail current = fromCursor(c);
                    if (current != null) {
                        result.add(current);
                    }
                } while (c.moveToNext());

            }
            c.close();
        }
        return result;
    }

    /**
     * Returns the first row matching both the registration GUID and the job detail id, or null
     * when none matches or the row cannot be read; both values are bound as text arguments.
     */
    public RouteScheduleJobRegDetail getSingleByJobRegGuidAndjobDetail(UUID regGuid, String jobDetailId) {
        RouteScheduleJobRegDetail result = null;

        if (daoDatabase != null) {
            Cursor c = daoDatabase.rawQuery("select * from " +
                    "RouteScheduleJobRegDetail " +
                    " where RouteScheduleJobRegDetail.RouteScheduleJobRegGuid = ? and RouteScheduleJobRegDetail.JobDetail = ?"
                    ,new String[] {regGuid.toString(),jobDetailId+""});

            if (c != null && c.moveToFirst()) {
                result = this.fromCursor(c);
            }
            c.close();
        }

        return result;
    }


    /**
     * Sets Quantity on the row whose _id equals key and returns the number of rows changed, which
     * is 0 when the database is null or no row has that key.
     */
    public int UpdateQuantity(double qty,String key)    {
        int val=0;

        ContentValues values  =  new ContentValues();


        values.put("Quantity",qty);
        if(daoDatabase != null)
        {
            if(daoDatabase != null)
            {
                val = daoDatabase.update( tableName,values, "_id =?", new String[]{key});
            }
        }
        return val;
    }
    /**
     * Same pattern as UpdateQuantity for the WayBill column; the value is stored as given, null
     * included.
     */
    public int UpdateWayBill(String wayBillnr,String key)
    {
        int val=0;

        ContentValues values  =  new ContentValues();

        values.put("WayBill",wayBillnr);

        if(daoDatabase != null)
        {
            val = daoDatabase.update( tableName,values, "_id =?", new String[]{key});
        }

        return val;
    }

    /**
     * Same pattern for the containerno column, whose lowercase name matches the lookup in
     * initializeColumns.
     */
    public int UpdateContainerNo(String nr,String key)
    {

        int val=0;

        ContentValues values  =  new ContentValues();

        values.put("containerno",nr);

        if(daoDatabase != null)
        {
            val = daoDatabase.update( tableName,values, "_id =?", new String[]{key});
        }

        return val;
    }

    /**
     * Collects all detail lines of one registration in the order SQLite returns them; an unknown
     * GUID gives an empty list.
     */
    public List<RouteScheduleJobRegDetail> getAllForJobRegByJobRegGuid(UUID regGuid) {
        List<RouteScheduleJobRegDetail> result = new ArrayList<>();

        if (daoDatabase != null) {
            Cursor c = daoDatabase.rawQuery("select * from " +
                    "RouteScheduleJobRegDetail " +
                    " where RouteScheduleJobRegDetail.RouteScheduleJobRegGuid = ?"
                    ,new String[] {regGuid.toString()});

            if (c != null && c.moveToFirst()) {
                do {
                    RouteScheduleJobRegDetail current = fromCursor(c);
                    if (current != null) {
                        result.add(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        return result;

    }

    /**
     * Like getAllForJobRegByJobRegGuid, but also filters on the Product column, with the product
     * id passed as text.
     */
    public List<RouteScheduleJobRegDetail> getLinesByProductAndGui(UUID regGuid,String product) {
        List<RouteScheduleJobRegDetail> result = new ArrayList<>();

        if (daoDatabase != null) {
            Cursor c = daoDatabase.rawQuery("select * from " +
                    "RouteScheduleJobRegDetail " +
                    " where RouteScheduleJobRegDetail.RouteScheduleJobRegGuid = ? and Product = ?"
                    ,new String[] {regGuid.toString(),product});

            if (c != null && c.moveToFirst()) {
                do {
                    RouteScheduleJobRegDetail current = fromCursor(c);
                    if (current != null) {
                        result.add(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        return result;

    }
}
