/*
 * Hosts the route, job, job-details and pool screens in one frame and drives the job lifecycle
 * from the action-bar menu and from fragment callbacks. Starting, ending, failing or returning
 * from a job writes RouteScheduleJobReg rows, status rows and sent-relation rows through
 * DaoFactory. Where the network allows, it then starts numbered HttpPresenter events whose replies
 * come back to UpdateHandler or mHandler. Those handlers close the shared static progress dialog
 * and refresh or re-cache the fragments. The current job and registration are shared with the
 * fragments through the Cache keys "currentjob", "currentjobreg" and "jobkey", and the selected
 * day is held as an offset from today. onCreate starts the location, download, message and
 * time-stamp managers plus a three-minute message poll, and onDestroy stops them.
 */
package com.wellevik.TransportApp.Activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.DataHandler.DataHandler;
import com.wellevik.TransportApp.Fragment.JobDetailsFragment;
import com.wellevik.TransportApp.Fragment.JobFragment;
import com.wellevik.TransportApp.Fragment.PoolOrdersFragment;
import com.wellevik.TransportApp.Fragment.RouteFragment;
import com.wellevik.TransportApp.GPSTracker;
import com.wellevik.TransportApp.Interface.IDataDownloader;
import com.wellevik.TransportApp.Interface.IDateChangeListener;
import com.wellevik.TransportApp.Interface.IFragmentEventListener;
import com.wellevik.TransportApp.NavigationHelper;
import com.wellevik.TransportApp.NavigationModes;
import com.wellevik.TransportApp.Service.DownloaderService;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegAttchDao;
import com.wellevik.TransportApp.event.FragmentEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Address;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.Product;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.RouteScheduleJobStatus;
import com.wellevik.TransportApp.model.SessionLoginType;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.UserJobDetail;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.sync.AutomaticDataDownloader;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;
import com.wellevik.TransportApp.sync.LocationManager;
import com.wellevik.TransportApp.sync.MessageBroadcastReceiver;
import com.wellevik.TransportApp.sync.SimpleLock;
import com.wellevik.TransportApp.sync.TimeStampWorkDayManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the fragment event listener, the date source for the date-paging screens and the
 * listener that AutomaticDataDownloader calls back (it is registered in onCreate).
 */
