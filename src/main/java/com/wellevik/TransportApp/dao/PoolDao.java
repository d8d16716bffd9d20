/*
 * Maps rows from the Vehicle table into Pool objects, selecting RegistrationNumber as PoolName and
 * Name as PoolNumber so that fromCursor can read them by those names. Every query method builds
 * its objects through fromCursor. getAllPoolsByDepartment also asks the PoolOrderDao from
 * DaoFactory for the pool ids used by orders and keeps only vehicles on that list. When the
 * inherited daoDatabase is null, the query methods return null or an empty list.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Pool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PoolDao extends EntityDao<Pool> {

    public PoolDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Pool pool) {
        return null;
    }

    @Override
    protected Pool fromCursor(Cursor c) {
        // getColumnIndex gives -1 for a column the query did not select, and the guards below then
        // leave that Pool field unset instead of reading it.
        final int poolIdCol = c.getColumnIndex("Id");
        final int poolNameCol = c.getColumnIndex("PoolName");
        final int poolNumberCol = c.getColumnIndex("PoolNumber");


        Pool pool = new Pool();

        if (poolIdCol >= 0) {
            pool.setKey(c.getString(poolIdCol));
        }
        if (poolNameCol >= 0) {
            pool.setPoolName(c.getString(poolNameCol));
        }
        if (poolNumberCol >= 0) {
            pool.setPoolNumber(c.getString(poolNumberCol));
        }
        return pool;
    }

    /**
     * Binds poolId to Vehicle.Id and returns the Pool built from the first matching row. It
     * returns null when no row matches or there is no database.
     */
    public Pool getPoolsByID(String poolId)
    {
        if (daoDatabase != null) {
            String sql = "SELECT p.Id       ,RegistrationNumber as PoolName      ,Name as PoolNumber  FROM Vehicle p  where Id=?";
            Cursor cur = daoDatabase.rawQuery(sql,new String[] {poolId});
            if (cur != null && cur.moveToFirst()) {
                do {
                    // fromCursor always returns a new Pool, so in practice the loop returns on the
                    // first row.
                    Pool pool = fromCursor(cur);
                    if(pool != null)
                    {
                        return pool;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return null;
    }

        public List<Pool> getAllPoolsByDepartment(String departmentId) {
            List<Pool> result = new ArrayList<>();
            // The ids of pools that have at least one pool order are fetched up front, before the
            // department query runs.
            List<String> poolFromOrders = DaoFactory.getInstance().getPoolOrderDao().getVehiclePoolsForOrders();
            if (daoDatabase != null) {
                // Keeps only vehicles linked to the department through DepartmentRelations with
                // ItemRefType 1 whose ExternalVehicleRef is 'POOL'. The ifnull turns a NULL
                // reference into an empty string, so those vehicles drop out.
                String sql = "SELECT p.Id       ,RegistrationNumber as PoolName      ,Name as PoolNumber  FROM Vehicle p  left outer join DepartmentRelations r on r.Reference=p.Id   where r.DepartmentId=? and r.ItemRefType=1 and ifnull(p.ExternalVehicleRef,'')='POOL'";
                Cursor cur = daoDatabase.rawQuery(sql,new String[] {departmentId});
                if (cur != null && cur.moveToFirst()) {
                    do {
                        Pool pool = fromCursor(cur);
                        // A vehicle in the department is returned only if some PoolOrders row
                        // names its Id. For example, if the orders use pools A and C and the
                        // department has A and B, only A is returned.
                        if(pool != null && poolFromOrders.contains(pool.getKey()))
                        {
                            result.add(pool);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            return result;
        }

    /**
     * Returns the PoolName value, which is the vehicle's RegistrationNumber, for each vehicle that
     * DepartmentRelations links to the given department with ItemRefType 5.
     */
    public List<String> getAllDeartmentAsStrings(String departmentId) {
        List<String> result = new ArrayList<>();
        if (daoDatabase != null) {
            String sql = "SELECT p.Id        ,RegistrationNumber as PoolName      ,Name as PoolNumber  FROM Vehicle p  left outer join DepartmentRelations r on r.Reference=p.Id and r.ItemRefType=5  left outer join Departments d on d.Id=r.DepartmentId  where DepartmentId=?";
            Cursor cur = daoDatabase.rawQuery(sql,new String[] {departmentId});
            if (cur != null && cur.moveToFirst()) {
                do {
                    Pool pool = fromCursor(cur);
                    if(pool != null)
                    {
                        result.add(pool.getPoolName());
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }

    /**
     * Runs the same query as getAllDeartmentAsStrings with the argument bound to DepartmentId, and
     * returns the PoolName strings of the matching rows.
     */
    public List<String> getPoolByName(String name) {
        List<String> result = new ArrayList<>();
        if (daoDatabase != null) {
            String sql = "SELECT p.Id        ,RegistrationNumber as PoolName      ,Name as PoolNumber  FROM Vehicle p  left outer join DepartmentRelations r on r.Reference=p.Id and r.ItemRefType=5  left outer join Departments d on d.Id=r.DepartmentId  where DepartmentId=?";
            Cursor cur = daoDatabase.rawQuery(sql,new String[] {name});
            if (cur != null && cur.moveToFirst()) {
                do {
                    Pool pool = fromCursor(cur);
                    if(pool != null)
                    {
                        result.add(pool.getPoolName());
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }
}
