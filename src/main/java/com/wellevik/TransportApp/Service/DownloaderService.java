/*
 * Background IntentService that fetches new orders for the vehicle stored in preferences and tells
 * the caller through a Messenger when it is done. For each intent, onHandleIntent takes the
 * Messenger from the "messenger" extra and asks checkIfNeedDownload whether the data is stale. If
 * it is, it runs downloadOrders, stores the current time as the last update and sends "Finished".
 * checkIfNeedDownload decides locally from the last update time, or else POSTs that timestamp to
 * the server. downloadOrders GETs the orders with vehicle and credential headers and hands the
 * body to Utils.readnewOrder. URLs are built from the ServicePoints bases plus the EndPoints
 * suffixes.
 */
package com.wellevik.TransportApp.Service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.JSONDownload;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpMaker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Service that downloads new orders from the server.
 */
public class DownloaderService extends IntentService {
    /**
     * Reply channel to the component that started the service, set again from each intent's extras
     * before sendMessage uses it.
     */
    private Messenger messageHandler;

    public DownloaderService() {
        // IntentService uses this name for its worker thread, where onHandleIntent runs one intent
        // at a time.
        super("DownloaderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Server", ">>>onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call must stay, because it queues the intent for onHandleIntent; its own
        // return value is ignored in favour of START_STICKY.
        super.onStartCommand(intent, flags, startId);

        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        return Service.START_STICKY;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Assigned before any download work, so sendMessage can reply to this intent's
                // sender.
                messageHandler = (Messenger) extras.get("messenger");

                //Need to download?
                if (checkIfNeedDownload()) {
                    //Download the orders
                    LogFile.InsertToLogFile(new EntryEvent("DOWNLOADERSERVISS", "Will download orders", "Download orders", "", ""));
                    // downloadOrders catches its own errors, so the steps below still run and
                    // "Finished" is still sent even when no orders were read.
                    downloadOrders();
                    // Storing the time here makes checkIfNeedDownload skip its one-hour shortcut
                    // for the next hour and ask the server instead.
                    Utils.saveLastUpdateTime(Calendar.getInstance().getTime());

                    LogFile.InsertToLogFile(new EntryEvent("DOWNLOADERSERVISS", "Download finish. Will send message to the view", "Download orders", "", ""));
                    sendMessage("Finished");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a message from the DownloadService
     * to the messenger passed in with the intent.
     *
     * @param text The message
     */
    public void sendMessage(String text) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("download", text);
        msg.setData(bundle);
        try {
            // The need_to_download flag is put in the shared Cache before the message goes out, so
            // it is already set when the receiver handles "Finished".
            Cache.getInstance().addToCache("need_to_download", true);
            LogFile.InsertToLogFile(new EntryEvent("DOWNLOADERSERVISS", "Message sendt", "Download orders", "", ""));
            messageHandler.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void downloadOrders() {
        //Run Download Method
        try {

            // The vehicle is read twice: currentVehicle only gates the request, while currentVeh
            // supplies the registration number for the VEHICLE header.
            Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();

            // Used to access the http request
            HttpClient httpClient = new DefaultHttpClient();

            Authentication authentication = Utils.getDownloadCredentialsFromPreference();
            Vehicle currentVeh = Utils.getCurrentVehicleFromPreference();
            String UserNamePass = "";
            String vehicle = null;

            if (authentication != null) {
                // Credentials are joined as user:password (for example "driver:pw1") and
                // Base64-encoded below for the AUTH header.
                UserNamePass = authentication.getUserName() + ":" + authentication.getPassword();
            }
            if (currentVeh != null)
                vehicle = currentVeh.getRegistrationNumber();


            if (currentVehicle != null) {
                HttpMaker makeHttp = new HttpMaker();
                String URL = ServicePoints.Download() + EndPoints.downloadorderData;
                // The GET carries the registration number and encoded credentials as custom
                // headers rather than URL parameters.
                makeHttp.addHeaders(new Header[]{
                        new BasicHeader("Connection", "Keep-Alive"),
                        new BasicHeader("Accept", "application/json"),
                        new BasicHeader("VEHICLE", vehicle),
                        new BasicHeader("AUTH", Base64.encodeToString(UserNamePass.getBytes(), Base64.NO_WRAP))
                });

                HttpResponse response;
                response = httpClient.execute(makeHttp.createGetMethod(URL));

                // Only a 200 status is processed; any other status leaves the stored orders
                // untouched without logging.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    //Download seems to work.
                    //Read the stream
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        try {
                            //Read the server response
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(instream, StandardCharsets.UTF_8), 8);
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            //Close input stream
                            instream.close();
                            // The whole body is parsed and stored by Utils.readnewOrder only after
                            // the stream has been fully read.
                            Utils.readnewOrder(sb.toString());
                        } catch (Exception e) {
                            Log.e("Buffer Error", "Error converting result " + e.toString());
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Failures are written to the app log file instead of being thrown, so onHandleIntent
            // continues normally.
            LogFile.InsertToLogFile(new EntryEvent("DOWNLOADOrder", "Error", "0", ex.toString(), "0"));
        }
    }


    /**
     * Checks if it is needed to download the database,
     * by looking at the time on the last download
     * and otherwise asking the server.
     *
     * @return True if download is needed. False if it isn't.
     */
    private boolean checkIfNeedDownload() {
        Date date = Utils.getLastUpdateTime();
        // With no recorded update time, a download is always needed.
        if (date == null)
            return true;

        // Whole hours since the last update, rounded down by integer division: 59 minutes gives
        // 3,540,000 / 3,600,000 = 0, so the server is asked; 61 minutes gives 1, so the download
        // happens.
        long hours = ((Calendar.getInstance().getTime().getTime() - date.getTime())
                / (60 * 60 * 1000));

        if (hours >= 1)
            return true;

        Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();

        if (date != null && currentVehicle != null) {
            try {
                DateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Used to access the http request
                HttpClient httpClient = new DefaultHttpClient();

                JSONObject jsonObject = new JSONObject();
                // The server receives the last update time formatted in the device's default time
                // zone, together with the vehicle key.
                jsonObject.put("Timestamp", timeStampFormatter.format(date));
                jsonObject.put("Vehicle", currentVehicle.getKey());

                HttpMaker makeHttp = new HttpMaker();
                StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");

                // Create new DownloadServer access URL
                String URL = ServicePoints.DownloadData() + EndPoints.downloadData;
                makeHttp.addHeaders(new Header[]{
                        new BasicHeader("Connection", "Keep-Alive"),
                        new BasicHeader("Content-type", "application/json")
                });

                makeHttp.addStringEntity(se);
                HttpResponse response = null;
                HttpPost httpPost = makeHttp.createPostMethod(URL);

                // If no POST request could be built, response stays null and the method falls
                // through to false.
                if (httpPost != null)
                    response = httpClient.execute(httpPost);

                if (response != null && response.getStatusLine().getStatusCode() == 200) {

                    //Download seems to work - Read the stream
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        String jsonString = EntityUtils.toString(entity);

                        JSONObject jo = new JSONObject(jsonString);

                        JSONDownload jsonDownload = new JSONDownload();
                        // The server's answer decides: the result of JSONDownload.FromJSON becomes
                        // the need-to-download flag.
                        return jsonDownload.FromJSON(jo);
                    }
                }
            } catch (Exception ex) {
                LogFile.InsertToLogFile(new EntryEvent("DOWNLOADService", "Error", "0", ex.toString(), "0"));
            }
        }
        // Reached when there is no vehicle, on a non-200 status, an empty entity or any exception,
        // so these cases never trigger a download.
        return false;
    }

    /**
     * Base URLs built from the customer URL stored by Utils; an EndPoints suffix is appended, so
     * Download() plus getNewOrders gives <customer-url>/download/getNewOrders.
     */
    private static class ServicePoints {
        public static String Download() {
            return Utils.getCustomerUrl() + "/download/";
        }

        public static String UploadXml() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String UploadAttachments() {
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

        public static String UploadWorkDayData() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String DownloadData() {
            return Utils.getCustomerUrl() + "/upload/";
        }

        public static String Subscribe() {
            return "http://settings.fleet-provider.example/subscribe/";
        }
    }

    /**
     * Path suffixes appended to a ServicePoints base; they are mutable static fields, so changing
     * one affects every later request built from it.
     */
    private static class EndPoints {
        // URL to download data.
        public static String downloadData = "downloaddata";
        public static String downloadorderData = "getNewOrders";
        public static String downloadpoolData = "getPoolOrders";

        // URL to upload data.
        public static String MessageSave = "msgsave";
        public static String JobStatus = "JobTimestamps";
        public static String Location = "position";
        public static String WorkDayData = "SaveWorkDayData";
        public static String MessageGet = "message";
        public static String Attachment = "attachment";
        public static String File = "file/";

        // Authentication
        public static String Authenticate = "auth/";

    }
}
