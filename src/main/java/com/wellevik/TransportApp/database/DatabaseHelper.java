/*
 * Defines the app's local SQLite schema as one create statement per table and hooks it into
 * Android's SQLiteOpenHelper. When no database file exists yet, onCreate runs every create
 * statement. When the file's stored version is lower than the requested one, onUpgrade runs the
 * version-specific ALTER and CREATE steps. isTableExists reads sqlite_master so that upgrade steps
 * and helpers can create a table only when it is missing, or alter it only when it is present. The
 * private drop helpers all follow one sequence: read every row of a table through its DAO, drop
 * the table, recreate it from the same constant and write the rows back. Table names are literal
 * strings repeated across the constants, the upgrade blocks, the helpers and the DAO constructors,
 * so renaming a table means changing every copy.
 */
package com.wellevik.TransportApp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.dao.MessageDao;
import com.wellevik.TransportApp.dao.MessageReplyDao;
import com.wellevik.TransportApp.dao.RegistrationSentRelationDao;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegAttchDao;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegDao;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegDetailDao;
import com.wellevik.TransportApp.dao.RouteScheduleJobStatusDao;
import com.wellevik.TransportApp.dao.UniqueScheduleIdSentManagerDao;
import com.wellevik.TransportApp.dao.UserJobDetailDao;
import com.wellevik.TransportApp.dao.VehicleLocationDao;
import com.wellevik.TransportApp.dao.WorkDayDataDao;
import com.wellevik.TransportApp.model.Message;
import com.wellevik.TransportApp.model.MessageReply;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.RouteScheduleJobStatus;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.UserJobDetail;
import com.wellevik.TransportApp.model.VehicleLocation;
import com.wellevik.TransportApp.model.WorkDayData;

import java.util.List;

/**
 * The framework calls onCreate or onUpgrade lazily, the first time getReadableDatabase or
 * getWritableDatabase opens the file, and passes the open database in. This class keeps no fields
 * of its own apart from the schema constants.
 */
