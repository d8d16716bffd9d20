/*
 * Shows the selected day's route jobs in a list and lets the driver pick, start or inspect a job.
 * The job map is read from the shared Cache under "jobkey", re-keyed in sorted order by
 * sortCollectionAgain and passed to UpdateJobView; createFragmentView, onResume, refreshList, the
 * status-image tap and onActionComplete all follow this path. The date buttons ask the host
 * activity to shift the date, then CacheData starts a background download, and onActionComplete
 * reloads the list and re-enables the buttons. The selected job is kept in currentJob,
 * pos/currentPosition, the "CurrentJob" preference and the "currentjob" cache entry. The host
 * activity must implement IDateChangeListener and IFragmentEventListener, because mActivity is
 * cast to both.
 */
package com.wellevik.TransportApp.Fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Activity.Main;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.DataHandler.DataHandler;
import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.Interface.IDateChangeListener;
import com.wellevik.TransportApp.Interface.IFragmentEventListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.JobListviewAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.event.FragmentEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.RouteScheduleJobStatus;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with Cache as an IDataActionListener, so onActionComplete runs when a download
 * started by CacheData finishes.
 */
public class JobFragment extends BaseFragment implements IDataActionListener {

    private IFragmentEventListener mFragmentEventListener;
    /**
     * An index into jobs that updateStatusOfJob uses; -1 means no row, and UpdateJobView sets it
     * back to -1 whenever it replaces jobs.
     */
    private int currentPosition = -1; /// Define which item was clicked on.
    private JobListviewAdapter adapter;
    /**
     * Keys are the positions 0..n-1 assigned by sortCollectionAgain, so get(pos) acts like a list
     * index.
     */
    private HashMap<Integer, RouteSchedule> jobs;
    private RouteSchedule currentJob;
    private ListView routeListView;
    private View fragmentView;
    private Activity mActivity;
    /**
     * Used as both id fields of the FragmentEvent that onResume sends to the host.
     */
    public static final int JOB_FRAGMENT_RESUME = 987654;
    private Button finishRouteBtn;
    private TextView completedAmountTxt;
    /**
     * Holds the order number of a started job found by checkIfThereIsStartedOrder, or an empty
     * string when there is none.
     */
    public String canOpenDetail;
    /**
     * Last highlighted row. onCreateView restores it from Utils.getLastOrderPos and UpdateJobView
     * highlights it again after each reload.
     */
    private int pos = -1;
    private TextView jobsDatoText;
    /**
     * True from CacheData until onActionComplete, so the date buttons start no second download
     * while one runs; it is first set when the view is inflated.
     */
    private Boolean isDataCaching;
    private Button prevDay;
    private Button nextDay;

