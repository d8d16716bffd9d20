/*
 * Extracts <application folder>/<item>.zip into the application folder on the thread that runs it.
 * Progress and the outcome are reported through a Handler created with the object, so status
 * messages are handled on the thread that constructed it. The handler drives the optional progress
 * bar, status text, buttons and progress dialog. On success it also removes data.zip and closes
 * the DAO connection. It reports the result to the single registered listener through
 * fireUnzipEvent. The two-argument constructor leaves every view null, each UI helper then does
 * nothing, and only the listener notice and failure logging remain.
 */
package com.wellevik.TransportApp.sync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Interface.IDownloadFinishedListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.event.DownloadFinishedEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Vehicle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnzipRunnable implements Runnable {

    private static final int UNZIP_IN_PROGRESS = 0;
    private static final int UNZIP_FINISHED = -1;
    private static final int FILE_NOT_FOUND_ERROR = -2;
    private static final int IO_ERROR = -3;
    private static final int UNZIP_FAILED_ERROR = -4;
    private static final int UNZIP_STARTED = -5;

    // Handles the unzip status messages on the thread that created this runnable
    private volatile Handler unzipMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message pMessage){
            // Finished and the three error codes all re-enable the buttons and dismiss the dialog,
            // so the screen is released on every reported outcome.
            switch(pMessage.what)
            {
                case UNZIP_STARTED:
                    displayStatus(R.string.unzip_statusText_progress);
                    enableDisableButtons(false);
                    openDialog();
                    break;
                case UNZIP_FINISHED:
                    // data.zip is deleted only here, so it stays in the folder after any error;
                    // dataFolderName is already set because run assigns it before posting this
                    // message.
                    deleteDownloadedZipFiles();
                    setProgress(0);
                    displayStatus(R.string.unzip_statusText_finished);
                    DaoFactory.getInstance().closeConnection();
                    enableDisableButtons(true);
                    // Only the UI constructor supplies a progress bar, so the completion alert
                    // appears only in that variant.
                    if(currentProgressBar != null) {
                        downloadFinished();
                    }
                    dismissDialog();
                    fireUnzipEvent(new DownloadFinishedEvent(new Object(), null, true, 0));
                    break;
                // Error texts end in a code for each failure: 7 for UNZIP_FAILED_ERROR, 5 for a
                // missing file, 6 for an I/O error. run also reports any other exception as
                // IO_ERROR, so those failures show code 6 as well.
                case UNZIP_FAILED_ERROR:
                    //Unzip failed
                    String errorMessage7 = context.getString(R.string.error_code_zipping) + " 7";
                    displayStatus(R.string.unzip_statusText_error);
                    enableDisableButtons(true);
                    dismissDialog();
                    fireUnzipEvent(new DownloadFinishedEvent(new Object(), errorMessage7, false, 0));
                    break;
                case FILE_NOT_FOUND_ERROR:
                    //Handle file not found exception
                    String errorMessage5 = context.getString(R.string.error_code_zipping) + " 5";
                    displayStatus(R.string.unzip_statusText_noFile);
                    enableDisableButtons(true);
                    dismissDialog();
                    fireUnzipEvent(new DownloadFinishedEvent(new Object(), errorMessage5, false, 0));
                    break;
                case IO_ERROR:
                    //Handle IO error
                    String errorMessage6 = context.getString(R.string.error_code_zipping) + " 6";
                    displayStatus(R.string.unzip_statusText_error);
                    enableDisableButtons(true);
                    dismissDialog();
                    fireUnzipEvent(new DownloadFinishedEvent(new Object(), errorMessage6, false, 0));
                    break;
                case UNZIP_IN_PROGRESS:
                    // arg2 of 1 marks a real progress update; the initial message from run has
                    // arg2 0 and is skipped.
                    if(pMessage.arg2 == 1)
                    {
                        //Handle update of progressbar and statusinformation
                        setProgress(pMessage.arg1);
                        displayStatus(R.string.unzip_statusText_progress);
                        enableDisableButtons(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String currentArchiveName;
    private String currentFileName;
    /**
     * Set at the start of run and read later by deleteDownloadedZipFiles when the finished message
     * is handled.
     */
    private String dataFolderName;
    private final ProgressBar currentProgressBar;
    private final TextView currentStatusTextView;
    private final ProgressDialog mCurrentProgressDialog;
    private final Context context;
    private Button download;
    private Button cancel;

    private String downloadItem;
    IDownloadFinishedListener listener;

    //Constructor
    public UnzipRunnable(Context pContext, ProgressBar pProgressBar, TextView pStatusTextView, Button pDownload, Button pCancel, String pDownloadItem, ProgressDialog pProgressDialog) {

        currentProgressBar = pProgressBar;
        currentStatusTextView = pStatusTextView;
        mCurrentProgressDialog = pProgressDialog;
        context = pContext;
        download = pDownload;
        cancel = pCancel;
        downloadItem = pDownloadItem;
    }

    /**
     * Headless variant: all views and the dialog are null, so the handler only deletes the
     * archive, closes the DAO connection and notifies the listener.
     */
    public UnzipRunnable(Context pContext, String pDownloadItem){
        currentProgressBar = null;
        currentStatusTextView = null;
        mCurrentProgressDialog = null;
        context = pContext;
        download = null;
        cancel = null;
        downloadItem = pDownloadItem;
    }


    /**
     * A null argument is ignored, so a listener cannot be cleared this way; a non-null one
     * replaces the previous listener.
     */
    public void addOnDownloadedListener(IDownloadFinishedListener pListener) {
        if (pListener != null) {
            listener = pListener;
        }
    }

    /**
     * Both branches pass pCallback to the listener, null included; nothing happens if no listener
     * was added.
     */
    private void fireUnzipEvent(DownloadFinishedEvent pCallback) {
        if(pCallback != null)
        {
            if (listener != null)
            {
                listener.onUnziped(pCallback);
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onUnziped(null);
            }
        }
    }

    /**
     * Builds and shows the alert with the stored context, which therefore has to be able to host a
     * dialog window, such as an Activity.
     */
    private void downloadFinished() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.download_finished_title)
                .setMessage(R.string.download_finished_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    //Open dialog
    private void openDialog() {
        if (mCurrentProgressDialog != null) {
            mCurrentProgressDialog.setTitle(R.string.progress_dialog_title_zipping);
            mCurrentProgressDialog.show();
        }
    }


    //Close Dialog
    private void dismissDialog() {
        if (mCurrentProgressDialog != null) {
            mCurrentProgressDialog.dismiss();
        }
    }

    //enable or disable buttons
    private void enableDisableButtons( boolean enable){
        // Buttons change only when both are in the opposite state: a disable request while cancel
        // is enabled and download is already disabled leaves both as they are.
        if(cancel != null && download != null) {
            if (enable) {
                if (!cancel.isEnabled() && !download.isEnabled()) {
                    cancel.setEnabled(true);
                    download.setEnabled(true);
                }
            } else {
                if (cancel.isEnabled() && download.isEnabled()) {
                    cancel.setEnabled(false);
                    download.setEnabled(false);
                }
            }
        }
    }

    //Display StatusTextView
    private void displayStatus(int pText) {
        if (currentStatusTextView != null) {
            currentStatusTextView.setText(pText);
        }
    }

    private void setProgress(int pProgress) {
        if (currentProgressBar != null) {
            currentProgressBar.setProgress(pProgress);
        }
    }

    /**
     * Meant for a worker thread; every outcome goes to unzipMessageHandler as a message instead of
     * calling the listener directly.
     */
    @Override
    public void run(){

        String entryName = "";
        //Before extracting, inform back to controller class that extracting has started
        unzipMessageHandler.sendEmptyMessage(UNZIP_STARTED);

        dataFolderName = Utils.getApplicationFolder();
        File fd = new File(dataFolderName);
        fd.mkdirs();

        // If the folder is still missing after mkdirs, run ends without a finished or error
        // message, and the screen stays as the started message left it.
        if(fd.exists())
        {
            boolean failed = false;
            String exceptionName = "";
            try {

                ArrayList<File> files = new ArrayList();
                // Example: item "routes" gives <application folder>/routes.zip; the list holds
                // only this file, so the loop below runs once.
                files.add(new File(dataFolderName + File.separator + downloadItem + ".zip"));

                if(files.size() > 0) {

                    if(currentProgressBar != null) {
                        currentProgressBar.setProgress(0);
                    }

                    for(File file : files){

                        ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);

                        Enumeration<? extends ZipEntry> values = zipFile.entries();

                        List<ZipEntry> entries = new ArrayList();
                        int sum = 0;
                        while (values.hasMoreElements())
                        {
                            ZipEntry entryItem = values.nextElement();
                            entries.add(entryItem);
                            // sum becomes the progress bar maximum; entries of 1000 and 3000 bytes
                            // give 4000.
                            sum += entryItem.getSize();
                        }

                        if(currentProgressBar != null) {
                            currentProgressBar.setMax(sum);
                        }

                        final int BUFFER = 2048;

                        // what stays 0, the UNZIP_IN_PROGRESS code, and arg2 is 0, so the handler
                        // lets this message pass without changing the bar.
                        Message message = new Message();
                        message.arg1 = 0;
                        message.arg2 = 0;
                        unzipMessageHandler.sendMessage(message);

                        int zipEntrySize = 0;
                        for (Iterator<ZipEntry> iter = entries.iterator(); iter.hasNext();)
                        {
                            ZipEntry entry = iter.next();
                            String currentEntry = entry.getName();
                            entryName = entry.getName();
                            // A folder entry has no file of its own to write.
                            if (entry.isDirectory())
                                continue;
                            currentFileName = currentEntry.substring(currentEntry.lastIndexOf("/") + 1);
                            String destFileName = dataFolderName + File.separator + currentFileName;

                            // Cumulative size, including the entry about to be copied: with
                            // entries of 1000 and 3000 bytes, every chunk of the first entry
                            // reports 1000 and every chunk of the second reports 4000.
                            zipEntrySize += entry.getSize();

                            BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                            int currentByte;
                            byte buf[] = new byte[BUFFER];

                            FileOutputStream fos = new FileOutputStream(destFileName);
                            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                            while ((currentByte = is.read(buf, 0, BUFFER)) != -1)
                            {
                                dest.write(buf, 0, currentByte);

                                Message msg = new Message();
                                msg.arg1 = zipEntrySize;
                                msg.arg2 = 1;
                                msg.what = UNZIP_IN_PROGRESS;
                                // One message per chunk of up to 2048 bytes, so a 3000-byte entry
                                // produces two.
                                unzipMessageHandler.sendMessage(msg);
                            }

                            dest.flush();
                            dest.close();
                            is.close();
                        }

                        zipFile.close();
                    }

                    // Posted only after every entry has been written and the archive closed.
                    unzipMessageHandler.sendEmptyMessage(UNZIP_FINISHED);
                }
                else
                {
                    unzipMessageHandler.sendEmptyMessage(UNZIP_FAILED_ERROR);
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get its own status code.
                exceptionName = e.toString();
                unzipMessageHandler.sendEmptyMessage(FILE_NOT_FOUND_ERROR);
                failed = true;
            } catch (IOException e) {
                exceptionName = e.toString();
                unzipMessageHandler.sendEmptyMessage(IO_ERROR);
                failed = true;
            }
            catch (Exception e) {
                exceptionName = e.toString();
                unzipMessageHandler.sendEmptyMessage(IO_ERROR);
                failed = true;
            }

            // The log entry holds the last entry name reached (empty if the failure came before
            // the entry loop), the vehicle registration number or a fixed placeholder, and the
            // exception text.
            if (failed) {
                Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();
                String registrationNumber = "No vehicle found";
                if (currentVehicle != null) {
                    registrationNumber = currentVehicle.getRegistrationNumber();
                }
                LogFile.InsertToLogFile(new EntryEvent("Decompress", "Zipper", entryName, registrationNumber, exceptionName));
            }
        }
    }

    /**
     * Removes data.zip from the folder set by run, whichever item was extracted.
     */
    private void deleteDownloadedZipFiles(){
        deleteFileIfExists(dataFolderName + "/data.zip");
    }

    /**
     * Returns true only when the file existed and delete succeeded; a missing file gives false.
     */
    private boolean deleteFileIfExists(String filePath)
    {
        boolean success = false;
        File file = new File(filePath);
        if(file.exists())
        {
            success = file.delete();
        }
        return success;
    }
}
