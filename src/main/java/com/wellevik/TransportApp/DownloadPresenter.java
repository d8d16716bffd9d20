/*
 * Runs one download job at a time on a single-thread executor and handles its result.
 * startDownload builds a DownloadRunnable for Simple, Complex and Login, or a RestApiRunnable for
 * CustomerLogin, registers this presenter as its listener and submits it. onDownloaded closes the
 * DAO connection (except for CustomerLogin) and clears the runnable fields. On success it queues
 * an UnzipRunnable for the download types, or sends the CustomerLogin response to the Handler.
 * Failures and null events go to the Handler too, and onUnziped reports unzip results the same
 * way. Each constructor fills a different set of fields, so the load type used must match what was
 * supplied.
 */
package com.wellevik.TransportApp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellevik.TransportApp.Fragment.JobFragment;
import com.wellevik.TransportApp.Fragment.RouteFragment;
import com.wellevik.TransportApp.Interface.IDownloadFinishedListener;
import com.wellevik.TransportApp.Interface.IDownloadView;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.event.DownloadFinishedEvent;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.DownloadRunnable;
import com.wellevik.TransportApp.sync.RestApiRunnable;
import com.wellevik.TransportApp.sync.UnzipRunnable;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadPresenter implements IDownloadFinishedListener {

    public enum FragmentType {
        RouteFragment,
        JobFragment,
        LoginFragment
    }

    public enum LoadType {
        Simple,
        Complex,
        Login,
        CustomerLogin
    }

    private String downloadItem;
    /**
     * Future of the most recently submitted runnable; stopDownloadTask cancels it.
     */
    private Future currentTask;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private JobFragment mJobFragment;
    private RouteFragment mRouteFragment;
    /**
     * Set by startDownload and read by onDownloaded to choose what follows a finished download.
     */
    private LoadType mType;
    private IDownloadView view;
    /**
     * One worker thread, so queued download and unzip tasks run one at a time in submission order.
     */
    private ThreadPoolExecutor threadExecutor;
    private DownloadRunnable downloadRunnable;
    private Handler mDownloadHandler;
    private RestApiRunnable apiRunnable;

    /**
     * Takes its context and widgets from the view, as the Complex type needs; with no Handler,
     * every Handler report is skipped.
     */
    public DownloadPresenter(IDownloadView view)
    {
        this.view = view;
        this.mContext = view.getViewContext();
        threadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

        mJobFragment = null;
        mDownloadHandler = null;
    }

    /**
     * Leaves view unset, so the Complex type needs setView called first; Simple passes the
     * progress dialog to its runnables.
     */
    public DownloadPresenter(Context context, ProgressDialog progressDialog, JobFragment fragment, RouteFragment routeFragment, Handler handler)
    {
        this.mContext = context;
        this.mJobFragment = fragment;
        this.mRouteFragment = routeFragment;
        this.mProgressDialog = progressDialog;
        this.mDownloadHandler = handler;
        threadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    /**
     * Only context and Handler, enough for Login and CustomerLogin, which report through the
     * Handler.
     */
    public DownloadPresenter(Context context, Handler handler)
    {
        this.mContext = context;
        this.mDownloadHandler = handler;
        threadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    /**
     * Points a presenter retained across a configuration change at the new screen.
     */
    public void setView(IDownloadView view)
    {
        this.view = view;
        this.mContext = view.getViewContext();
    }

    /**
     * Builds the runnable for the given type and submits it; the item is kept for the later unzip
     * step.
     */
    public void startDownload(String item, LoadType type){
        // While a DownloadRunnable is held, further calls are ignored; onDownloaded and
        // stopDownloadTask clear it.
        if(downloadRunnable == null) {
            this.downloadItem = item;

            switch (type){
                case Simple:
                    this.mType = LoadType.Simple;
                    // Simple gets no widgets, only the progress dialog.
                    this.downloadRunnable = new DownloadRunnable(mContext, null, null, null, null, downloadItem, mProgressDialog);
                    break;
                case Complex:
                    this.mType = LoadType.Complex;
                    // Complex reads its progress bar, status text and buttons from the view, and
                    // gets no dialog.
                    this.downloadRunnable = new DownloadRunnable(view.getViewContext(), view.getDownloadProgressBar(), view.getStatusTextView(), view.getDownloadButton(), view.getCancelButton(), downloadItem, null);
                    break;
                case Login:
                    this.mType = LoadType.Login;
                    this.downloadRunnable = new DownloadRunnable(mContext, downloadItem);
                    break;
                case CustomerLogin:
                    this.mType = LoadType.CustomerLogin;
                    // CustomerLogin uses the REST runnable and leaves downloadRunnable null.
                    this.apiRunnable = new RestApiRunnable(item);
            }

            if (this.downloadRunnable != null){
                this.downloadRunnable.addOnDownloadedListener(this);
                currentTask = threadExecutor.submit(this.downloadRunnable);
            }

            // apiRunnable is cleared in onDownloaded and stopDownloadTask, so a finished
            // CustomerLogin request is not submitted again.
            if (this.apiRunnable != null)
            {
                this.apiRunnable.addOnDownloadedListener(this);
                currentTask = threadExecutor.submit(this.apiRunnable);
            }
        }
    }

    /**
     * Detaches this listener before cancelling, so a task that finishes late does not reach
     * onDownloaded; cancel(true) interrupts the worker if it is running.
     */
    public void stopDownloadTask() {
        // Does nothing when no task was ever submitted or the current one is already cancelled.
        if(currentTask != null && !currentTask.isCancelled()) {
            if (this.downloadRunnable != null) {
                this.downloadRunnable.removeOnDownloadedListener(this);
                this.downloadRunnable.setCancelled(true);
                this.downloadRunnable = null;
            }

            if (this.apiRunnable != null) {
                this.apiRunnable.removeOnDownloadedListener(this);
                this.apiRunnable = null;
            }

            currentTask.cancel(true);
        }
    }

    /**
     * Reports a finished download or REST call, then chains the next step by load type.
     */
    @Override
    public void onDownloaded(DownloadFinishedEvent e) {
        //Close a ready using connection
        if(!mType.equals(LoadType.CustomerLogin)) {
            DaoFactory.getInstance().closeConnection();
        }
        // Clearing both fields lets startDownload accept a new request.
        downloadRunnable = null;
        apiRunnable = null;

        if(e != null){
            if (e.isSuccess())
            {
                switch (mType){
                    case Simple:
                        UnzipRunnable unzipRunnable = new UnzipRunnable(mContext, null, null, null, null, downloadItem, mProgressDialog);
                        unzipRunnable.addOnDownloadedListener(this);
                        threadExecutor.execute(unzipRunnable);
                        break;

                    case Complex:
                        // The cache is emptied before new data is unpacked.
                        Cache.getInstance().clearCache();
                        unzipRunnable = new UnzipRunnable(view.getViewContext(), view.getDownloadProgressBar(), view.getStatusTextView(), view.getDownloadButton(), view.getCancelButton(), downloadItem, null);
                        threadExecutor.execute(unzipRunnable);
                        break;

                    case Login:
                        Cache.getInstance().clearCache();
                        unzipRunnable = new UnzipRunnable(mContext, downloadItem);
                        unzipRunnable.addOnDownloadedListener(this);
                        threadExecutor.execute(unzipRunnable);
                        break;

                    // e.getData() is cast to String, so the REST result must carry a String or the
                    // cast throws.
                    case CustomerLogin:
                        if (this.mDownloadHandler != null)
                        {
                            Message mesg = new Message();
                            Bundle bundle = new Bundle();
                            // The receiver reads the body under "xml" and the status under
                            // "httpcode".
                            bundle.putString("xml", (String)e.getData());
                            bundle.putInt("httpcode", e.getHttpResponseCode());
                            mesg.setData(bundle);
                            this.mDownloadHandler.sendMessage(mesg);
                        }

                        break;
                }
            }else{
                // Only Login and CustomerLogin report a failure; a failed Simple or Complex
                // download sends nothing.
                switch (mType) {
                    case Login:
                        if (this.mDownloadHandler != null) {
                            Message mesg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("error", (String) e.getData());
                            bundle.putInt("httpcode", e.getHttpResponseCode());
                            mesg.setData(bundle);
                            this.mDownloadHandler.sendMessage(mesg);
                            break;
                        }
                        break;

                    case CustomerLogin:
                        if (this.mDownloadHandler != null) {
                            Message mesg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("error", "this is an error");
                            bundle.putInt("httpcode", e.getHttpResponseCode());
                            mesg.setData(bundle);
                            this.mDownloadHandler.sendMessage(mesg);
                        }
                        break;
                }
            }
        }else{
            // A null event becomes an empty message with what = 0.
            if(this.mDownloadHandler != null){
                this.mDownloadHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Handles the end of an unzip: on success it shows the progress dialog and starts a background
     * task; on failure it sends the error to the Handler.
     */
    @Override
    public void onUnziped(DownloadFinishedEvent event) {
        // JobFragment wins when both fragments are set; LoginFragment is used only when neither is
        // set.
        FragmentType selectedFragment = FragmentType.LoginFragment;
        if(mJobFragment != null){
            selectedFragment = FragmentType.JobFragment;
        }else if(mRouteFragment != null){
            selectedFragment = FragmentType.RouteFragment;
        }

        if(event != null){
            if(event.isSuccess()){

                if (mProgressDialog != null) {
                    // The dialog is retitled and shown again for the step after the unzip.
                    mProgressDialog.setTitle("Downloading");
                    mProgressDialog.show();
                }

                final FragmentType fragmentType = selectedFragment;

                new AsyncTask<Void, Boolean, Boolean>() {

                    HashMap<Integer, RouteSchedule> jobs;
                    HashMap<Integer, Route> routes;

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        switch (fragmentType){
                            case LoginFragment:
                            case RouteFragment:
                            case JobFragment:
                                break;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                    }
                }.execute();

            }else{
                // The failure text from the event goes under "error"; unlike download failures, no
                // "httpcode" is added.
                if(this.mDownloadHandler != null){
                    Message mesg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("error", (String)event.getData());
                    mesg.setData(bundle);
                    this.mDownloadHandler.sendMessage(mesg);
                }
            }
        }else{
            // A null event is reported as an empty message with what = 0, as in onDownloaded.
            if(this.mDownloadHandler != null){
                this.mDownloadHandler.sendEmptyMessage(0);
            }
        }
    }
}