    /**
     * The host must change the date before CacheData runs, because CacheData downloads for the
     * host's getSelectedDate.
     */
    View.OnClickListener clickDato = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.date_changer_next:
                    ((IDateChangeListener) mActivity).onDateIndexChange(1);
                    if (!isDataCaching)
                        CacheData();
                    break;
                case R.id.date_changer_previous:
                    ((IDateChangeListener) mActivity).onDateIndexChange(-1);
                    if (!isDataCaching)
                        CacheData();
                    break;
            }
        }
    };

    // Scrolls the list once its layout is known, then stops listening
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (routeListView != null && adapter != null) {
                int listViewHeight = routeListView.getHeight();
                int first = routeListView.getFirstVisiblePosition();
                int last = routeListView.getLastVisiblePosition();
                int rowHeight = 1;

                // rowHeight is the average row height. With a height of 800 and rows 0..9
                // visible it is 800 / 10 = 80, and item 0 is then placed 800 / 2 - 80 = 320 pixels
                // below the top.
                if ((listViewHeight > 0) && (last - first + 1 > 0)) {
                    rowHeight = listViewHeight / (last - first + 1);
                } else {
                    // Returning before the listener is removed keeps it registered, so the next
                    // layout pass tries again once the list has a height and visible rows.
                    return;
                }

                // Removing the listener makes the centering scroll happen once, so later layouts
                // do not undo the user's scrolling.
                ViewTreeObserver obs = routeListView.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16; older platforms only offer the
                // removeGlobalOnLayoutListener name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                routeListView.setSelectionFromTop(0, (listViewHeight / 2 - rowHeight));

            }
        }
    };

    /**
     * Records the tapped row as the selection in four places: the adapter highlight, the
     * "CurrentJob" preference, the "currentjob" cache entry and Utils' last order position, which
     * onCreateView reads back into pos.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            adapter.setHighLight(position);
            pos = position;
            currentJob = (RouteSchedule) adapter.getItem(position);
            Utils.saveInPreferences("CurrentJob", currentJob.getKey());
            currentPosition = position;
            pos = currentPosition;

            Cache.getInstance().removeFromCache("currentjob");
            Cache.getInstance().addToCache("currentjob", currentJob);
            Utils.setLastOrderPos(pos);
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.job_menu, menu);
        menu.findItem(R.id.action_logout).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_send_data).setVisible(false);
        menu.findItem(R.id.action_change).setVisible(false);
        // The unloading item depends on the weight module setting. Browse-mode logins see it
        // disabled, with its visibility left as the menu resource defines it.
        if (Utils.getModules("modulesWeight") != "")
        {
            if (!isBrowseMode())
            {
                menu.findItem(R.id.action_unloading).setEnabled(true);
                menu.findItem(R.id.action_unloading).setVisible(true);
            }
            else
            {
                menu.findItem(R.id.action_unloading).setEnabled(false);
            }

        }
        else
        {
            menu.findItem(R.id.action_unloading).setVisible(false);
        }

        menu.findItem(R.id.action_pool).setVisible(false);
        menu.findItem(R.id.action_contacts).setVisible(true);

        // With the pools module on, the pool item is shown as well; contacts is visible in both
        // cases.
        if (Utils.getPoolsModule())
        {
            menu.findItem(R.id.action_pool).setVisible(true);
            menu.findItem(R.id.action_contacts).setVisible(true);
        }
    }

    /**
     * Walks jobs in map iteration order and looks up each job's registration. On the first one
     * with STATUS_CODE_STARTED it also makes that schedule the selection through setSelected,
     * which onResume relies on. Otherwise canOpenDetail and the result are empty.
     */
    private String checkIfThereIsStartedOrder() {
        if (this.jobs != null && this.jobs.size() > 0) {
            for (RouteSchedule schedule : jobs.values()) {
                RouteScheduleJobReg jobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
                if (jobReg != null && jobReg.getStatus() == RouteScheduleJobReg.STATUS_CODE_STARTED) {
                    this.canOpenDetail = jobReg.getOrderNo();
                    setSelected(schedule);
                    return jobReg.getOrderNo();
                }
            }
        }
        this.canOpenDetail = "";
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps fields such as fragmentView, adapter and jobs across
        // configuration changes, which is why createFragmentView reuses fragmentView when it is
        // set.
        this.setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // pos and currentPosition start from the saved last position; the started-order number
            // is reset until onResume searches again.
            pos = Utils.getLastOrderPos();
            currentPosition = pos;
            canOpenDetail = "";
            // remove possible previous view
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            return createFragmentView(inflater, container);
        } catch (Exception ex) {
            android.util.Log.e("JobFragment", ex.toString());

            return null;
        }

    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the casts to IDateChangeListener and IFragmentEventListener in the listeners
        // and lifecycle methods.
        this.mActivity = activity;
    }

    public void setFragmentEventListener(IFragmentEventListener fragmentEventListener) {
        this.mFragmentEventListener = fragmentEventListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        String updatedOrder = Utils.getUpdatedOrder();
        String createdOrder = Utils.getCreatedOrder();

        // Three cases: both an updated and a created order, only a created one, or only an updated
        // one. Each branch clears the value it reports, so the dialog does not come back on the
        // next resume.
        if (updatedOrder != "" && createdOrder != "") {
            Utils.setUpdatedOrder(null);
            Utils.setCreatedOrder(null);
            String Message = updatedOrder + " - Opdateret" + "\n" + createdOrder + " - Genoprettet";
            createAlertDialog(R.string.updated_order_dialog_title, Message, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
        }
        if (updatedOrder == "" && createdOrder != "") {
            String Message = createdOrder + " - Genoprettet";
            Utils.setCreatedOrder(null);
            createAlertDialog(R.string.created_order_dialog_title, Message, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
        }
        if (updatedOrder != "" && createdOrder == "") {
            String Message = updatedOrder + " - Opdateret";
            Utils.setUpdatedOrder(null);
            createAlertDialog(R.string.updated_order_dialog_title, Message, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
        }

        try {
            // Any exception while notifying the host or registering for cache completion is
            // swallowed, so the list reload below still runs.
            FragmentEvent e = new FragmentEvent(JOB_FRAGMENT_RESUME, JOB_FRAGMENT_RESUME, Main.FRAGMENT_TYPE.JOB);
            ((IFragmentEventListener) mActivity).onFragmentNotify(e);
            Cache.getInstance().addCacheCompleteListener(JobFragment.this);

        } catch (Exception ex) {

        }
        // The list is reloaded only when jobs was loaded before; the old map is cleared and
        // replaced by a freshly sorted copy from the cache.
        if (this.jobs != null) {
            this.jobs.clear();
            this.jobs = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
            this.jobs = sortCollectionAgain(this.jobs);
            UpdateJobView(this.jobs, true);
        }
        // A started order found here is already selected by checkIfThereIsStartedOrder, so
        // getSelectedJob hands that job to openStartedOrder.
        String startedOrderNo = checkIfThereIsStartedOrder();
        if (startedOrderNo != "") {
            ((Main) getActivity()).openStartedOrder(getSelectedJob());
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads and sorts the cached jobs, then builds and wires the views only when no view exists
     * yet; a retained instance reuses its earlier view. It also registers for cache completion and
     * sets the date label.
     */
    private View createFragmentView(final LayoutInflater inflater, ViewGroup container) {
        if (Cache.getInstance().getFromCache("jobkey") != null) {
            this.jobs = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
            this.jobs = sortCollectionAgain(this.jobs);
        }
        // isDataCaching is first given a value here, so it stays null until the view has been
        // inflated once.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.job_fragment, container, false);
            routeListView = fragmentView.findViewById(R.id.joblist_listview);

            int orientation = getResources().getConfiguration().orientation;
            // The adapter gets the shared click listener, so taps on a row's customer text and
            // status images reach click.
            adapter = new JobListviewAdapter(jobs, click, orientation);
            routeListView.setAdapter(adapter);
            routeListView.setOnItemClickListener(itemClickListener);

            finishRouteBtn = fragmentView.findViewById(R.id.job_route_finish_btn);
            finishRouteBtn.setOnClickListener(click);

            completedAmountTxt = fragmentView.findViewById(R.id.job_completed_amount_txt);
            jobsDatoText = fragmentView.findViewById(R.id.job_dato_text);
            prevDay = fragmentView.findViewById(R.id.date_changer_previous);
            nextDay = fragmentView.findViewById(R.id.date_changer_next);
            prevDay.setOnClickListener(clickDato);
            nextDay.setOnClickListener(clickDato);
            prevDay.setVisibility(View.VISIBLE);
            nextDay.setVisibility(View.VISIBLE);
            // Adds the one-time centering scroll defined by globalLayoutListener.
            routeListView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            this.isDataCaching = false;
        }

        // A selection that survived recreation is kept; otherwise the first enabled job in
        // iteration order is chosen, or null if none is enabled.
        if (currentJob == null)
            currentJob = getEnabledJob(jobs);
        Cache.getInstance().addCacheCompleteListener(JobFragment.this);
        setDateText();
        return fragmentView;
    }

    /**
     * The null checks allow this to run before the buttons exist.
     */
    private void DisableDateButtons() {
        if (this.prevDay != null)
            this.prevDay.setEnabled(false);
        if (this.nextDay != null)
            this.nextDay.setEnabled(false);
    }

    /**
     * Marks a download as running and disables both date buttons before the multithreaded cache
     * fill starts. onActionComplete clears the flag and re-enables the buttons.
     */
    public void CacheData() {
        this.isDataCaching = true;

        DisableDateButtons();
        Cache.getInstance().cacheDataMultiThreaded(((IDateChangeListener) mActivity).getSelectedDate());
    }

    /**
     * Copies the values, sorts them by RouteSchedule's natural order and re-keys them from 0. For
     * example, jobs keyed 5, 9 and 12 that sort as 12, 5, 9 come out as 0→12, 1→5, 2→9. Null input
     * gives an empty map. The schedule objects are the same ones held in the cache, so the
     * parked-status update below changes them in place.
     */
    private HashMap<Integer, RouteSchedule> sortCollectionAgain(HashMap<Integer, RouteSchedule> data) {
        HashMap<Integer, RouteSchedule> sortedCollection = new HashMap<Integer, RouteSchedule>();
        List<RouteSchedule> jobsList = new ArrayList<RouteSchedule>();
        int index = 0;
        if (data != null) {
            for (Map.Entry<Integer, RouteSchedule> entry : data.entrySet()) {
                jobsList.add(entry.getValue());
            }

            Collections.sort(jobsList);

            for (RouteSchedule schedule : jobsList) {
                RouteScheduleJobReg jobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
                // Only a parked registration status is copied onto the schedule; other
                // registration statuses leave the schedule's own status unchanged.
                if (jobReg != null && jobReg.getStatus() == RouteScheduleJobReg.STATUS_PARKED)
                    schedule.setStatus(jobReg.getStatus());
                sortedCollection.put(index, schedule);
                index++;
            }
        }
        return sortedCollection;
    }

    /**
     * Gives data to the adapter. When shouldUpdateJobs is true, jobs is replaced as well and
     * currentPosition is cleared, so an old index cannot mark a row in the new order. The row at
     * pos is then highlighted and selected again, and the status counter is refreshed. Exceptions
     * are logged and dropped.
     */
    public void UpdateJobView(HashMap<Integer, RouteSchedule> data, boolean shouldUpdateJobs) {

        try {

            // Only logs visibility; the update runs whether or not the fragment is showing.
            if (isFragmentUIActive()) {
                Log.e("CompleteListener", "JobFragment is visible and will update list" + this.toString());
            } else
                Log.e("CompleteListener", "JobFragment is notvisible " + this.toString());
            // Before the first view is built there is no adapter, and the call does nothing.
            if (adapter != null) {

                adapter.setNewDataList(data);
                if (shouldUpdateJobs) {
                    this.jobs = data;
                    this.currentPosition = -1;
                }

                // pos indexes the re-keyed map; if no job has that key, currentJob becomes null
                // and setSelected ignores the null.
                if (pos != -1) {
                    this.currentJob = jobs.get(pos);
                    setSelected(jobs.get(pos));
                    adapter.setHighLight(pos);
                }

                // When shouldUpdateJobs is true, currentPosition was just set to -1, so this call
                // changes no status.
                updateStatusOfJob();
                UpdateStatusText();
                adapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {

            Log.e("Error", ex.toString());
        }
    }

    /**
     * Builds the label followed by "completed / total", for example "… 3 / 10" for 3 completed of
     * 10 rows. Any exception, such as having no activity, leaves the text as it was.
     */
    public void UpdateStatusText() {
        try {
            if (adapter != null) {
                int Completed = adapter.getAmountOfCompleted();
                String CompletedTxt = getActivity().getString(R.string.job_fragment_completed_amount) + " " + String.valueOf(Completed) + " / " + String.valueOf(adapter.getCount());
                completedAmountTxt.setText(CompletedTxt);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters so Cache does not call onActionComplete on a destroyed fragment.
        Cache.getInstance().removeCacheCompletedListener(this);
    }

    /**
     * True only when the adapter counts every row as completed and the current job's status is not
     * 1. A missing adapter or current job throws inside the try, and the result stays false.
     */
    public boolean CanWeClose() {
        boolean ready = false;
        try {
            if (adapter.getAmountOfCompleted() == adapter.getCount()) {
                if (currentJob.getStatus() != 1)
                    ready = true;

            }
        } catch (Exception ex) {

        }

        return ready;
    }

    public void clearCurrentJob() {
        this.currentJob = null;
    }

    private boolean isBrowseMode() {
        // Browse mode needs a stored login type equal to LOGIN_TYPE_BROWSE; a missing login type
        // counts as not browsing.
        return (Utils.getLoginType() != null && Utils.getLoginType().getLoginType() == AppConstants.LOGIN_TYPE_BROWSE);

    }

    public RouteSchedule getSelectedJob() {
        return this.currentJob;
    }

    /**
     * Updates the same preference and cache entry as itemClickListener, but leaves the highlight
     * and pos as they are; null is ignored.
     */
    public void setSelected(RouteSchedule selected) {
        if (selected != null) {
            this.currentJob = selected;
            Utils.saveInPreferences("CurrentJob", this.currentJob.getKey());
            Cache.getInstance().removeFromCache("currentjob");
            Cache.getInstance().addToCache("currentjob", this.currentJob);
        }
    }

    /**
     * Dispatches on the view id. The customer text carries its RouteSchedule as the tag, and both
     * status images carry the row position.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RouteScheduleJobReg jobReg = null;
            switch (v.getId()) {
                case R.id.job_listview_customer_text:
                    try {
                        if (v.getTag() != null) {
                            RouteSchedule routeSchedule = (RouteSchedule) v.getTag();
                            openContactDialog(getContactInfo(routeSchedule));
                        }
                    } catch (Exception ex) {

                    }

                    break;

                // Shows the full job note of the tapped row; failures go to the app log file.
                case R.id.job_listview_status_imgview_extra:
                    try {
                        if (v.getTag() != null) {
                            int position = (Integer) v.getTag();
                            RouteSchedule routeSchedule = (RouteSchedule) adapter.getItem(position);
                            openJobNoteDialog(routeSchedule.getmJobNote());
                        }
                    } catch (Exception ex) {
                        LogFile.InsertToLogFile(new EntryEvent("job_listview_status_imgview_extra", "ERROR", "JobFragment",
                                ex.toString(), ""));
                    }

                    break;
                case R.id.job_listview_status_imgview:
                    try {
                        if (v.getTag() != null) {


                            int position = (Integer) v.getTag();
                            RouteSchedule routeSchedule = (RouteSchedule) adapter.getItem(position);
                            // Jobs whose job type is not 1 only show their note, and the
                            // registration flow below is skipped.
                            if (routeSchedule.getmJobJobType() != 1) {
                                openJobNoteDialog(routeSchedule.getmJobNote());
                                return;
                            }
                            if (routeSchedule != null)
                            {

                                // Outside browse mode, the tap creates the job registration, fills
                                // in its missing detail rows, records a status event and marks the
                                // job started. In browse mode the job is only cached as current.
                                if (!isBrowseMode()) {

                                    jobReg = DataHandler.createRouteScheduleJobReg(routeSchedule);

                                    if (jobReg == null) {

                                    } else {
                                        // Status 2 goes to the tapped job, not the last row tapped.
                                        currentPosition = position;
                                        updateStatusOfJob();
                                        Cache.getInstance().removeFromCache("jobNote");
                                        Cache.getInstance().removeFromCache("currentjobreg");
                                        Cache.getInstance().addToCache("currentjobreg", jobReg);
                                        Cache.getInstance().removeFromCache("currentjob");
                                        Cache.getInstance().addToCache("currentjob", routeSchedule);

                                        setSelected(routeSchedule);

                                        // currentJob was just set to the tapped schedule by
                                        // setSelected. A detail row is inserted only when none
                                        // exists for this registration guid and detail key, so
                                        // repeated taps do not duplicate rows.
                                        for (JobDetails jobDetails : DaoFactory.getInstance().getJobDetailDao()
                                                .GetJobDetailsForJob(currentJob).values()) {
                                            RouteScheduleJobRegDetail regDetail = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao()
                                                    .getSingleByJobRegGuidAndjobDetail(jobReg.getRegGuid(), jobDetails.getKey());
                                            if (regDetail == null) {
                                                regDetail = new RouteScheduleJobRegDetail();

                                                regDetail.setRouteScheduleJobRegGuid(jobReg.getRegGuid());
                                                regDetail.setProductId(jobDetails.getProductId());
                                                regDetail.setUnit(jobDetails.getUnit());
                                                regDetail.setQuantity(jobDetails.getQuantity());
                                                if (jobDetails.getWayBill() != null) {
                                                    regDetail.setWayBill(jobDetails.getWayBill());
                                                }
                                                if (jobDetails.getContainerId() != null)
                                                    regDetail.setContainerNo(jobDetails.getContainerId());
                                                // User-created details point at their user detail id
                                                // and keep their note; other details point at the
                                                // detail key. Both ids go through Integer.parseInt,
                                                // so a non-numeric id throws, and the catch logs it
                                                // and ends the tap handling.
                                                if (jobDetails.isUserCreated()) {

                                                    regDetail.setUserCreated(RouteScheduleJobRegDetail.USER_CREATED_YES);
                                                    regDetail.setJobDetail(Integer.parseInt(jobDetails.getUserJobDetailId()));
                                                    regDetail.setNote(jobDetails.getNote());
                                                } else {
                                                    regDetail.setUserCreated(RouteScheduleJobRegDetail.USER_CREATED_NO);
                                                    regDetail.setJobDetail(Integer.parseInt(jobDetails.getKey()));
                                                }
                                                DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().insertEntity(regDetail);
                                            }
                                        }

                                    }
                                    // Records a status entry with action type 1, copying the job,
                                    // vehicle, employee, location and order identity from the
                                    // registration.
                                    RouteScheduleJobStatus jobStatus = new RouteScheduleJobStatus();
                                    jobStatus.setRouteScheduleJob(jobReg.getRouteScheduleJob());
                                    jobStatus.setVehicle(jobReg.getVehicle());
                                    jobStatus.setEmployee(jobReg.getEmployee());
                                    jobStatus.setActionType(1);
                                    // The same Calendar instant is used for the status timestamp
                                    // and the registration start time, so the two match.
                                    Calendar cal = Calendar.getInstance();
                                    jobStatus.setTimeStamp(cal.getTime());
                                    jobStatus.setRouteScheduleUniqeId(jobReg.getUniqueRouteScheduleId());
                                    jobStatus.setRegGuid(jobReg.getRegGuid().toString());
                                    jobStatus.setLatitude(jobReg.getLattitude());
                                    jobStatus.setLongitude(jobReg.getLongitude());
                                    jobStatus.setOrderNo(jobReg.getOrderNo());
                                    DaoFactory.getInstance().getRouteScheduleJobStatusDao().InsertC(jobStatus);
                                    // The registration is written with open status and its start
                                    // time before the preference and the network event.
                                    jobReg.setStatus(RouteScheduleJobReg.STATUS_CODE_OPEN);
                                    jobReg.setStartTime(cal.getTime());
                                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(jobReg);


                                    // Stores the unique route schedule id under the "Start"
                                    // preference.
                                    Utils.saveInPreferences("Start", jobReg.getUniqueRouteScheduleId());

                                    // Presenter event 11 is sent only when a network connection is
                                    // available; offline, the status stays in the local store.
                                    if (Utils.networkConnectionAvailable())
                                        if (Utils.networkConnectionAvailable()) {
                                            HttpPresenter presenter = new HttpPresenter(JobFragment.this.getActivity(), null);
                                            presenter.startEvent(11, "");
                                        }
                                    jobReg.setStatus(RouteScheduleJobReg.STATUS_CODE_STARTED);
                                } else {
                                    Cache.getInstance().removeFromCache("currentjob");
                                    Cache.getInstance().addToCache("currentjob", routeSchedule);
                                }
                            }
                            ((IFragmentEventListener) mActivity).onSendAndCreateRouteScheduleJobReg(routeSchedule);
                            // In both modes the host is told about the tap, and the list is
                            // reloaded from the cache and re-sorted.
                            jobs.clear();
                            jobs = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
                            jobs = sortCollectionAgain(jobs);
                            UpdateJobView(jobs, true);
                        }
                    } catch (Exception ex) {
                        LogFile.InsertToLogFile(new EntryEvent("job_listview_status_imgview", "ERROR", "JobFragment",
                                ex.toString(), ""));
                    }
                    break;


            }
        }
    };

    private String getContactInfo(RouteSchedule schedule) {
        // An empty contact string is replaced by the "no contacts" message resource.
        String contacts = Utils.ContactInfoTosingleString(DaoFactory.getInstance().getContactInfoDao().getContactInfoForJob(schedule));
        if (contacts.length() == 0)
            contacts = Utils.getApplicationContext().getString(R.string.dialog_contact_no_contacts_message);
        return contacts;
    }

    private void openContactDialog(String message) {
        createAlertDialog(R.string.dialog_contact_title, message, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
    }

    private void openJobNoteDialog(String message) {
        createAlertDialog(R.string.dialog_contact_jobnote_full, message, android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);
    }

    /**
     * Reloads only when jobs was loaded before; the reload path is the same as in onResume.
     */
    public void refreshList() {
        if (this.jobs != null) {
            this.jobs.clear();

            this.jobs = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
            this.jobs = sortCollectionAgain(this.jobs);
            UpdateJobView(this.jobs, true);
        }

    }

    private void setDateText() {
        // Only the long weekday, day, month and year format reaches the label; nothing happens
        // while the host has no selected date.
        if (((IDateChangeListener) mActivity).getSelectedDate() != null) {
            Date newtime = ((IDateChangeListener) mActivity).getSelectedDate().getTime();

            SimpleDateFormat sdfnow = new SimpleDateFormat("dd/MM/yyy");
            SimpleDateFormat sdfnowfull = new SimpleDateFormat("EEEE dd MMM yyyy");
            SimpleDateFormat sdfnowfullclosed = new SimpleDateFormat("EE dd MMM");

            if (this.jobsDatoText != null) {
                String time = sdfnow.format(newtime);
                String full = sdfnowfull.format(newtime);
            }
            if (this.jobsDatoText != null) {
                String full = sdfnowfull.format(newtime);
                this.jobsDatoText.setText(full);
            }
        }
    }


    @Override
    public void onActionComplete(EventObject eventObject) {
        // The download is over: the flag is cleared, and its value is also stored in the cache
        // under "need_to_download" before the list is reloaded.
        this.isDataCaching = false;
        LogFile.InsertToLogFile(new EntryEvent("Finished download", "Will update Order list", "after download orders", "Job fragment", "OnActionComplete"));
        Cache.getInstance().addToCache("need_to_download", this.isDataCaching);
        if (jobs != null)
            jobs.clear();

        jobs = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
        jobs = sortCollectionAgain(jobs);
        UpdateJobView(jobs, true);
        LogFile.InsertToLogFile(new EntryEvent("Finished download", "View is updated ", "after download orders", "Job fragment", "OnActionComplete"));

        Log.e("CompleteListener", "actionCompleteCalled in JobFragment " + this.toString());
        // Each button is re-enabled only while the host's date index stays within -14..14. At
        // index -14 the previous button stays disabled, and at 14 the next button does.
        if (prevDay != null && ((IDateChangeListener) mActivity).getSelectedDateIndex() > -14)
            this.prevDay.setEnabled(true);
        if (nextDay != null && ((IDateChangeListener) mActivity).getSelectedDateIndex() < 14)
            this.nextDay.setEnabled(true);
        setDateText();
    }

    public boolean isFragmentUIActive() {
        // True only while the fragment is attached to an activity and is neither detached nor
        // being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * The labelled block allows early exits. The job at currentPosition is set to status 2 unless
     * no row is chosen, the index is out of range, or its status is already 4 or 6. A missing key
     * throws NullPointerException, which goes to the log file.
     */
    public void updateStatusOfJob() {
        can:
        {
            try {
                if (currentPosition < 0)
                    break can;
                // The size check assumes the keys are 0..n-1 as sortCollectionAgain produces them.
                if (this.jobs != null && this.jobs.size() > currentPosition) {
                    if (this.jobs.get(currentPosition).getStatus() == 4 || this.jobs.get(currentPosition).getStatus() == 6)
                        break can;
                    this.jobs.get(currentPosition).setStatus(2);
                }


            } catch (NullPointerException ex) {
                LogFile.InsertToLogFile(new EntryEvent("UpdateStatusJob", "ERROR", "JobFragment", ex.toString(), ""));
            }
        }
    }

    /**
     * Returns the key of the first enabled schedule in iteration order, or -1 when none is
     * enabled; data must not be null.
     */
    private int getEnabledPosition(HashMap<Integer, RouteSchedule> data) {
        for (Map.Entry<Integer, RouteSchedule> entry : data.entrySet()) {
            RouteSchedule schedule = entry.getValue();
            if (schedule.isEnabled())
                return entry.getKey();
        }
        return -1;
    }

    /**
     * Same search as getEnabledPosition, but returns the schedule and accepts null, giving null
     * when nothing matches.
     */
    private RouteSchedule getEnabledJob(HashMap<Integer, RouteSchedule> data) {
        if (data != null) {
            for (Map.Entry<Integer, RouteSchedule> entry : data.entrySet()) {
                RouteSchedule schedule = entry.getValue();
                if (schedule.isEnabled())
                    return entry.getValue();
            }
        }

        return null;
    }

}