public class Main extends FragmentActivity
        implements IFragmentEventListener, IDateChangeListener, IDataDownloader {
    public static final int RESULT_OPEN = 1111;
    public static final int SUPPLIMENT_CODE = 14;
    public static final int REQUEST_CODE_NOTE = 11;
    public static final int REQUEST_CODE_FAILED = 12;
    public static final int REQUEST_CODE_WORK_POINT = 13;
    private static final String BUNDLE_KEY = "lastFragment";
    private static final String DATE_INDEX_BUNDLE_KEY = "dateindex";
    private static final String BUNDLE_NOTIFICATION = "notification";
    /**
     * Static, so it is shared by every instance; the message poll refreshes it from
     * Utils.getActivityState before choosing between a modal dialog and a notification.
     */
    private static boolean isActivityActive = true;
    /**
     * Declaring RESULT_OK here hides the inherited Activity.RESULT_OK inside this class, so every
     * resultCode == RESULT_OK test in onActivityResult compares against 101. The child activities
     * must return that value for their result to count.
     */
    public static final int RESULT_OK = 101;
    public static final int RESULT_CANCEL = 102;
    /**
     * Static progress dialog shared by all load requests; openLoadDialog replaces it and the
     * static closeLoadDialog dismisses whatever instance it currently points to.
     */
    private static ProgressDialog _loadDialog;
    /**
     * Resolved on the first navigate action and then reused for the life of the activity, so a
     * later change of the vehicle's navigation setting is not picked up here.
     */
    private NavigationModes naviMode = null;
    GPSTracker gps;
    ProgressDialog progressDialog;
    /**
     * Saved in onSaveInstanceState. It decides which branch refresh takes, whether a pool reply
     * opens the pool picker or refreshes the pool list, and which fragment onConfigurationChanged
     * re-shows.
     */
    private FRAGMENT_TYPE currentSelectedFragmentType;
    /**
     * Job restored from the saved bundle when the activity was recreated on the job or job-details
     * screen.
     */
    private RouteSchedule savedJob;
    /**
     * Day offset from today that getSelectedDate applies. For example, 0 means today and -1 means
     * yesterday.
     */
    private int mDateIndex;
    private RouteFragment routeFragment;
    private JobFragment jobFragment;
    private JobDetailsFragment jobDetailsFragment;
    private PoolOrdersFragment poolFragment;
    /**
     * Pool id chosen in the pool picker (request 1010). It is passed as the argument of pool-list
     * requests and to PoolOrdersFragment.refreshData.
     */
    private String selectedPool;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set when the start menu item is used and cleared when a job is opened or the return dialog
     * is confirmed.
     */
    public boolean startIsClicked;
    /**
     * Set by onConfigurationChanged and consumed by the next changeFragment call, which then
     * re-attaches the existing fragment found by tag instead of choosing or creating one.
     */
    private boolean orientatioChanged;

    /**
     * Positive-button listener of the "return" confirmation that both the return-to-job and
     * end-job actions show. When a registration is in progress, it records a status row with
     * action type 6, sets status 6 on the registration and the selected job, and persists them.
     * The activity always switches back to the job list afterwards.
     */
    DialogInterface.OnClickListener returnDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Cache c = Cache.getInstance();
            RouteScheduleJobReg routeScheduleJobReg = (RouteScheduleJobReg) c.getFromCache("currentjobreg");
            RouteSchedule routeSchedule = jobFragment.getSelectedJob();

            RouteScheduleJobStatus jobStatus = new RouteScheduleJobStatus();

            // Because && binds tighter than ||, this reads reg != null && (reg status 1 ||
            // (schedule != null && schedule status 0)). For example, a cached registration with
            // status 3 and a selected job with status 0 still passes. With no cached registration,
            // nothing is written.
            if (routeScheduleJobReg != null && (routeScheduleJobReg.getStatus() == 1 || routeSchedule != null && routeSchedule.getStatus() == 0)) {
                if (routeSchedule != null) {
                    // The schedule's unique id is only filled in when a job is selected; otherwise
                    // the status row is written without it.
                    jobStatus.setRouteScheduleUniqeId(routeSchedule.getUniqueScheduleId());
                    routeSchedule.setStatus(6);
                    Cache.getInstance().addToCache("currentjob", routeSchedule);
                    startIsClicked = false;
                }

                jobStatus.setRouteScheduleJob(routeScheduleJobReg.getRouteScheduleJob());
                jobStatus.setVehicle(routeScheduleJobReg.getVehicle());
                jobStatus.setEmployee(routeScheduleJobReg.getEmployee());
                jobStatus.setActionType(6);
                jobStatus.setTimeStamp(Calendar.getInstance().getTime());
                // getRegGuid is dereferenced here, so a registration without a GUID throws at this
                // point inside the click handler.
                jobStatus.setRegGuid(routeScheduleJobReg.getRegGuid().toString());
                jobStatus.setOrderNo(routeScheduleJobReg.getOrderNo());
                // Coordinates come from the GPSTracker created in onCreate; the listener can only
                // fire after onCreate, so gps is set by then.
                jobStatus.setLatitude(gps.getLatitude());
                jobStatus.setLongitude(gps.getLongitude());

                c.addToCache("currentjobreg", routeScheduleJobReg);
                routeScheduleJobReg.setStatus(6);

                // The registration is updated before the status row is inserted; both stay in the
                // database even when there is no network and event 11 is not started.
                DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(jobStatus);
                if (Utils.networkConnectionAvailable()) {
                    HttpPresenter httpPresenter = new HttpPresenter(Main.this, null);
                    httpPresenter.startEvent(11, "");
                }

            }
            // Runs whether or not anything was recorded, so confirming the dialog always leaves
            // the details screen.
            changeFragment(FRAGMENT_TYPE.JOB);
        }
    };

    /**
     * Listener whose click does nothing beyond the dialog's own dismissal.
     */
    DialogInterface.OnClickListener notFinishedDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Bound to the main looper so it can touch the fragments and dialogs. Only the pools menu
     * action (event 19) uses it. Messages whose what is 2 are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 2) {
                if (msg.getData() != null) {
                    Bundle data = msg.getData();
                    String errorMessage = data.getString("error");
                    int httpReturnCode = data.getInt("httpcode");
                    boolean success = data.getBoolean("success");
                    int eventType = data.getInt("event");
                    switch (eventType) {
                        case 19:
                            // On success, the pool list is refreshed and a download (event 14,
                            // "1") is chained with UpdateHandler. That handler's reply closes the
                            // progress dialog that was opened before event 19.
                            if (success) {
                                poolFragment.refreshData(selectedPool);
                                HttpPresenter httpPresenter = new HttpPresenter(Main.this, UpdateHandler);
                                httpPresenter.startEvent(14, "1");

                            } else {
                                closeLoadDialog();
                                // The failure dialog only appears while the pool screen is
                                // current; its OK button deletes the stored pool orders and
                                // reloads the pool list.
                                if (poolFragment != null && currentSelectedFragmentType == FRAGMENT_TYPE.POOL)
                                    OpenErrorDialogWithDownloadOnClick(R.string.download_not_pos, R.drawable.ic_dialog_info, "Ordre(r) er blevet hentet af anden bil\n"
                                            + "           Opdater Puljeoversigten\n");
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * builds the activity. Every reply reads the same bundle keys ("error", "httpcode", "success",
     * "event") and switches on the event number. The progress dialog is closed at the end of
     * handleMessage on every path.
     */
    public Handler UpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData() != null) {
                Bundle data = msg.getData();
                String errorMessage = data.getString("error");
                int httpReturnCode = data.getInt("httpcode");
                boolean success = data.getBoolean("success");
                int eventType = data.getInt("event");
                switch (eventType) {
                    // Replies to event 3. Success re-caches route data; failure shows the HTTP
                    // code appended to the download error text.
                    case 3:
                        if (success) {
                            cacheRouteData();
                        } else {
                            OpenErrorDialog(R.string.error_download_title, R.drawable.ic_dialog_info, getString(R.string.error_download_message) + " " + httpReturnCode);
                        }
                        closeLoadDialog();
                        break;
                    // Replies to event 4. Success refreshes the route screen's unsent counter;
                    // failure shows the upload error with the HTTP code.
                    case 4:

                        if (success) {
                            if (routeFragment != null) {
                                routeFragment.setUnsentText();
                            }
                            closeLoadDialog();
                        } else {
                            OpenErrorDialog(R.string.error_upload_title, R.drawable.ic_dialog_info, getString(R.string.error_upload_message) + " " + httpReturnCode);
                        }
                        break;
                    // Replies to event 5. Success re-caches job data through CacheJobData.
                    case 5:
                        if (success) {
                            CacheJobData();
                        } else {
                            closeLoadDialog();
                            OpenErrorDialog(R.string.error_download_title, R.drawable.ic_dialog_info, getString(R.string.error_download_message) + " " + httpReturnCode);
                        }
                        closeLoadDialog();
                        break;
                    // Replies to event 6, which onResume, the send-data action and saveAndSend
                    // start. Only a success refreshes the unsent counter; a failure is silent.
                    case 6:
                        if (success) {
                            if (routeFragment != null) {
                                routeFragment.setUnsentText();
                            }
                        }
                        closeLoadDialog();
                        break;
                    // Replies to event 7, the attachment upload. Both outcomes write the same log
                    // entry and refresh the unsent counter, so the user gets no error dialog for a
                    // failed upload.
                    case 7:

                        if (success) {
                            LogFile.InsertToLogFile(new EntryEvent("JOB DATA UPLOAD FINISHEd", "ERROR", errorMessage, "", ""));

                            if (routeFragment != null) {
                                routeFragment.setUnsentText();
                            }
                            closeLoadDialog();
                        } else {
                            LogFile.InsertToLogFile(new EntryEvent("JOB DATA UPLOAD FINISHEd", "ERROR", errorMessage, "", ""));

                            if (routeFragment != null) {
                                routeFragment.setUnsentText();
                            }
                            closeLoadDialog();
                        }
                        break;
                    // Replies to event 13, started when the job fragment resumes. On success, a
                    // non-empty "error" string is shown as the list of orders that changed, and
                    // then the download service is started through onAutoMaticDownload. A failure
                    // does nothing here beyond the final dialog close.
                    case 13:

                        if (success) {
                            if (!"".equals(errorMessage)) {
                                OpenErrorDialog(R.string.app_name, R.drawable.ic_dialog_info, "Følgerne ordrer blev opdateret: " + errorMessage);
                            }

                            onAutoMaticDownload(true);

                        }
                        break;
                    // Replies to event 14, started by refresh and by the pool chain. Success
                    // re-caches job data.
                    case 14:

                        if (success) {
                            CacheJobData();

                            closeLoadDialog();
                        } else {
                            closeLoadDialog();
                            OpenErrorDialog(R.string.error_download_title, R.drawable.ic_dialog_info, getString(R.string.error_download_message) + " " + httpReturnCode);
                        }
                        closeLoadDialog();
                        break;
                    // Replies to event 18, the pool-list load. The single | evaluates both
                    // operands. With no pool fragment yet, or while the job list is showing, the
                    // pool picker opens with request 1010; otherwise the open pool screen reloads
                    // selectedPool.
                    case 18:
                        if (success) {
                            if (poolFragment == null | currentSelectedFragmentType == FRAGMENT_TYPE.JOB) {
                                Intent poolIntent = new Intent(Utils.getApplicationContext(), PoolDialogActivity.class);
                                startActivityForResult(poolIntent, 1010);
                            } else {
                                poolFragment.refreshData(selectedPool);
                            }
                            closeLoadDialog();
                        } else {
                            closeLoadDialog();
                            OpenErrorDialog(R.string.error_download_title, R.drawable.ic_dialog_info, getString(R.string.error_download_message) + " " + httpReturnCode);
                        }
                        break;
                    default:
                        closeLoadDialog();
                        break;
                }
            }
            // Closes the shared progress dialog after every message, including messages that carry
            // no bundle and every case above.
            closeLoadDialog();
        }
    };

    public void setCurrentSelectedFragmentType(final FRAGMENT_TYPE currentSelectedFragmentType) {
        this.currentSelectedFragmentType = currentSelectedFragmentType;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @see IDateChangeListener#onDateIndexChange(int)
     */
    @Override
    public void onDateIndexChange(int index) {
        mDateIndex = mDateIndex + index;
    }

    @Override
    public Calendar getSelectedDate() {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.add(Calendar.DAY_OF_YEAR, mDateIndex);
        return currentCalendar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w != null) {
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // The raw screen coordinate minus the view's screen position gives the touch point
                // relative to the view; adding getLeft and getTop moves it into the parent's
                // coordinates, where getLeft, getRight, getTop and getBottom apply. For example, a
                // view at screen x 100 with left 20 and right 220, tapped at raw x 350, gives 350
                // + 20 - 100 = 270, which is at least 220, so the tap is outside.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Only ACTION_UP is checked, so dragging out of the field does not close the
                // keyboard until the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                        .getBottom())) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        }
        return ret;
    }

    /**
     * @see IDateChangeListener#getSelectedDateIndex()
     */
    @Override
    public int getSelectedDateIndex() {
        return mDateIndex;
    }

    @Override
    public void onResetDateIndex() {
        mDateIndex = 0;
    }

    /**
     * Wraps the handler field so DownloaderService can post back to this activity; it is created
     * lazily in onResume and put into the service intent under the key "messenger".
     */
    private Messenger messanger;
    private Intent service;

    @Override
    public void onAutoMaticDownload(boolean needDataupdate) {
        try {
            if (needDataupdate) {
                if (Utils.networkConnectionAvailable()) {
                    startService(service);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.saveActivityState(true);

        if (jobFragment != null) {
            String currentJobId = Utils.getFromPreference("CurrentJob");
            if (!currentJobId.equals("")) {
                RouteSchedule r = DaoFactory.getInstance().getRouteScheduleDao().getById(currentJobId);

            }

        }

        // Any stored message opens the modal message activity, which openModialDialog only starts
        // while the message-dialog lock can be taken.
        if (DaoFactory.getInstance().getMessageDao().getAll().size() > 0)
            openModialDialog();


        // These four statuses are the ones counted as unsent. The same set is used again by the
        // logout check, so both places must change together.
        List<RegistrationSentRelation> unsentRelations = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[]{RegistrationSentRelation.READY__CODE, RegistrationSentRelation.NOT_SENT_CODE, RegistrationSentRelation.ERROR_SENT_CODE, RegistrationSentRelation.CANCELLED_READY_CODE});
        if (unsentRelations.size() > 0 && Utils.networkConnectionAvailable()) {
            new HttpPresenter(Main.this, UpdateHandler).startEvent(6, "");
        }

        if (messanger == null) {
            messanger = new Messenger(handler);
        }
        if (service == null) {
            service = new Intent(this, DownloaderService.class);
            service.putExtra("messenger", messanger);
        }

        //======================================================================== Cache Callback stuff
        if (routeFragment != null)
            Cache.getInstance().addCacheCompleteListener(routeFragment);

        if (jobFragment != null)
            Cache.getInstance().addCacheCompleteListener(jobFragment);

        // The flag is read twice so that a missing entry is skipped before the cast and unboxing
        // to boolean.
        if (Cache.getInstance().getFromCache("need_to_download") != null) {
            if ((Boolean) Cache.getInstance().getFromCache("need_to_download"))
                cacheRouteData();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.saveActivityState(false);
    }

    @Override
    public void onFragmentNotify(FragmentEvent event) {
        if (event != null) {
            int fragmentId = event.getTriggerComponentId();
            switch (fragmentId) {
                case R.id.route_listview_imgbutton:
                    changeFragment(Main.FRAGMENT_TYPE.JOB);
                    break;
                case R.id.jobinfo_goto_button:
                    changeFragment(Main.FRAGMENT_TYPE.JOB_DETAILS);
                    break;
                case JobFragment.JOB_FRAGMENT_RESUME:
                    if (Utils.networkConnectionAvailable()) {
                        HttpPresenter httpPresenter = new HttpPresenter(Main.this, UpdateHandler);
                        httpPresenter.startEvent(13, "");
                    }
                    break;
            }
        }
    }

    @Override
    public void onJobDetailsDone(RouteScheduleJobReg jobReg) {

        if (Utils.checkSuppliment()) {
            openSupplimentActivity(jobDetailsFragment.getCurrentJob(), SUPPLIMENT_CODE);
        } else {
            if (jobReg != null) {
                if (jobReg.getStatus() == 4) {
                    jobReg.setStatus(2);
                    String note = jobReg.getJobResult();
                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(jobReg);
                    clearCurrentJob();
                    if (Utils.networkConnectionAvailable()) {
                        HttpPresenter httpPresenter = new HttpPresenter(this, null);
                        httpPresenter.startEvent(11, "");
                    }
                    // The registration's job result is captured before the update and passed to
                    // saveAndSend as the note. saveAndSend needs the "jobkey" map in the cache and
                    // an existing registration for the schedule.
                    saveAndSend(note, jobDetailsFragment.completedJob(), RegistrationSentRelation.NOT_SENT_CODE);
                    changeFragment(Main.FRAGMENT_TYPE.JOB);
                } else {
                    openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_NOTE);
                }
            }
        }
    }

    @Override
    public void onSendAndCreateRouteScheduleJobReg(RouteSchedule schedule) {
        RouteScheduleJobReg reg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
        if (reg == null) {
            reg = DataHandler.createRouteScheduleJobReg(schedule);
            if (reg != null) {
                List<JobDetails> arJd = DaoFactory.getInstance().getJobDetailDao().getJobDetailsSimpleForJob(schedule);
                for (JobDetails jd : arJd) {
                    RouteScheduleJobRegDetail jobDetail;
                    jobDetail = new RouteScheduleJobRegDetail();
                    jobDetail.setRouteScheduleJobRegGuid(reg.getRegGuid());
                    jobDetail.setProductId(jd.getProductId());
                    jobDetail.setQuantity(jd.getQuantity());
                    jobDetail.setUnit(jd.getUnit());
                    // Copied lines are marked with userCreated 2; lines added by hand through the
                    // work-point dialog are created separately in onActivityResult.
                    jobDetail.setUserCreated(2);
                    // The job detail key must be numeric; a non-numeric key throws
                    // NumberFormatException, which nothing here catches.
                    jobDetail.setJobDetail(Integer.parseInt(jd.getKey()));
                    DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().insertEntity(jobDetail);
                }
                // The stale note and the previous current job and registration are removed before
                // the new pair is cached, so the fragments never read a registration left over
                // from another job.
                Cache.getInstance().removeFromCache("jobNote");
                Cache.getInstance().removeFromCache("currentjobreg");
                Cache.getInstance().addToCache("currentjobreg", reg);
                Cache.getInstance().removeFromCache("currentjob");
                Cache.getInstance().addToCache("currentjob", schedule);
                DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(reg);

                saveAndSend("1", schedule, RegistrationSentRelation.NOT_SENT_CODE);
            }
        } else {
            RegistrationSentRelation relation = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegitrationByJobRegUUID(reg.getRegGuid());
            if (relation == null) {
                saveAndSend("1", schedule, RegistrationSentRelation.NOT_SENT_CODE);
            } else {
                if(relation.getStatus()==RegistrationSentRelation.CANCELLED_SENT_CODE){
                    reg.setResult(3);
                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(reg);
                    saveAndSend("1", schedule, RegistrationSentRelation.NOT_SENT_CODE);
                }else {
                    if(relation.getStatus()==RegistrationSentRelation.OK_SENT_CODE){
                        reg.setResult(5);
                        DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(reg);
                        saveAndSend("1", schedule, RegistrationSentRelation.CANCELED_CODE);
                    }else{
                        DaoFactory.getInstance().getRegistrationSentRelationDao().deleteEntityInternal(relation);
                        reg.setResult(5);
                        DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(reg);
                    }
                }
            }
        }
    }


    /**
     * Receives the DownloaderService reply through the messenger. The message content is not read;
     * each reply only logs and re-caches job data.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LogFile.InsertToLogFile(new EntryEvent("MainActivityHandler", "Message from service reseived!Will cache data!", "Download orders", "", ""));

            CacheJobData();

        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
        DaoFactory.setDataContext(getApplicationContext());
        Utils.setApplicationContext(this.getApplicationContext());

        handleFragmentTransition();
        AutomaticDataDownloader.getInstance().startAutotmaticUpdates(this);
        MessageBroadcastReceiver.getInstance().startPollingMessages(this);
        // save the downloader listener reference inside the automatic downloader
        AutomaticDataDownloader.getInstance().SetListener(this);
        // With no saved state, the route screen is shown for today.
        if (savedInstanceState == null) {
            currentSelectedFragmentType = FRAGMENT_TYPE.ROUTE;
            mDateIndex = 0;
        } else {
            currentSelectedFragmentType = (FRAGMENT_TYPE) savedInstanceState.getSerializable(BUNDLE_KEY);

            // Only the job and job-details screens save a job. For the details screen, the job's
            // status is refreshed from its stored registration, so the restored copy matches the
            // database.
            if (currentSelectedFragmentType == FRAGMENT_TYPE.JOB || currentSelectedFragmentType == FRAGMENT_TYPE.JOB_DETAILS) {
                RouteSchedule savedRs = (RouteSchedule) savedInstanceState.getSerializable("JOB");
                if (savedRs != null) {
                    if(currentSelectedFragmentType == FRAGMENT_TYPE.JOB_DETAILS){
                        RouteScheduleJobReg rsjr = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(savedRs);
                        if(rsjr!=null){
                            savedRs.setStatus(rsjr.getStatus());
                        }
                    }
                    this.savedJob = savedRs;
                    // On recreation the fragments found by tag are adopted before this runs, so
                    // the restored job is pushed into an existing job fragment; when none exists,
                    // it is only kept in savedJob.
                    if (jobFragment != null)
                        jobFragment.setSelected(savedJob);
                }
            }
            mDateIndex = savedInstanceState.getInt(DATE_INDEX_BUNDLE_KEY, 0);
        }

        gps = new GPSTracker(this);
        LocationManager.getInstance().startSavingLocations(this);
        Utils.setDataDownloader(this);

        TimeStampWorkDayManager.getInstance().startSendingTimeStamps(this);

        // Runs the first poll synchronously during creation; the runnable then re-posts itself
        // every three minutes until onDestroy removes it.
        getMessagesAndOpenDialog.run();
        getActionBar().setDisplayShowHomeEnabled(false);
        // Pans the window instead of resizing it when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        cleanImageFiles();
        cleanXMLFiles();
        checkForPlayStoreUpdates();
    }

    /**
     * Asks the Play Core update manager for update info asynchronously. The prompt only appears
     * when an update is available and an immediate update is allowed, and a failed lookup is
     * ignored because only a success listener is attached.
     */
    public void checkForPlayStoreUpdates() {
        AppUpdateManager appUpdateManager =
                AppUpdateManagerFactory.create(Utils.getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                showUpdateDialog();
            }
        });
    }

    /**
     * The yes button opens the store entry for this app's package through the market scheme. When
     * no activity handles that scheme, ActivityNotFoundException is caught and the web listing is
     * opened instead. No dismisses.
     */
    public void showUpdateDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Opdatering")
                .setMessage("Der er ny version af SmartTransport app. Vil du opdatere nu?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackageName = Utils.getApplicationContext().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void cleanImageFiles() {
        //Removes all pictures older 14 days
        Calendar now = Calendar.getInstance();
        // The cutoff is now minus two weeks. For example, a run on the 15th at noon deletes files
        // last changed before the 1st at noon.
        now.add(Calendar.WEEK_OF_YEAR, -2);
        Date twoWeeksAgo = now.getTime();

        File directory = new File(Utils.getImageFolder());
        if (directory.exists()) {
            File[] files = directory.listFiles();

            // listFiles returns null when the path is not a readable directory, so the loop is
            // skipped. The result of delete is ignored, and a non-empty subdirectory would not be
            // removed.
            if (files != null) {
                for (File file : files) {
                    if (new Date(file.lastModified()).before(twoWeeksAgo)) {
                        if (file.exists())
                            file.delete();
                    }
                }
            }
        }
    }

    /**
     * Same two-week cleanup as the image folder, applied to the XML folder.
     */
    public void cleanXMLFiles() {
        //Removes all XML files older 14 days
        Calendar now = Calendar.getInstance();
        now.add(Calendar.WEEK_OF_YEAR, -2);
        Date twoWeeksAgo = now.getTime();

        File directory = new File(Utils.getXmlFolder());
        if (directory.exists()) {
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (new Date(file.lastModified()).before(twoWeeksAgo)) {
                        if (file.exists())
                            file.delete();
                    }
                }
            }
        }
    }

    /**
     * Runs the message poll. Built with the no-argument constructor during construction, so it
     * posts to the thread that created the activity.
     */
    private final Handler messageDialogHandler = new Handler();

    /**
     * Shows waiting messages (or a notification) and otherwise asks the server for new ones; repeats every 3 minutes.
     */
    private Runnable getMessagesAndOpenDialog = new Runnable() {

        // When messages are stored, it shows them as a dialog and a notification if the activity
        // is active, or only as a notification if not. When none are stored, it asks the server
        // for messages (event 10) without a reply handler.
        @Override
        public void run() {
            try{
            if (DaoFactory.getInstance().getMessageDao().getAll().size() > 0) {
                // check the global state to determine if open modial dialog otherwise open notification
                isActivityActive = Utils.getActivityState();

                if (isActivityActive) {
                    Main.this.openModialDialog();
                    HandleNotificationIncommingMessage();
                } else {
                    HandleNotificationIncommingMessage();
                }
            } else {
                new HttpPresenter(Main.this, null).startEvent(10, null);
            }
            }catch(Exception ignored){}
            // Re-posting sits outside the try, so an exception in one poll does not stop the
            // cycle; 1 * 60000 * 3 is 180000 ms, three minutes.
            messageDialogHandler.postDelayed(this, 1 * (60000 * 3));
        }
    };

    /**
     * A missing login type also counts as browse mode. In browse mode the menu actions skip
     * registrations and only show data.
     */
    private boolean isBrowseMode() {
        SessionLoginType type = Utils.getLoginType();
        return (type == null || type.getLoginType() == 2);
    }

    /**
     * Looks up the three tagged fragments left by a previous instance. When none exist, it shows
     * the current type, or ROUTE when that is still null. Otherwise it adopts each one found into
     * its field. The "POOL" tag is not looked up here.
     */
    private void handleFragmentTransition() {
        Fragment fragment1 = getFragmentManager().findFragmentByTag("FRAG1");
        Fragment fragment2 = getFragmentManager().findFragmentByTag("FRAG2");
        Fragment fragment3 = getFragmentManager().findFragmentByTag("FRAG3");

        if (fragment1 == null && fragment2 == null && fragment3 == null) {
            if (currentSelectedFragmentType == null)
                currentSelectedFragmentType = FRAGMENT_TYPE.ROUTE;

            changeFragment(currentSelectedFragmentType);
        } else {
            if (fragment1 != null)
                routeFragment = (RouteFragment) fragment1;
            if (fragment2 != null)
                jobFragment = (JobFragment) fragment2;
            if (fragment3 != null) {
                jobDetailsFragment = (JobDetailsFragment) fragment3;
                // With only the details fragment present, a fresh JobFragment is created so that
                // jobFragment is not null; it is not added to the frame.
                if (jobFragment == null) {
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    jobFragment = new JobFragment();
                } else {
                    jobFragment = (JobFragment) fragment2;
                }

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_KEY, currentSelectedFragmentType);
        outState.putInt(DATE_INDEX_BUNDLE_KEY, mDateIndex);
        if (currentSelectedFragmentType == FRAGMENT_TYPE.JOB || currentSelectedFragmentType == FRAGMENT_TYPE.JOB_DETAILS) {

            if (jobFragment != null) {
                outState.putSerializable("JOB", jobFragment.getSelectedJob());
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager.getInstance().stopSavingLocations(this);
        AutomaticDataDownloader.getInstance().stopAutomaticUpdates(this);
        TimeStampWorkDayManager.getInstance().stopSendingTimeStamps(this);
        MessageBroadcastReceiver.getInstance().stopPollingMessages(this);

        messageDialogHandler.removeCallbacks(getMessagesAndOpenDialog);
        if (_loadDialog != null && _loadDialog.isShowing()) {
            _loadDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_pools_to_order:
                if (Utils.networkConnectionAvailable()) {
                    openLoadDialog();
                    // Requests are only started while SimpleLock reports an available permit, so
                    // no new download starts while another holds the lock.
                    if (SimpleLock.getInstance().getAvailablePermists() > 0) {
                        HttpPresenter presenter = new HttpPresenter(this, mHandler);
                        presenter.startEvent(19, "");
                    }
                }
                break;
            // Returning to the route screen is immediate in browse mode or when the job fragment
            // allows closing. Otherwise, when Utils.canendDay is above 0, the user must confirm,
            // and at 0 or below it returns without asking.
            case R.id.action_return:
                if (this.jobFragment != null) {
                    if (isBrowseMode()) {
                        changeFragment(FRAGMENT_TYPE.ROUTE);
                    } else {
                        if (jobFragment.CanWeClose()) {
                            changeFragment(FRAGMENT_TYPE.ROUTE);
                        } else {
                            if (Utils.canendDay() > 0) {
                                AlertDialog.Builder builder = new Builder(this);
                                builder.setTitle(R.string.dialog_route_not_done_title);
                                builder.setMessage(R.string.dialog_route_not_done_message);
                                builder.setIcon(R.drawable.ic_dialog_info);
                                builder.setPositiveButton(R.string.dialog_yes_btn, new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface iDialog, int id) {
                                        changeFragment(FRAGMENT_TYPE.ROUTE);
                                    }
                                });
                                builder.setNegativeButton(R.string.dialog_no_btn, new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface iDialog, int iInt) {
                                        iDialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else
                                changeFragment(FRAGMENT_TYPE.ROUTE);
                        }
                    }
                }
                break;
            case R.id.action_return_from_pool:
                if (this.jobFragment != null) {
                    changeFragment(FRAGMENT_TYPE.JOB);
                }
                break;
            case R.id.action_navigate:
                if (this.jobFragment != null) {
                    RouteSchedule routeSchedule = this.jobFragment.getSelectedJob();
                    if (routeSchedule != null) {
                        // Mode resolution: the vehicle's stored mode is used first. When it is
                        // Default, the settings mode under "0" replaces it. When neither gives a
                        // mode, AddressTextThenLongLat is used. For example, a vehicle set to
                        // Default with no settings row also ends at AddressTextThenLongLat.
                        if (naviMode == null) {
                            NavigationModes nmode = DaoFactory.getInstance().getSettingsDao().getNavigationMode("0");
                            Vehicle v = Utils.getCurrentVehicleFromPreference();
                            if (v != null) {
                                naviMode = NavigationHelper.getModeByInt(v.getmNavigationMode());
                            }

                            if (naviMode == NavigationModes.Default)
                                naviMode = nmode;
                        }
                        if (naviMode == null)
                            naviMode = NavigationModes.AddressTextThenLongLat;

                        // Navigation always targets the pickup address of the selected job,
                        // formatted as a navigation-scheme query in the chosen order of text and
                        // coordinates.
                        Address address = DaoFactory.getInstance().getAddressDao().getSingleAddress(routeSchedule.getmJobPickupAddress());
                        String strUri = "";
                        switch (naviMode) {
                            case Default:
                                strUri = "google.navigation:q=" + NavigationHelper.AddressTextThenLongLat(address);
                                break;
                            case AddressTextOnly:
                                strUri = "google.navigation:q=" + NavigationHelper.AddressOnly(address);
                                break;
                            case AddressTextThenLongLat:
                                strUri = "google.navigation:q=" + NavigationHelper.AddressTextThenLongLat(address);
                                break;
                            case longLatOnly:
                                strUri = "google.navigation:q=" + NavigationHelper.LongLatOnly(address);
                                break;
                            case LongLatThenAddressText:
                                strUri = "google.navigation:q=" + NavigationHelper.LongLatThenAddressText(address);
                                break;
                            default:
                                strUri = "google.navigation:q=" + NavigationHelper.AddressTextThenLongLat(address);
                                break;
                        }

                        LogFile.InsertToLogFile(new EntryEvent("NAVIGATION", "Adresse", "", strUri, ""));
                        Uri intentUri = Uri.parse(strUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                        // The intent is limited to one maps package; when that package cannot
                        // handle it, resolveActivity returns null and nothing is opened.
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }

                    }
                }
                break;

            // Starts the selected job. It needs a job fragment with a selected job and a cached
            // registration, and it does nothing in browse mode. Status 4 resumes the order without
            // a new status row. A registration already at status 1 only shows a notice. Otherwise
            // the supplement flow asks for a start time (request 1213), or a start row is written
            // directly.
            case R.id.action_job_start: {
                // The "Start" preference is cleared first and rewritten only when a start is
                // recorded, so a stale value cannot match a different job in the end-job check.
                Utils.cleanFromPreferences("Start");

                startIsClicked = true;
                if (!isBrowseMode()) {
                    Cache c = Cache.getInstance();
                    RouteScheduleJobReg routeScheduleJobReg = (RouteScheduleJobReg) c.getFromCache("currentjobreg");
                    if (jobFragment != null) {
                        RouteSchedule routeSchedule = jobFragment.getSelectedJob();
                        // Without a selected job or a cached registration there is nothing to start.
                        if (routeSchedule == null || routeScheduleJobReg == null)
                            break;
                        if (routeSchedule.getStatus() == 4) {
                            DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                            jobDetailsFragment.startOrder();
                            break;
                        }

                        if (routeScheduleJobReg.getStatus() == 1) {

                            AlertDialog.Builder builder = new Builder(this);
                            builder.setTitle("Info");
                            builder.setMessage("Ordren er allerede startet!");
                            builder.setIcon(R.drawable.ic_dialog_info);
                            builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface iDialog, int id) {
                                    iDialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {

                            if (Utils.checkSuppliment()) {
                                Intent dialogIntent = new Intent(this, EditStartEndTimeDialg.class);
                                dialogIntent.putExtra("dialogtypekey", EditStartEndTimeDialg.DIALOG_START_TYPE);
                                dialogIntent.putExtra("dialogobject", EditStartEndTimeDialg.ORDER_START_KEY);
                                startActivityForResult(dialogIntent, 1213, null);
                            } else {

                                if (routeScheduleJobReg != null) {
                                    // The start is recorded as a status row with action type 1,
                                    // carrying the time, position and order numbers. The
                                    // registration then gets its start time and status 1, and its
                                    // unique schedule id is saved as the "Start" preference that
                                    // the end-job action compares against.
                                    RouteScheduleJobStatus jobStatus = new RouteScheduleJobStatus();
                                    jobStatus.setRouteScheduleJob(routeScheduleJobReg.getRouteScheduleJob());
                                    jobStatus.setVehicle(routeScheduleJobReg.getVehicle());
                                    jobStatus.setEmployee(routeScheduleJobReg.getEmployee());
                                    jobStatus.setActionType(1);
                                    Calendar cal = Calendar.getInstance();
                                    jobStatus.setTimeStamp(cal.getTime());
                                    jobStatus.setRegGuid(routeScheduleJobReg.getRegGuid().toString());
                                    jobStatus.setLatitude(gps.getLatitude());
                                    jobStatus.setLongitude(gps.getLongitude());
                                    jobStatus.setOrderNo(routeScheduleJobReg.getOrderNo());
                                    jobStatus.setRouteScheduleUniqeId(routeScheduleJobReg.getUniqueRouteScheduleId());
                                    DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(jobStatus);
                                    routeScheduleJobReg.setStartTime(cal.getTime());
                                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);

                                    LogFile.InsertToLogFile(new EntryEvent("Will inserted to DB start", "", "", "", ""));

                                    routeScheduleJobReg.setStatus(1);
                                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                                    Utils.saveInPreferences("Start", routeScheduleJobReg.getUniqueRouteScheduleId());

                                    if (Utils.networkConnectionAvailable()) {

                                        LogFile.InsertToLogFile(new EntryEvent("Will send start", "", "", "", ""));
                                        if (Utils.networkConnectionAvailable()) {
                                            HttpPresenter httpPresenter = new HttpPresenter(this, null);
                                            httpPresenter.startEvent(11, "");
                                        }
                                    }

                                    // The in-memory job and registration are also set to status 1
                                    // so the details screen and the cache agree with the database
                                    // without reloading.
                                    routeSchedule.setStatus(1);
                                    routeScheduleJobReg.setStatus(1);
                                }
                                // Called even when the supplement branch is not taken and after
                                // the start is recorded, so the details fragment switches into its
                                // started state.
                                jobDetailsFragment.startOrder();
                            }
                        }

                    } else {
                        // Shown when there is no job fragment, so no job can be selected.
                        AlertDialog.Builder builder = new Builder(this);
                        builder.setTitle("Info");
                        builder.setMessage("Ruten er ikke startet!");
                        builder.setIcon(R.drawable.ic_dialog_info);
                        builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface iDialog, int id) {
                                iDialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            }
            // Work points can only be added while the registration is at status 1 or 4; any other
            // status ignores the action. The dialog result comes back as REQUEST_CODE_WORK_POINT.
            case R.id.action_job_detail_create:
                if (!isBrowseMode()) {

                    RouteSchedule rs = jobFragment.getSelectedJob();
                    RouteScheduleJobReg routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRouteScheduleJobRegByGuid(jobDetailsFragment.getCurrentJob().getRegGuid());
                    if (routeScheduleJobReg != null) {
                        boolean canAddWorkPoint = false;
                        canAddWorkPoint |= (routeScheduleJobReg.getStatus() == 1);
                        canAddWorkPoint |= (routeScheduleJobReg.getStatus() == 4);
                        if (canAddWorkPoint)
                            openAddJobDetailsDialog(REQUEST_CODE_WORK_POINT);
                    }
                }

                break;
            case R.id.action_note:
                if (!isBrowseMode()) {
                    openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_NOTE);
                }
                break;
            case R.id.action_contacts:
                if (jobFragment != null) {
                    RouteSchedule routeSchedule = jobFragment.getSelectedJob();
                    if (routeSchedule != null)
                        openContactDialog(routeSchedule);
                }
                break;
            // The job and route screens both start the same download (event 14, "1"); the route
            // screen also clears the "Start" preference. When the lock has no permit, an
            // in-progress error is shown instead. The job list is refreshed right away, before any
            // reply arrives.
            case R.id.action_refresh:
                if (Utils.networkConnectionAvailable()) {
                    LogFile.InsertToLogFile(new EntryEvent("Refresh button pressed", "From server", "Download orders", "", ""));
                    openLoadDialog();
                    if (SimpleLock.getInstance().getAvailablePermists() > 0) {
                        if (currentSelectedFragmentType == FRAGMENT_TYPE.JOB) {
                            HttpPresenter httpPresenter = new HttpPresenter(this, UpdateHandler);
                            httpPresenter.startEvent(14, "1");
                        } else if (currentSelectedFragmentType == FRAGMENT_TYPE.ROUTE) {
                            HttpPresenter httpPresenter = new HttpPresenter(this, UpdateHandler);
                            httpPresenter.startEvent(14, "1");
                            Utils.cleanFromPreferences("Start");
                        }
                    } else {
                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getString(R.string.error_download_in_progress));
                    }
                    if (this.jobFragment != null)
                        this.jobFragment.refreshList();
                } else {
                    OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getString(R.string.error_no_connection));
                }
                break;
            // Starts the registration upload (event 6) and, when attachments are waiting in the
            // ready state, the attachment upload (event 7). The "Start" preference is cleared
            // whether or not the network is up.
            case R.id.action_send_data:
                if (Utils.networkConnectionAvailable()) {
                    LogFile.InsertToLogFile(new EntryEvent("SENDING_DATA", " R.id.action_send_data", "HttpEventType.JOB_UPLOAD_DATA", "", ""));
                    openLoadDialog();
                    HttpPresenter httpPresenter = new HttpPresenter(this, UpdateHandler);
                    httpPresenter.startEvent(6, "");

                    RouteScheduleJobRegAttch[] attach = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
                    if (attach.length > 0)
                        new HttpPresenter(this, UpdateHandler).startEvent(7, "");
                }

                Utils.cleanFromPreferences("Start");

                break;
            case R.id.action_job_detail_failed:
                if (!isBrowseMode()) {
                    openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_FAILED);
                }

                break;
            // Opens the details of the selected job unless another order is marked as started. An
            // empty canOpenDetail, or one equal to this job's order number, allows it. Deleted
            // orders only show a notice. Outside browse mode, a registration is created and cached
            // as current. Any exception is logged instead of propagated.
            case R.id.action_goto_jobdetail:
                try {
                    Utils.cleanFromPreferences("Start");
                    if (jobFragment != null) {
                        RouteSchedule routeSchedule = jobFragment.getSelectedJob();

                        if (jobFragment.canOpenDetail.equals("") | jobFragment.canOpenDetail.equals(routeSchedule.getOrderNo())) {
                            if (routeSchedule != null) {
                                if (!routeSchedule.isDeleted()) {
                                    if (!isBrowseMode()) {
                                        RouteScheduleJobReg newScheduleJobReg = DataHandler.createRouteScheduleJobReg(routeSchedule);
                                        // When DataHandler returns no registration, nothing
                                        // happens and the user stays on the job list.
                                        if (newScheduleJobReg != null) {
                                            jobFragment.updateStatusOfJob();
                                            Cache.getInstance().removeFromCache("jobNote");
                                            Cache.getInstance().removeFromCache("currentjobreg");
                                            Cache.getInstance().addToCache("currentjobreg", newScheduleJobReg);
                                            Cache.getInstance().removeFromCache("currentjob");
                                            Cache.getInstance().addToCache("currentjob", routeSchedule);
                                            startIsClicked = false;
                                            jobFragment.setSelected(routeSchedule);
                                            changeFragment(FRAGMENT_TYPE.JOB_DETAILS);
                                        }
                                    } else {
                                        Cache.getInstance().removeFromCache("currentjob");
                                        Cache.getInstance().addToCache("currentjob", routeSchedule);
                                        changeFragment(FRAGMENT_TYPE.JOB_DETAILS);
                                    }
                                } else {
                                    openCustomDialog(R.string.order_deleted, R.string.order_deleted, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
                                }
                            }
                            break;
                        } else {
                            // The message joins the started order's number with the localized
                            // explanation, so the user sees which order blocks opening another.
                            openCustomDialog(R.string.started_order_dialog_title,
                                    jobFragment.canOpenDetail + " - " + Utils.getApplicationContext().getResources().getString(R.string.started_order_dialog_text),
                                    android.R.drawable.ic_dialog_info,
                                    null, R.string.btn_Ok);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    LogFile.InsertToLogFile(new EntryEvent("ERROR JOB_DETAIL OPEN", "Exception", ex.toString(), "", ""));
                }
                break;
            // Logout is refused while registrations or attachments remain unsent, and the dialog
            // names the counts. For example, 2 unsent registrations and 0 attachments give the
            // second message with "2". With nothing pending, the end-of-day dialog opens with
            // request 1101, and an OK result releases the lock and finishes. Browse mode finishes
            // at once.
            case R.id.action_logout:
                Utils.cleanFromPreferences("Start");
                if (!isBrowseMode()) {

                    RouteScheduleJobRegAttch[] unsentAttachments = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
                    List<RegistrationSentRelation> unsentRelations = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[]{RegistrationSentRelation.READY__CODE, RegistrationSentRelation.NOT_SENT_CODE, RegistrationSentRelation.ERROR_SENT_CODE, RegistrationSentRelation.CANCELLED_READY_CODE});
                    if (unsentRelations.size() > 0 && unsentAttachments.length > 0) {
                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getString(R.string.route_fragment_unsent) + " " + unsentRelations.size() + "\n" + getString(R.string.route_fragment_unsent_images) + " " + unsentAttachments.length + ". Prøv at sende igen eller kontakt kontor.");
                    } else {
                        if (unsentRelations.size() > 0 && unsentAttachments.length == 0) {
                            OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getString(R.string.route_fragment_unsent) + " " + unsentRelations.size() + ". Prøv at sende igen eller kontakt kontor.");
                        } else {
                            if (unsentRelations.size() == 0 && unsentAttachments.length > 0) {
                                OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getString(R.string.route_fragment_unsent_images) + " " + unsentAttachments.length + ". Prøv at sende igen eller kontakt kontor.");
                            } else {
                                Intent dialogIntent = new Intent(this, StartWorkdayActivity.class);
                                dialogIntent.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                                startActivityForResult(dialogIntent, 1101, null);
                            }
                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.action_change:
                routeFragment.openVehicleDialog();
                break;
            // Leaving the details screen is allowed in these cases: browse mode; a selected job at
            // status 2 or 6; a current job at status 4, which also clears "Start"; a stored
            // registration not at status 1; or a completed job at status 0. A registration at
            // status 1 instead opens the return confirmation and ends the action there.
            case R.id.action_return_to_job:
                if (isBrowseMode()) {
                    clearCurrentJob();
                    changeFragment(FRAGMENT_TYPE.JOB);
                } else {

                    boolean canLeave = false;
                    if (jobFragment != null) {

                        if (jobFragment.getSelectedJob() != null) {
                            canLeave = jobFragment.getSelectedJob().getStatus() == 2 || jobFragment.getSelectedJob().getStatus() == 6;
                            if (jobDetailsFragment.getCurrentJob().getStatus() == 4) {
                                canLeave = true;
                                Utils.cleanFromPreferences("Start");
                            }

                            RouteScheduleJobReg routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRouteScheduleJobRegByGuid(jobDetailsFragment.getCurrentJob().getRegGuid());
                            if (routeScheduleJobReg != null) {
                                if (routeScheduleJobReg.getStatus() == 1) {
                                    openCustomDialog(R.string.dialog_return_title, R.string.dialog_return_message, android.R.drawable.ic_dialog_info, returnDialog, R.string.btn_Ok);
                                    break;
                                } else {
                                    canLeave = true;
                                }

                            }

                            if (jobDetailsFragment.completedJob().getStatus() == 0) {
                                canLeave = true;
                            }
                        } else {
                            // Without a selected job the user stays on the details screen.
                            canLeave = false;
                        }
                    }

                    if (canLeave) {
                        clearCurrentJob();
                        changeFragment(FRAGMENT_TYPE.JOB);
                    }
                }
                break;
            // An OK result releases the lock and finishes the activity, the same as ending the
            // day.
            case R.id.action_unloading:
                Intent startIntent = new Intent(this, UnloadingDialogActivity.class);
                startActivityForResult(startIntent, UnloadingDialogActivity.UNLOAD_ACTIVITY_KEY, null);
                break;

            // Ends the current job. In browse mode only a notice is shown. When the details
            // fragment reports unfinished work, the grid is refreshed and the return confirmation
            // is offered. Otherwise the "Start" preference decides: a job not started in this
            // session and not at status 1 is closed directly only at status 4. A job that was
            // started goes through the supplement or note dialog.
            case R.id.action_endJob:

                if (!isBrowseMode()) {

                    if (jobDetailsFragment != null) {
                        RouteSchedule completedJob = jobDetailsFragment.completedJob();
                        if (jobDetailsFragment.areWeDone()) {
                            if (completedJob != null) {
                                String startedScheduleId = Utils.getFromPreference("Start");

                                // Example: "Start" holds "A" and the completed job is "B" at
                                // status 4, so it is closed and sent at once. If "Start" holds
                                // "B", or the job is at status 1, the note path is taken instead.
                                if (!startedScheduleId.equals(completedJob.getUniqueScheduleId()) && completedJob.getStatus() != 1) {
                                    if (completedJob.getStatus() == 4) {
                                        RouteScheduleJobReg routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(completedJob);
                                        String note = "";
                                        // A registration already at status 3 keeps its status and
                                        // sends an empty note; otherwise it moves to status 2 and
                                        // its job result becomes the note.
                                        if (routeScheduleJobReg != null && routeScheduleJobReg.getStatus() != 3) {
                                            routeScheduleJobReg.setStatus(2);
                                            note = routeScheduleJobReg.getJobResult();
                                            DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                                        }
                                        clearCurrentJob();
                                        changeFragment(Main.FRAGMENT_TYPE.JOB);
                                        saveAndSend(note, jobDetailsFragment.completedJob(), RegistrationSentRelation.NOT_SENT_CODE);
                                    }
                                } else {
                                    if (Utils.checkSuppliment()) {
                                        openSupplimentActivity(jobDetailsFragment.getCurrentJob(), SUPPLIMENT_CODE);
                                    } else {
                                        openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_NOTE);
                                    }

                                }
                            }
                        } else {
                            jobDetailsFragment.refreshGrid();
                            openCustomDialog(R.string.dialog_return_title, R.string.dialog_return_message, android.R.drawable.ic_dialog_info, returnDialog, R.string.btn_Ok);
                        }

                    }

                } else {
                    AlertDialog.Builder builder = new Builder(this);
                    builder.setTitle("Info");
                    builder.setMessage("Ordren kan ikke afsluttes, da dagen ikke er startet");
                    builder.setIcon(R.drawable.ic_dialog_info);
                    builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface iDialog, int id) {
                            iDialog.dismiss();
                        }
                    });
                    builder.show();
                }

                break;
            // Deletes the stored pool orders before reloading them for the selected pool (event
            // 18), so the list holds only what the server returns.
            case R.id.action_refreshpool:
                if (Utils.networkConnectionAvailable()) {
                    openLoadDialog();
                    if (SimpleLock.getInstance().getAvailablePermists() > 0) {
                        DaoFactory.getInstance().getPoolOrderDao().deleteAllEntity();
                        HttpPresenter httpPresenter = new HttpPresenter(this, UpdateHandler);
                        httpPresenter.startEvent(18, selectedPool);
                    }

                }
                break;

            // Same as refreshing the pool, but with an empty pool argument. Because the reply case
            // opens the picker when there is no pool fragment or the job list is showing, this
            // usually leads to choosing a pool.
            case R.id.action_pool:
                if (Utils.networkConnectionAvailable()) {
                    openLoadDialog();
                    if (SimpleLock.getInstance().getAvailablePermists() > 0) {
                        DaoFactory.getInstance().getPoolOrderDao().deleteAllEntity();
                        HttpPresenter httpPresenter = new HttpPresenter(this, UpdateHandler);
                        httpPresenter.startEvent(18, "");
                    }

                }
                break;

        }
        return true;
    }


    /**
     * Opens the details for a job that another screen reports as started. It takes the same steps
     * as the goto-detail action but without the started-order check, and it creates the job
     * fragment if it is missing. In browse mode it only caches the job.
     */
    public void openStartedOrder(RouteSchedule routeSchedule) {
        if (routeSchedule != null) {
            if (!isBrowseMode()) {

                RouteScheduleJobReg newScheduleJobReg = DataHandler.createRouteScheduleJobReg(routeSchedule);

                if (newScheduleJobReg != null) {
                    if (jobFragment == null)
                        jobFragment = new JobFragment();

                    jobFragment.updateStatusOfJob();
                    Cache.getInstance().removeFromCache("jobNote");
                    Cache.getInstance().removeFromCache("currentjobreg");
                    Cache.getInstance().addToCache("currentjobreg", newScheduleJobReg);

                    Cache.getInstance().removeFromCache("currentjob");
                    Cache.getInstance().addToCache("currentjob", routeSchedule);
                    startIsClicked = false;

                    jobFragment.setSelected(routeSchedule);
                    changeFragment(FRAGMENT_TYPE.JOB_DETAILS);
                }
            } else {
                Cache.getInstance().removeFromCache("currentjob");
                Cache.getInstance().addToCache("currentjob", routeSchedule);
                changeFragment(FRAGMENT_TYPE.JOB_DETAILS);
            }

        }
    }

    /**
     * Completes a registration. When saveJobReg succeeds, the registration's attachments are
     * marked ready. A finish status row (action type 2) is added unless the last row for this
     * order already has that type, so a repeat does not duplicate it. The schedule is marked sent
     * for the login session once. With network, events 11, 6 and, if attachments wait, 7 are
     * started. A failed save shows the no-data error.
     */
    private void saveAndSend(String note, RouteSchedule schedule, int relationStatus) {

        if (saveJobReg(note, schedule, relationStatus)) {

            RouteScheduleJobReg reg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
            DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().UpdateSentStatus(reg.getRegGuid(), RouteScheduleJobRegAttchDao.READY_SENT_STATUS);

            RouteScheduleJobStatus stat = DaoFactory.getInstance().getRouteScheduleJobStatusDao().getLastStatus(reg.getOrderNo(), reg.getRegGuid().toString());
            if (stat == null || stat.getActionType() != 2) {
                RouteScheduleJobStatus jobStatus = new RouteScheduleJobStatus();

                jobStatus.setRouteScheduleJob(reg.getRouteScheduleJob());
                jobStatus.setVehicle(reg.getVehicle());
                jobStatus.setEmployee(reg.getEmployee());
                jobStatus.setActionType(2);
                jobStatus.setTimeStamp(Calendar.getInstance().getTime());
                jobStatus.setRegGuid(reg.getRegGuid().toString());
                jobStatus.setOrderNo(reg.getOrderNo());
                jobStatus.setLatitude(gps.getLatitude());
                jobStatus.setLongitude(gps.getLongitude());
                DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(jobStatus);
            }
            UniqueScheduleIdSentManager unique = new UniqueScheduleIdSentManager();
            unique.setIsSent(1);
            unique.setUniqueScheduleNo(schedule.getUniqueScheduleId());
            unique.setSessionId(reg.getLogInSession());
            // The sent marker is only inserted when none exists for this session and schedule, so
            // repeated sends keep one marker.
            List<String> sentMarkers = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().getAllUniqueScheduleForSessionBySchedule(unique.getSessionId(), unique.getUniqueScheduleNo());
            if (sentMarkers.size() == 0)
                DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().insertUniqueScheduleSent(unique);
            if (Utils.networkConnectionAvailable()) {

                HttpPresenter httpPresenter = new HttpPresenter(Main.this, null);
                httpPresenter.startEvent(11, "");
                LogFile.InsertToLogFile(new EntryEvent("Uplading order data", "", "", "", ""));
                httpPresenter = new HttpPresenter(this, UpdateHandler);
                httpPresenter.startEvent(6, "");

                RouteScheduleJobRegAttch[] attach = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
                if (attach.length > 0)
                    new HttpPresenter(this, UpdateHandler).startEvent(7, "");
            }
        } else {
            OpenErrorDialog(R.string.dialog_error_title, R.drawable.failed, getString(R.string.dialog_error_noData_message));
        }
    }

    /**
     * Writes the final state of a registration. It marks every cached job with the same key as
     * status 5 for the cancelled code, or status 4 for any other code, and copies the note. It
     * then stamps the stored registration with result 3, position, time and the note, and creates
     * or updates its sent relation. It returns true only when the database writes report a row.
     */
    private boolean saveJobReg(String note, RouteSchedule schedule, int relationStatus) {
        // The "jobkey" map must already be cached; a missing map makes the loop throw.
        HashMap<Integer, RouteSchedule> jobMap = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
        String jobNote = "";
        if (jobDetailsFragment != null) {
            jobNote = jobDetailsFragment.getJobNote();
        }

        for (final Map.Entry<Integer, RouteSchedule> entry : jobMap.entrySet()) {
            if (entry.getValue().getKey().equals(schedule.getKey())) {
                if(relationStatus==RegistrationSentRelation.CANCELED_CODE){
                    entry.getValue().setStatus(5);
                }else{
                    entry.getValue().setStatus(4);
                }
                entry.getValue().setJobResult(note);
            }
        }
        // Falls back to 0,0 when no tracker or no fix is available, so the registration is always
        // written with some coordinates.
        double longitude = 0d, latitude = 0d;
        if (gps != null) {
            Location l = gps.getLocation();
            if (l != null) {
                longitude = l.getLongitude();
                latitude = l.getLatitude();
            }
        }

        // A registration must exist for the schedule; every caller either creates one first or has
        // found one.
        RouteScheduleJobReg reg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
        reg.setResult(3);
        reg.setLattitude(latitude);
        reg.setLongitude(longitude);
        reg.setRegDate(Calendar.getInstance().getTime());
        reg.setNote(jobNote);
        reg.setJobResult(note);

        boolean saved = DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(reg) > 0;
        if (saved) {
            clearCurrentJob();
            RegistrationSentRelation relation = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegitrationByJobRegUUID(reg.getRegGuid());
            Calendar cal = Calendar.getInstance();
            // The time stamp is the current time printed year first down to milliseconds and read
            // as a long: 17 digits, which fits in a long, and a later moment always gives a larger
            // number.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            long timeStamp = Long.parseLong(sdf.format(cal.getTime()));
            if (relation == null) {
                relation = new RegistrationSentRelation();
                relation.setStatus(relationStatus);
                relation.setRouteScheduleJobRegGuid(reg.getRegGuid());
                relation.setRouteSchedule(Integer.parseInt(schedule.getKey()));
                relation.setTimeStamp(timeStamp);
                Long idFromInsert = DaoFactory.getInstance().getRegistrationSentRelationDao().insertEntity(relation);
                // A new relation counts as saved when the insert returns a positive row id.
                return idFromInsert > 0;
            } else {
                relation.setTimeStamp(timeStamp);
                relation.setStatus(relationStatus);
                relation.setFilePath("");
                int result = DaoFactory.getInstance().getRegistrationSentRelationDao().updateEntityInternal(relation);
                saved = result > 0;
            }
        }
        return saved;
    }

    /**
     * Delegates to the job fragment; with no job fragment there is nothing to clear.
     */
    private void clearCurrentJob() {
        if (this.jobFragment != null) {
            this.jobFragment.clearCurrentJob();
        }
    }

    private void openAddJobDetailsDialog(int requestCode) {
        Intent dialogIntent = new Intent(this, WorkPointActivity.class);
        startActivityForResult(dialogIntent, requestCode);


    }

    /**
     * The activity receives the registration GUID as text and the request code in the bundle.
     * "isOrder" and "all" are fixed to true and false here. Its result returns under the same
     * request code.
     */
    private void openSupplimentActivity(RouteScheduleJobReg jobReg, int requestCode) {
        Intent dialogIntent = new Intent(this, SupplimentDialogActivity.class);
        Bundle b = new Bundle();
        b.putString("rsjrkey", jobReg.getRegGuid().toString());
        b.putInt("requestcodekey", requestCode);
        b.putBoolean("isOrder", true);
        b.putBoolean("all", false);
        dialogIntent.putExtras(b);


        startActivityForResult(dialogIntent, requestCode);
    }

    /**
     * The same bundle is put in the intent and also passed as the options argument of
     * startActivityForResult.
     */
    public void openNoteDialog(RouteScheduleJobReg jobReg, int requestCode) {
        Intent dialogIntent = new Intent(this, NoteActivity.class);
        Bundle b = new Bundle();
        b.putString("rsjrkey", jobReg.getRegGuid().toString());
        b.putInt("requestcodekey", requestCode);
        dialogIntent.putExtras(b);

        startActivityForResult(dialogIntent, requestCode, b);
    }

    /**
     * Title, message and icon are only set for ids above 0. With a listener, the given positive
     * button runs it and a cancel button dismisses. Without one, only an OK button is shown and
     * positiveButtonId is not used.
     */
    private void openCustomDialog(int messageTitleId, int messageId, int iconId, DialogInterface.OnClickListener listener, int positiveButtonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (messageTitleId > 0)
            builder.setTitle(messageTitleId);
        if (messageId > 0)
            builder.setMessage(messageId);
        if (iconId > 0)
            builder.setIcon(iconId);
        if (listener != null) {
            builder.setPositiveButton(positiveButtonId, listener
            );
            builder.setNegativeButton(R.string.dialog_cancel_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        } else {
            builder.setPositiveButton(R.string.dialog_ok_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.create().show();
    }

    /**
     * Same as the id-based variant, but the message is text and is only set when not null.
     */
    private void openCustomDialog(int messageTitleId, String message, int iconId, DialogInterface.OnClickListener listener, int positiveButtonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (messageTitleId > 0)
            builder.setTitle(messageTitleId);
        if (message != null)
            builder.setMessage(message);
        if (iconId > 0)
            builder.setIcon(iconId);
        if (listener != null) {
            builder.setPositiveButton(positiveButtonId, listener
            );
            builder.setNegativeButton(R.string.dialog_cancel_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        } else {
            builder.setPositiveButton(R.string.dialog_ok_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.create().show();
    }

    /**
     * Normal path: the job and route fragments are reused, and a new details or pool fragment is
     * created on each call; each is put in the frame under its tag, and the current type is
     * updated. After a configuration change, the fragment already registered under the tag is
     * re-attached and put on the back stack, and the flag is reset. Any exception is logged with
     * the requested type.
     */
    private void changeFragment(FRAGMENT_TYPE fragment) {
        try {
            if (orientatioChanged) {
                String tag = "";

                // The tags FRAG1, FRAG2 and FRAG3 must match the lookups in
                // handleFragmentTransition, which is how fragments are found again after
                // recreation.
                if (fragment == FRAGMENT_TYPE.ROUTE)
                    tag = "FRAG1";
                if (fragment == FRAGMENT_TYPE.JOB)
                    tag = "FRAG2";
                if (fragment == FRAGMENT_TYPE.JOB_DETAILS)
                    tag = "FRAG3";
                if (fragment == FRAGMENT_TYPE.POOL)
                    tag = "POOL";

                Fragment f = getFragmentManager().findFragmentByTag(tag);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_frame, f, tag);
                orientatioChanged = false;
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            } else {
                fragmentTransaction = getFragmentManager().beginTransaction();

                if (fragment.equals(FRAGMENT_TYPE.JOB)) {
                    if (jobFragment == null)
                        jobFragment = new JobFragment();

                    fragmentTransaction.replace(R.id.main_frame, jobFragment, "FRAG2");
                    currentSelectedFragmentType = FRAGMENT_TYPE.JOB;
                } else if (fragment.equals(FRAGMENT_TYPE.ROUTE)) {
                    if (routeFragment == null)
                        routeFragment = new RouteFragment();

                    fragmentTransaction.replace(R.id.main_frame, routeFragment, "FRAG1");
                    currentSelectedFragmentType = FRAGMENT_TYPE.ROUTE;
                } else if (fragment.equals(FRAGMENT_TYPE.JOB_DETAILS)) {
                    jobDetailsFragment = new JobDetailsFragment();
                    fragmentTransaction.replace(R.id.main_frame, jobDetailsFragment, "FRAG3");
                    currentSelectedFragmentType = FRAGMENT_TYPE.JOB_DETAILS;
                } else if (fragment.equals(FRAGMENT_TYPE.POOL)) {
                    poolFragment = new PoolOrdersFragment();
                    fragmentTransaction.replace(R.id.main_frame, poolFragment, "POOL");
                    currentSelectedFragmentType = FRAGMENT_TYPE.POOL;
                }

                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {

            LogFile.InsertToLogFile(new EntryEvent("ERROR", "CHANGING FRAGMENT" + fragment, "", e.toString(), ""));
        }
    }

    /**
     * Re-shows the existing route, job or details instance with commitAllowingStateLoss, so it can
     * run after state has been saved. The current type is updated to match.
     */
    private void changeFragmentStateLoss(FRAGMENT_TYPE fragment) {
        Fragment f = null;
        fragmentTransaction = getFragmentManager().beginTransaction();

        if (fragment.equals(FRAGMENT_TYPE.JOB)) {
            f = jobFragment;
            currentSelectedFragmentType = FRAGMENT_TYPE.JOB;
        } else if (fragment.equals(FRAGMENT_TYPE.ROUTE)) {
            f = routeFragment;
            currentSelectedFragmentType = FRAGMENT_TYPE.ROUTE;
        } else if (fragment.equals(FRAGMENT_TYPE.JOB_DETAILS)) {
            f = jobDetailsFragment;
            currentSelectedFragmentType = FRAGMENT_TYPE.JOB_DETAILS;
        }
        fragmentTransaction.replace(R.id.main_frame, f);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The job's contacts are joined into one string; an empty result shows the localized
     * no-contacts text instead.
     */
    private void openContactDialog(RouteSchedule schedule) {
        String infoListAsString = Utils.ContactInfoTosingleString(DaoFactory.getInstance().getContactInfoDao().getContactInfoForJob(schedule));
        int iconId = R.drawable.ic_menu_allfriends;

        String message = (infoListAsString.length() == 0) ?
                Utils.getApplicationContext().getString(R.string.dialog_contact_no_contacts_message)
                : infoListAsString;

        openCustomDialog(R.string.dialog_contact_title, message, iconId, null, R.string.btn_Ok);
    }

    /**
     * Each value maps to a fragment tag in changeFragment: ROUTE to FRAG1, JOB to FRAG2,
     * JOB_DETAILS to FRAG3 and POOL to POOL.
     */
    public enum FRAGMENT_TYPE {
        ROUTE,
        JOB,
        JOB_DETAILS,
        POOL
    }

    /**
     * Shows a simple alert whose only button, set as the negative button with the OK text, just
     * dismisses.
     */
    private void OpenErrorDialog(int titel, int iconId, int message) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle(titel);
        builder.setMessage(message);
        builder.setIcon(iconId);
        builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface iDialog, int id) {
                iDialog.dismiss();

            }
        });
        builder.show();
    }

    private void OpenErrorDialog(int titel, int iconId, String message) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle(titel);
        builder.setMessage(message);
        builder.setIcon(iconId);
        builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface iDialog, int id) {
                iDialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Shown when pool orders were taken by another vehicle; its OK button deletes the stored pool
     * orders and reloads the pool list for selectedPool, taking the same lock check as the menu
     * action.
     */
    private void OpenErrorDialogWithDownloadOnClick(int titel, int iconId, String message) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle(titel);
        builder.setMessage(message);
        builder.setIcon(iconId);
        builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface iDialog, int id) {
                iDialog.dismiss();

                if (Utils.networkConnectionAvailable()) {
                    openLoadDialog();
                    if (SimpleLock.getInstance().getAvailablePermists() > 0) {
                        DaoFactory.getInstance().getPoolOrderDao().deleteAllEntity();
                        HttpPresenter httpPresenter = new HttpPresenter(Main.this, UpdateHandler);
                        httpPresenter.startEvent(18, selectedPool);

                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Its OK button leads straight to the end-of-day dialog with request 1101.
     */
    private void OpenErrorDialogClose(int titel, int iconId, String message) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle(titel);
        builder.setMessage(message);
        builder.setIcon(iconId);
        builder.setNegativeButton(R.string.btn_Ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface iDialog, int id) {
                iDialog.dismiss();
                Intent dialogIntent = new Intent(Utils.getApplicationContext(), StartWorkdayActivity.class);
                dialogIntent.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                startActivityForResult(dialogIntent, 1101, null);


            }
        });
        builder.show();
    }

    /**
     * Registers the fragments as cache listeners before asking the route fragment to re-cache
     * route data, so they are notified when caching completes. Without a route fragment, nothing
     * is re-cached.
     */
    private void cacheRouteData() {
        if (routeFragment != null)
            Cache.getInstance().addCacheCompleteListener(routeFragment);

        if (jobFragment != null)
            Cache.getInstance().addCacheCompleteListener(jobFragment);


        if (routeFragment != null) {
            routeFragment.CacheRouteData();
        }
    }

    /**
     * Registers listeners the same way, then lets the route fragment cache its data. Without a
     * route fragment, the cache loads the selected day directly on several threads.
     */
    private void CacheJobData() {
        if (routeFragment != null)
            Cache.getInstance().addCacheCompleteListener(routeFragment);

        if (jobFragment != null)
            Cache.getInstance().addCacheCompleteListener(jobFragment);

        if (routeFragment != null) {
            LogFile.InsertToLogFile(new EntryEvent("MainActivity CacheJobData", "Cache data!", "Download orders", "", ""));
            routeFragment.CacheData();
        } else {
            Cache.getInstance().cacheDataMultiThreaded(getSelectedDate());
        }
    }

    /**
     * Each call builds a new non-cancelable progress dialog and stores it in the static field, so
     * closeLoadDialog only dismisses the latest one. Exceptions while showing it are swallowed.
     */
    private void openLoadDialog() {
        try {
            if (_loadDialog != null) {
                _loadDialog = new ProgressDialog(this);
                _loadDialog.setCancelable(false);
                _loadDialog.setMessage(getString(R.string.dialog_processing_request));
                _loadDialog.show();
            } else {
                _loadDialog = new ProgressDialog(this);
                _loadDialog.setCancelable(false);
                _loadDialog.setMessage(getString(R.string.dialog_processing_request));
                _loadDialog.show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the handlers can call it
     * several times for one reply.
     */
    private static void closeLoadDialog() {
        if (_loadDialog != null && _loadDialog.isShowing()) {
            _loadDialog.dismiss();
        }
    }

    /**
     * The message activity only opens when the message-dialog lock can be taken; its result
     * (request 10) releases the lock and asks for new messages.
     */
    private void openModialDialog() {
        try {
            if (SimpleLock.getInstance().getMessageDialogLock()) {
                Intent intent = new Intent(this, ModialDialogActivity.class);
                startActivityForResult(intent, 10);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientatioChanged = true;
        changeFragment(currentSelectedFragmentType);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Posts a notification with the first stored message's text, or an empty text when there is
     * none. It always uses the same notification id, so a new one replaces the old. Tapping it
     * opens BlankActivity in a new task, and the immutable pending intent is updated in place.
     */
    private void HandleNotificationIncommingMessage() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, AppConstants.CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.msglogo);
        mBuilder.setContentTitle(getString(R.string.notification_incomming_msg_title));


        com.wellevik.TransportApp.model.Message firstMessage = DaoFactory.getInstance().getMessageDao().getFirstMessage();
        String note = "";
        if (firstMessage != null) {
            if (firstMessage.getMessage() != null)
                note = firstMessage.getMessage();
        }
        mBuilder.setContentText(note);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.msglogo));

        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        Intent resultIntent = new Intent(this, BlankActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resPendingIntent);
        Notification noti = mBuilder.build();
        noti.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(AppConstants.NOTIFICATION_ID, noti);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // After the supplement, an OK result opens the end-time dialog with request 2; that
            // result opens the note dialog, and the note result completes the job.
            case SUPPLIMENT_CODE:
                if (resultCode == RESULT_OK) {
                    Intent startIntent = new Intent(this, EditStartEndTimeDialg.class);
                    startIntent.putExtra("dialogtypekey", EditStartEndTimeDialg.DIALOG_END_TYPE);
                    startIntent.putExtra("dialogobject", EditStartEndTimeDialg.ORDER_END_KEY);
                    startActivityForResult(startIntent, 2, null);
                }
                break;
            // Adds a work point to the open job. The product number is required. The unit name
            // comes from enum type 7 for the product's unit, and defaults to "*" and unit 0 when
            // the product is unknown. A UserJobDetail is stored first, and its new id becomes the
            // key of the JobDetails shown in the grid. Any exception, including a non-numeric
            // product number, shows the work-point error.
            case REQUEST_CODE_WORK_POINT:
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            String achievementNote = b.getString(WorkPointActivity.JOB_POINT_DESCRIPTION);
                            String productNo = b.getString(WorkPointActivity.JOB_POINT_KEY);
                            if (productNo != null) {
                                Product product = DaoFactory.getInstance().getProductDao().getById(productNo);
                                String prodName = achievementNote;
                                String unitName = "*";
                                // Parsed before the product lookup result is used, so a
                                // non-numeric number jumps to the catch block and no rows are
                                // written.
                                int productId = Integer.parseInt(productNo);
                                int unitId = 0;
                                if (product != null) {
                                    com.wellevik.TransportApp.model.Enum unitEnum = DaoFactory.getInstance().getEnumDao().getEnumByTypeKey(7, "" + product.getUnit());
                                    if (unitEnum != null)
                                        unitName = unitEnum.getEnumValue();

                                    unitId = product.getUnit();
                                    prodName = product.getItemDescription();
                                }

                                if (jobDetailsFragment != null) {
                                    UserJobDetail userJobDetail = new UserJobDetail();
                                    userJobDetail.setJob(jobDetailsFragment.completedJob().getmJob());
                                    userJobDetail.setProduct(productId);
                                    userJobDetail.setCustomDescription(achievementNote);
                                    userJobDetail.setRouteScheduleJobRegGuid(jobDetailsFragment.getCurrentJob().getRegGuid().toString());
                                    long userJobDetailId = DaoFactory.getInstance().getUserJobDetailDao().insertEntity(userJobDetail);
                                    JobDetails jobDetails = new JobDetails();
                                    jobDetails.setUserJobDetailId("" + userJobDetailId);
                                    jobDetails.setKey("" + userJobDetailId);
                                    jobDetails.setCompleted(false);
                                    jobDetails.setUserCreated(true);
                                    jobDetails.setNote(achievementNote);
                                    jobDetails.setJobId(Integer.parseInt(jobDetailsFragment.completedJob().getKey()));
                                    jobDetails.setProductId(productId);
                                    jobDetails.setUnit(unitId);
                                    jobDetails.setUnitName(unitName);
                                    jobDetails.setProductName(prodName);
                                    jobDetails.setDescription(achievementNote);
                                    jobDetails.setKeyIn(true);
                                    jobDetailsFragment.addJobDetailAndUpdateView(jobDetails);
                                }

                            } else {
                                OpenErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_custom_jobdetail_no_defaultprod);
                            }
                        } else {
                            OpenErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_custom_jobdetail_error);
                        }
                    } catch (Exception ex) {
                        OpenErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_custom_jobdetail_error);
                    }

                }
                break;
            case 1312:
                if (resultCode != RESULT_OK) {
                    openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_NOTE);
                }
                break;
            // Completes the job after a note. The registration moves to status 2 unless it is at
            // status 3. The note goes into the details fragment, and the "statuskey" text is sent
            // as the job result. The job list is then shown.
            case REQUEST_CODE_NOTE:

                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        String note = b.getString("notekey");
                        String jobStatus = b.getString("statuskey");
                        if (jobFragment != null) {
                            if (jobFragment.getSelectedJob() != null) {
                                RouteScheduleJobReg routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(jobFragment.getSelectedJob());
                                if (routeScheduleJobReg != null)
                                    if (routeScheduleJobReg.getStatus() != 3) {
                                        if (routeScheduleJobReg != null) {
                                            routeScheduleJobReg.setStatus(2);
                                            DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                                        }
                                    }
                            }
                        }
                        clearCurrentJob();

                        if (jobDetailsFragment != null) {
                            jobDetailsFragment.setNoteText(note);
                            saveAndSend(jobStatus, jobDetailsFragment.completedJob(), RegistrationSentRelation.NOT_SENT_CODE);
                        }

                        changeFragment(Main.FRAGMENT_TYPE.JOB);
                    }
                }

                break;
            // Follows the start-time dialog opened by the start action; it sets status 1 on the
            // selected job and the cached registration and starts the order. Both must exist, or
            // this throws.
            case 1213:
                if (resultCode == RESULT_OK) {
                    if (jobFragment != null) {
                        RouteSchedule currentJob = jobFragment.getSelectedJob();
                        Cache c = Cache.getInstance();
                        RouteScheduleJobReg routeScheduleJobReg = (RouteScheduleJobReg) c.getFromCache("currentjobreg");
                        currentJob.setStatus(1);
                        routeScheduleJobReg.setStatus(1);
                        DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(routeScheduleJobReg);
                        jobDetailsFragment.startOrder();
                    }
                }
                break;
            // The end-of-day dialog confirmed: the lock is released before the activity finishes.
            case 1101:
                if (resultCode == RESULT_OK) {
                    SimpleLock.getInstance().releaseLock();
                    finish();
                }
                break;

            case UnloadingDialogActivity.UNLOAD_ACTIVITY_KEY:

                if (resultCode == RESULT_OK) {
                    SimpleLock.getInstance().releaseLock();
                    finish();
                }
                break;
            // Runs for any result code: the message-dialog lock is released and the server is
            // asked for new messages.
            case 10:
                SimpleLock.getInstance().releaseMessageDialogLock();
                new HttpPresenter(Main.this, null).startEvent(10, null);
                break;
            // The chosen pool id is cached under "POOLID" and kept in selectedPool before the pool
            // screen is shown, so later refreshes use it.
            case 1010:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {

                        String poolId = b.getString("Pool");
                        Cache.getInstance().addToCache("POOLID", poolId);
                        selectedPool = poolId;
                        if (poolFragment == null) {
                            poolFragment = new PoolOrdersFragment();
                            poolFragment.setSelectedPoolId(poolId);
                            changeFragment(FRAGMENT_TYPE.POOL);
                        } else {
                            poolFragment.setSelectedPoolId(poolId);
                            poolFragment.refreshData(poolId);
                            changeFragment(FRAGMENT_TYPE.POOL);
                        }
                    }
                }
                break;
            // The end-time dialog after the supplement: an OK result asks for the closing note.
            case 2:
                if (resultCode == RESULT_OK) {
                    openNoteDialog(jobDetailsFragment.getCurrentJob(), REQUEST_CODE_NOTE);
                }
                break;
        }
    }

    /**
     * Updates the screen UI
     */
    private void updateJobView(final Route route, final Calendar date) {
        new AsyncTask<Void, HashMap<Integer, RouteSchedule>, HashMap<Integer, RouteSchedule>>() {
            @Override
            protected HashMap<Integer, RouteSchedule> doInBackground(Void... params) {
                // Fetch the sent orders keys
                HashMap<String, UniqueScheduleIdSentManager> uniqueScheduleIdSentManagerHashMap = DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo();
                // The session key prefers the started session's id. Without one, it is
                // "browseMode" in browse mode and null otherwise, which getAllJobsForRoute
                // receives as is.
                String browseSession = Utils.isBrowseMode() ? "browseMode" : Utils.getSessionStart() != null ? Utils.getSessionStart().getSession() : null;
                String sessionKey = Utils.getSessionStart() != null ? Utils.getSessionStart().getSession() : browseSession;

                // Fetch the job information
                HashMap<Integer, RouteSchedule> map = DaoFactory.getInstance().getRouteScheduleDao().getAllJobsForRoute(route, date, uniqueScheduleIdSentManagerHashMap, sessionKey);

                // Update the cache with the latest information
                Cache.getInstance().removeFromCache("jobkey");
                Cache.getInstance().addToCache("jobkey", map);
                Cache.getInstance().removeFromCache("currentjob");

                return map;
            }

            @Override
            protected void onPostExecute(HashMap<Integer, RouteSchedule> map) {
                super.onPostExecute(map);
                // Update the Job UI with the latest job information
                jobFragment.UpdateJobView(map, true);

                closeLoadDialog();
            }
        }.execute();
    }
}