public class DatabaseHelper  extends SQLiteOpenHelper{

	
    /**
     * Holds one row per job registration, keyed by an autoincrement _id. On older files, Status is
     * added by the version 24 block and StartTime and EndTime by the version 34 block. ALTER
     * appends columns at the end, so their position in an upgraded file differs from this
     * statement; only code that reads by column name is unaffected. No table in this schema
     * declares foreign keys, so links between tables exist only as plain columns such as RegGuid.
     */
    private static final String CREATE_REGISTRATION_TABLE = "create table RouteScheduleJobReg(_id integer primary key autoincrement, " +
    																			"RouteScheduleJob integer, " +
                                                                                "RouteScheduleRoute integer, " +
                                                                                "RouteScheduleScheduledDate datetime, " +
                                                                                "Vehicle integer, " +
                                                                                "Lattitude double, " +
                                                                                "Longitude double, " +
                                                                                "Result integer, " +
                                                                                "JobResult text, " +
                                                                                "Note text, " +
                                                                                "RegDate datetime, " +
                                                                                "StartTime datetime, " +
                                                                                "EndTime datetime, " +
                                                                                "OrderNo text, " +
                                                                                "Container text, " +
                                                                                "loginsession text, " +
                                                                                "uniqueRouteScheduleId text, " +
                                                                                "Status integer, " +
                                                                                "RegGuid text);";
    /**
     * Detail rows point to their registration through the text column RouteScheduleJobRegGuid, not
     * through the registration's integer _id. SQLite derives each column's affinity from its
     * declared type name, so the double columns hold REAL values and the int column gets INTEGER
     * affinity.
     */
    private static final String CREATE_REGISTRATION_DETAILS_TABLE = "create table RouteScheduleJobRegDetail(_id integer primary key autoincrement, " +
    																			"RouteScheduleJobRegGuid text, " +
                                                                                "Product integer, " +
                                                                                "Unit integer, " +
                                                                                "Note text, " +
                                                                                "Quantity double, " +
                                                                                "UnitPrice double, " +
                                                                                "DiscountPercent double, " +
                                                                                "UserCreated integer, " +
                                                                                "WayBill text, " +
                                                                                "containerno text, " +
                                                                                "JobDetail int);";
    /**
     * SQLite accepts any type name, so timeStamp declared as long is valid. Because the name
     * contains no INT, the column gets NUMERIC affinity rather than INTEGER.
     */
    private static final String CREATE_REGISTRATION_SENT_RELATION = "create table RegistrationSentRelation(_id integer primary key autoincrement, " +
    																			"RouteScheduleJobReg integer, " +
                                                                                "Sent datetime, " +
                                                                                "Status integer, " +
                                                                                "File text, " +
                                                                                "RouteSchedule integer, " +
                                                                                "timeStamp long, " +
                                                                                "Error text);";
    /**
     * Rows in this table are read and rewritten by dropUserJobDetail through UserJobDetailDao,
     * which takes the table name as a string.
     */
    private static final String CREATE_USER_JOBDETAIL_JOB_RELATION = "create table UserJobDetail(_id integer primary key autoincrement, " +
    																			"Job integer, " +
                                                                                "RouteScheduleJobReg txt, " +
                                                                                "CustomDescription text, " +
                                                                                "Product integer);";
    /**
     * Date is declared datetime, which SQLite gives NUMERIC affinity. The stored form of a date
     * therefore depends entirely on what the DAO writes into it.
     */
    private static final String CREATE_VEHICLELOCATION = "create table VehicleLocation(_id integer primary key autoincrement, " +
    																			"Vehicle integer, " +
                                                                                "Employee integer, " +
                                                                                "Longitude double, " +
                                                                                "Latitude double, " +
                                                                                "Date datetime);";
    /**
     * The table name MessageReplies differs from the other message table. dropMessageReply checks
     * this exact name and passes it to MessageReplyDao.
     */
    private static final String CREATE_MESSAGE_REPLY = "create table MessageReplies(_id integer primary key autoincrement, " +
																				"MessageId integer, " +
                                                                                "Answer integer, " +
                                                                                "AnswerDate datetime, " +
                                                                                "AnswerNote text);";
    /**
     * This is the only table here without an autoincrement _id. Id is the rowid alias, so an
     * insert that reuses an existing Id fails the primary-key constraint, while an insert with a
     * null Id gets a key assigned by SQLite.
     */
    private static final String CREATE_MESSAGE = "create table MessageTable(Id integer primary key, " +
																				"Vehicle integer, " +
                                                                                "Employee integer, " +
                                                                                "CreatedBy integer, " +
                                                                                "Answer integer, " +
                                                                                "Message text, " +
                                                                                "AnswerNote text, " +
                                                                                "Created text, " +
                                                                                "AnswerDate text);";
    /**
     * Attachment rows carry their own position and SentStatus. Here RouteScheduleJobReg is
     * declared text, while the status and sent-relation tables use integer for a column of the
     * same name.
     */
    private static final String CREATE_ROUTE_SCHEDULE_ATTACH = "create table RouteScheduleJobRegAttch(_id integer primary key autoincrement, " +
																				"RegGuid text, " +
                                                                                "RegDate datetime, " +
                                                                                "RouteScheduleJobReg text, " +
                                                                                "FileExtension text, " +
                                                                                "FilePath text, " +
                                                                                "Longitude double, " +
                                                                                "SentStatus integer, " +
                                                                                "Latitude double);";
    /**
     * The table is created under the name WorkDayDate. That same string is what dropWorkDayData
     * checks and what it passes to WorkDayDataDao.
     */
    private static final String CREATE_WORK_DAY_DATA = "create table WorkDayDate(_id integer primary key autoincrement, " +
																				"date text, " +
                                                                                "dateprecise text, " +
                                                                                "pause integer, " +
                                                                                "type integer, " +
                                                                                "loginsession text, " +
                                                                                "Week integer, " +
                                                                                "vehicle integer);";
    /**
     * On files upgraded from below version 32, UniqueRouteScheduleId is not created here but
     * appended later by the version 32 block.
     */
    private static final String CREATE_ROUTE_SCHEDULE_JOB_STATUS = "create table RouteScheduleJobStatus(_id integer primary key autoincrement, " +
                                                                                "RouteScheduleJob integer, " +
                                                                                "Vehicle integer, " +
                                                                                "Employee integer, " +
                                                                                "ActionType integer, " +
                                                                                "Latitude double, " +
                                                                                "Longitude double, " +
                                                                                "TimeStamp datetime, " +
                                                                                "StatusGuid text, " +
                                                                                "OrderNo text, " +
                                                                                "UniqueRouteScheduleId text, " +
                                                                                "RegGuid text);"; 
    
