/*
 * Represents a message tied to a vehicle and an employee, with an optional answer, and fills
 * itself from a JSON object. FromJSON reads each field by key, converts the two time values from
 * numbers into java.sql.Date, and reports success through its boolean result. The column-name
 * constants double as the JSON keys, except that the text is read from "Message1".
 */
package com.wellevik.TransportApp.model;

import com.wellevik.TransportApp.Interface.IJSONExtensions;

import java.sql.Date;
import java.sql.Timestamp;

import org.json.JSONObject;

/**
 * 
 * @Description: Class that represents a message
 *
 */
public class Message extends BaseEntity implements IJSONExtensions<Message> {
    public static final String TABLE_NAME = "MessageTable";
    public static final String ID = "Id";
    public static final String VEHICLE = "Vehicle";
    public static final String EMPLOYEE = "Employee";
    public static final String CREATED_BY = "CreatedBy";
    public static final String MESSAGE = "Message";
    public static final String CREATED = "Created";
    public static final String ANSWER = "Answer";
    public static final String ANSWER_DATE = "AnswerDate";
    public static final String ANSWER_NOTE = "AnswerNote";

    /**
     * The fields start with capital letters, but they are separate from the upper-case constants
     * above; for example MESSAGE is a key string and Message holds the text.
     */
    private int Id;
    private int vehicle;
    private int Employee;
    private int CreatedBy;
    private int Answer;
    private String Message;
    private String AnswerNote;
    private Date Created;
    private Date AnswerDate;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getEmployee() {
        return Employee;
    }

    public void setEmployee(int employee) {
        Employee = employee;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public int getAnswer() {
        return Answer;
    }

    public void setAnswer(int answer) {
        Answer = answer;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getAnswerNote() {
        return AnswerNote;
    }

    public void setAnswerNote(String answerNote) {
        AnswerNote = answerNote;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public Date getAnswerDate() {
        return AnswerDate;
    }

    public void setAnswerDate(Date answerDate) {
        AnswerDate = answerDate;
    }

    @Override
    public boolean FromJSON(JSONObject jsonObject) {
        // ret only becomes true after every key has been read, so a null object or any failed
        // lookup leaves it false.
        boolean ret = false;
        if(jsonObject != null) {
            // A missing key or a value of the wrong type throws inside this block, and the
            // exception is swallowed. Setters already called before the failure keep their new
            // values, so a false result can still leave the object partly filled.
            try {
                this.setId(jsonObject.getInt(ID));
                this.setVehicle(jsonObject.getInt(VEHICLE));
                this.setEmployee(jsonObject.getInt(EMPLOYEE));
                // The JSON key for the message text differs from the column name
                this.setMessage(jsonObject.getString("Message1"));
                this.setCreatedBy(jsonObject.getInt(CREATED_BY));

                // The Created value is read as a long count of milliseconds and passed through a
                // Timestamp into a Date; for example 86400000 becomes the instant one day after
                // the epoch.
                Timestamp tsCreated = new Timestamp(jsonObject.getLong(CREATED));
                this.setCreated(new Date(tsCreated.getTime()));
                this.setAnswer(jsonObject.getInt(ANSWER));
                this.setAnswerNote(jsonObject.getString(ANSWER_NOTE));

                // AnswerDate is read the same way, and if that key is missing the whole parse
                // returns false even though every earlier field was set.
                Timestamp tsAnswer = new Timestamp(jsonObject.getLong(ANSWER_DATE));
                this.setAnswerDate(new Date(tsAnswer.getTime()));
                ret = true;
            } catch (Exception e) {

            }
        }

        return ret;
    }

    @Override
    public JSONObject ToJSONObject() {
        return null;
    }
}
