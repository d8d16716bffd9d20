/*
 * Reads supplement rows of route schedule job registrations from the RouteScheduleJobRegSuppliment
 * table and converts them to entities and JSON. Each query method runs its SQL and feeds each row
 * to fromCursor, which looks up column indexes again whenever it is given a different cursor and
 * fills only the fields whose columns are present. Rows with IsOrder 0 are read per registration
 * GUID, and rows with IsOrder 1 are summed per supplement for a login session. Several list
 * methods can append a zero-quantity placeholder entry at the end, and getNextKey derives a new
 * _id from the current maximum.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RouteScheduleJobRegSupplimentDao extends EntityDao<RouteScheduleJobRegSuppliment>{

    /**
     * The cursor whose column indexes are cached in the fields below; the comparison is by
     * reference, so any new cursor, even from the same query, triggers a fresh lookup.
     */
    private Cursor columnIndexesCursor;

    /**
     * Each index is -1 when the current cursor lacks that column, which fromCursor checks before
     * reading.
     */
    private int RegIdIndex;
    private int keyIndex;
    private int orderNoIndex;
    private int SupplimentNumberIndex;
    private int SupplimentNameIndex;
    private int UnitIndex;
    private int SupplimentIdIndex;
    private int UnitIdIndex;
    private int quantityIndex;
    private int isOrderindex;

    private int regGuidIndex;
    private int loginSessionIdIndex;


    /**
     * Indexes are looked up again for each new cursor, so the grouped query, with its own column
     * set, is read with its own indexes.
     */
    private void initializeColoumns(Cursor c) {
        if(c != columnIndexesCursor) {
            RegIdIndex = c.getColumnIndex("_id");
            keyIndex = c.getColumnIndex("Id");
            orderNoIndex = c.getColumnIndex("OrdreNum");
            SupplimentNumberIndex = c.getColumnIndex("SupplimentNumber");
            SupplimentNameIndex = c.getColumnIndex("SupplimentName");
            UnitIndex = c.getColumnIndex("Unit");
            SupplimentIdIndex = c.getColumnIndex("SupplimentId");
            UnitIdIndex = c.getColumnIndex("UnitId");
            quantityIndex = c.getColumnIndex("Quantity");
            isOrderindex = c.getColumnIndex("IsOrder");



            regGuidIndex = c.getColumnIndex("RegGuiId");
            loginSessionIdIndex = c.getColumnIndex("LoginSessionId");
            columnIndexesCursor = c;
        }
    }


    public RouteScheduleJobRegSupplimentDao(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * Construct an entity from a cursor
     *
     * @param cursor with the new entity
     * @return a new entity
     */
    @Override
    protected RouteScheduleJobRegSuppliment fromCursor(Cursor cursor) {
        // The entity is created before the try block, so this method never returns null. When a
        // read throws, the exception is swallowed and the entity keeps only the fields set before
        // the failure: a RegGuiId value that UUID.fromString rejects, for example, leaves the
        // login session id unset.
        RouteScheduleJobRegSuppliment result = new RouteScheduleJobRegSuppliment();

        try {
            this.initializeColoumns(cursor);

            if (RegIdIndex >= 0) {
                result.setKey(cursor.getString(RegIdIndex));
            }
            // When _id yielded an empty string, the Id column is used as the key instead.
            if(result.getKey().equals("")){
                if (keyIndex >= 0) {
                    result.setKey(cursor.getString(keyIndex));
                }
            }

            if (orderNoIndex >= 0) {
                result.setOrderNo(cursor.getString(orderNoIndex));
            }
            if (SupplimentNumberIndex >= 0) {
                result.setSupplimentNumber(cursor.getString(SupplimentNumberIndex));
            }
            if (SupplimentNameIndex >= 0) {
                result.setSupplimentName(cursor.getString(SupplimentNameIndex));
            }
            if (UnitIndex >= 0) {
                result.setUnit(cursor.getString(UnitIndex));
            }
            if (SupplimentIdIndex >= 0) {
                result.setSupplimentId(cursor.getString(SupplimentIdIndex));
            }
            if (UnitIdIndex >= 0) {
                result.setUnitId(cursor.getInt(UnitIdIndex));
            }
            if (quantityIndex >= 0) {
                result.setQuantity(cursor.getDouble(quantityIndex));
            }
            if (isOrderindex >= 0) {
                result.setIsOrder(cursor.getInt(isOrderindex));
            }
            if (regGuidIndex >= 0) {
                // Both GUID columns must hold UUID text; a null or malformed value makes the parse
                // throw, ending the read here.
                result.setRegGuid(UUID.fromString(cursor.getString(regGuidIndex)));
            }
            if (loginSessionIdIndex >= 0) {
                result.setLoginSessionId(UUID.fromString(cursor.getString(loginSessionIdIndex)));
            }

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns every row of one registration sorted by Id; IsOrder is not filtered, so both order
     * and non-order rows are included.
     */
    public List<RouteScheduleJobRegSuppliment> getAllSuplimentsForOrder(UUID regGuid,boolean emptyrow) {
        List<RouteScheduleJobRegSuppliment> result = new ArrayList<>();

        if (this.daoDatabase != null) {
            Cursor c = this.daoDatabase.rawQuery("SELECT * from " +
                    "RouteScheduleJobRegSuppliment " +
                    "where RegGuiId=? order by Id"
                    , new String[]{regGuid.toString()});

            if (c != null && c.moveToFirst()) {
                do {
                    RouteScheduleJobRegSuppliment current = fromCursor(c);
                    if (current != null) {
                        result.add(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        // The placeholder always goes last, keyed "0" with supplement number "0", empty name and
        // unit, IsOrder 0 and quantity 0. It is added even when the database is null.
        if (emptyrow) {

            RouteScheduleJobRegSuppliment placeholder = new RouteScheduleJobRegSuppliment();
            placeholder.setKey("0");
            placeholder.setUnit("");
            placeholder.setIsOrder(0);
            placeholder.setSupplimentNumber("0");
            placeholder.setSupplimentName("");
            placeholder.setQuantity(0.00);
            result.add(placeholder);
        }
        return result;
    }
    /**
     * Totals the order rows (IsOrder 1) of one login session per supplement number and name, so
     * two rows for the same supplement with quantities 2 and 3 become one entry with quantity 5.
     * The Id, RegGuiId, LoginSessionId, OrdreNum and Unit values of an entry come from one of the
     * grouped rows.
     */
    public List<RouteScheduleJobRegSuppliment> getAllSuplimentsForOrdersToday(String loginSession, boolean emptyrow) {
        List<RouteScheduleJobRegSuppliment> result = new ArrayList<>();

        if (this.daoDatabase != null) {
            Cursor c = this.daoDatabase.rawQuery("SELECT distinct SupplimentNumber, SupplimentName, sum(Quantity) as Quantity, Id as Id, RegGuiId as RegGuiId, LoginSessionId as LoginSessionId, OrdreNum as OrdreNum, Unit as Unit from " +
                    "RouteScheduleJobRegSuppliment " +
                    "where IsOrder=? and LoginSessionId =? group by SupplimentNumber, SupplimentName"
                    , new String[]{"1",loginSession});

            // This cursor has no _id, SupplimentId, UnitId or IsOrder column, so fromCursor leaves
            // those fields alone, and IsOrder is set to 1 here to match the filter.
            if (c != null && c.moveToFirst()) {
                do {
                    RouteScheduleJobRegSuppliment current = fromCursor(c);
                    if (current != null) {
                        current.setIsOrder(1);
                        result.add(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        // Same trailing placeholder as for a single registration, but with IsOrder 1.
        if (emptyrow) {
            RouteScheduleJobRegSuppliment placeholder = new RouteScheduleJobRegSuppliment();
            placeholder.setKey("0");
            placeholder.setUnit("");
            placeholder.setIsOrder(1);
            placeholder.setSupplimentNumber("0");
            placeholder.setSupplimentName("");
            placeholder.setQuantity(0.00);
            result.add(placeholder);
        }
        return result;
    }

    /**
     * Sums Quantity over the non-order rows (IsOrder 0) of one registration. An aggregate without
     * GROUP BY yields one row, and its QUANTITY alias is read; the other selected columns are not
     * used.
     */
    public double getAllSuplimentsForSessionTotal(UUID regGuid) {

        double total = 0.00;


        if (this.daoDatabase != null) {
            Cursor c = this.daoDatabase.rawQuery("SELECT sum(Quantity) as QUANTITY" +
                            " ,Id as Id, RegGuiId as RegGuiId, LoginSessionId as LoginSessionId, OrdreNum as OrdreNum, Unit as Unit from " +
                            "RouteScheduleJobRegSuppliment " +
                            "where RegGuiId=? and IsOrder =0"
                    , new String[]{regGuid.toString()});

            if (c != null && c.moveToFirst()) {
                total = c.getDouble(c.getColumnIndex("QUANTITY"));
            }
            c.close();
        }

        return total;
    }

    /**
     * Returns, one entity per row, the rows that getAllSuplimentsForSessionTotal sums, with the
     * optional placeholder appended, here with IsOrder 1.
     */
    public List<RouteScheduleJobRegSuppliment> getAllSuplimentsForSession(UUID regGuid,boolean emptyrow) {
        List<RouteScheduleJobRegSuppliment> result = new ArrayList<>();


        if (this.daoDatabase != null) {
            Cursor c = this.daoDatabase.rawQuery("SELECT * from " +
                    "RouteScheduleJobRegSuppliment " +
                    "where RegGuiId=? and IsOrder =0"
                    , new String[]{regGuid.toString()});

            if (c != null && c.moveToFirst()) {
                do {
                    RouteScheduleJobRegSuppliment current = fromCursor(c);
                    if (current != null) {
                        result.add(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        if (emptyrow) {

            RouteScheduleJobRegSuppliment placeholder = new RouteScheduleJobRegSuppliment();
            placeholder.setKey("0");
            placeholder.setUnit("");
            placeholder.setIsOrder(1);
            placeholder.setSupplimentNumber("0");
            placeholder.setSupplimentName("");
            placeholder.setQuantity(0.00);
            result.add(placeholder);
        }
        return result;
    }

    /**
     * Finds the first row matching login session, order number, registration GUID and supplement
     * id, or returns null. All four filters are text, bound in the order of the placeholders in
     * the WHERE clause, which differs from the parameter order.
     */
    public RouteScheduleJobRegSuppliment getSentByData(String regGuid,String supplimentId,String loginSession,String OrderNo) {
        RouteScheduleJobRegSuppliment result = null;

        if (this.daoDatabase != null) {
            Cursor c = this.daoDatabase.rawQuery("SELECT * from " +
                    "RouteScheduleJobRegSuppliment " +
                    "where LoginSessionId=? and OrdreNum=? and RegGuiId=? and SupplimentId =?"
                    , new String[]{loginSession,OrderNo,regGuid,supplimentId});

            if (c != null ) {
                if(c.moveToFirst()) {
                    result = fromCursor(c);
                }
                c.close();
            }

        }

        return result;
    }
    /**
     * Builds the JSON form from the entity's getters, with the two GUIDs put as UUID objects
     * rather than as text. An exception from put is swallowed, and the object then holds only the
     * keys added before it.
     */
    @Override
    protected JSONObject asJSON(RouteScheduleJobRegSuppliment suppliment) {
        JSONObject result = new JSONObject();
        try {
            result.put("OrderNo", suppliment.getOrderNo());
            result.put("regGuid", suppliment.getRegGuid());
            result.put("SupplimentNumber", suppliment.getSupplimentNumber());
            result.put("SupplimentName", suppliment.getSupplimentName());
            result.put("UnitId", suppliment.getUnitId());
            result.put("SupplimentId", suppliment.getSupplimentId());
            result.put("quantity", suppliment.getQuantity());
            result.put("loginSessionId", suppliment.getLoginSessionId());
            result.put("isOrder", suppliment.getIsOrder());
        }
        catch (Exception e)
        {

        }
        return result;
    }
    /**
     * Returns one more than the largest _id in the table, so the result is 42 when the maximum is
     * 41. It is 1 when the database is null or the table is empty, because MAX over no rows gives
     * NULL and result then stays 0 before the increment.
     */
    public int getNextKey() {
        int result = 0;

        if (daoDatabase != null) {
            Cursor c = daoDatabase.rawQuery("SELECT max(_id) as 'Num' from RouteScheduleJobRegSuppliment",null);

            if (c != null && c.moveToFirst()) {
                do {
                    String current = c.getString(c.getColumnIndex("Num"));
                    if(current != null) {
                        result = Integer.parseInt(current);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        result++;
        return result;
    }

}