    /**
     * This is the table rebuilt by dropOrderNoSent through UniqueScheduleIdSentManagerDao.
     */
    private static final String CREATE_ORDERS_SENT_TABLE = "create table SentOrdersTable(_id integer primary key autoincrement, " +
    																			"SentOrderNo text, " +
                                                                                "SentSessionId text, " +
                                                                                "SentIsSent integer);";
    
    /**
     * The version 26 and 27 blocks repeat this same column list inline. A change here has to be
     * copied there, or files upgraded through those blocks end up with a different shape. On older
     * files, Deleted comes from the version 33 block, and FromPool and MovedFrom come from the
     * version 34 block.
     */
    private static final String CREATE_ROUTE_SHEDULE_TABLE = "create table RouteSchedule(_id integer primary key autoincrement, " +
                                                                                "Id integer, " +
                                                                                "Route integer, " +
                                                                                "ScheduledDate datetime, " +
                                                                                "RecurrencePattern integer, " +
                                                                                "Job integer, " +
                                                                                "Season integer, " +
                                                                                "JobPriority integer, " +
                                                                                "PickupAddress integer, " +
                                                                                "OrderNo text, " +
                                                                                "Address1 text, " +
                                                                                "AddrId integer, " +
                                                                                "Address2 text, " +
                                                                                "CustomerName text, " +
                                                                                "ZipCode text, " +
                                                                                "ZipCodeNew text, " +
                                                                                "AddrName text, " +
                                                                                "Vehicle text, " +
                                                                                "Deleted text, " +
                                                                                "UniqueRouteScheduleId text, " +
                                                                                "FromPool integer, " +
                                                                                "MovedFrom text, " +
                                                                                "UniqueScheduleId text " +
                                                                                ");";
    
    /**
     * The version 26 and 27 blocks carry an inline copy of this statement. On version 29 targets,
     * ExtraInfo is also added by ALTER.
     */
    private static final String CREATE_JOB_TABLE = "create table Job(_id integer primary key autoincrement, " +
                                                                                "Id integer, " +
                                                                                "Customer integer, " +
                                                                                "PickupAddress integer, " +
                                                                                "Note text, " +
                                                                                "JobType integer, " +
                                                                                "Origin integer, " +
                                                                                "DisplayName text, " +
                                                                                "ExtraInfo text, " +
                                                                                "OrderTime text " +
                                                                                ");";
    
    /**
     * ProductName, ProductUnit and ProductUnitName are also added by the version 29 block. The
     * version 26 and 27 blocks create this same column list inline.
     */
    private static final String CREATE_JOB_DETAIL_TABLE = "create table JobDetail(_id integer primary key autoincrement, " +
                                                                                "Id integer, " +
                                                                                "Job integer, " +
                                                                                "Product integer, " +
                                                                                "Note text, " +
                                                                                "Quantity integer, " +
                                                                                "Description text, " +
                                                                                "ProductName text, " +
                                                                                "ProductUnit text, " +
                                                                                "ProductUnitName text, " +
                                                                                "SortOrder integer, " +
                                                                                "KeyIn integer, " +
                                                                                "ContainerId text, " +
                                                                                "ContainerKeyin integer, " +
																				"GarbageKeyin integer " +
                                                                                ");";
    /**
     * The version 26 and 27 blocks also create this table inline, whenever it does not exist yet.
     */
    private static final String CREATE_ROUTE_TABLE = "create table Route(_id integer primary key autoincrement, " +
                                                                                "Id integer, "	+
                                                                                "Name text, "	+
                                                                                "RouteRecurrence integer, "	+
                                                                                "RecurrencePattern text, " +
                                                                                "RouteScheduleId text " +
                                                                          		");";
    /**
     * This constant is reused unchanged by the version 30 upgrade block. Because it has no IF NOT
     * EXISTS, running it when the table is already present throws.
     */
    private static final String CREATE_UNLOADING_WEIGHT_TABLE = "create table UnloadedWeight(_id integer primary key autoincrement, " +
                                                                                "Id text, "	+
                                                                                "WVehicle text, " +
                                                                                "Weight double, " +
                                                                                "isSend integer, " +
                                                                                "CreatedDate datetime " +
                                                                                ");";

