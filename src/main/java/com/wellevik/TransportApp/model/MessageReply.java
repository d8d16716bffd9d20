/*
 * Holds one reply's fields, each set and read as given with no validation. A reply with messageId
 * 0, any answer value or a null answerDate is accepted.
 */
package com.wellevik.TransportApp.model;

import java.util.Date;

/**
 * A driver's answer to an office message, a row of the MessageReplies table.
 */
public class MessageReply extends BaseEntity {

    private int id;
    private int messageId;
    private int answer;
    /**
     * The setter keeps the caller's Date object, not a copy, so later changes to that object show
     * in this reply.
     */
    private Date answerDate;
    private String answerNote;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public Date getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(Date answerDate) {
        this.answerDate = answerDate;
    }

    public String getAnswerNote() {
        return answerNote;
    }

    public void setAnswerNote(String answerNote) {
        this.answerNote = answerNote;
    }
}
