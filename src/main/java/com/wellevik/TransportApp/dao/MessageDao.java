/*
 * Stores and reads messages in MessageTable: fromCursor maps rows to Message objects and
 * insertMessage writes them. Dates pass through DateToString and StringToDate with the pattern
 * yyyyMMdd, so only year, month and day survive a round trip. Column indexes are cached from the
 * first cursor read. The insert and both date helpers catch their exceptions and report failure as
 * -1 or null.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellevik.TransportApp.model.Message;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class MessageDao extends EntityDao<Message> {
	private int idCol;
	private int vehicleCol;
	private int employeeCol;
	private int createdByCol;
	private int answerCol;
	private int messageCol;
	private int answerNoteCol;
	private int createdCol;
	private int answerDateCol;
	private boolean columnIndexesInitialized=false;
	/**
	 * Eight digits, year then month then day. Time of day is dropped on format, and parse gives
	 * midnight in the default time zone.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

	public MessageDao(SQLiteDatabase sqLiteDatabase, String tableName) {
		super(sqLiteDatabase, tableName);
	}

	@Override
	protected JSONObject asJSON(Message entity) {
		return null;
	}

	@Override
	protected Message fromCursor(Cursor cursor) {
		try {
			// Indexes come from the first cursor this instance reads; later cursors must have the
			// same columns.
			initializeColumns(cursor);
			Message message = new Message();
			if (idCol >= 0) {
				message.setId(cursor.getInt(idCol));
			}
			if (vehicleCol >= 0) {
				message.setVehicle(cursor.getInt(vehicleCol));
			}
			if(employeeCol>=0){
				message.setEmployee(cursor.getInt(employeeCol));
			}
			if(createdByCol>=0){
				message.setCreatedBy(cursor.getInt(createdByCol));
			}
			if (answerCol >= 0) {
				message.setAnswer(cursor.getInt(answerCol));
			}
			if (messageCol >= 0) {
				message.setMessage(cursor.getString(messageCol));
			}
			if (answerNoteCol >= 0) {
				message.setAnswerNote(cursor.getString(answerNoteCol));
			}
			if (createdCol >= 0) {
				// Null or unparseable text gives a null date rather than a failed row.
				message.setCreated(StringToDate(cursor.getString(createdCol)));
				
			}
			if (answerDateCol >= 0) {
				message.setAnswerDate(StringToDate(cursor.getString(answerDateCol)));
			}
			return message;
		} catch (Exception e) {
			// Any other read error gives null instead of a Message.
			return null;
		}
	}



	private void initializeColumns(Cursor cursor) {
		if (!columnIndexesInitialized) {
			idCol = cursor.getColumnIndex("Id");
			vehicleCol= cursor.getColumnIndex("Vehicle");
			employeeCol= cursor.getColumnIndex("Employee");
			createdByCol= cursor.getColumnIndex("CreatedBy");
			answerCol= cursor.getColumnIndex("Answer");
			messageCol= cursor.getColumnIndex("Message");
			answerNoteCol= cursor.getColumnIndex("AnswerNote");
			createdCol= cursor.getColumnIndex("Created");
			answerDateCol= cursor.getColumnIndex("AnswerDate");
			columnIndexesInitialized = true;
		}
	}

	/**
	 * Writes the message's own Id, so an id already in the table makes insertOrThrow throw; the
	 * exception is caught and -1 is returned. On success the SQLite row id is returned.
	 */
	public long insertMessage(Message message) {
		long rowid = -1;
		try {
			if (daoDatabase != null && message != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("Id",message.getId());
				contentValues.put("Vehicle",message.getVehicle());
				contentValues.put("Employee",message.getEmployee());
				contentValues.put("CreatedBy",message.getCreatedBy());
				contentValues.put("Answer",message.getAnswer());
				contentValues.put("Message",message.getMessage());
				contentValues.put("AnswerNote",message.getAnswerNote());
				// A null date is stored as null, because DateToString returns null when formatting
				// fails.
				contentValues.put("Created",DateToString(message.getCreated()));
				contentValues.put("AnswerDate",DateToString(message.getAnswerDate()));
				rowid = daoDatabase.insertOrThrow("MessageTable", null,contentValues);
			}
		} catch (Exception e) {
		}
		return rowid;
	}
	
	/**
	 * True when at least one row has this Id; the cursor is closed on both paths.
	 */
	public boolean MessageExists(int id){
		if (daoDatabase != null) {
			String sql = "Select * from MessageTable where Id = ?";
			Cursor cursor = daoDatabase.rawQuery(sql,new String[] { id+"" }) ;
			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
	
	/**
	 * Returns null instead of throwing when the date is null or formatting fails.
	 */
	public String DateToString(Date date){
		String retString=null;
		try{
			retString=format.format(date);
		}catch (Exception e){
		}
		return retString;
	}
	
	/**
	 * Parses yyyyMMdd text into a java.sql.Date; null, empty or malformed text gives null. Parsing
	 * is lenient by default, so a month of 13 rolls over into the next year.
	 */
	public Date StringToDate(String dateString){
		Date retDate=null;
		try{
			java.util.Date date=format.parse(dateString);
			if(date!=null )
				retDate= new Date(date.getTime());
		}catch (Exception e){
		}
		return retDate;
	}
	
	/**
	 * True only if at least one row was deleted.
	 */
	public boolean deleteMessageById(int id){
		if (daoDatabase != null) {
			if(daoDatabase.delete("MessageTable", "Id = ?", new String[] {id+""})>0){
				return true;
			}
		}	
		return false;
	}
	
	public long getCountOfMessages(){
		if (daoDatabase != null) {
			SQLiteStatement statement = daoDatabase.compileStatement("select count(*) from MessageTable");

			// simpleQueryForLong reads the single count value from the first row.
			return statement.simpleQueryForLong();
		}		
		return 0;
	}
	
	public Message getFirstMessage(){
		if (daoDatabase != null) {
			// Without ORDER BY, which row LIMIT 1 returns is up to SQLite.
			String sql = "Select * from MessageTable limit 1";
			Cursor cursor = daoDatabase.rawQuery(sql,null);
			if (cursor != null && cursor.moveToFirst()) {
				return fromCursor(cursor);
			}
		}
		return null;
	}
	
	/**
	 * Null when there is no database or no row has this id.
	 */
	public Message getById(int id){
		if (daoDatabase != null) {
			String sql = "Select * from MessageTable where Id = ? limit 1";
			Cursor cursor = daoDatabase.rawQuery(sql,new String[] { id+"" }) ;
			if (cursor != null && cursor.moveToFirst()) {
				return fromCursor(cursor);
			}
		}
		return null;
	}
}