    /**
     * The version 34 upgrade block also runs this constant. Checked is declared int, which gives
     * the column INTEGER affinity.
     */
    private static final String CREATE_POOL_ORDER_TABLE = "create table PoolOrders(_id integer primary key autoincrement, " +
																				"Id text, " +
																				"CustomerName text, "	+
																				"OrderNo text, "	+
																				"Notes text, "	+
																				"City text, "	+
																				"ZipCode text, "	+
																				"Time text, "	+
																				"Address text, "	+
																				"PoolId text, "	+
																				"Checked int, "	+
																				"AddressName text "	+
																				");";
    /**
     * This table is also created by the version 34 block. The column names must match what the
     * supplement code reads, so they are kept exactly as written, including RegGuiId and OrdreNum.
     */
    private static final String CREATE_ROUTESCHEDULJOBREG_SUPLIMENT = "create table RouteScheduleJobRegSuppliment(_id integer primary key autoincrement, " +
																				"Id text, " +
																				"RegGuiId text, " +
																				"OrdreNum text, " +
																				"SupplimentName text, " +
																				"SupplimentNumber text, " +
																				"Unit text, " +
																				"Quantity double, " +
																				"SupplimentId int, " +
																				"IsOrder int, " +
																				"LoginSessionId text, " +
																				"IsSent int, " +
																				"UnitId int " +
																				");";


