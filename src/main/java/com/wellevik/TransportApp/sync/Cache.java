/*
 * Keeps app data in one process-wide LruCache and loads route and job data into it on a two-thread
 * pool. The load methods set static mode flags and submit CacheDataRunnable tasks. Those tasks
 * store their result under "routekey" or "jobkey" and post messages back to cacheThreadHandler.
 * The handler counts the messages and, depending on the mode, notifies registered listeners
 * through fireCacheCompleteEvent. Every read and write of the LruCache is wrapped in a block
 * synchronized on the cache itself.
 */
package com.wellevik.TransportApp.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Route;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class Cache {


    /**
     * LruCache's default sizeOf counts each entry as 1, so this limits the cache to 1048576
     * entries, not bytes.
     */
    private static final int CACHE_SIZE = 1048576;
    private static Cache currentInstance;
    private static final Object lockObject = new Object();
    private final LruCache<String, Object> currentCache;
    private final ThreadPoolExecutor cacheThreadExecutor;
    private int totalSuccesfulCacheThreads;
    private int totalFailedCacheThreads;
    private static final int ERROR_ENCOUNTERED = -1;
    /**
     * The mode flags are static while the counters belong to the instance, and getInstance only
     * ever hands out one instance.
     */
    private static boolean multi;
    private static boolean onlyRoute;
    private static boolean onlyOrder;
    private ArrayList<IDataActionListener> actionCompleteListeners;


    private static final int CACHED_SUCCESFULL = 0;

    private static final int CACHE_THREAD_COUNT = 2;
    /**
     * Each task posts one CACHED_SUCCESFULL message, even after a failure, when ERROR_ENCOUNTERED
     * comes first. In multi mode completion fires once both tasks have posted success, so two
     * failed tasks still reach 2. In single mode the first message fires and clears the flags, so
     * a failed task's second message fires nothing.
     */
    private final Handler cacheThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case ERROR_ENCOUNTERED:
                    totalFailedCacheThreads++;
                    LogFile.InsertToLogFile(new EntryEvent("Error cacheing data ", "CACHEING DATA", "FINISHED", "", ""));

                    break;
                case CACHED_SUCCESFULL:
                    totalSuccesfulCacheThreads++;
                    break;
                default:
                    break;
            }
            if(multi) {
                if (totalSuccesfulCacheThreads == CACHE_THREAD_COUNT) {
                    fireCacheCompleteEvent();
                }
            }else if(onlyOrder || onlyRoute){
                fireCacheCompleteEvent();
            }

        }
    };

    //region singleton

    private Cache() {
        // The no-argument Handler in the field above binds to the looper of the thread that first
        // calls getInstance.
        currentCache = new LruCache<>(CACHE_SIZE);
        actionCompleteListeners = new ArrayList<>();
        cacheThreadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(CACHE_THREAD_COUNT);
    }

    public static Cache getInstance() {
        synchronized (lockObject) {
            if (currentInstance == null) {
                currentInstance = new Cache();
            }
            return currentInstance;
        }
    }

    //endregion

    //region public methods

    public void addToCache(String key, Object data) {
        // Null keys or values are ignored, so a task that loaded nothing leaves any earlier value
        // under that key in place.
        if (currentCache != null && key != null && data != null) {
            synchronized (currentCache) {
                currentCache.put(key, data);
            }
        }
    }
    public void addCacheCompleteListener(IDataActionListener listener) {

         // Duplicates are detected with contains, so the same listener is notified at most once
         // per event.
         if (listener != null && !actionCompleteListeners.contains(listener)) {
             Log.e("CompleteListener", "in list " + actionCompleteListeners.size() + " will add " + listener.toString());
             actionCompleteListeners.add(listener);
             Log.e("CompleteListener", "After add " + actionCompleteListeners.size());

         }
    }

    public void removeCacheCompletedListener(IDataActionListener listener) {

        if (listener != null) {
            actionCompleteListeners.remove(listener);
        }
    }

    public Object getFromCache(String key) {
        if (currentCache != null) {
            synchronized (currentCache) {
                return currentCache.get(key);
            }
        }
        return null;
    }

    public void clearCache(){
        if (currentCache != null) {
            synchronized (currentCache) {
                currentCache.evictAll();
            }
        }
    }

    public void removeFromCache(String key){
        if (currentCache != null) {
            synchronized (currentCache) {
                currentCache.remove(key);
            }
        }
    }

    public boolean isEmpty(){
        if (currentCache != null) {
            synchronized (currentCache) {
                return currentCache.size() == 0;
            }
        }
        return false;
    }

    /**
     * Method used for starting multiTread cache method
     */
    public void cacheDataMultiThreaded(Calendar calendar) {
        LogFile.InsertToLogFile(new EntryEvent("ROUTE FRAGMENT ", "CACHEING DATA", "START", "", ""));
        String routeCacheKey = "routekey";
        String jobKey = "jobkey";
        // The counters are reset only here. The single-source loads below fire on the first
        // message instead of counting.
        multi = true;
        totalFailedCacheThreads = 0;
        totalSuccesfulCacheThreads = 0;
        // These keys must equal the strings CacheDataRunnable.run compares against; otherwise the
        // task stores nothing.
        CacheDataRunnable<HashMap<Integer, Route>> routeDataRunnable = new CacheDataRunnable<>(routeCacheKey, cacheThreadHandler, calendar);
        CacheDataRunnable<HashMap<String, ?>> jobDataRunnable = new CacheDataRunnable<>(jobKey, cacheThreadHandler, calendar);
        cacheThreadExecutor.execute(routeDataRunnable);
        cacheThreadExecutor.execute(jobDataRunnable);
    }


    public void cacheDataJobData(Calendar calendar) {

        onlyOrder = true;
        String jobKey = "jobkey";

        CacheDataRunnable<HashMap<String, ?>> jobDataRunnable = new CacheDataRunnable<>(jobKey, cacheThreadHandler, calendar);
        cacheThreadExecutor.execute(jobDataRunnable);
    }


    public void cacheDataRouteData(Calendar calendar) {
        onlyRoute = true;
        String routeCacheKey = "routekey";
        CacheDataRunnable<HashMap<Integer, Route>> routeDataRunnable = new CacheDataRunnable<>(routeCacheKey, cacheThreadHandler, calendar);
        cacheThreadExecutor.execute(routeDataRunnable);
    }

    /**
     * The load flags are cleared before notifying, so a listener that starts a new load sets its
     * flag again.
     */
    private void fireCacheCompleteEvent() {
        multi = false;
        if(onlyOrder){
            onlyOrder = false;
        }
        if(onlyRoute){
            onlyRoute = false;
        }

        if(actionCompleteListeners != null){
            EventObject evtObject = new EventObject(IDataActionListener.ACTION_TYPE.CACHE);
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without disturbing this loop.
            for(IDataActionListener listener : new ArrayList<>(actionCompleteListeners)){
                if(listener != null){
                    listener.onActionComplete(evtObject);
                }
            }
        }
    }

    //endregion
}
