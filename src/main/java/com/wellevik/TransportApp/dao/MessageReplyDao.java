/*
 * Keeps replies to messages in the MessageReplies table: insertMessageReply writes one, fromCursor
 * reads rows back, and asJSON builds the JSON form of a reply. Answer dates are stored as text in
 * the pattern yyyy-MM-dd HH:mm:ss. In JSON they are sent as epoch milliseconds inside
 * /Date(...+0200)/. The lookup and the delete both go by MessageId.
 */
package com.wellevik.TransportApp.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevik.TransportApp.model.MessageReply;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessageReplyDao  extends EntityDao<MessageReply> {
	private int idCol;
	private int messageIdCol;
	private int answerCol;
	private int answerDateCol;
	private int answerNoteCol;
	private boolean columnIndexesInitialized=false;

	public MessageReplyDao(SQLiteDatabase sqLiteDatabase, String tableName) {
		super(sqLiteDatabase, tableName);
	}

	@Override
	protected JSONObject asJSON(MessageReply entity) {
		if (entity != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				
				// Wraps epoch milliseconds, so 1000 becomes /Date(1000+0200)/. A null date or note
				// leaves that key out.
				if (entity.getAnswerDate() != null)
					jsonObject.put("AnswerDate","/Date("+ String.valueOf(entity.getAnswerDate().getTime())+"+0200)/");
				if (entity.getAnswerNote() != null)
					jsonObject.put("AnswerNote", entity.getAnswerNote());
				// Id and MessageId both carry the message id.
				jsonObject.put("Id",entity.getMessageId());
				jsonObject.put("MessageId", entity.getMessageId());
				jsonObject.put("Answer", entity.getAnswer());

				return jsonObject;
			} catch (Exception e) {
				// A failed put returns the object built so far instead of null.
				return jsonObject;
			}
		} else {
			return null;
		}
	}

	@Override
	protected MessageReply fromCursor(Cursor cursor) {
		try {
			initializeColumns(cursor);
			MessageReply messageReply = new MessageReply();
			// These checks test column values, not indexes; any read that fails ends in the catch
			// and a null reply.
			if (cursor.getInt(idCol) >= 0) {
				messageReply.setId(cursor.getInt(idCol));
			}
			if(cursor.getInt(messageIdCol)>=0){
				messageReply.setMessageId(cursor.getInt(messageIdCol));
			}
			if (cursor.getInt(answerCol) >= 0) {
				messageReply.setAnswer(cursor.getInt(answerCol));
			}
			if (cursor.getInt(answerDateCol) >= 0) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String answerDateText=cursor.getString(answerDateCol);
				// Null or empty text stores a null answer date. Text that does not match the
				// pattern makes parse throw, and the whole row becomes null.
				if(answerDateText!=null && answerDateText.length()>0){
					Date date=format.parse(answerDateText);
					messageReply.setAnswerDate(date);
				}
				else{
					messageReply.setAnswerDate(null);
				}

			}
			if (cursor.getInt(answerNoteCol) >= 0) {
				messageReply.setAnswerNote(cursor.getString(answerNoteCol));
			}
			return messageReply;
		} catch (Exception e) {
			return null;
		}
	}

	private void initializeColumns(Cursor cursor) {
		if (!columnIndexesInitialized) {
			// The id comes from the _id column, while the other columns use plain names.
			idCol = cursor.getColumnIndex("_id");
			messageIdCol = cursor.getColumnIndex("MessageId");
			answerCol = cursor.getColumnIndex("Answer");
			answerDateCol = cursor.getColumnIndex("AnswerDate");
			answerNoteCol = cursor.getColumnIndex("AnswerNote");
			columnIndexesInitialized = true;
		}
	}

	/**
	 * Returns the new row id, or -1 when the database or reply is null or the insert throws. A
	 * null answer date makes format throw, so nothing is inserted.
	 */
	public long insertMessageReply(MessageReply messageReply) {
		long rowid = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (daoDatabase != null && messageReply != null) {
				ContentValues contentValues = new ContentValues();

				contentValues.put("MessageId",messageReply.getMessageId());
				contentValues.put("Answer",messageReply.getAnswer());
				contentValues.put("AnswerDate",format.format(messageReply.getAnswerDate()));
				contentValues.put("AnswerNote",messageReply.getAnswerNote());
				rowid = daoDatabase.insertOrThrow("MessageReplies", null,contentValues);
			}
		} catch (Exception e) {
		}
		return rowid;
	}
	
	/**
	 * True when any reply row has this MessageId.
	 */
	public boolean ReplyExistsForMessage(int MessageId){
		if (daoDatabase != null) {
			String sql = "Select * from MessageReplies where MessageId = ?";
			Cursor cursor = daoDatabase.rawQuery(sql,new String[] { MessageId+"" }) ;
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Deletes by the MessageId column, so the argument is a message id and every reply to that
	 * message is removed; true if at least one row went.
	 */
	public boolean deleteMessageReplyById(int id){
		if (daoDatabase != null) {
			if(daoDatabase.delete("MessageReplies", "MessageId = ?", new String[] {id+""})>0){
				return true;
			}
		}	
		return false;
	}

}
