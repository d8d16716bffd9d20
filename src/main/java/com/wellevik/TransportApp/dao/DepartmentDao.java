/*
 * Reads department rows into Department objects and offers lookups by list, by name and by
 * vehicle. Each query runs SQL against the Departments table by name, not against the inherited
 * tableName, and passes every row through fromCursor. getAllDeartmentAsStrings puts the
 * placeholder "Vælg afdeling" first, and getDepartmentByName returns null for that exact string
 * without querying. The placeholder text in those two methods must therefore stay identical. If
 * daoDatabase is null, the list methods return an empty list and the single lookups return null.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Department;
import com.wellevik.TransportApp.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DepartmentDao extends EntityDao<Department> {
    public DepartmentDao(SQLiteDatabase db, String tableName){
        super(db, tableName);
    }

    @Override
    protected Department fromCursor(Cursor c) {
        // getColumnIndex gives -1 for a column the cursor lacks, so each field is set only when
        // its column is present; a cursor without Description leaves that field unset.
        int idCol = c.getColumnIndex("Id");
        int depNameCol = c.getColumnIndex("DepartmentName");
        int depDescCol = c.getColumnIndex("Description");
        Department department = new Department();
        if (idCol >= 0) {
            department.setKey(c.getString(idCol));
        }

        if (depNameCol >= 0) {
            department.setDepName(c.getString(depNameCol));
        }

        if (depDescCol >= 0) {
            department.setDepDesc(c.getString(depDescCol));
        }
        return department;
    }

    @Override
    protected JSONObject asJSON(Department entity) {
        return null;
    }

    public List<Department> getAllDeartment() {
        List<Department> entities = new ArrayList<>();

        if(daoDatabase!=null){
            Cursor c = daoDatabase.rawQuery("select * from Departments", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Department enitity = fromCursor(c);
                        if (enitity != null)
                            entities.add(enitity);
                    } while (c.moveToNext());
                }

            }
            c.close();
        }
        return entities;
    }
    public List<String> getAllDeartmentAsStrings() {
        List<String> deps = new ArrayList();

        // The placeholder always sits at index 0, so the list is never empty; department names
        // follow in cursor order, for example ["Vælg afdeling", "A", "B"].
        deps.add("Vælg afdeling"); // Add standard default option!

        if(daoDatabase!=null){
            Cursor c = daoDatabase.rawQuery("select * from Departments", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Department department = fromCursor(c);
                        if (department != null)
                            deps.add(department.getDepName());
                    } while (c.moveToNext());
                }

            }
            c.close();
        }
        return deps;
    }

    public Department getDepartmentByName(String departmentName) {
        Department department = null;
        // departmentName must be non-null, because equals is called on it before anything else.
        if (departmentName.equals("Vælg afdeling")){ // Don't query for default option!
            return department;
        }
        if(daoDatabase!=null){
            Cursor c = daoDatabase.rawQuery("select * from Departments where DepartmentName=?", new String[] {departmentName});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // fromCursor here never returns null, so the loop stops on the first row;
                        // if several departments share the name, only the first row is returned.
                        department = fromCursor(c);
                        if (department != null)
                            break;
                    } while (c.moveToNext());
                }

            }
            c.close();
        }
        return department;
    }

    public Department getDepartmentByVehicle(Vehicle vehicle) {
        Department department = null;
        if(daoDatabase!=null){
            // The WHERE clause filters on rel columns, so only departments with a relation row
            // whose ItemRefType is 1 and whose Reference equals the vehicle key come back. The
            // explicit column list matches the three names that fromCursor looks up. vehicle must
            // be non-null.
            Cursor c = daoDatabase.rawQuery("select d.Id,d.DepartmentName,d.Description from Departments d left outer join DepartmentRelations rel on rel.DepartmentId=d.id where rel.ItemRefType=1 and rel.Reference=?", new String[] {vehicle.getKey()});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        department = fromCursor(c);
                        if (department != null)
                            break;
                    } while (c.moveToNext());
                }

            }
            c.close();
        }
        return department;
    }
}
