/*
 * Maps Container rows to Container objects for the EntityDao base. fromCursor looks up column
 * positions once per instance, then copies id, container number and description, skipping any
 * column the cursor lacks; any exception gives null.
 */
package com.wellevik.TransportApp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.Container;

import org.json.JSONObject;

public class ContainerDao extends EntityDao<Container> {

    private int idCol, containerNumberCol, descriptionCol;
    /**
     * Set after the first lookup, so later cursors reuse the positions found on the first one and
     * need the same column layout.
     */
    private boolean columnsInitialized;
    public ContainerDao(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    @Override
    protected JSONObject asJSON(Container entiy) {
        return null;
    }

    @Override
    protected Container fromCursor(Cursor cursor) {
        try {
            initializeColumns(cursor);
            Container container = new Container();
            // getColumnIndex returns -1 for a column the cursor lacks, and the >= 0 checks skip
            // it.
            if(idCol >= 0)container.setKey(cursor.getString(idCol));
            if(containerNumberCol >= 0)container.setContainerNumber(cursor.getString(containerNumberCol));
            if(descriptionCol >= 0)container.setDescription(cursor.getString(descriptionCol));
            return container;
        }catch(Exception e)
        {
            return null;
        }
    }
    private void initializeColumns(Cursor cursor){
        if(!columnsInitialized) {
            idCol = cursor.getColumnIndex("Id");
            containerNumberCol = cursor.getColumnIndex("ContainerNumber");
            descriptionCol = cursor.getColumnIndex("Description");
            columnsInitialized=true;
        }
    }
}
