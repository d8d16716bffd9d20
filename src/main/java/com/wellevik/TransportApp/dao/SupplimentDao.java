/*
 * Reads wage supplement rows, joined with their unit text from the ENUM table, into Suppliment
 * objects for two pick lists: rows flagged IsOrder=1 and all the other rows. Both list methods put
 * the same placeholder entry first and then turn each cursor row into an object through
 * fromCursor. fromCursor looks up column positions from the first cursor it sees and reuses them
 * afterwards. JSON export and both update methods do nothing and return null or 0.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.BaseEntity;
import com.wellevik.TransportApp.model.Suppliment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SupplimentDao extends EntityDao {
    private  int IdIndex;
    private int SupNumberIndex;
    private int SupNameIndex;
    private int isOrderIndex;
    private int sortingOrderIndex;
    private int UnitIndex;
    private int UnitIdIndex;
    /**
     * Set on the first fromCursor call. After that the cached indexes are assumed to match every
     * later cursor, so any query passed to fromCursor must return the same column layout.
     */
    private boolean columnIndexesInitialized;

    public SupplimentDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    @Override
    protected Suppliment fromCursor(Cursor cursor) {
        try {
            Suppliment thisSuppliment = new Suppliment();
            // A missing column gives index -1, and each field below is read only when its index is
            // non-negative. That field is then left unset. Any exception while reading makes the
            // whole row null.
            initializeColoumns(cursor);

            if(IdIndex>=0){
                thisSuppliment.setKey(cursor.getString(IdIndex));
            }
            if(SupNumberIndex>=0){
                thisSuppliment.setSupNumber(cursor.getString(SupNumberIndex));
            }
            if(SupNameIndex>=0) {
                thisSuppliment.setSupName(cursor.getString(SupNameIndex));
            }
            if(isOrderIndex>=0){
                // Only the exact value 1 counts as an order supplement; 0, 2 or a NULL read as 0
                // all give false.
                if(cursor.getInt(isOrderIndex)!=1){
                    thisSuppliment.setOrder(false);
                }else{
                    thisSuppliment.setOrder(true);
                }
            }

            if(sortingOrderIndex>=0) {
                thisSuppliment.setSortingOrder(cursor.getInt(sortingOrderIndex));
            }
            if(UnitIndex>=0){
                thisSuppliment.setSupUnit(cursor.getString(UnitIndex));
            }
            if(UnitIdIndex>=0){
                thisSuppliment.setSupUnitId(cursor.getInt(UnitIdIndex));
            }

            return thisSuppliment;
        } catch (Exception e) {
            return null;
        }
    }
    private  void initializeColoumns(Cursor cursor){
        if (!columnIndexesInitialized) {
            IdIndex=cursor.getColumnIndex("Id");
            SupNumberIndex=cursor.getColumnIndex("SupplimentNumber");
            SupNameIndex = cursor.getColumnIndex("SupplimentName");
            isOrderIndex = cursor.getColumnIndex("IsOrder");
            sortingOrderIndex = cursor.getColumnIndex(
                    "SortBy");
            UnitIndex=cursor.getColumnIndex("UnitText");
            // Unit holds the numeric unit key, while UnitText is the alias that the list queries
            // give to the joined ENUM Value.
            UnitIdIndex=cursor.getColumnIndex("Unit");
            columnIndexesInitialized = true;
        }
    }

    @Override
    protected JSONObject asJSON(BaseEntity item) {
        return null;
    }

    @Override
    public int updateEntityForeign(Object item) {
        return 0;
    }

    @Override
    public int updateEntityInternal(Object item) {
        return 0;
    }

    public List<Suppliment> getAllSuplimentsForOrder() {
        List<Suppliment> list = new ArrayList<Suppliment>();

        // The placeholder has key "0" and an empty number and always sits at index 0. The list
        // therefore holds one entry even when there is no database.
        Suppliment defaultItem = new Suppliment();

        defaultItem.setKey("0");
        defaultItem.setSupName("V\u00e6lg");
        defaultItem.setSupNumber("");
        list.add(defaultItem);

        if(daoDatabase != null) {
            // The left outer join keeps supplements that have no ENUM row of type 7 for their
            // unit; those come back with UnitText null. Rows whose IsOrder is NULL match neither
            // this query nor the IsOrder<>1 one.
            Cursor c = daoDatabase.rawQuery("SELECT w.*,e.Value as 'UnitText' " +
                    " FROM WageSuppliment w left outer join ENUM e on e.Key=w.Unit" +
                    " and e.EnumType=7 where IsOrder=1 order by SortBy", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Suppliment suppliment = fromCursor(c);

                        if (suppliment != null)
                            list.add(suppliment);
                    } while (c.moveToNext());
                }
            }

            c.close();
        }

        return list;
    }
    public List<Suppliment> getAllSuplimentsForOpgave() {
        List<Suppliment> list = new ArrayList<Suppliment>();

        Suppliment defaultItem = new Suppliment();

        defaultItem.setKey("0");
        defaultItem.setSupName("V\u00e6lg");
        defaultItem.setSupNumber("");
        list.add(defaultItem);

        if(daoDatabase != null) {
            // This is the order query with the IsOrder condition inverted, so the two lists split
            // the non-NULL flags between them.
            Cursor c = daoDatabase.rawQuery("SELECT w.*,e.Value as 'UnitText' " +
                    " FROM WageSuppliment w left outer join ENUM e on e.Key=w.Unit" +
                    " and e.EnumType=7 where IsOrder<>1 order by SortBy", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Suppliment suppliment = fromCursor(c);

                        if (suppliment != null)
                            list.add(suppliment);
                    } while (c.moveToNext());
                }
            }

            c.close();
        }

        return list;
    }
}
