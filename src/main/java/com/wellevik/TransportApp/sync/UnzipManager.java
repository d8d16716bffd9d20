/*
 * Extracts a downloaded zip archive into the application folder on a pool of worker threads and
 * reports the outcome to registered listeners. Unzip stores the listener under a new integer id
 * and queues a GetUnzipThread, which runs handleZipping on a worker. handleZipping posts status
 * Messages to unzipMessageHandler, each Bundle carrying the event id, error text and listener id.
 * The handler turns finished and error messages into an HttpFinishedEvent, and fireCompletedEvent
 * delivers it to the listener stored under that id. Listeners stay in the map after delivery until
 * removeCompletedListener drops them.
 */
package com.wellevik.TransportApp.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellevik.TransportApp.Interface.IHttpFinishedListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.event.HttpFinishedEvent;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipManager {

    public static final int UNZIP_FINISHED = -1;
    public static final int UNZIP_IN_PROGRESS = 0;
    public static final int FILE_NOT_FOUND_ERROR = -2;
    public static final int IO_ERROR = -3;
    public static final int UNZIP_FAILED_ERROR = -4;
    public static final int UNZIP_STARTED = -5;

    private volatile Object _lock = new Object();

    private ThreadPoolExecutor threadExecutor;

    public static UnzipManager _manager;

    //change vars
    private int count = 0;

    /**
     * Keys are the ids from saveListener. A listener is stored under every id it received.
     */
    HashMap<Integer, IHttpFinishedListener> listeners =  new HashMap();

    private UnzipManager()
    {

        // Ten threads may take tasks, but handleZipping is static synchronized, so only one
        // extraction runs at a time and the others wait for the class lock.
        threadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
    }

    /**
     * Static synchronized, so it shares the class lock with handleZipping: a call made while an
     * extraction runs waits until that extraction returns. The thread of the first caller also
     * becomes the thread that the message handler is bound to.
     */
    public static synchronized UnzipManager getInstance()
    {
        if(_manager == null)
        {
            synchronized(HttpConnectionManager.class)
            {
                if(_manager == null)
                    _manager = new UnzipManager();
            }
        }
        return _manager;
    }

    /**
     * Returns at once; the extraction runs later on the executor, and the result reaches pListener
     * through the handler under the id that saveListener returned.
     */
    public void Unzip(int pEventId, String pDownloadItem, IHttpFinishedListener pListener)
    {
        // An id is issued even for a null listener. No listener sits under that id, so its result
        // is not delivered.
        int listenerKey = saveListener(pListener);
        GetUnzipThread thread = new GetUnzipThread(pEventId, unzipMessageHandler, pDownloadItem, listenerKey);
        threadExecutor.execute(thread);
    }

    /**
     * remove drops only the first entry it finds for this listener, so a listener registered by
     * several Unzip calls needs one call per id before it is fully removed.
     */
    public void removeCompletedListener(IHttpFinishedListener pListener)
    {
        if (listeners != null)
        {
            remove(listeners, pListener);
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the Looper of the thread that
     * constructed this manager; on a thread without a Looper this Handler constructor throws.
     */
    private volatile Handler unzipMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message pMessage)
        {
            boolean succeded = false;
            String errorMessage = pMessage.getData().getString("error");
            int eventId = pMessage.getData().getInt("eventType");
            int listenerId = pMessage.getData().getInt("listener");

            switch(pMessage.what)
            {
                // Started and progress messages are accepted without notifying any listener.
                case UNZIP_STARTED:
                    break;
                case UNZIP_FINISHED:
                    //Finished running, report success to the listener
                    succeded = true;
                    // Success events carry the empty error text sent by handleZipping; the failure
                    // cases below carry the exception text or the fixed message from the else
                    // branch.
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), errorMessage, succeded, 0, eventId, listenerId));
                    break;
                case UNZIP_FAILED_ERROR:
                    //Unzip failed
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), errorMessage, succeded, 0, eventId, listenerId));
                    break;
                case FILE_NOT_FOUND_ERROR:
                    //Handle file not found exception
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), errorMessage, succeded, 0, eventId, listenerId));
                    break;
                case IO_ERROR:
                    //Handle IO error
                    fireCompletedEvent(new HttpFinishedEvent(new Object(), errorMessage, succeded, 0, eventId, listenerId));
                    break;
                case UNZIP_IN_PROGRESS:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the listener by the id the message carried, and ignores an id that has no entry.
     * The callback runs while this instance's monitor and _lock are held, so other threads that
     * need either lock wait until it returns.
     */
    private synchronized void fireCompletedEvent(HttpFinishedEvent pCallback)
    {
        synchronized (_lock) {

            if(listeners != null)
            {

                IHttpFinishedListener listener = listeners.get(pCallback.getmListenerId());
                if(listener != null)
                {
                    listener.onUnziped(pCallback);
                }
            }
        }
    }

    /**
     * Example: the first call returns 0 and stores the listener at key 0, and the next call
     * returns 1; ids are never reused.
     */
    private synchronized int saveListener(IHttpFinishedListener pListener)
    {
        int listenerId = count;
        count++;
        if(listeners != null)
        {
            if(pListener != null){
                listeners.put(listenerId, pListener);
            }
        }
        return listenerId;
    }

    private synchronized boolean contains(HashMap<Integer, IHttpFinishedListener> pMap, IHttpFinishedListener pObject)
    {
        boolean result = false;
        for(Map.Entry<Integer, IHttpFinishedListener> entry : pMap.entrySet())
        {
            if(entry.getValue().equals(pObject))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Finds the first entry whose value equals pObject, then removes its key; -1 means not found,
     * which works because issued ids start at 0 and only increase. Returns whether an entry was
     * removed.
     */
    private synchronized boolean remove(HashMap<Integer, IHttpFinishedListener> pMap, IHttpFinishedListener pObject)
    {
        boolean result = false;
        int key = -1;
        for(Map.Entry<Integer, IHttpFinishedListener> entry : pMap.entrySet())
        {
            if(entry.getValue().equals(pObject))
            {
                key = entry.getKey();
                break;
            }
        }
        if(key > -1)
        {
            pMap.remove(key);
            result = true;
        }
        return result;
    }

    /**
     * Runs on an executor thread. Every message it sends carries eventId and pKey, so the handler
     * can route the result back to the listener stored under pKey.
     */
    public static synchronized void handleZipping(int eventId, Handler pHandler, String pDownloadItem, int pKey)
    {
        String dataFolderName = Utils.getApplicationFolder();

        File fd = new File(dataFolderName);
        pHandler.sendMessage(getMessage(UNZIP_STARTED, eventId, "", pKey));
        fd.mkdirs();

        // If the folder is still missing after mkdirs, nothing follows the started message, so no
        // listener receives a completion event.
        if(fd.exists())
        {
            boolean failed = false;
            String entryName = "";
            String exceptionName = "";
            try {

                ArrayList<File> files = new ArrayList();
                // Example: item "routes" resolves to <application folder>/routes.zip. The list
                // holds only this file, so the loop below runs once.
                files.add(new File(dataFolderName + File.separator + pDownloadItem + ".zip"));

                if(files.size() > 0) {

                    for(File file : files){

                        ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
                        Enumeration<? extends ZipEntry> values = zipFile.entries();

                        List<ZipEntry> entries = new ArrayList();
                        while (values.hasMoreElements())
                        {
                            ZipEntry entryItem = values.nextElement();
                            entries.add(entryItem);
                        }

                        final int BUFFER = 2048;

                        Message message = new Message();
                        message.arg1 = 0;
                        message.arg2 = 0;

                        int zipEntrySize = 0;
                        for (Iterator<ZipEntry> iter = entries.iterator(); iter.hasNext();)
                        {
                            ZipEntry entry = iter.next();
                            String currentEntry = entry.getName();
                            entryName = entry.getName();
                            // A folder entry has no file of its own to write.
                            if (entry.isDirectory())
                                continue;
                            // Folder paths are dropped and every file is written straight into the
                            // application folder: a/b/c.txt becomes c.txt, a name without a slash
                            // is kept whole, and when two entries share a base name the later one
                            // overwrites the earlier.
                            String currentFileName = currentEntry.substring(currentEntry.lastIndexOf("/") + 1);
                            String destFileName = dataFolderName + File.separator + currentFileName;

                            zipEntrySize += entry.getSize();

                            BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                            int currentByte;
                            byte buf[] = new byte[BUFFER];

                            FileOutputStream fos = new FileOutputStream(destFileName);
                            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                            // read returns up to 2048 bytes per call and -1 at the end of the
                            // entry; only the bytes actually read are written.
                            while ((currentByte = is.read(buf, 0, BUFFER)) != -1)
                            {
                                dest.write(buf, 0, currentByte);

                                Message msg = new Message();
                                msg.arg1 = zipEntrySize;
                                msg.arg2 = 1;
                                msg.what = UNZIP_IN_PROGRESS;
                            }

                            dest.flush();
                            dest.close();
                            is.close();
                        }

                        zipFile.close();
                    }
                }
                else
                {
                    pHandler.sendMessage(getMessage(UNZIP_FAILED_ERROR, eventId, "index out of bounds.", pKey));
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught before
                // the IOException clause to get its own status code.
                exceptionName = e.toString();
                pHandler.sendMessage(getMessage(FILE_NOT_FOUND_ERROR, eventId, e.toString(), pKey));
                failed = true;
            } catch (IOException e) {
                exceptionName = e.toString();
                pHandler.sendMessage(getMessage(IO_ERROR, eventId, e.toString(), pKey));
                failed = true;
            }
            catch (Exception e) {
                exceptionName = e.toString();
                pHandler.sendMessage(getMessage(UNZIP_FAILED_ERROR, eventId, e.toString(), pKey));
                failed = true;
            }

            // Runs after both success and failure and removes the file named data.zip from the
            // application folder.
            deleteDownloadedZipFiles(dataFolderName);
            // On failure the log entry records the last entry name reached (empty if the failure
            // came before the entry loop), the current vehicle's registration number or a fixed
            // placeholder, and the exception text.
            if (failed) {
                Vehicle currentVehicle = Utils.getCurrentVehicleFromPreference();
                String registrationNumber = "No vehicle found";
                if (currentVehicle != null) {
                    registrationNumber = currentVehicle.getRegistrationNumber();
                }
                LogFile.InsertToLogFile(new EntryEvent("Decompress", "Zipper", entryName, registrationNumber, exceptionName));
            } else {
                // Sent only when no exception occurred, after the cleanup above.
                pHandler.sendMessage(getMessage(UNZIP_FINISHED, eventId, "", pKey));
            }
        }
    }

    /**
     * The Bundle keys eventType, error and listener must match the keys unzipMessageHandler reads.
     */
    private static Message getMessage(int pNumberToSend, int pEventId, String pErrorMessage, int pKey)
    {
        Message message = new Message();
        message.what = pNumberToSend;
        Bundle data = new Bundle();
        data.putInt("eventType", pEventId);
        data.putString("error", pErrorMessage);
        data.putInt("listener", pKey);
        message.setData(data);
        return message;
    }

    private static void deleteDownloadedZipFiles(String pDataFolderName)
    {
        deleteFileIfExists(pDataFolderName + "/data.zip");
    }

    /**
     * Returns true only when the file existed and delete succeeded; a missing file gives false.
     */
    private static boolean deleteFileIfExists(String filePath)
    {
        boolean success = false;
        File file = new File(filePath);
        if(file.exists())
        {
            success = file.delete();
        }
        return success;
    }

    /**
     * Carries the arguments of one Unzip call to an executor thread; lKey is the listener id from
     * saveListener.
     */
    static class GetUnzipThread implements Runnable
    {
        private final String downloadItem;
        private final Handler handler;
        private final int type;
        private final int lKey;

        public GetUnzipThread(int eventId, Handler pHandler, String pDownloadItem, int pKey)
        {
            downloadItem = pDownloadItem;
            handler = pHandler;
            type = eventId;
            lKey = pKey;
        }

        @Override
        public void run()
        {
            UnzipManager.handleZipping(type,handler, downloadItem, lKey);
        }
    }
}
