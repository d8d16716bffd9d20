/*
 * Turns a numeric sync code into HTTP work queued on the shared HttpConnectionManager, then turns
 * the completion callbacks into Messages for the caller's Handler. startEvent logs the request.
 * For some codes it first closes the DAO connection. It then queues either one request carrying a
 * suffix or one request per pending registration or attachment, with this presenter as the
 * listener. onHttpFinished unregisters the presenter and either replies or, for codes 1, 3 and 5
 * on success, hands the result to UnzipManager, whose onUnziped callback sends the final reply.
 * Every reply Bundle is built by getMessage.
 */
package com.wellevik.TransportApp.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellevik.TransportApp.Interface.IHttpFinishedListener;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.RegistrationSentRelationDao;
import com.wellevik.TransportApp.event.HttpFinishedEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpPresenter implements IHttpFinishedListener {

    /**
     * May be null: the two broadcast receivers build presenters with a null handler and start only
     * codes 8 and 9, whose completions send nothing.
     */
    private Handler mHandler;
    private Context mContext;

    public HttpPresenter(Context context, Handler handler){
        mContext = context;
        mHandler = handler;
    }

    /**
     * Unknown codes are only logged. Any exception thrown while closing, querying or queueing is
     * caught and logged as ERROR_DOWNLOADING. The caller is then told by an empty message whose
     * what equals the event code, so that reply has no Bundle, unlike the ones getMessage builds.
     */
    public void startEvent(int event, String suffix) {
        try{
            EntryEvent entryEvent = new EntryEvent("DOWNLOADING","EventType:"+event,"Suffix:"+suffix,"","");
            LogFile.InsertToLogFile(entryEvent);
            switch (event){
                // Codes 1, 3 and 5 close the DAO connection and ignore the passed suffix, always
                // queueing with "data"; their successful replies go on to unzipping in
                // onHttpFinished.
                case 1:
                {
                    //First close connection
                    DaoFactory.getInstance().closeConnection();

                    HttpConnectionManager.getInstance().queueRequest(event, "data", this);
                }
                break;
                // Codes 2, 8, 9, 11, 12, 13, 15, 16, 17 and 20 pass the caller's suffix through
                // unchanged.
                case 2:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 3:
                {
                    //First close connection
                    DaoFactory.getInstance().closeConnection();

                    HttpConnectionManager.getInstance().queueRequest(event, "data", this);
                }
                break;
                case 4:
                {
                    // sendXmlData returns false when nothing is pending, and the caller then gets
                    // an immediate success message with HTTP code 200 and no request is made. So
                    // "nothing to upload" looks like a finished upload; the same holds for code 6
                    // here and code 7 with attachments.
                    if (!sendXmlData(event))
                        mHandler.sendMessage(getMessage("", 200, event, true));
                }
                break;
                case 5:
                {
                    //First close connection
                    DaoFactory.getInstance().closeConnection();

                    HttpConnectionManager.getInstance().queueRequest(event, "data", this);
                }
                break;
                case 6:
                {
                    if (!sendXmlData(event))
                        mHandler.sendMessage(getMessage("", 200, event, true));
                }
                break;
                case 7:
                {
                    if (!sendAttachments(event))
                        mHandler.sendMessage(getMessage("", 200, event, true));
                }
                break;
                case 8:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 9:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 10:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, "", this);
                }
                break;
                case 11:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 12:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 13:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 14:
                {
                    // Codes 14, 18 and 19 close the DAO connection like codes 1, 3 and 5, but
                    // still forward the caller's suffix and get no unzip step.
                    DaoFactory.getInstance().closeConnection();

                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 15:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 16:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 17:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 18:
                {
                    DaoFactory.getInstance().closeConnection();

                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 19:
                {
                    DaoFactory.getInstance().closeConnection();

                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                case 20:
                {
                    //process direct
                    HttpConnectionManager.getInstance().queueRequest(event, suffix, this);
                }
                break;
                default:
                    break;
            }
        }catch(Exception ex){
            if (mHandler != null)
                mHandler.sendEmptyMessage(event);
            EntryEvent entryEvent = new EntryEvent("ERROR_DOWNLOADING","EventType:"+event,"Suffix:"+suffix,"ERROR",ex.toString());
            LogFile.InsertToLogFile(entryEvent);
        }
    }

    /**
     * Queues one request per registration whose status is any of the five listed codes, passing
     * the registration object as the payload. Returns true as soon as at least one was queued. DAO
     * and queueing exceptions propagate to startEvent's catch.
     */
    private boolean sendXmlData(int event) throws UnsupportedEncodingException, InterruptedException {
        List<RegistrationSentRelation> toUpload;
        RegistrationSentRelationDao dao = DaoFactory.getInstance().getRegistrationSentRelationDao();
        toUpload = dao.getRegistrationsByStatus(new int[]{RegistrationSentRelation.NOT_SENT_CODE, RegistrationSentRelation.READY__CODE, RegistrationSentRelation.ERROR_SENT_CODE, RegistrationSentRelation.CANCELED_CODE, RegistrationSentRelation.CANCELLED_READY_CODE});
        //check if more objects are in db, which are not send yet
        List<RegistrationSentRelation> regList = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[]{RegistrationSentRelation.READY__CODE,
                                                                                                                                    RegistrationSentRelation.NOT_SENT_CODE,
                                                                                                                                    RegistrationSentRelation.ERROR_SENT_CODE,
                                                                                                                                    RegistrationSentRelation.CANCELLED_READY_CODE});

        boolean moreRegistrations = false;
        for(RegistrationSentRelation regObj: toUpload){
            HttpConnectionManager.getInstance().queueRequest(event, regObj, this);
            moreRegistrations = true;
        }

        return moreRegistrations;
    }

    private boolean sendAttachments(int event) throws UnsupportedEncodingException, InterruptedException {
        // Same pattern as sendXmlData for attachments in status 2: true when the array is
        // non-empty; an empty array means nothing is queued and false is returned.
        RouteScheduleJobRegAttch[] toUpload = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(2);
        boolean moreAttachments = false;
        for(RouteScheduleJobRegAttch regObj: toUpload){
            HttpConnectionManager.getInstance().queueRequest(event, regObj, this);
            moreAttachments = true;
        }

        return moreAttachments;
    }

    /**
     * A null event is ignored. Every known code first removes this presenter from
     * HttpConnectionManager, so it gets no further completion callbacks until it queues again.
     * Codes 2, 4, 6 and 7 send to the handler without a null check and therefore need a non-null
     * handler. Codes 12 to 14 and 17 to 20 reply only when a handler exists.
     */
    @Override
    public void onHttpFinished(HttpFinishedEvent event) {
        if (event != null){
            LogFile.InsertToLogFile(new EntryEvent("FINISHED DOWNLOADING ","EventType:"+event.getmHttpEventType(),"","",""));
            switch (event.getmHttpEventType()){
                case 1:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    // On success the reply is deferred: UnzipManager calls back onUnziped, which
                    // sends the message. On failure the HTTP response code is reported straight
                    // away; codes 3 and 5 behave the same way.
                    if (event.ismSuccess()){
                        UnzipManager.getInstance().Unzip(event.getmHttpEventType(), "data", this);
                    }
                    else
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 2:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 3:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    if (event.ismSuccess()){
                        UnzipManager.getInstance().Unzip(event.getmHttpEventType(), "data", this);
                    }
                    else
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 4:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 5:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    if (event.ismSuccess()){
                        UnzipManager.getInstance().Unzip(event.getmHttpEventType(), "data", this);
                    }
                    else
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 6:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 7:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                    LogFile.InsertToLogFile(new EntryEvent("UPLOAD FINISHED","HTTPPresenter","","",""));
                    mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                // Codes 8 to 11 only unregister and never reply; 8 and 9 are the codes the
                // location and message receivers start with a null handler.
                case 8:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                }
                break;
                case 9:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                }
                break;
                case 10:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                }
                break;
                case 11:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                }
                break;
                case 12:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 13:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 14:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                // Codes 15 and 16 only unregister as well: the returning login goes on without a
                // reply to code 15, and code 16 is started with a null handler.
                case 15:
                case 16:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);
                }
                break;
                case 17:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 18:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 19:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 20:
                {
                    HttpConnectionManager.getInstance().removeCompletedListener(this);

                    if (mHandler != null)
                        mHandler.sendMessage(getMessage("", event.getmHttpResponseCode(), event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * what is left at 0, so receivers must read the "event" key to tell replies apart. In this
     * file error is always "". Example: a failed code 3 with HTTP 404 yields httpcode 404, success
     * false, event 3.
     */
    private Message getMessage(String error, int httpCode, int httpEvent, boolean isSuccess){
        Message m = new Message();
        Bundle data = new Bundle();

        data.putString("error", error);
        data.putInt("httpcode", httpCode);
        data.putBoolean("success", isSuccess);
        data.putInt("event", httpEvent);
        m.setData(data);
        return m;
    }

    /**
     * The last step for codes 1, 3 and 5: it unregisters from UnzipManager and replies with
     * httpcode 0, because the HTTP code is not carried over; success reflects the unzip result.
     * Other codes are ignored and stay registered.
     */
    @Override
    public void onUnziped(HttpFinishedEvent event) {
        if (event != null){
            switch (event.getmHttpEventType()) {
                case 1: {
                    UnzipManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", 0, event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 3: {
                    UnzipManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", 0, event.getmHttpEventType(), event.ismSuccess()));
                }
                break;
                case 5: {
                    UnzipManager.getInstance().removeCompletedListener(this);
                    mHandler.sendMessage(getMessage("", 0, event.getmHttpEventType(), event.ismSuccess()));
                }
                break;

            }
        }
    }
}