    /**
     * Caller picks file and version. onUpgrade has blocks only for versions 24, 26, 27, 29, 30,
     * 32, 33 and 34.
     */
    public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
            // The name, factory and version go straight to SQLiteOpenHelper. Nothing is opened or
            // created until a get...Database call.
            super(context, name,factory, version);
    }
    
    public DatabaseHelper(Context context)
    {
    	// The app's default file is transport_registration.db3. Raising
    	// AppConstants.DATABASE_VERSION is what makes the helper call onUpgrade on existing
    	// installs.
    	super(context, "transport_registration.db3", null, AppConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    		// The tables have no foreign keys, so their creation order does not matter. All the
    		// statements share one try block, so the first failure skips every statement after it.
    		try{
	            db.execSQL(CREATE_REGISTRATION_TABLE);
	            db.execSQL(CREATE_REGISTRATION_DETAILS_TABLE);
	            db.execSQL(CREATE_REGISTRATION_SENT_RELATION);
	            db.execSQL(CREATE_USER_JOBDETAIL_JOB_RELATION);
	            db.execSQL(CREATE_VEHICLELOCATION);
	            db.execSQL(CREATE_MESSAGE_REPLY);
	            db.execSQL(CREATE_MESSAGE);
                db.execSQL(CREATE_ROUTE_SCHEDULE_ATTACH);
                db.execSQL(CREATE_WORK_DAY_DATA);
                db.execSQL(CREATE_ROUTE_SCHEDULE_JOB_STATUS);
                db.execSQL(CREATE_ORDERS_SENT_TABLE);
                db.execSQL(CREATE_ROUTE_SHEDULE_TABLE);
                db.execSQL(CREATE_JOB_DETAIL_TABLE);
                db.execSQL(CREATE_JOB_TABLE);
                db.execSQL(CREATE_ROUTE_TABLE);
                db.execSQL(CREATE_UNLOADING_WEIGHT_TABLE);
                db.execSQL(CREATE_POOL_ORDER_TABLE);
                db.execSQL(CREATE_ROUTESCHEDULJOBREG_SUPLIMENT);
    		} catch (SQLiteException e) {
    	          // The exception is logged and not rethrown, so onCreate returns normally.
    	          // SQLiteOpenHelper then records the current version even if some tables were not
    	          // created, and later opens go through neither callback for them.
    	          Log.e("Create table exception", e.getMessage());
    		}
    	 
    }

	/**
	 * SQLiteOpenHelper calls this inside a transaction when the stored version is lower than the
	 * requested one. An exception that escapes rolls the whole upgrade back and is rethrown to the
	 * caller that opened the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + 
                oldVersion + " to " +
                newVersion + ", which will destroy all old data");
       
        // The blocks up to 29 test only newVersion, so one of them runs only for that exact target
        // version. From 30 on, every block between the old and the new version runs, in order, so
        // going from 32 to 34 runs the 33 and 34 blocks. Any new schema version needs its own
        // block.
        if(newVersion == 24)
        {
            try {
                 // The existence check keeps the ALTER from running on a file that lacks the
                 // table. Any failure, such as the column already being present, is silently
                 // ignored.
                 if(isTableExists(db,"RouteScheduleJobReg")){
                     db.execSQL("ALTER TABLE RouteScheduleJobReg ADD COLUMN Status integer ");
                 }
            }
            catch (Exception e)
            {
            }
       	 }
        if(newVersion == 26){
        	
        	
        	try{
        		
        		// Each table is created only if it is missing, using the same columns as the class
        		// constants. On a file that already has a table, its existing columns are left
        		// untouched.
        		if(!isTableExists(db,"RouteSchedule")){
                    db.execSQL("create table RouteSchedule(_id integer primary key autoincrement, " +
                            "Id integer, " +
                            "Route integer, " +
                            "ScheduledDate datetime, " +
                            "RecurrencePattern integer, " +
                            "Job integer, " +
                            "Season integer, " +
                            "JobPriority integer, " +
                            "PickupAddress integer, " +
                            "OrderNo text, " +
                            "Address1 text, " +
                            "AddrId integer, " +
                            "Address2 text, " +
                            "CustomerName text, " +
                            "ZipCode text, " +
                            "ZipCodeNew text, " +
                            "AddrName text, " +
                            "Vehicle text, " +
                            "Deleted text, " +
                            "UniqueRouteScheduleId text, " +
                            "FromPool integer, " +
                            "MovedFrom text, " +
                            "UniqueScheduleId text " +
                            ");");
                } 
                if(!isTableExists(db,"Job")){
                     db.execSQL("create table Job(_id integer primary key autoincrement, " +
                             "Id integer, " +
                             "Customer integer, " +
                             "PickupAddress integer, " +
                             "Note text, " +
                             "JobType integer, " +
                             "Origin integer, " +
                             "DisplayName text, " +
                             "ExtraInfo text, " +
                             "OrderTime text " +
                             ");");
                } 
                if(!isTableExists(db,"JobDetail")){
                    db.execSQL("create table JobDetail(_id integer primary key autoincrement, " +
                            "Id integer, " +
                            "Job integer, " +
                            "Product integer, " +
                            "Note text, " +
                            "Quantity integer, " +
                            "Description text, " +
                            "ProductName text, " +
                            "ProductUnit text, " +
                            "ProductUnitName text, " +
                            "SortOrder integer, " +
                            "KeyIn integer, " +
                            "ContainerId text, " +
                            "ContainerKeyin integer, " +
							"GarbageKeyin integer " +
                            ");");
               } 
                if(!isTableExists(db,"Route")){
                    db.execSQL("create table Route(_id integer primary key autoincrement, " +
                            "Id integer, "	+
                            "Name text, "	+
                            "RouteRecurrence integer, "	+
                            "RecurrencePattern text, " +
                            "RouteScheduleId text " +
                      		");");
               } 
        	
        	}catch(Exception ex){
        		
        		// The catch covers all four creates, so an error in one skips the remaining ones
        		// in this block. The error is only logged, so the upgrade still completes.
        		Log.e("database exception", ex.getMessage());
        		
        	}
        	
        	
        }
       	 // This block repeats the version 26 creates but has no try. An error here propagates out
       	 // of onUpgrade and rolls the upgrade back.
       	 if(newVersion == 27)
          { 
      		if(!isTableExists(db,"RouteSchedule")){
                db.execSQL("create table RouteSchedule(_id integer primary key autoincrement, " +
                        "Id integer, " +
                        "Route integer, " +
                        "ScheduledDate datetime, " +
                        "RecurrencePattern integer, " +
                        "Job integer, " +
                        "Season integer, " +
                        "JobPriority integer, " +
                        "PickupAddress integer, " +
                        "OrderNo text, " +
                        "Address1 text, " +
                        "AddrId integer, " +
                        "Address2 text, " +
                        "CustomerName text, " +
                        "ZipCode text, " +
                        "ZipCodeNew text, " +
                        "AddrName text, " +
                        "Vehicle text, " +
                        "Deleted text, " +
                        "UniqueRouteScheduleId text, " +
                        "FromPool integer, " +
                        "MovedFrom text, " +
                        "UniqueScheduleId text " +
                        ");");
          	} 
              if(!isTableExists(db,"Job")){
                  db.execSQL("create table Job(_id integer primary key autoincrement, " +
                          "Id integer, " +
                          "Customer integer, " +
                          "PickupAddress integer, " +
                          "Note text, " +
                          "JobType integer, " +
                          "Origin integer, " +
                          "DisplayName text, " +
                          "ExtraInfo text, " +
                          "OrderTime text " +
                          ");");
              } 
              if(!isTableExists(db,"JobDetail")){
                  db.execSQL("create table JobDetail(_id integer primary key autoincrement, " +
                          "Id integer, " +
                          "Job integer, " +
                          "Product integer, " +
                          "Note text, " +
                          "Quantity integer, " +
                          "Description text, " +
                          "ProductName text, " +
                          "ProductUnit text, " +
                          "ProductUnitName text, " +
                          "SortOrder integer, " +
                          "KeyIn integer, " +
                          "ContainerId text, " +
                          "ContainerKeyin integer, " +
						  "GarbageKeyin integer " +
                          ");");
             } 
              if(!isTableExists(db,"Route")){
                  db.execSQL("create table Route(_id integer primary key autoincrement, " +
                          "Id integer, "	+
                          "Name text, "	+
                          "RouteRecurrence integer, "	+
                          "RecurrencePattern text, " +
                          "RouteScheduleId text " +
                    		");");
             } 
             
              
       	
         }
       	if(newVersion ==29){
            // These ALTERs are guarded only by table existence, not by column existence, and there
            // is no try. A JobDetail created by the 26 or 27 statements already has these three
            // columns.
            if(isTableExists(db,"JobDetail")){
           		db.execSQL("ALTER TABLE JobDetail ADD COLUMN ProductName text ");
           		db.execSQL("ALTER TABLE JobDetail ADD COLUMN ProductUnit text ");
           		db.execSQL("ALTER TABLE JobDetail ADD COLUMN ProductUnitName text ");
            }

            // As above, ExtraInfo already exists in a Job table created from the full definition.
            if(isTableExists(db,"Job")){
            	db.execSQL("ALTER TABLE Job ADD COLUMN ExtraInfo text ");                   
            }                       
    	}
       	// Example: a file at 29 opened at version 34 passes this test (29 < 30 and 34 >= 30) and
       	// also enters the 32, 33 and 34 blocks. A file at 31 skips this block and starts from 32.
       	if(oldVersion < 30 && newVersion >= 30){
       		db.execSQL(CREATE_UNLOADING_WEIGHT_TABLE);
       	}
       	// Only RouteScheduleJobStatus is touched here. Files created fresh at 32 or later already
       	// have the column from CREATE_ROUTE_SCHEDULE_JOB_STATUS and never reach onUpgrade for it.
       	if(oldVersion < 32 && newVersion >= 32){
       		db.execSQL("ALTER TABLE RouteScheduleJobStatus ADD COLUMN UniqueRouteScheduleId text ");                  
       	}
       	// Deleted is appended to RouteSchedule for files older than 33. This ALTER assumes the
       	// table exists, since no isTableExists check guards it.
       	if(oldVersion < 33 && newVersion >= 33){
       		db.execSQL("ALTER TABLE RouteSchedule ADD COLUMN Deleted text ");                  
       	}
       	// Creates the two new tables and then extends two existing ones. The statements run in
       	// sequence inside the onUpgrade transaction, so a failure partway rolls back the tables
       	// created before it.
       	if(oldVersion < 34 && newVersion >= 34){
            db.execSQL(CREATE_POOL_ORDER_TABLE);
            db.execSQL(CREATE_ROUTESCHEDULJOBREG_SUPLIMENT);
            db.execSQL("ALTER TABLE RouteSchedule ADD COLUMN FromPool integer ");
            db.execSQL("ALTER TABLE RouteSchedule ADD COLUMN MovedFrom text ");
            db.execSQL("ALTER TABLE RouteScheduleJobReg ADD COLUMN StartTime datetime ");
            db.execSQL("ALTER TABLE RouteScheduleJobReg ADD COLUMN EndTime datetime ");
       	}

    }

    /**
     * Rebuilds SentOrdersTable from CREATE_ORDERS_SENT_TABLE while keeping its rows. If the table
     * is absent, it is simply created empty.
     */
    private void dropOrderNoSent(SQLiteDatabase db){
    	if(isTableExists(db,"SentOrdersTable")){
    		UniqueScheduleIdSentManagerDao dao = new UniqueScheduleIdSentManagerDao(db, "SentOrdersTable");
    		// The rows must be read into memory before the drop, because the drop deletes them.
    		// The same DAO instance is reused afterwards, which works because the recreated table
    		// has the same name.
    		List<UniqueScheduleIdSentManager> list = dao.getAll();
    		db.execSQL("drop table if exists SentOrdersTable");
    		db.execSQL(CREATE_ORDERS_SENT_TABLE);
    		
    		// A null list from getAll leaves the new table empty. Each saved row is written back
    		// through insertUniqueScheduleSent, one insert per row.
    		if(list!=null){
    			for(UniqueScheduleIdSentManager orderSentManager : list){
    				dao.insertUniqueScheduleSent(orderSentManager);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_ORDERS_SENT_TABLE);
    	}
    }
    
    /**
     * Uses the same read, drop, recreate and reinsert sequence for RouteScheduleJobReg, writing
     * rows back through insertEntity. Which columns survive depends on what the DAO reads and
     * writes, because the new table follows CREATE_REGISTRATION_TABLE.
     */
    private void dropRouteScheduleJobReg(SQLiteDatabase db){
    	if(isTableExists(db,"RouteScheduleJobReg")){
    		RouteScheduleJobRegDao dao = new RouteScheduleJobRegDao(db, "RouteScheduleJobReg");
    		List<RouteScheduleJobReg> list = dao.getAll();
    		db.execSQL("drop table if exists RouteScheduleJobReg");
    		db.execSQL(CREATE_REGISTRATION_TABLE);
    		if(list!=null){
    			for(RouteScheduleJobReg job: list){
    				dao.insertEntity(job);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_REGISTRATION_TABLE);
    	}
    }

    /**
     * Uses the same sequence for WorkDayDate, reinserting each row with WorkDayDataDao.InsertC.
     */
    private void dropWorkDayData(SQLiteDatabase db)
    {
    	if(isTableExists(db,"WorkDayDate")){
    		WorkDayDataDao dao = new WorkDayDataDao(db, "WorkDayDate");
    		List<WorkDayData> list = dao.getAll();
    		db.execSQL("drop table if exists WorkDayDate");
    		db.execSQL(CREATE_WORK_DAY_DATA);
    		
    		if(list!=null){
    			for(WorkDayData data: list){
    				dao.InsertC(data);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_WORK_DAY_DATA);
    	}
    }
    /**
     * Uses the same sequence for RouteScheduleJobStatus, reinserting each row with InsertC. The
     * recreated table includes UniqueRouteScheduleId from the constant.
     */
    private void dropRouteScheduleJobStatus(SQLiteDatabase db)
    {
    	if(isTableExists(db,"RouteScheduleJobStatus")){
    		RouteScheduleJobStatusDao dao = new RouteScheduleJobStatusDao(db, "RouteScheduleJobStatus");
    		List<RouteScheduleJobStatus> list = dao.getAll();
    		db.execSQL("drop table if exists RouteScheduleJobStatus");
    		db.execSQL(CREATE_ROUTE_SCHEDULE_JOB_STATUS);
    		if(list!=null){
    			for(RouteScheduleJobStatus jobStatus : list){
    				dao.InsertC(jobStatus);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_ROUTE_SCHEDULE_JOB_STATUS);
    	}
    }
    /**
     * Uses the same sequence for RouteScheduleJobRegDetail, reinserting each row through
     * insertEntity.
     */
    private void dropRouteScheduleJobRegDetail(SQLiteDatabase db)
    {
    	if(isTableExists(db,"RouteScheduleJobRegDetail")){
    		RouteScheduleJobRegDetailDao dao = new RouteScheduleJobRegDetailDao(db, "RouteScheduleJobRegDetail");
    		List<RouteScheduleJobRegDetail> list = dao.getAll();
    		db.execSQL("drop table if exists RouteScheduleJobRegDetail");
    		db.execSQL(CREATE_REGISTRATION_DETAILS_TABLE);
    		
    		if(list!=null){
    			for(RouteScheduleJobRegDetail detail : list){
    				dao.insertEntity(detail);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_REGISTRATION_DETAILS_TABLE);
    	}
    }
    
    /**
     * Uses the same sequence for RegistrationSentRelation, reinserting each row through
     * insertEntity.
     */
    private void dropRegistrationSentRelation(SQLiteDatabase db)
    {
    	if(isTableExists(db,"RegistrationSentRelation")){
    		RegistrationSentRelationDao dao = new RegistrationSentRelationDao(db, "RegistrationSentRelation");
    		List<RegistrationSentRelation> list = dao.getAll();
    		db.execSQL("drop table if exists RegistrationSentRelation");
    		db.execSQL(CREATE_REGISTRATION_SENT_RELATION);
    		
    		if(list!=null){
    			for(RegistrationSentRelation relation : list){
    				dao.insertEntity(relation);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_REGISTRATION_SENT_RELATION);
    	}
    }
    
    /**
     * Uses the same sequence for UserJobDetail, reinserting each row through insertEntity.
     */
    private void dropUserJobDetail(SQLiteDatabase db)
    {
    	if(isTableExists(db,"UserJobDetail")){
    		UserJobDetailDao dao = new UserJobDetailDao(db, "UserJobDetail");
    		List<UserJobDetail> list = dao.getAll();
    		db.execSQL("drop table if exists UserJobDetail");
    		db.execSQL(CREATE_USER_JOBDETAIL_JOB_RELATION);
    		
    		if(list!=null){
    			for(UserJobDetail detail : list){
    				dao.insertEntity(detail);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_USER_JOBDETAIL_JOB_RELATION);
    	}
    }
    
    /**
     * Uses the same sequence for VehicleLocation, reinserting each row through insertEntity.
     */
    private void dropVehicleLocation(SQLiteDatabase db)
    {
    	if(isTableExists(db,"VehicleLocation")){
    		VehicleLocationDao dao = new VehicleLocationDao(db, "VehicleLocation");
    		List<VehicleLocation> list = dao.getAll();
    		db.execSQL("drop table if exists VehicleLocation");
    		db.execSQL(CREATE_VEHICLELOCATION);
    		if(list!=null){
    			for(VehicleLocation location : list){
    				dao.insertEntity(location);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_VEHICLELOCATION);
    	}
    }
    
    /**
     * Uses the same sequence for MessageReplies, reinserting each row through insertEntity.
     */
    private void dropMessageReply(SQLiteDatabase db)
    {
    	if(isTableExists(db,"MessageReplies")){
    		MessageReplyDao dao = new MessageReplyDao(db, "MessageReplies");
    		List<MessageReply> list = dao.getAll();
    		db.execSQL("drop table if exists MessageReplies");
    		db.execSQL(CREATE_MESSAGE_REPLY);
    		
    		if(list!=null){
    			for(MessageReply reply: list){
    				dao.insertEntity(reply);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_MESSAGE_REPLY);
    	}
    }
    
    /**
     * Uses the same sequence for MessageTable. Because Id is the primary key there, any saved rows
     * that carry equal Id values cannot all be reinserted.
     */
    private void dropMessage(SQLiteDatabase db)
    {
    	if(isTableExists(db,"MessageTable")){
    		MessageDao dao = new MessageDao(db, "MessageTable");
    		List<Message> list = dao.getAll();
    		db.execSQL("drop table if exists MessageTable");
    		db.execSQL(CREATE_MESSAGE);
    		
    		if(list!=null){
    			for(Message message: list){
    				dao.insertEntity(message);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_MESSAGE);
    	}
    }
    
    /**
     * Uses the same sequence for RouteScheduleJobRegAttch, reinserting each row through
     * insertEntity.
     */
    private void dropRouteScheduleAttachment(SQLiteDatabase db)
    {
    	if(isTableExists(db,"RouteScheduleJobRegAttch")){
    		RouteScheduleJobRegAttchDao dao = new RouteScheduleJobRegAttchDao(db, "RouteScheduleJobRegAttch");
    		List<RouteScheduleJobRegAttch> list = dao.getAll();
    		db.execSQL("drop table if exists RouteScheduleJobRegAttch");
    		db.execSQL(CREATE_ROUTE_SCHEDULE_ATTACH);
    		
    		if(list!=null){
    			for(RouteScheduleJobRegAttch attach: list){
    				dao.insertEntity(attach);
    			}
    		}
    	}
    	else{
    		db.execSQL(CREATE_ROUTE_SCHEDULE_ATTACH);
    	}
    }
    
    /**
     * Returns true only when sqlite_master lists a table with exactly this name. Views, indexes
     * and triggers with that name do not count.
     */
    private boolean isTableExists(SQLiteDatabase db ,String tableName ) {
		   boolean flag = false;
		   // A null name, a null database or a closed database gives false without running any
		   // query.
		   if(tableName == null || db==null || !db.isOpen())
		       return false;
		   // Both values are bound as parameters, so the name is never pasted into the SQL. The =
		   // comparison uses SQLite's default binary collation, so the name must match the created
		   // case: "RouteSchedule" is found, "routeschedule" is not.
		   Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
		   // COUNT(*) always yields one row, so this branch returns false only if the cursor
		   // cannot be positioned.
		   if (!cursor.moveToFirst()) 
		      return false;
		   int count = cursor.getInt(0);
		   // Example: when the table exists, the count is 1 and the flag is true. When it does
		   // not, the count is 0 and the flag is false.
		   flag = count > 0;
		   cursor.close();
		   return flag;
	}

}
