/*
 * Runs the app's HTTP sync traffic, where each request is named by an integer event type, runs as
 * a ThreadManager task and reports its outcome to one registered IHttpFinishedListener. A
 * queueRequest overload stores the listener under a fresh integer id, then hands ThreadManager a
 * GetThread holding the shared, lazily built HttpClient, that id and the Handler. GetThread.run
 * builds a GET or POST for its type, executes it and parses the body by type. It then lets
 * handleCleanUp delete or mark the local records the server accepted, and posts a Message whose
 * what code and Bundle carry the outcome. The Handler turns that Message into an
 * HttpFinishedEvent, and fireCompletedEvent finds the listener by id under _lock; entries stay in
 * the map until removeCompletedListener drops them.
 */
package com.wellevik.TransportApp.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.wellevik.TransportApp.Exceptions.ClientSettingsException;
import com.wellevik.TransportApp.Interface.IHttpFinishedListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.XMLBuilder;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.event.HttpFinishedEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.ClientSettings;
import com.wellevik.TransportApp.model.JSONDownload;
import com.wellevik.TransportApp.model.JSONRequestMessage;
import com.wellevik.TransportApp.model.JSONResponse;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;
import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;
import com.wellevik.TransportApp.model.Vehicle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * getInstance hands out one shared instance, but the constructor is public as well. Each instance
 * has its own listener map, id counter, client and Handler, so a listener must be removed through
 * the same instance that queued its request.
 */
public class HttpConnectionManager {

    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 60000;

    /**
     * Values for Message.what that GetThread posts to the Handler. The Handler has no case for
     * STARTED, so the message run() posts at its start produces no event. PROGRESS is received but
     * ignored, and IN_PROGRESS is not sent by any code in this class.
     */
    public static final int FINISHED = 1;
    public static final int STARTED = 2;
    public static final int PROGRESS = 3;
    public static final int NO_DATA = 4;
    public static final int CANCELED = 5;
    public static final int ERROR_ENCOUNTERED = -2;
    public static final int IN_PROGRESS = 0;

    /**
     * Held while a listener is looked up and called, so delivery of one event does not overlap
     * another in fireCompletedEvent.
     */
    private volatile Object _lock = new Object();

    /**
     * Created by getInstance on first use and then returned to every caller.
     */
    private static HttpConnectionManager _manager;
    /**
     * Built on first use by getClient and shared by every GetThread queued through this instance,
     * so they all draw on one connection pool.
     */
    private HttpClient _client;


    // Turns the messages posted by the request threads into completed events for the registered listeners
    private volatile Handler HttpMessageHandler = new Handler() {
        // Reads the Bundle keys that GetThread.getMessage writes. FINISHED becomes a success event
        // with a null message. ERROR_ENCOUNTERED, -1, NO_DATA and CANCELED become failure events,
        // each carrying its own fixed text. The HTTP status, event type and listener id are passed
        // through unchanged in every case, and an unknown what code produces no event.
        @Override
        public void handleMessage(Message msg) {

            // An absent key yields null for the string and 0 for the ints, so a Message built
            // elsewhere without this Bundle would be delivered to listener id 0.
            String error = msg.getData().getString("error");
            int statusCode = msg.getData().getInt("http");
            int eventType = msg.getData().getInt("eventType");
            int listener = msg.getData().getInt("listener");
            switch (msg.what) {
                case FINISHED:
                    // The event source is a new plain Object each time, so listeners cannot tell
                    // events apart by source; they must use the event type and listener id
                    // instead.
                    HttpFinishedEvent message = new HttpFinishedEvent(new Object(), null, true, statusCode, eventType, listener);
                    fireCompletedEvent(message);
                    break;
                case PROGRESS:
                    break;

                case ERROR_ENCOUNTERED:

                    fireCompletedEvent(new HttpFinishedEvent(new Object(), "currentContext.getString(R.string.error_code_downloading) +  3",
                            false, statusCode, eventType, listener));
                    break;

                case -1:
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), "currentContext.getString(R.string.error_code_downloading) + 2", false, statusCode, eventType, listener));
                    break;

