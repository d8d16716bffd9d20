/*
 * Performs one GET to the subscribe/auth endpoint, optionally with a client id appended, and
 * reports the body or a failure to a single listener. run records the response text, status code
 * and error flag in fields, then posts a status code to downloadMessageHandler. The handler reads
 * those fields on its own thread and wraps them in a DownloadFinishedEvent for the listener.
 * Because the fields are written before the message is sent, the handler sees the values of the
 * finished request.
 */
package com.wellevik.TransportApp.sync;

import android.os.Handler;
import android.os.Message;

import com.wellevik.TransportApp.Interface.IDownloadFinishedListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.event.DownloadFinishedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class RestApiRunnable implements Runnable {

    private String _xmlText;
    private boolean isCancelled, errorEncountered;
    IDownloadFinishedListener listener;
    private URL url;
    private HttpURLConnection urlConnection;
    private int chunkSize;
    /**
     * Keeps the last status line code; it stays 0 when no response arrives, so failure events then
     * report 0.
     */
    private int HttpReponseCode = 0;

    private static final int DOWNLOAD_IN_PROGRESS = 0;
    private static final int DOWNLOAD_FINISHED = 1;
    private static final int DOWNLOAD_STARTED = 2;
    private static final int DOWNLOAD_PROGRESS = 3;
    private static final int NO_DOWNLOADED_DATA = 4;
    private static final int DOWNLOAD_CANCELED = 5;
    private static final int ERROR_ENCOUNTERED = -2;

    private String mClientId;

    public RestApiRunnable(String clientId){
        mClientId = clientId;
    }

    /**
     * A null listener is ignored and keeps the existing one. Only one listener is held, and
     * removeOnDownloadedListener clears it whatever argument is passed.
     */
    public void addOnDownloadedListener(IDownloadFinishedListener listener){
        if (listener != null)
            this.listener = listener;
    }

    public void removeOnDownloadedListener(IDownloadFinishedListener listener){
        this.listener = null;
    }

    private void fireDownloadedEvent(DownloadFinishedEvent event){
        if (event == null){
            if (listener != null)
                listener.onDownloaded(event);
        }
        else{
            if (listener != null)
                listener.onDownloaded(event);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs this runnable, so that
     * thread needs a Looper, and the listener is called there rather than on the thread running
     * run. DOWNLOAD_FINISHED delivers _xmlText with success true. -1, ERROR_ENCOUNTERED and
     * DOWNLOAD_CANCELED deliver null text with success false. DOWNLOAD_STARTED falls to the
     * default and does nothing.
     */
    private volatile Handler downloadMessageHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISHED:
                    //Trigger event that notification is completed
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), _xmlText, true, HttpReponseCode));
                    break;
                case -1:
                    //Trigger event that error occurred
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), null, false, HttpReponseCode));
                    break;
                case DOWNLOAD_PROGRESS:
                    int ms = msg.arg1;
                    break;
                case ERROR_ENCOUNTERED:
                    //Trigger event that error occurred
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), null, false, HttpReponseCode));
                    break;
                case DOWNLOAD_CANCELED:
                    //Trigger event that error occurred
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), null, false, HttpReponseCode));
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void run() {

        // Resets the flag so a second run does not inherit an earlier failure.
        errorEncountered = false;
        downloadMessageHandler.sendEmptyMessage(DOWNLOAD_STARTED);
        if (errorEncountered){
            downloadMessageHandler.sendEmptyMessage(ERROR_ENCOUNTERED);
        }

        _xmlText = MakeRequest(ServicePoints.Subscribe, EndPoints.Authenticate, mClientId);

        // Exactly one final status is sent per run: finished after a 200 response, otherwise
        // ERROR_ENCOUNTERED, in which case the listener gets null text.
        if (!errorEncountered)
            downloadMessageHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
        else
            downloadMessageHandler.sendEmptyMessage(ERROR_ENCOUNTERED);
    }

    /**
     * The client id is appended only when it is not null or whitespace; for example, "abc" makes
     * the path /subscribe/auth/abc. A non-200 status or any exception sets errorEncountered and
     * returns "". The status is saved before the check, so failure events still report it.
     */
    private String MakeRequest(String servicePoint, String endPoint, String clientId){
        String responce = "";
        try{
            HttpClient client = new DefaultHttpClient();

            //Create local HTTP context
            BasicHttpContext localContext = new BasicHttpContext();
            String urlWithData = "https://config.service.example" + servicePoint + endPoint;
            if (!Utils.stringIsNullOrWhiteSpace(clientId)){
                urlWithData = "https://config.service.example" + servicePoint + endPoint + clientId;
            }

            HttpGet getObject = new HttpGet(urlWithData);

            HttpResponse httpResponse = client.execute(getObject, localContext);

            HttpReponseCode = httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                responce = getASCIIContentFromEntity(httpResponse.getEntity());
            } else {
                errorEncountered = true;
            }
        }catch(Exception e){
            errorEncountered = true;
        }

        return responce;
    }

    private static class ServicePoints{
        public static String Subscribe = "/subscribe/";
    }
    private static class EndPoints{
        public static String Authenticate = "auth/";
    }

    private String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        InputStream in = entity.getContent();
        //read in blocks since inputStream size can be a lot on memory
        StringBuffer out = new StringBuffer();
        // n starts at 1 only to enter the loop. Reading stops when read returns -1 or 0, and each
        // block is decoded with the platform default charset.
        int n = 1;
        while (n>0) {
            byte[] b = new byte[4096];
            n =  in.read(b);
            if (n>0) out.append(new String(b, 0, n));
        }
        return out.toString();
    }
}
