/*
 * Downloads one named item from the customer server into a zip file in the application folder. It
 * fetches the item as a series of GET requests, each resuming at the byte count received so far,
 * until a response reports zero content length. run() does the network work on the calling thread
 * and posts message codes to a Handler. The Handler updates the optional progress bar, status
 * text, dialog and buttons, and reports the outcome to the single listener. getStream leaves the
 * connection, chunk size, status code and total size in fields that the download loop then reads.
 */
package com.wellevik.TransportApp.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Interface.IDownloadFinishedListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.event.DownloadFinishedEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class DownloadRunnable implements Runnable
{
    private URL url;
    IDownloadFinishedListener listener;
    private Authentication mCurrentUser;
    private String downloadItem;
    /**
     * Connection of the latest request made by getStream; the loop disconnects it before each
     * follow-up request.
     */
    private HttpURLConnection urlConnection;
    /**
     * Content length in bytes of the latest response; the chunk loop ends once it is 0.
     */
    private int chunkSize;
    /**
     * File size in bytes from the first TOTAL_SIZE header seen; it only sets the progress maximum,
     * in KB.
     */
    private long totalDownloadSize;
    private final ProgressBar overallProgress;
    private final TextView statusTextView;
    private final ProgressDialog mCurrentDialog;
    private final Button download;
    private final Button cancel;
    private final Context currentContext;
    /**
     * Made fresh in each run and sent as the VEHICLE header when no current vehicle is stored.
     */
    private UUID uuid;
    /**
     * Status code of the most recent request, carried in every finished event, failures included.
     */
    private int HttpReponseCode = 0;

    /**
     * Set when handleSelectedItemDownload catches any exception; run then posts ERROR_ENCOUNTERED.
     */
    private boolean errorEncountered;
    // Set once a cancel or no-data message has ended the download, so no finished message follows
    private boolean downloadStopped;

    // Possible event messages
    private static final int NO_DOWNLOADED_DATA = 4;
    private static final int ERROR_ENCOUNTERED = -2;
    private static final int DOWNLOAD_IN_PROGRESS = 0;
    private static final int DOWNLOAD_FINISHED = 1;
    private static final int DOWNLOAD_STARTED = 2;
    private static final int DOWNLOAD_PROGRESS = 3;
    private static final int DOWNLOAD_CANCELED = 5;
    /**
     * Set through setCancelled and polled before each chunk and after each read; once true, the
     * download stops at the next check.
     */
    private boolean isCancelled;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so build
     * it on the UI thread for handleMessage to touch views; it throws if that thread has no
     * Looper.
     */
    private volatile Handler downloadMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String errorDownload = "";
            // Codes without a case, such as DOWNLOAD_IN_PROGRESS, fall through the switch and do
            // nothing.
            switch( msg.what )
            {
                // The terminal cases fire an event with success false and an error text ending in
                // a case number (1 no data, 3 error, 4 cancelled); DOWNLOAD_FINISHED instead
                // passes a null text and true.
                case ERROR_ENCOUNTERED:
                    errorDownload = currentContext.getString(R.string.error_code_downloading) + " 3";
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), errorDownload, false, HttpReponseCode));
                    displayStatus(R.string.download_statusText_error);
                    dismissDialog();
                    enableDisableButtons(true);
                    break;
                case -1:
                    errorDownload = currentContext.getString(R.string.error_code_downloading) + " 2";
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), errorDownload, false, HttpReponseCode));
                    break;
                case DOWNLOAD_FINISHED:
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), null, true, HttpReponseCode));
                    displayStatus(R.string.download_statusText_finished);
                    dismissDialog();
                    enableDisableButtons(true);
                    break;
                case DOWNLOAD_STARTED:
                    // Posted twice per download, from run and again after the first chunk arrives;
                    // enableDisableButtons(false) acts only when both buttons are enabled, so the
                    // second post does not toggle them.
                    displayStatus(R.string.download_statusText_started);
                    enableDisableButtons(false);
                    openDialog();
                    break;
                case DOWNLOAD_PROGRESS:
                    // arg1 is the kilobytes received so far; under 1024 bytes it is 0 (700 / 1024
                    // = 0), and then the bar and text are left unchanged.
                    long size = msg.arg1;
                    if( size != 0 )
                    {
                        displayStatus(R.string.download_statusText_downloadData);
                        setProgress((int) size);
                    }

                    break;
                case NO_DOWNLOADED_DATA:
                    errorDownload = currentContext.getString(R.string.error_code_downloading) + " 1";
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), errorDownload, false, HttpReponseCode));
                    displayStatus(R.string.download_statusText_noData);
                    dismissDialog();
                    enableDisableButtons(true);
                    break;
                case DOWNLOAD_CANCELED:
                    errorDownload = currentContext.getString(R.string.error_code_downloading) + " 4";
                    fireDownloadedEvent(new DownloadFinishedEvent(new Object(), errorDownload, false, HttpReponseCode));
                    // A cancel resets the bar to 0, unlike the other endings, which leave it where
                    // it stopped.
                    setProgress(0);
                    dismissDialog();
                    displayStatus(R.string.download_statusText_cancelled);
                    enableDisableButtons(true);
                    break;
            }

        }
    };

    /**
     * Used when a screen shows the download; any widget may be null, since every UI helper checks
     * for null before use.
     */
    public DownloadRunnable(Context context, ProgressBar overallProgress, TextView statusTV,
                            Button downloadB, Button cancelB, String documentName, ProgressDialog progDialog)
    {
        this.overallProgress = overallProgress;
        statusTextView = statusTV;
        mCurrentDialog = progDialog;
        download = downloadB;
        cancel = cancelB;
        currentContext = context;
        downloadItem = documentName;
    }

    // Without any UI elements to update
    public DownloadRunnable(Context context, String documentName)
    {
        // With every widget null, handler messages only fire listener events.
        overallProgress = null;
        statusTextView = null;
        mCurrentDialog = null;
        download = null;
        cancel = null;
        currentContext = context;
        downloadItem = documentName;
    }

    /**
     * Clears the one listener slot, whatever handler is passed.
     */
    public void removeOnDownloadedListener(IDownloadFinishedListener hdl)
    {
        listener = null;
    }

    /**
     * Only one listener is held: a non-null handler replaces the previous one, and null is
     * ignored.
     */
    public void addOnDownloadedListener(IDownloadFinishedListener hdl)
    {
        if( hdl != null )
        {
            listener = hdl;
        }
    }

    /**
     * Both branches do the same thing: the event, null or not, goes to the listener if one is set.
     */
    private void fireDownloadedEvent(DownloadFinishedEvent e)
    {
        if( e == null )
        {
            if( listener != null )
            {
                listener.onDownloaded(e);
            }
        }
        else
        {
            if( listener != null )
            {
                listener.onDownloaded(e);
            }
        }
    }

    private void dismissDialog()
    {
        if( mCurrentDialog != null )
        {
            mCurrentDialog.dismiss();
        }
    }

    private void openDialog()
    {
        if( mCurrentDialog != null )
        {
            mCurrentDialog.setTitle(R.string.progress_dialog_title_zipping);
            mCurrentDialog.show();
        }
    }

    /**
     * Changes the buttons only when both are in the opposite state; if just one is enabled,
     * neither is touched, and nothing happens when either button is null.
     */
    private void enableDisableButtons(boolean enable)
    {
        if( cancel != null && download != null)
        {
            if( enable )
            {
                if( !cancel.isEnabled() && !download.isEnabled() )
                {
                    cancel.setEnabled(true);
                    download.setEnabled(true);
                }
            }
            else
            {
                if( cancel.isEnabled() && download.isEnabled() )
                {
                    cancel.setEnabled(false);
                    download.setEnabled(false);
                }
            }
        }
    }

    private void displayStatus(int resourceID)
    {
        if( statusTextView != null )
        {
            statusTextView.setText(resourceID);
        }
    }

    private void setProgress(int progress)
    {
        if( overallProgress != null )
        {
            overallProgress.setProgress(progress);
        }
    }

    /**
     * Blocks on network I/O on the calling thread; the flags are reset first so the same object
     * can run again.
     */
    @Override
    public void run()
    {
        errorEncountered = false;
        downloadStopped = false;
        // Must be set before handleSelectedItemDownload, because getStream falls back to it for
        // the VEHICLE header.
        uuid = UUID.randomUUID();
        downloadMessageHandler.sendEmptyMessage(DOWNLOAD_STARTED);
        handleSelectedItemDownload(downloadItem);

        if( errorEncountered )
        {
            downloadMessageHandler.sendEmptyMessage(ERROR_ENCOUNTERED);
        }

        // DOWNLOAD_FINISHED goes out only when no exception occurred and neither a cancel nor
        // missing data stopped the download.
        if( !errorEncountered && !downloadStopped )
        {
            downloadMessageHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
        }
    }

    private void handleSelectedItemDownload(String itemName)
    {
        String errorText = "";
        try
        {
            // Each read fills at most 1,966,080 bytes (1024 × 1920).
            byte[] buffer = new byte[1024 * 1920];
            url = new URL( Utils.getCustomerUrl() + "/download/file/" + itemName);
            InputStream isInputStream = getStream(0);
            // Starts at the first response's length, so the next request resumes after it: chunks
            // of 500000 give offsets 500000, then 1000000, until a response of length 0.
            long downloadedBytes = chunkSize;
            int lengthOfFile = 0;

            // A first response of length 0, or -1 for unknown, means there is nothing to fetch, so
            // the else branch reports no data.
            if( downloadedBytes > 0 )
            {
                File f = new File(Utils.getApplicationFolder());
                f.mkdirs();
                File file = new File(f, File.separator + itemName + ".zip");
                // FileOutputStream truncates any earlier file of the same name.
                FileOutputStream fos = new FileOutputStream(file);
                // Now lets download it
                long total = 0;
                int count;

                if( overallProgress != null )
                {
                    overallProgress.setProgress(0);
                }

                Message msg = new Message();
                msg.what = DOWNLOAD_STARTED;
                downloadMessageHandler.sendMessage(msg);
                // Progress runs in KB: a TOTAL_SIZE of 3145728 bytes gives a maximum of 3072.
                lengthOfFile = (int) (totalDownloadSize / 1024);
                if( overallProgress != null )
                {
                    overallProgress.setMax(lengthOfFile);
                }

                chunks:
                while( chunkSize != 0 )
                {
                    if( !isCancelled )
                    {
                        // read returns -1 at the end of the chunk's stream, which ends the inner
                        // loop; a cancel seen after a read drops that buffer unwritten.
                        while( (count = isInputStream.read(buffer)) > 0 )
                        {
                            if( !isCancelled )
                            {
                                fos.write(buffer, 0, count);
                                total+=count;
                                // Running total in KB, e.g. 1048576 bytes gives 1024.
                                int downloadedSize = (int) (total / 1024);
                                Message message = new Message();
                                message.arg1 = downloadedSize;
                                message.what = DOWNLOAD_PROGRESS;
                                downloadMessageHandler.sendMessage(message);
                            }
                            else
                            {
                                // downloadStopped keeps run from posting DOWNLOAD_FINISHED after
                                // the cancel message.
                                downloadStopped = true;
                                downloadMessageHandler.sendEmptyMessage(DOWNLOAD_CANCELED);
                                break chunks;
                            }
                        }
                    }
                    else
                    {
                        downloadStopped = true;
                        downloadMessageHandler.sendEmptyMessage(DOWNLOAD_CANCELED);
                        break;
                    }

                    // Since this will return a chunk of the file we have to close the stream
                    // and the http connection
                    Message m = new Message();
                    m.arg1 = (int) (downloadedBytes / 1024);
                    m.what = DOWNLOAD_IN_PROGRESS;
                    downloadMessageHandler.sendMessage(m);
                    isInputStream.close();
                    urlConnection.disconnect();

                    // Make a new request from the given download point
                    isInputStream = getStream(downloadedBytes);

                    // chunkSize now holds the new response's length; adding it gives the offset
                    // for the next request, and a 0 adds nothing and ends the loop.
                    downloadedBytes += chunkSize;
                }

                // Reached after the last chunk or after a cancel; after a cancel, the partial file
                // stays on disk.
                fos.close();
            }
            else
            {
                downloadStopped = true;
                downloadMessageHandler.sendEmptyMessage(NO_DOWNLOADED_DATA);
            }

            urlConnection.disconnect();
            // Cleared so a later run reads TOTAL_SIZE again, since getStream sets it only while it
            // is 0.
            totalDownloadSize = 0; // Reset
        }
        catch( MalformedURLException mue )
        {
            errorEncountered = true;
            errorText = mue.toString();
        }
        catch( IOException ioe )
        {
            errorEncountered = true;
            errorText = ioe.toString();
        }
        catch( Exception e )
        {
            errorEncountered = true;
            errorText = e.toString();
        }

        // Log error
        if( errorEncountered )
        {
            Vehicle mVehicle = Utils.getCurrentVehicleFromPreference();
            String registrationItem = mVehicle != null ? mVehicle.getRegistrationNumber() : "No vehicle found";
            // Logged with the stored vehicle's registration, or a fixed placeholder when none is
            // stored.
            LogFile.InsertToLogFile(new EntryEvent("Download", "Data", itemName, registrationItem, errorText));
        }

    }

    /**
     * Opens a GET on url with a DOWNLOADED_SIZE header giving the resume offset, and leaves the
     * connection, status code, chunk length and, the first time only, the total size in fields for
     * the caller.
     */
    private InputStream getStream(long downloadRangeStart) throws IOException
    {
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        Authentication mUser = Utils.getDownloadCredentialsFromPreference();
        Vehicle mVehicle = Utils.getCurrentVehicleFromPreference();
        String authValue = "";

        if( mUser != null )
        {
            // The AUTH header is user name and password joined by a semicolon, or an empty string
            // without stored credentials.
            authValue = mUser.getUserName() + ";" + mUser.getPassword();
        }

        urlConnection.addRequestProperty("AUTH", authValue);

        // Take the registration number of the current vehicle as key
        String registrationNumber = mVehicle != null ? mVehicle.getRegistrationNumber() : uuid.toString();
        urlConnection.addRequestProperty("VEHICLE", registrationNumber);

        urlConnection.addRequestProperty("DOWNLOADED_SIZE", String.valueOf(downloadRangeStart));

        urlConnection.setConnectTimeout(10000);
        urlConnection.setRequestProperty("Connection", "close");

        // getResponseCode sends the request; getInputStream then throws an IOException for an
        // error status, which ends the download as an error.
        HttpReponseCode = urlConnection.getResponseCode();
        InputStream isInputStream = urlConnection.getInputStream();
        // getContentLength returns -1 when the server gives no Content-Length.
        chunkSize = urlConnection.getContentLength();

        if( !Utils.stringIsNullOrWhiteSpace( urlConnection.getHeaderField("TOTAL_SIZE")))
        {
            // Only the first TOTAL_SIZE is kept, so later chunk responses cannot change the
            // progress maximum.
            if( totalDownloadSize == 0 )
            {
                totalDownloadSize = Long.parseLong(urlConnection.getHeaderField("TOTAL_SIZE"));
            }
        }

        return isInputStream;
    }

    public boolean isCancelled()
    {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        isCancelled = cancelled;
    }
}