                case NO_DATA:
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), "currentContext.getString(R.string.error_code_downloading) 1", false, statusCode, eventType, listener));
                    break;
                case CANCELED:
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), "currentContext.getString(R.string.error_code_downloading) +  4", false, statusCode, eventType, listener));
                    break;
            }

        }
    };
    /**
     * Next listener id to hand out. It starts at 0, rises by one for every queued request (even
     * one with a null listener) and is never reused, so ids stay unique for the life of this
     * instance.
     */
    private int count = 0;
    // The id whose completed event is being delivered; remove() drops that entry first.
    private int firedId = -1;
    /**
     * Maps each pending request's listener id to its listener. One listener object may appear
     * under several ids when it queued several requests. saveListener skips null listeners, so the
     * values are never null.
     */
    HashMap<Integer, IHttpFinishedListener> listeners = new HashMap<>();


    public HttpConnectionManager() {


    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance; the outer check skips the lock once the instance exists.
     */
    public static HttpConnectionManager getInstance() {

        if (_manager == null) {
            synchronized (HttpConnectionManager.class) {
                if (_manager == null)
                    _manager = new HttpConnectionManager();
            }
        }
        return _manager;
    }

    /**
     * Drops at most one map entry per call. If the same listener queued three requests, three
     * calls are needed to drop all its entries, and any entry left behind keeps receiving events
     * for its id.
     */
    public void removeCompletedListener(IHttpFinishedListener listener) {
        if (listeners != null)
            remove(listeners, listener);
    }

    /**
     * Records firedId before calling the listener, so a removeCompletedListener call made from
     * inside onHttpFinished can target this exact request's entry. Java monitors are reentrant, so
     * that nested call on the same thread does not block on the lock this method holds. The
     * listener is not removed here; if it is never removed, its entry stays in the map.
     */
    private synchronized void fireCompletedEvent(HttpFinishedEvent event) {
        synchronized (_lock) {
            if (listeners != null) {
                IHttpFinishedListener listener = listeners.get(event.getmListenerId());
                firedId = event.getmListenerId();
                if (listener != null) {
                    listener.onHttpFinished(event);
                }
            }
        }
    }

    /**
     * Builds the client once: HTTP/1.1, plain sockets for http on port 80 and SSL sockets for
     * https on port 443. A ThreadSafeClientConnManager allows up to 120 pooled connections in
     * total and 50 per route, so several GetThreads can execute on the same client at once.
     */
    private HttpClient getClient() {
        if (_client == null) {

            HttpParams httpParameters = new BasicHttpParams();
            // Allow up to 120 connections in total
            ConnManagerParams.setMaxTotalConnections(httpParameters, 120);
            // Allow up to 50 connections per route
            ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, new ConnPerRoute() {
                // Every route gets the same limit of 50, whatever its host or port.
                @Override
                public int getMaxForRoute(HttpRoute route) {
                    return 50;
                }
            });

            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "application/octet-stream");


            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParameters, registry);

            _client = new DefaultHttpClient(manager, httpParameters);

        }
        return _client;
    }

    /**
     * Takes the id and increments count under this object's monitor, so concurrent callers never
     * receive the same id. A null listener still uses up an id. For example, the first three calls
     * return 0, 1 and 2, whether or not any listener was stored.
     */
    private synchronized int saveListener(IHttpFinishedListener listener) {
        int id = count;
        count++;
        if (listeners != null && listener != null) {
            listeners.put(id, listener);
        }
        return id;
    }

    /**
     * Linear scan using equals on each value; for example, a map holding two entries for listener
     * L returns true once the first of them is met, and an empty map returns false.
     */
    private synchronized boolean contains(HashMap<Integer, IHttpFinishedListener> listeners, IHttpFinishedListener listener) {


        boolean found = false;
        for (Map.Entry<Integer, IHttpFinishedListener> iterator : listeners.entrySet()) {
            if (iterator.getValue().equals(listener)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Scans for the first entry whose value equals the listener, in HashMap iteration order. If
     * the entry for firedId holds that same listener, that id wins instead. Example: L is stored
     * under ids 3 and 7 while event 7 is being delivered. The scan may land on 3 first, but
     * firedId 7 matches, so 7 is removed and 3 stays. A null listener matches nothing and returns
     * false.
     */
    private synchronized boolean remove(HashMap<Integer, IHttpFinishedListener> listeners, IHttpFinishedListener listener) {

        int key = -1;
        for (Map.Entry<Integer, IHttpFinishedListener> iterator : listeners.entrySet()) {

            if (iterator.getValue().equals(listener)) {
                key = iterator.getKey();
                break;
            }
        }
        if (listener != null && listener.equals(listeners.get(firedId)))
            key = firedId;
        if (key > -1) {
            listeners.remove(key);
            return true;
        }
        return false;
    }

    /**
     * The listener is stored before the task is handed to ThreadManager, so the result cannot
     * arrive before its id exists in the map. The appendix string is used differently by each
     * type: as a file name, a URL suffix, or a header value.
     */
    public void queueRequest(int mEventType, String mEventAppend, IHttpFinishedListener listener) throws UnsupportedEncodingException, InterruptedException {

        int listenerId = saveListener(listener);
        HttpClient Client = getClient();
        GetThread tsk = new GetThread(Client, mEventAppend, null, null, mEventType, listenerId, HttpMessageHandler);
        ThreadManager.getInstance().runTask(tsk);

    }

    /**
     * Used for registration uploads (types 4 and 6). Only the passed object's job registration
     * GUID is read; run() then looks up the current stored record by that GUID.
     */
    public void queueRequest(int mEventType, RegistrationSentRelation pFile, IHttpFinishedListener listener) throws UnsupportedEncodingException, InterruptedException {
        int listenerId = saveListener(listener);
        HttpClient Client = getClient();
        GetThread tsk = new GetThread(Client, "", pFile, null, mEventType, listenerId, HttpMessageHandler);
        ThreadManager.getInstance().runTask(tsk);
    }


    /**
     * Used for attachment upload (type 7). The passed object itself is read, and its bytes are set
     * on it before it is turned into JSON.
     */
    public void queueRequest(int mEventType, RouteScheduleJobRegAttch attch, IHttpFinishedListener listener) throws UnsupportedEncodingException, InterruptedException {
        int listenerId = saveListener(listener);
        HttpClient Client = getClient();
        GetThread tsk = new GetThread(Client, "", null, attch, mEventType, listenerId, HttpMessageHandler);
        ThreadManager.getInstance().runTask(tsk);
    }

    /**
     * Relative path segments that run() appends to a ServicePoints base URL.
     */
    private static class EndPoints {
        public static String Authenticate = "auth/";
        public static String File = "file/";
        public static String downloadPoolData = "getPoolOrders";
        public static String unloading =  "weight";
        public static String WorkDayData =  "SaveWorkDayData";
        public static String JobStatus =  "JobTimestamps";
        public static String WorkWeekData =  "SaveWeekDayData";
        public static String Location = "position";
        public static String Attachment = "attachment";
        public static String suppliment = "suppliment";
        public static String MessageGet = "message";
        public static String MessageSave = "msgsave";
        public static String moduleData = "modules";
        public static String downloadData = "downloaddata";
        public static String downloadorderData = "getNewOrders";
        public static String upload_poolorders = "frompool";
    }

    /**
     * Base URLs are rebuilt on every call from Utils.getCustomerUrl(), so a URL stored by
     * saveSettings applies to every request built after it. All upload-side methods return the
     * same /upload/ base. Subscribe and ModuleCheck read a system property and fall back to a
     * fixed default.
     */
    private static class ServicePoints {


        public static String Download() {
            return Utils.getCustomerUrl() + "/download/";
        }

        public static String UploadXml() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static  String UploadAttachments() {
            return Utils.getCustomerUrl() + "/upload/";
        }


        public static String GetMessages() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String UploadMessageResponse() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String UploadLocations() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String UploadJobStatus() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static  String UploadWorkDayData() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static  String DownloadData() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static  String  WeigtUpload() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String ModuleCheck() {
            return System.getProperty("transportapp.settings.url", "http://settings.fleetsync.example/subscribe/");
        }

        public static String Subscribe() {
            return System.getProperty("transportapp.settings.url", "http://settings.fleetsync.example/subscribe/");
        }
    }

    /**
     * Each instance is one request and is run once. Its HttpContext is private to it, and run()
     * fills exactly one of get or post, which the catch blocks abort on failure.
     */
    static class GetThread implements Runnable {

        private final HttpClient client;
        private final HttpContext context;

        private final String appendix;
        private final Handler mUpdateHandler;
        private final int type;
        private final RegistrationSentRelation file;
        private final int listenerId;
        private final RouteScheduleJobRegAttch attach;

        private HttpGet get;
        private HttpPost post;

        /**
         * Stores the request inputs; appendix, file and attch are each meaningful only for the
         * event types that read them, so the other overloads pass "" or null for the rest.
         */
        public GetThread(HttpClient client, String appendix, RegistrationSentRelation file, RouteScheduleJobRegAttch attch, int type, int listener, Handler handler) {
            this.client = client;
            this.context = new BasicHttpContext();
            this.appendix = appendix;
            this.mUpdateHandler = handler;
            this.type = type;
            this.file = file;
            this.listenerId = listener;
            this.attach = attch;
        }



        /**
         * Registration statuses that still count as not sent. Types 4 and 6 upload a record only
         * while its stored status is in this list; ERROR_SENT_CODE is included, so a record whose
         * XML failed to build can be tried again.
         */
        private final ArrayList<Integer> uncompletedStatus = new ArrayList<>(Arrays.asList(RegistrationSentRelation.NOT_SENT_CODE,
                RegistrationSentRelation.READY__CODE, RegistrationSentRelation.ERROR_SENT_CODE,
                RegistrationSentRelation.CANCELED_CODE, RegistrationSentRelation.CANCELLED_READY_CODE));

        /**
         * Builds the request for the event type, executes it, handles the response and
         * reports the outcome to the update handler.
         */
        public void run() {
            // Without a handler no result could be reported, so the request is dropped before
            // anything is read or sent.
            if (mUpdateHandler == null) {
                return;

            }
            UUID uuid = UUID.randomUUID();
            Authentication downloadUser = Utils.getDownloadCredentialsFromPreference();
            Vehicle vehicle = Utils.getCurrentVehicleFromPreference();
            // The AUTH header carries "user:password" as plain text, or an empty string when no
            // credentials are stored. Type 14 alone Base64-encodes this value.
            String authValue = downloadUser != null ? downloadUser.getUserName() + ":" + downloadUser.getPassword() : "";
            // With no current vehicle, the VEHICLE header gets a random UUID that is new for each
            // request.
            String vehicleId = vehicle != null ? vehicle.getRegistrationNumber() : uuid.toString();
            // The Handler has no case for STARTED, so no event reaches the listener for this
            // message.
            mUpdateHandler.sendMessage(getMessage(STARTED, 0, type, "", listenerId));
            String exceptionMessage = "";
            JSONArray messagesToUpload = null;

            // shouldExecute turns true only when a case has fully built a request. statusCode
            // stays 0 and dataSuccess stays false if nothing is sent. messagesToUpload keeps the
            // exact rows that were sent, so handleCleanUp later deletes those rows and not any
            // rows added in the meantime.
            boolean shouldExecute = false;
            int statusCode = 0;
            boolean dataSuccess = false;
            JSONResponse dataResponse = null;
            JSONDownload downloadData = null;
            try {

                Log.v("ConnectionManagerThread", "Starting ");
                switch (type) {
                    case 1:
                    case 3:
                    case 5:
                        // zip file download
                        HttpMaker downloadFileMaker = new HttpMaker();
                        // Example: appendix "abc" yields customer URL + "/download/file/abc.zip".
                        // The body is saved under the same name by getBytesFromEntity.
                        String downloadFileUrl = ServicePoints.Download() + EndPoints.File + appendix + ".zip";
                        Header downloadFileHeaders[] = new Header[4];
                        downloadFileHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                        downloadFileHeaders[1] = new BasicHeader("Accept", "application/octet-stream");
                        downloadFileHeaders[2] = new BasicHeader("VEHICLE", vehicleId);
                        downloadFileHeaders[3] = new BasicHeader("AUTH", authValue);
                        downloadFileMaker.addHeaders(downloadFileHeaders);
                        get = downloadFileMaker.createGetMethod(downloadFileUrl);
                        shouldExecute = true;
                        break;
                    case 2:
                        // authentication against the settings service
                        HttpMaker subscribeMaker = new HttpMaker();
                        // Sent to the settings service rather than the customer URL, because the
                        // customer URL is learned from this reply in saveSettings.
                        String subscribeUrl = ServicePoints.Subscribe() + EndPoints.Authenticate + appendix;
                        Header subscribeHeaders[] = new Header[3];
                        subscribeHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                        subscribeHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                        subscribeHeaders[2] = new BasicHeader("AUTH", authValue);
                        subscribeMaker.addHeaders(subscribeHeaders);
                        get = subscribeMaker.createGetMethod(subscribeUrl);
                        shouldExecute = true;
                        break;
                    case 13:
                        // data changed since the last update
                        Date updateTime = Utils.getLastUpdateTime();
                        Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();
                        // With no stored last update time or no current vehicle, no request is
                        // built. The outcome logic then falls through to a FINISHED message with
                        // status 0.
                        if (updateTime != null && currentVehicle != null) {
                            // The timestamp is formatted in the device's default time zone with
                            // this pattern; the POST body becomes an object with "Timestamp" and
                            // "Vehicle" (the vehicle key), and no VEHICLE or AUTH header is sent.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            JSONObject dataLoad = new JSONObject();
                            dataLoad.put("Timestamp", formatter.format(updateTime));
                            dataLoad.put("Vehicle", currentVehicle.getKey());
                            HttpMaker downloadDataMaker = new HttpMaker();
                            StringEntity dataContent = new StringEntity(dataLoad.toString(), "UTF-8");
                            String dataDownloadUrl = ServicePoints.DownloadData() + EndPoints.downloadData;
                            Header updateDataHeaders[] = new Header[2];
                            updateDataHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            updateDataHeaders[1] = new BasicHeader("Content-type", "application/json");
                            downloadDataMaker.addHeaders(updateDataHeaders);
                            downloadDataMaker.addStringEntity(dataContent);
                            post = downloadDataMaker.createPostMethod(dataDownloadUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 12:
                        // work day data upload
                        JSONArray workDataUploadArray = DaoFactory.getInstance().getWorkDataDao().createJSONArray(DaoFactory.getInstance().getWorkDataDao().getAll());
                        messagesToUpload = workDataUploadArray;
                        if (workDataUploadArray != null) {
                            HttpMaker workDataMaker = new HttpMaker();
                            try {
                                StringEntity workDataPostString = new StringEntity(workDataUploadArray.toString(), "UTF-8");
                                String workDataPostUrl = ServicePoints.UploadWorkDayData() + EndPoints.WorkDayData;
                                Header workDataPostHeaders[] = new Header[4];
                                workDataPostHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                                workDataPostHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                                workDataPostHeaders[2] = new BasicHeader("AUTH", authValue);
                                workDataPostHeaders[3] = new BasicHeader("Content-type", "application/json");
                                workDataMaker.addHeaders(workDataPostHeaders);
                                workDataMaker.addStringEntity(workDataPostString);
                                post = workDataMaker.createPostMethod(workDataPostUrl);
                                shouldExecute = true;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 17:
                        // work week data upload
                        JSONArray workWeekUploadArray = DaoFactory.getInstance().getWorkDataDao().createJSONArray(DaoFactory.getInstance().getWorkDataDao().getAll());
                        messagesToUpload = workWeekUploadArray;
                        if (workWeekUploadArray != null) {
                            HttpMaker workDataMaker = new HttpMaker();
                            try {
                                StringEntity workDataPostString = new StringEntity(workWeekUploadArray.toString(), "UTF-8");
                                String workDataPostUrl = ServicePoints.UploadWorkDayData() + EndPoints.WorkWeekData;
                                Header workDataPostHeaders[] = new Header[4];
                                workDataPostHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                                workDataPostHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                                workDataPostHeaders[2] = new BasicHeader("AUTH", authValue);
                                workDataPostHeaders[3] = new BasicHeader("Content-type", "application/json");
                                workDataMaker.addHeaders(workDataPostHeaders);
                                workDataMaker.addStringEntity(workDataPostString);
                                post = workDataMaker.createPostMethod(workDataPostUrl);
                                shouldExecute = true;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 8:
                        // vehicle location upload
                        JSONArray locationUploadArray = DaoFactory.getInstance().getVehicleLocationDao().createJSONArray(DaoFactory.getInstance().getVehicleLocationDao().getAll());
                        messagesToUpload = locationUploadArray;
                        if (locationUploadArray != null) {
                            HttpMaker locationMaker = new HttpMaker();
                            StringEntity locationPostString = new StringEntity(locationUploadArray.toString(), "UTF-8");
                            String locationPostUrl = ServicePoints.UploadLocations() + EndPoints.Location;
                            Header locationPostHeaders[] = new Header[4];
                            locationPostHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            locationPostHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                            locationPostHeaders[2] = new BasicHeader("AUTH", authValue);
                            locationPostHeaders[3] = new BasicHeader("Content-type", "application/json");
                            locationMaker.addHeaders(locationPostHeaders);
                            locationMaker.addStringEntity(locationPostString);
                            post = locationMaker.createPostMethod(locationPostUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 11:
                        // job status timestamps upload
                        JSONArray jsonStatus = DaoFactory.getInstance().getRouteScheduleJobStatusDao().createJSONArray(DaoFactory.getInstance().
                                getRouteScheduleJobStatusDao().getAll());
                        messagesToUpload = jsonStatus;

                        // Writes the number of status rows about to be sent to the app log file
                        // before the request is built.
                        LogFile.InsertToLogFile(new EntryEvent("Will upload timestamp", "", "     case HttpEventType.TIME_STAMP_UPLOADER:", jsonStatus.length() + "", ""));

                        // An empty array builds no request, so nothing is sent and the run reports
                        // FINISHED with status 0.
                        if (jsonStatus != null && jsonStatus.length() > 0) {
                            HttpMaker jobMaker = new HttpMaker();
                            StringEntity jsonEntry = new StringEntity(jsonStatus.toString(), "UTF-8");
                            String url = ServicePoints.UploadJobStatus() + EndPoints.JobStatus;
                            Header headers[] = new Header[4];
                            headers[0] = new BasicHeader("Connection", "Keep-Alive");
                            headers[1] = new BasicHeader("VEHICLE", vehicleId);
                            headers[2] = new BasicHeader("AUTH", authValue);
                            headers[3] = new BasicHeader("Content-type", "application/json");
                            jobMaker.addHeaders(headers);
                            jobMaker.addStringEntity(jsonEntry);
                            post = jobMaker.createPostMethod(url);
                            shouldExecute = true;
                        }

                        break;
                    case 6:
                        // registration xml upload
                        if (file != null) {
                            // The stored record is fetched again by GUID, so the status check uses
                            // the current database state rather than the copy passed to
                            // queueRequest.
                            RegistrationSentRelation regFile = DaoFactory.getInstance().getRegistrationSentRelationDao().
                                    getRegitrationByJobRegUUID(file.getRouteScheduleJobRegGuid());
                            if (regFile != null && uncompletedStatus.contains(regFile.getStatus())) {
                                File sentFile = null;
                                // An existing file at the stored path is sent as it is. With no
                                // stored path, or a path whose file is gone, the XML is built
                                // again from the record.
                                if (regFile.getFilePath() == null) {
                                    sentFile = createXmlFile(regFile);
                                } else {
                                    sentFile = new File(regFile.getFilePath());
                                    if (!sentFile.exists()) {
                                        sentFile = createXmlFile(regFile);
                                    }
                                }
                                if (sentFile.exists()) {
                                    HttpMaker fileMaker = new HttpMaker();
                                    FileEntity entity = new FileEntity(sentFile, "application/octet-stream");
                                    // The server-side file name is the job registration GUID plus
                                    // ".xml", whatever the local file is called. TOTAL_FILE_SIZE
                                    // repeats the entity length, which equals the file's length in
                                    // bytes.
                                    String fileUrl = ServicePoints.UploadXml() + EndPoints.File + file.getRouteScheduleJobRegGuid() + ".xml";
                                    fileMaker.addFileEntity(entity);
                                    Header fileHeaders[] = new Header[5];
                                    fileHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                                    fileHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                                    fileHeaders[2] = new BasicHeader("AUTH", authValue);
                                    fileHeaders[3] = new BasicHeader("Content-Type", "application/octet-stream");
                                    fileHeaders[4] = new BasicHeader("TOTAL_FILE_SIZE", entity.getContentLength() + "");
                                    fileMaker.addHeaders(fileHeaders);
                                    post = fileMaker.createPostMethod(fileUrl);
                                    shouldExecute = true;
                                }
                            }
                        }
                        break;
                    case 9:
                        // messages for the current vehicle
                        JSONRequestMessage requestMessage = new JSONRequestMessage();
                        // Employee is fixed at 0 and the vehicle key must parse as an int. With no
                        // current vehicle, or a key that is not numeric, this throws, and the
                        // outer catch reports ERROR_ENCOUNTERED.
                        requestMessage.setEmployee(0);
                        requestMessage.setVehicle(Integer.parseInt(Utils.getCurrentVehicleFromPreference().getKey()));
                        JSONObject jsonMessages = requestMessage.ToJSONObject();
                        if (jsonMessages != null) {
                            HttpMaker messageMaker = new HttpMaker();
                            StringEntity messageEntity = new StringEntity(jsonMessages.toString(), "UTF-8");
                            String messageUrl = ServicePoints.GetMessages() + EndPoints.MessageGet;
                            Header messageHeaders[] = new Header[4];
                            messageHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            messageHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                            messageHeaders[2] = new BasicHeader("AUTH", authValue);
                            messageHeaders[3] = new BasicHeader("Content-type", "application/json");
                            messageMaker.addHeaders(messageHeaders);
                            messageMaker.addStringEntity(messageEntity);
                            post = messageMaker.createPostMethod(messageUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 15:
                        // client settings and modules
                        HttpMaker moduleMaker = new HttpMaker();
                        // Asks the settings service for modules, passing the appendix in a URL
                        // header. No VEHICLE or AUTH header is sent, and the XML reply goes to
                        // saveSettings like type 2's.
                        String moduleUrl = ServicePoints.Subscribe() + EndPoints.moduleData;
                        Header moduleHeaders[] = new Header[2];
                        moduleHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                        moduleHeaders[1] = new BasicHeader("URL", appendix);
                        moduleMaker.addHeaders(moduleHeaders);
                        get = moduleMaker.createGetMethod(moduleUrl);
                        shouldExecute = true;
                        break;
                    case 14:
                        // new orders for the current vehicle
                        Vehicle currentVehicle1 = Utils.getCurrentVehicleFromPreference();
                        if (currentVehicle1 != null) {
                            HttpMaker dataMaker = new HttpMaker();
                            String orderDownloadUrl = ServicePoints.Download() + EndPoints.downloadorderData;
                            Header updateHeader[] = new Header[5];
                            updateHeader[0] = new BasicHeader("Connection", "Keep-Alive");
                            updateHeader[1] = new BasicHeader("Accept", "application/json");
                            updateHeader[2] = new BasicHeader("VEHICLE", vehicleId);
                            updateHeader[3] = new BasicHeader("Refresh", appendix);
                            // Base64 without line breaks of the "user:password" bytes. For
                            // example, "u:p" becomes "dTpw", and with no credentials the empty
                            // string encodes to an empty header value.
                            updateHeader[4] = new BasicHeader("AUTH", Base64.encodeToString(authValue.getBytes(), Base64.NO_WRAP));
                            dataMaker.addHeaders(updateHeader);
                            get = dataMaker.createGetMethod(orderDownloadUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 18:
                        // pool orders download
                        HttpMaker poolMaker = new HttpMaker();
                        String poolDownloadUrl = ServicePoints.Download() + EndPoints.downloadPoolData;
                        Header poolHeaders[] = new Header[3];
                        poolHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                        poolHeaders[1] = new BasicHeader("Accept", "application/json");
                        // The pool is named by the appendix in a POOL header. No vehicle or
                        // credential header is sent.
                        poolHeaders[2] = new BasicHeader("POOL", appendix);
                        poolMaker.addHeaders(poolHeaders);
                        get = poolMaker.createGetMethod(poolDownloadUrl);
                        shouldExecute = true;
                        break;
                    case 19:
                        // pool orders upload
                        JSONArray poolOrderArray = DaoFactory.getInstance().getPoolOrderDao().createJSONArray(DaoFactory.getInstance().getPoolOrderDao().getOrderPoolsToSend());
                        messagesToUpload = poolOrderArray;
                        if (poolOrderArray != null) {
                            HttpMaker poolOrderMaker = new HttpMaker();
                            StringEntity poolOrderEntity = new StringEntity(poolOrderArray.toString(), "UTF-8");
                            String poolOrderUrl = ServicePoints.UploadWorkDayData() + EndPoints.upload_poolorders;
                            Header poolOrderHeaders[] = new Header[3];
                            poolOrderHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            poolOrderHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                            poolOrderHeaders[2] = new BasicHeader("Content-type", "application/json");
                            poolOrderMaker.addHeaders(poolOrderHeaders);
                            poolOrderMaker.addStringEntity(poolOrderEntity);
                            post = poolOrderMaker.createPostMethod(poolOrderUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 16:
                        // unloading weight upload
                        JSONArray weightArray = DaoFactory.getInstance().getUnloadingWeightDao().createJSONArray(DaoFactory.getInstance().getUnloadingWeightDao().getListToSendWeight());
                        messagesToUpload = weightArray;
                        if (weightArray != null) {
                            HttpMaker weightMaker = new HttpMaker();
                            StringEntity weightEntity = new StringEntity(weightArray.toString(), "UTF-8");
                            String weightUrl = ServicePoints.UploadWorkDayData() + EndPoints.unloading;
                            Header weightHeaders[] = new Header[2];
                            weightHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            weightHeaders[1] = new BasicHeader("Content-type", "application/json");
                            weightMaker.addHeaders(weightHeaders);
                            weightMaker.addStringEntity(weightEntity);
                            post = weightMaker.createPostMethod(weightUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 20:
                        // supplement upload for the current session
                        JSONArray supplimentArray = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().createJSONArray(
                                DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForSession(
                                        UUID.fromString(Utils.getSessionStop().getSession()), false));
                        messagesToUpload = supplimentArray;
                        if (supplimentArray != null) {
                            HttpMaker supplimentMaker = new HttpMaker();
                            StringEntity supplimentEntity = new StringEntity(supplimentArray.toString(), "UTF-8");
                            String supplimentUrl = ServicePoints.UploadWorkDayData() + EndPoints.suppliment;
                            Header supplimentHeaders[] = new Header[2];
                            supplimentHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            supplimentHeaders[1] = new BasicHeader("Content-type", "application/json");
                            supplimentMaker.addHeaders(supplimentHeaders);
                            supplimentMaker.addStringEntity(supplimentEntity);
                            post = supplimentMaker.createPostMethod(supplimentUrl);
                            shouldExecute = true;
                        }
                        break;
                    case 7:
                        // attachment upload
                        if (attach != null && attach.getFilePath() != null) {
                            File attachedFile = new File(attach.getFilePath());
                            if (attachedFile.exists()) {

                                // The whole file is read into memory in 1024-byte chunks. A read
                                // error is only logged, so whatever bytes were read before it are
                                // still sent.
                                FileInputStream fis = new FileInputStream(attachedFile);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                byte[] b = new byte[1024];
                                int readNum;
                                try {
                                    while ((readNum = fis.read(b)) != -1) {
                                        bos.write(b, 0, readNum);
                                    }
                                } catch (IOException ex) {
                                    LogFile.InsertToLogFile(new EntryEvent("Will upload timestamp", "", " JOBDETAIL_UPLOAD_DATA:", ex.toString(), ""));
                                }
                                byte[] bytes = bos.toByteArray();
                                attach.setAttachedFile(bytes);
                                // The file bytes are placed on the attachment before it is turned
                                // into JSON, so the POST body is that JSON encoded as UTF-8, even
                                // though the header names it octet-stream.
                                JSONObject result = attach.ToJSONObject();
                                try {
                                    byte[] jsonBytes = result.toString().getBytes(StandardCharsets.UTF_8);
                                    HttpMaker jobMaker = new HttpMaker();
                                    ByteArrayEntity byteEntry = new ByteArrayEntity(jsonBytes);
                                    jobMaker.addByteArrayEntity(byteEntry);
                                    String url = ServicePoints.UploadAttachments() + EndPoints.Attachment;
                                    Header headers[] = new Header[4];
                                    headers[0] = new BasicHeader("Connection", "Keep-Alive");
                                    headers[1] = new BasicHeader("VEHICLE", vehicleId);
                                    headers[2] = new BasicHeader("AUTH", authValue);
                                    headers[3] = new BasicHeader("Content-Type", "application/octet-stream");
                                    jobMaker.addHeaders(headers);
                                    post = jobMaker.createPostMethod(url);
                                    shouldExecute = true;
                                } catch (OutOfMemoryError error) {
                                    LogFile.InsertToLogFile(new EntryEvent("DATA_DOWNLOAD", "ERROR", "OUT OF MEMORY ERROR", error.toString(), ""));
                                }
                            }
                        }
                        break;
                    case 10:
                        // message replies upload
                        JSONArray messageReplyArray = DaoFactory.getInstance().getMessageReplyDao().createJSONArray(DaoFactory.getInstance().getMessageReplyDao().getAll());
                        messagesToUpload = messageReplyArray;
                        if (messageReplyArray != null) {
                            HttpMaker messageMaker = new HttpMaker();
                            StringEntity messageEntity = new StringEntity(messageReplyArray.toString(), "UTF-8");
                            String messageUrl = ServicePoints.UploadMessageResponse() + EndPoints.MessageSave;
                            Header messageHeaders[] = new Header[4];
                            messageHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                            messageHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                            messageHeaders[2] = new BasicHeader("AUTH", authValue);
                            messageHeaders[3] = new BasicHeader("Content-type", "application/json");
                            messageMaker.addHeaders(messageHeaders);
                            messageMaker.addStringEntity(messageEntity);
                            post = messageMaker.createPostMethod(messageUrl);
                            shouldExecute = true;
                        }

                        break;
                    case 4:
                        // registration xml upload, the file path is generated when none is stored
                        if (file != null) {
                            RegistrationSentRelation regFile = DaoFactory.getInstance().getRegistrationSentRelationDao().
                                    getRegitrationByJobRegUUID(file.getRouteScheduleJobRegGuid());
                            if (regFile != null && uncompletedStatus.contains(regFile.getStatus())) {
                                File fileProper = null;
                                // Unlike type 6, a missing stored path is first replaced by a new
                                // path under the app's Registrations folder, named
                                // "yyyyMMddHHmmssSSS_<GUID>.xml". A fresh path like that normally
                                // holds no file, so createXmlFile builds the XML just below.
                                String filePath = regFile.getFilePath();
                                if (regFile.getFilePath() == null) {

                                    Calendar currentTime = Calendar.getInstance();
                                    SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                                    String strDate = mdformat.format(currentTime.getTime());
                                    String fileName = strDate + "_" + file.getRouteScheduleJobRegGuid().toString();
                                    String dir = Utils.getApplicationFolder() + File.separator + "Registrations";
                                    filePath = dir + File.separator + fileName + ".xml";
                                }
                                fileProper = new File(filePath);
                                if (!fileProper.exists()) {
                                    fileProper = createXmlFile(regFile);
                                }
                                if (fileProper.exists()) {
                                    HttpMaker fileMaker = new HttpMaker();
                                    FileEntity entity = new FileEntity(fileProper, "application/octet-stream");
                                    fileMaker.addFileEntity(entity);
                                    String fileUrl = ServicePoints.UploadXml() + EndPoints.File + file.getRouteScheduleJobRegGuid() + ".xml";
                                    Header fileHeaders[] = new Header[5];
                                    fileHeaders[0] = new BasicHeader("Connection", "Keep-Alive");
                                    fileHeaders[1] = new BasicHeader("VEHICLE", vehicleId);
                                    fileHeaders[2] = new BasicHeader("AUTH", authValue);
                                    fileHeaders[3] = new BasicHeader("Content-Type", "application/octet-stream");
                                    fileHeaders[4] = new BasicHeader("TOTAL_FILE_SIZE", entity.getContentLength() + "");
                                    fileMaker.addHeaders(fileHeaders);
                                    post = fileMaker.createPostMethod(fileUrl);
                                    shouldExecute = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                HttpResponse response = null;
                // Each case sets only one of post or get, so the check order matters only if both
                // were set; with neither set, response stays null and nothing is parsed.
                if (shouldExecute) {
                    if (post != null) {
                        response = client.execute(post, context);
                    } else if (get != null) {
                        response = client.execute(get, context);
                    }
                    if (response != null) {
                        statusCode = response.getStatusLine().getStatusCode();

                        LogFile.InsertToLogFile(new EntryEvent("DATA_HTTP_CODE", "" + type, "Respond is ", "" + statusCode, ""));
                        // Only exactly 200 counts as success; 201 or 204, for example, leave
                        // dataSuccess false and lead to ERROR_ENCOUNTERED, unless the 308 branch
                        // applies first.
                        dataSuccess = (statusCode == 200);
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            switch (type) {
                                case 1:
                                case 3:
                                case 5:
                                    // Saves the zip only when SimpleLock grants the lock;
                                    // otherwise the body is left unread here and consumeContent
                                    // below discards it.
                                    getBytesFromEntity(entity);
                                    break;
                                case 2:
                                case 15:
                                    // A "No client was found" reply throws
                                    // ClientSettingsException, which reaches the first catch below
                                    // and sets the NO_USER_FOUND status.
                                    saveSettings(getASCIIContentFromEntity(entity));
                                    break;
                                case 8:
                                case 10:
                                case 12:
                                case 16:
                                case 17:
                                case 19:
                                case 20:
                                    // Upload replies are parsed into a JSONResponse, which
                                    // handleCleanUp checks before deleting anything. A body that
                                    // is not a JSON object throws, and the outer catch reports an
                                    // error.
                                    String jsonResponseString = EntityUtils.toString(entity);
                                    JSONObject jsonResponse = new JSONObject(jsonResponseString);
                                    dataResponse = new JSONResponse();
                                    dataResponse.FromJSON(jsonResponse);
                                    break;
                                case 11:
                                    String stringResponseData = EntityUtils.toString(entity);
                                    JSONObject dJson = new JSONObject(stringResponseData);
                                    dataResponse = new JSONResponse();
                                    dataResponse.FromJSON(dJson);
                                    LogFile.InsertToLogFile(new EntryEvent("DATA_HTTP_CODE", "", "stringResponseData is ", stringResponseData, ""));
                                    break;
                                case 13:
                                    String downloadResponseData = EntityUtils.toString(entity);
                                    JSONObject dJsonOb = new JSONObject(downloadResponseData);
                                    downloadData = new JSONDownload();
                                    downloadData.FromJSON(dJsonOb);
                                    break;
                                case 9:
                                    String stringResponseData2 = EntityUtils.toString(entity);
                                    JSONArray jsonList = new JSONArray(stringResponseData2);
                                    // Messages that are already stored, or that already have a
                                    // reply, are skipped. The first failed insert marks the run as
                                    // failed and stops the loop. Messages inserted before it stay
                                    // inserted.
                                    for (int i = 0; i < jsonList.length(); i++) {
                                        JSONObject dJsonObj = (JSONObject) jsonList.get(i);
                                        com.wellevik.TransportApp.model.Message tempMessage = new com.wellevik.TransportApp.model.Message();
                                        tempMessage.FromJSON(dJsonObj);
                                        if (!DaoFactory.getInstance().getMessageDao().MessageExists(tempMessage.getId()) &&
                                                !DaoFactory.getInstance().getMessageReplyDao().ReplyExistsForMessage(tempMessage.getId())) {
                                            if (DaoFactory.getInstance().getMessageDao().insertMessage(tempMessage) < 0) {
                                                dataSuccess = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case 14:
                                case 18:
                                    InputStream instream = entity.getContent();
                                    String result = "";
                                    try {
                                        // Reads the body line by line as UTF-8 and appends a
                                        // newline after every line, so a one-line body "x" becomes
                                        // "x\n". A read error is logged and the result stays
                                        // empty.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(instream, StandardCharsets.UTF_8), 8);
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        instream.close();
                                        result = sb.toString();
                                    } catch (Exception e) {
                                        Log.e("Buffer Error", "Error converting result " + e.toString());
                                        LogFile.InsertToLogFile(new EntryEvent("Buffer Error", "Error converting result", "HttpEventType.DOWNLOAD_ORDER_DATA", e.toString(), ""));

                                    }
                                    // An empty result is not passed on. Type 14 text goes to
                                    // Utils.readnewOrder, and type 18 text goes to
                                    // Utils.getPoolOrders.
                                    if (result != "") {
                                        if (type == 14) {
                                            Utils.readnewOrder(result);
                                        } else {
                                            Utils.getPoolOrders(result);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Consuming the rest of the entity lets the pooled connection return
                            // to the connection manager, so it can be reused by later requests.
                            entity.consumeContent();

                        }
                        Log.v("ConnectionManagerThread", "done - what is done ?");
                    }
                }

            } catch (ClientSettingsException e1) {
                LogFile.InsertToLogFile(new EntryEvent("ClientSettingsException", "HttpConnectioManager", "", e1.toString(), "need to be exception"));
                if (post != null) {
                    post.abort();
                }
                if (get != null) {
                    get.abort();
                }

                exceptionMessage = e1.toString();
                statusCode = HttpUrlConnectionExtra.NO_USER_FOUND;
                dataSuccess = false;
                LogFile.InsertToLogFile(new EntryEvent("Download", "EventType " + type, "", "", exceptionMessage));
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("RequestError", "HttpConnectioManager",
                        "", e.toString(), "need to be exception"));

                if (post != null) {
                    post.abort();
                }
                if (get != null) {
                    get.abort();
                }
                exceptionMessage = e.toString();
                dataSuccess = false;
                LogFile.InsertToLogFile(new EntryEvent("Download", "EventType " + type, "", "", exceptionMessage));
            }


            // Decides the message in order. First, a confirmed cleanup gives FINISHED. Next, a
            // server error code 308 gives ERROR_ENCOUNTERED, with 308 as the status and the
            // server's error text. Next, an executed request with a non-200 status, or any caught
            // exception, gives ERROR_ENCOUNTERED. Anything else gives FINISHED. Example: type 8
            // with HTTP 200 but a server reply that is not a success and not 308 keeps its rows
            // and falls through to FINISHED with status 200.
            if (handleCleanUp(dataSuccess, messagesToUpload, dataResponse, downloadData)) {
                Message completeMessage = getMessage(FINISHED, statusCode, type, exceptionMessage, listenerId);
                mUpdateHandler.sendMessage(completeMessage);

            } else if (dataResponse != null && dataResponse.getErrorCode() == 308) {
                String id = dataResponse.getErrorMsg();
                Message completeMessage = getMessage(ERROR_ENCOUNTERED, dataResponse.getErrorCode(), type, id, listenerId);
                mUpdateHandler.sendMessage(completeMessage);

            } else if ((shouldExecute && statusCode != 200) || !exceptionMessage.equals("")) {
                Message completeMessage = getMessage(ERROR_ENCOUNTERED, statusCode, type, exceptionMessage, listenerId);
                mUpdateHandler.sendMessage(completeMessage);

            } else {

                Message completeMessage = getMessage(FINISHED, statusCode, type, exceptionMessage, listenerId);
                mUpdateHandler.sendMessage(completeMessage);
            }
        }


        /**
         * Runs after every request, including failed ones and ones never sent. For types 1, 2, 3,
         * 5 and 15 it releases SimpleLock whatever the outcome. For upload types it deletes or
         * marks the sent rows only after both HTTP 200 and a server reply reporting success. Types
         * 9 and 18 pass dataSuccess through unchanged.
         */
        private boolean handleCleanUp(boolean dataSuccess, JSONArray messages, JSONResponse dataResponse, JSONDownload downloadData) {


            switch (type) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 15:
                    SimpleLock.getInstance().releaseLock();
                    break;
                case 4:
                case 6:
                    // Only the stored record's status changes, through updateStatusRegistration;
                    // the local XML file is left in place.
                    if (file != null && dataSuccess) {
                        updateStatusRegistration();
                    }
                    break;
                case 7:
                    if (attach != null && dataSuccess) {
                        updateStatusAttachmentSent();
                    }
                    break;
                case 8:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            deleteLocation(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 10:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            boolean allSent = deleteMessages(messages);
                            if (!allSent) {
                                dataSuccess = false;
                            }
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 11:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            deleteRouteScheduleJobStatus(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 12:
                case 17:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            deleteWorkDayData(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 13:
                    if (dataSuccess) {
                        // For the changed-data download, success is whatever the parsed download
                        // reply reports, even when the HTTP status was 200.
                        dataSuccess = downloadData.isDownload();
                    }
                    break;
                case 14:
                    // For type 14 the flag is replaced only when download data was set, and this
                    // method never assigns it.
                    if (dataSuccess && downloadData != null) {
                        dataSuccess = downloadData.isDownloadRoute();
                    }
                    break;
                case 16:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            markWeightAsSend(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 19:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            deleteFlyttetPools(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
                case 20:
                    if (dataSuccess) {
                        if (dataResponse.isSuccess()) {
                            deleteSentSuppliment(messages);
                        } else {
                            dataSuccess = false;
                        }
                    }
                    break;
            }
            return dataSuccess;
        }

        /**
         * Deletes each sent location by its string "Id". The first exception ends the loop and is
         * logged, so rows after it stay and are sent again next time.
         */
        private void deleteLocation(JSONArray messages) {
            try {

                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String stringId = jsonMessageObject.getString("Id");

                    DaoFactory.getInstance().getVehicleLocationDao().deleteById(stringId);

                }
            } catch (Exception e) {

                LogFile.InsertToLogFile(new EntryEvent("deleteLocation", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        /**
         * Deletes sent work data by its "InternId"; the same method serves types 12 and 17, since
         * both sent the same rows.
         */
        private void deleteWorkDayData(JSONArray messages) {
            try {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String stringId = jsonMessageObject.getString("InternId");
                    DaoFactory.getInstance().getWorkDataDao().deleteById(stringId);
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("deleteWorkDayData", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        /**
         * Each sent supplement is found again by GUID, supplement id, login session and order
         * number before it is deleted. The first missing key or failed lookup stops the loop, and
         * the error is logged under the work day label.
         */
        private void deleteSentSuppliment(JSONArray messages) {
            try {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String suppId = jsonMessageObject.getString("SupplimentId");
                    String regGuid = jsonMessageObject.getString("regGuid");
                    String orderNo = jsonMessageObject.getString("OrderNo");
                    String loginSessionId = jsonMessageObject.getString("loginSessionId");
                    RouteScheduleJobRegSuppliment filterdSupp = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao()
                            .getSentByData(regGuid, suppId, loginSessionId, orderNo);
                    DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().deleteEntityInternal(filterdSupp);
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("deleteWorkDayData", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        /**
         * Calls deleteEntity with each sent weight's "Id", so confirmed weights are removed from
         * the local store.
         */
        private void markWeightAsSend(JSONArray messages) {
            try {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String stringId = jsonMessageObject.getString("Id");
                    DaoFactory.getInstance().getUnloadingWeightDao().deleteEntity(stringId);
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("markWeightAsSend", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        /**
         * Deletes each confirmed pool order by its "Id"; an exception stops the loop and is logged
         * under "pools".
         */
        private void deleteFlyttetPools(JSONArray messages) {
            try {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String stringId = jsonMessageObject.getString("Id");
                    DaoFactory.getInstance().getPoolOrderDao().deleteEntity(stringId);
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("pools", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        /**
         * Deletes each confirmed job status row by its "InternId", so later type 11 runs send only
         * newer timestamps.
         */
        private void deleteRouteScheduleJobStatus(JSONArray messages) {
            try {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonMessageObject = messages.getJSONObject(i);
                    String stringId = jsonMessageObject.getString("InternId");
                    DaoFactory.getInstance().getRouteScheduleJobStatusDao().deleteById(stringId);
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("deleteRouteScheduleJobStatus", "HttpConnectioManager", "", e.toString(), ""));
            }
        }

        // Returns the result of the last delete
        private boolean deleteMessages(JSONArray messages) {
            // Stays false for a null or empty array. Example: of three replies, a failed first
            // delete followed by two successful ones returns true.
            boolean allDeleted = false;

            try {
                if (messages != null) {
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject jsonMessageObject = messages.getJSONObject(i);
                        int internId = jsonMessageObject.getInt("Id");
                        allDeleted = DaoFactory.getInstance().getMessageReplyDao().deleteMessageReplyById(internId);
                    }
                }
            } catch (Exception e) {
                LogFile.InsertToLogFile(new EntryEvent("DeleteMessega", "HttpConnectioManager", "", e.toString(), ""));
            }
            return allDeleted;
        }

        /**
         * Marks the attachment as sent with status value 1. A failed update is only logged and
         * does not change the result reported to the listener.
         */
        private void updateStatusAttachmentSent() {
            boolean updated = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().UpdateSentStatus(attach.getId(), 1);
            String msg = "";
            if (!updated) {
                msg = "Failed to update status to sent";
                LogFile.InsertToLogFile(new EntryEvent("Error", "Data", attach.getFilePath(), msg, ""));
            }

        }

        /**
         * Reads the record again by GUID and stamps the current time as the sent date. A
         * cancelled-ready record becomes cancelled-sent, and any other status becomes OK-sent. An
         * update that affects 0 rows is logged only.
         */
        private void updateStatusRegistration() {
            Calendar cal = Calendar.getInstance();
            String vehicle = "_vehicleId";
            LogFile.InsertToLogFile(new EntryEvent("Send", "Data", file.getRouteScheduleJobRegGuid().toString(), "Succes", vehicle));
            RegistrationSentRelation regFile = DaoFactory.getInstance().getRegistrationSentRelationDao().
                    getRegitrationByJobRegUUID(file.getRouteScheduleJobRegGuid());
            regFile.setSentDate(cal.getTime());
            if (regFile.getStatus() == RegistrationSentRelation.CANCELLED_READY_CODE) {
                regFile.setStatus(RegistrationSentRelation.CANCELLED_SENT_CODE);
            } else {
                regFile.setStatus(RegistrationSentRelation.OK_SENT_CODE);
            }
            long updateStatus = DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(regFile);
            String msg = "";
            if (updateStatus == 0) {
                msg = "Failed to update status";
                LogFile.InsertToLogFile(new EntryEvent("Error", "Data", file.getRouteScheduleJobRegGuid().toString(), msg, vehicle));
            }

        }

        /**
         * Packs the outcome under the Bundle keys "http", "eventType", "error" and "listener",
         * which handleMessage reads back; status becomes the Message's what code.
         */
        private Message getMessage(int status, int statusCode, int eventType, String exceptionMessage, int listenerId) {

            Message completeMessage = new Message();
            completeMessage.what = status;
            Bundle data = new Bundle();
            data.putInt("http", statusCode);
            data.putInt("eventType", eventType);
            data.putString("error", exceptionMessage);
            data.putInt("listener", listenerId);
            completeMessage.setData(data);
            return completeMessage;

        }

        /**
         * Streams the body to appendix + ".zip" in the app folder, creating the folder if needed,
         * in chunks of up to the buffer size. If SimpleLock does not grant the lock, nothing is
         * written.
         */
        private void getBytesFromEntity(HttpEntity entity) throws IOException, InterruptedException {
            if (SimpleLock.getInstance().getLock()) {
                InputStream stream = entity.getContent();
                String dir = Utils.getApplicationFolder();
                File f = new File(dir);
                f.mkdirs();
                int read = 0;
                byte[] buffer = new byte[1966080];
                File tempFile = new File(f, File.separator + appendix + ".zip");
                FileOutputStream outStr = new FileOutputStream(tempFile);
                while ((read = stream.read(buffer)) > 0) {
                    outStr.write(buffer, 0, read);
                }

            }
        }

        /**
         * Reads in 4096-byte chunks until read returns 0 or -1, decoding each chunk on its own
         * with the platform default charset.
         */
        private static String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        /**
         * On a success reply it stores modules, customer id and customer URL, and returns the
         * result of storing the URL. The exact error text "No client was found" throws
         * ClientSettingsException, and a null parse result throws too. Any other unsuccessful
         * reply just returns false.
         */
        private boolean saveSettings(String settingsData) throws XmlPullParserException, IOException, ClientSettingsException {
            boolean success = false;
            if (settingsData != null) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(settingsData));
                ClientSettings settings = ParseXml(parser);
                if (settings != null) {
                    if (settings.isSuccess()) {
                        Utils.saveModules(settings.getModules());
                        Utils.saveCustomerId(settings.getClientName());
                        success = Utils.saveCustomerUrl(settings.getUrl());
                    } else {
                        if (settings.getErrorMessage() != null) {
                            if (settings.getErrorMessage().equals("No client was found")) {
                                throw new ClientSettingsException("No client was found.");
                            }
                        }
                    }
                } else {
                    throw new ClientSettingsException("Failed parsing xml data.");
                }
            }
            return success;
        }

        /**
         * A record with CANCELED_CODE status gets reset XML, and any other record gets
         * registration XML. On failure the record is saved with ERROR_SENT_CODE and the error
         * text, and null is returned. That status is still in uncompletedStatus, so a later upload
         * retries it.
         */
        private File createXmlFile(RegistrationSentRelation registrationSentRelation) {
            File sentFile;
            XMLBuilder regStart = new XMLBuilder();
            try {
                if (registrationSentRelation.getStatus() == RegistrationSentRelation.CANCELED_CODE) {
                    regStart.writeXMLForReset(registrationSentRelation);
                } else {
                    regStart.writeXMLForRegistration(registrationSentRelation);
                }
                sentFile = regStart.getCreatedFile();
            } catch (Exception e) {
                e.printStackTrace();
                sentFile = null;
                registrationSentRelation.setStatus(RegistrationSentRelation.ERROR_SENT_CODE);
                registrationSentRelation.setError(e.toString());
                DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(registrationSentRelation);
                LogFile.InsertToLogFile(new EntryEvent("createXmlFile", "createXmlFile(RegistrationSentRelation registrationSentRelation)", "", e.toString(), ""));
            }
            return sentFile;
        }

        /**
         * Creates the settings object at START_DOCUMENT and fills it from tags matched
         * case-insensitively, reading each tag's text with nextText. "Succes" becomes true only
         * for the text "true" in any letter case. A parse error is logged and the object filled so
         * far is returned.
         */
        private ClientSettings ParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
            ClientSettings currentClientSettings = null;

            try {
                int eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            currentClientSettings = new ClientSettings();
                            break;
                        case XmlPullParser.START_TAG:
                            String name = xmlParser.getName();
                            if (currentClientSettings != null) {
                                if (name.equalsIgnoreCase("ClientName")) {
                                    currentClientSettings.setClientName(xmlParser.nextText());
                                } else if (name.equalsIgnoreCase("ClientUrl")) {
                                    currentClientSettings.setUrl(xmlParser.nextText());
                                } else if (name.equalsIgnoreCase("CustomerLogo")) {
                                    currentClientSettings.setClientLogo(xmlParser.nextText());
                                } else if (name.equalsIgnoreCase("ErrorMessage")) {
                                    currentClientSettings.setErrorMessage(xmlParser.nextText());
                                } else if (name.equalsIgnoreCase("Succes")) {
                                    currentClientSettings.setSuccess(Boolean.parseBoolean(xmlParser.nextText()));
                                } else if (name.equalsIgnoreCase("Modules")) {
                                    currentClientSettings.setModules(xmlParser.nextText());
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = xmlParser.next();
                }
            } catch (Exception ex) {
                LogFile.InsertToLogFile(new EntryEvent("ParseXml", "exception", "", ex.toString(), ""));
            }
            return currentClientSettings;
        }
    }
}
