/*
 * Shows the routes for the host's selected date in a list and drives the workday flow around them:
 * picking a vehicle, starting the day, and ending the day or week. Route data lives in the shared
 * Cache, keyed "routekey"; CacheData asks the Cache to refill it for the selected date. Because
 * the fragment registers as a cache listener, onActionComplete then swaps the new map into the
 * adapter and re-enables the date buttons, while isDataCaching keeps a second refill from starting
 * in between. Tapping a route stores it as "currentroute", loads its jobs in the background into
 * "jobkey", and tells the host to show the job view. The end-of-day and end-of-week buttons count
 * started and parked jobs with canendDay and check for unsent registrations and images before
 * launching StartWorkdayActivity, whose results return through onActivityResult.
 */
package com.wellevik.TransportApp.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Activity.EditStartEndTimeDialg;
import com.wellevik.TransportApp.Activity.Main;
import com.wellevik.TransportApp.Activity.StartWorkdayActivity;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.Interface.IDateChangeListener;
import com.wellevik.TransportApp.Interface.IFragmentEventListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.KeyValueSpinner;
import com.wellevik.TransportApp.adapter.RouteListviewAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegAttchDao;
import com.wellevik.TransportApp.event.FragmentEvent;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.KeyPairValue;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;
import com.wellevik.TransportApp.model.SessionLoginType;
import com.wellevik.TransportApp.model.UniqueScheduleIdSentManager;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.sync.Cache;
import com.wellevik.TransportApp.sync.HttpPresenter;
import com.wellevik.TransportApp.sync.SimpleLock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IDataActionListener so the Cache can call onActionComplete when a refill it was asked
 * for finishes; registration happens in onCreate and removal in onDestroy.
 */
public class RouteFragment extends BaseFragment implements IDataActionListener {



    /**
     * Request code handled in onActivityResult; a RESULT_OK under it chains straight into the
     * end-of-day StartWorkdayActivity dialog under request code 1101.
     */
    public static final int SUPPLIMENT_CODE = 14;

    private static String DATE_INDEX = "dateindex";

    /**
     * Set once in onCreate from the physical screen diagonal; setDateText reads it to choose the
     * shorter weekday format on small screens.
     */
    private boolean isPhone;
    /**
     * Host activity kept from onAttach. It is cast to IDateChangeListener for the selected date
     * and index, and to IFragmentEventListener to switch views, so the host must implement both
     * interfaces or those casts throw.
     */
    private Activity mActivity;
    private View fragmentView;
    private RouteListviewAdapter adapter;
    /**
     * Both unsent labels are filled by setUnsentText with a translated label followed by a count.
     */
    private TextView unsent_txt;
    private TextView unsent_image_txt;
    private Button vehicle_btn;
    private TextView vehicle_txt;
    private TextView date_txt;
    private TextView date_name_txt;
    private Button date_next_btn;
    private Button enddayBut;
    private Button endweekBut;
    private Button date_previous_btn;


    /**
     * True from CacheData or CacheJobData until onActionComplete runs; while it is set, date
     * clicks and UpdateHandler skip starting another refill.
     */
    private boolean isDataCaching;
    /**
     * Job counters rebuilt by canendDay from the jobs cached under "jobkey"; the end-of-day,
     * end-of-week and openStartDay paths read them straight after calling it.
     */
    private int started = 0;
    private int parked = 0;
    /**
     * One listener shared by the route rows, the vehicle button, both vehicle-dialog buttons, the
     * date controls and the end buttons; it dispatches on the view id, so any view given this
     * listener needs one of the ids handled below.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.route_listview_imgbutton:
                    // The adapter receives this listener, and the row view's tag is read as the
                    // Integer key into routes; a row without an Integer tag would fail the cast
                    // here.
                    int key = (Integer) v.getTag();
                    Route route = routes.get(key);
                    // Removing before adding makes sure the tapped route replaces any route left
                    // under "currentroute" by an earlier tap.
                    Cache.getInstance().removeFromCache("currentroute");
                    Cache.getInstance().addToCache("currentroute", route);
                    loadJobsForRoute(route, ((IDateChangeListener) mActivity).getSelectedDate());

                    break;
                case R.id.route_fragment_vehicle_btn:
                    openVehicleDialog();
                    break;
                // openVehicleDialog stores the dialog itself as the tag of both dialog buttons,
                // which is how this handler reaches the dialog to dismiss it.
                case R.id.vehicle_dialog_cancel_button:
                    if (v.getTag() != null) {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                    }
                    break;
                case R.id.vehicle_dialog_button:
                    if (v.getTag() != null) {
                        Dialog dialog = (Dialog) v.getTag();
                        // The dismiss listener is set before any dismiss below, so closing the
                        // dialog after a successful save goes on to openStartDay.
                        dialog.setOnDismissListener(dialogListener);
                        Spinner spinner = dialog.findViewById(R.id.vehicle_dialog_spinner);
                        KeyPairValue kvp = (KeyPairValue) spinner.getSelectedItem();
                        // The spinner key is turned into a String because the vehicle DAO looks
                        // vehicles up by string id; a null result leaves the dialog open and does
                        // nothing.
                        Vehicle vehicle = DaoFactory.getInstance().getVehicleDao().getById(kvp.getKey() + "");
                        if (vehicle != null) {
                            // Before any session has started, the choice is saved to shared
                            // preferences. Only when that save succeeds does it update the label,
                            // reset the login type to -1 and start HttpPresenter event 14 with a
                            // blank payload. UpdateHandler then gets the reply, refills the routes
                            // and closes the load dialog opened next.
                            if (Utils.getSessionStart() == null) {
                                if (Utils.saveVehicleInSharedPrefrence(vehicle)) {
                                    dialog.dismiss();
                                    vehicle_txt.setText(vehicle.getName() + "\n" + vehicle.getRegistrationNumber());
                                    Utils.saveSessionLogInType(-1);
                                    HttpPresenter presenter = new HttpPresenter(getActivity(), UpdateHandler);
                                    presenter.startEvent(14, "");
                                    openLoadDialog();
                                }
                            } else {
                                if (Utils.checkSuppliment()) {
                                    Intent toStart = new Intent(getActivity(), EditStartEndTimeDialg.class);
                                    toStart.putExtra("dialogtypekey", EditStartEndTimeDialg.DIALOG_END_TYPE);
                                    startActivityForResult(toStart, 1213, null);
                                } else {
                                 Intent toStart = new Intent(getActivity(), StartWorkdayActivity.class);
                                 toStart.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                                 toStart.putExtra("vehiclechangeidkey", vehicle.getKey());
                                 startActivityForResult(toStart, 1101, null);
                                    dialog.dismiss();

                   }
                            }
                        }
                    }
                    break;
                case R.id.date_changer_next:
                    // The list is emptied at once so the old date's routes are not shown while the
                    // new date loads; routes can be null after onActionComplete takes a missing
                    // cache entry, hence the check.
                    if(routes != null) {
                        routes.clear();
                        adapter.notifyDataSetChanged();
                    }
                    ((IDateChangeListener)mActivity).onDateIndexChange(1);
                     // When a refill is already running, the date index still changes but no
                     // second refill is started.
                     if(!isDataCaching) {
                         CacheData();
                     }
                        break;
                        case R.id.date_changer_previous:
                            if(routes != null) {
                                routes.clear();
                                adapter.notifyDataSetChanged();
                            }
                            ((IDateChangeListener) mActivity).onDateIndexChange(-1);
                            if (!isDataCaching) {
                                CacheData();
                            }
                            break;
                        // Tapping the date text returns the host to its default index; unlike next
                        // and previous, the current list is not cleared first.
                        case R.id.date_changer_txt_date:
                            ((IDateChangeListener) mActivity).onResetDateIndex();
                            if (!isDataCaching) {
                                CacheData();
                            }
                            break;
                        case R.id.date_end_of_day:
                            // In browse mode the counters are not recomputed and keep whatever the
                            // last canendDay call left.
                            if(!isBrowseMode())
                                canendDay();
                            // Ending is only possible with a started session; otherwise an info
                            // dialog with a single dismissing OK button is shown.
                            if (Utils.getSessionStart() != null) {
                                // Unsent data is only checked when no job is started or parked.
                                // The three checks that follow cover the remaining combinations
                                // one each: parked 1 and started 0 shows can_t_end_parked, started
                                // 2 and parked 0 shows can_t_end_started, and both above zero
                                // shows can_t_end_started_parked.
                                if (parked == 0 && started == 0) {
                                    // Counts images still in READY_SENT_STATUS and registrations
                                    // in any of the four pending statuses, the same sets
                                    // setUnsentText displays.
                                    RouteScheduleJobRegAttch[] attachments = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
                                    List relations = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[]{RegistrationSentRelation.READY__CODE, RegistrationSentRelation.NOT_SENT_CODE, RegistrationSentRelation.ERROR_SENT_CODE,
                                                    RegistrationSentRelation.CANCELLED_READY_CODE});

                                    // Three warning cases build the message from whichever counts
                                    // are non-zero; for example, 3 registrations and 0 images
                                    // gives the route_fragment_unsent label followed by " 3".
                                    // OpenErrorDialog's OK still opens the end dialog, so these
                                    // warnings inform rather than block.
                                    if (relations.size() > 0 && attachments.length > 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getActivity().getString(R.string.route_fragment_unsent)
                                                + " " + relations.size() + "\n" + getActivity().getString(R.string.route_fragment_unsent_images) + " " + attachments.length + ". Prøv at sende igen eller kontakt kontor");
                                    } else if (relations.size() > 0 && attachments.length == 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getActivity().getString(R.string.route_fragment_unsent) + " " + relations.size() + ". Prøv at sende igen eller kontakt kontor.");
                                    } else if (relations.size() == 0 && attachments.length > 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getActivity().getString(R.string.route_fragment_unsent_images) + " " + attachments.length + ". Prøv at sende igen eller kontakt kontor.");
                                    } else {
                                        // When checkSuppliment is true, HttpPresenter event 11 is
                                        // started only if a network is available, with no handler
                                        // to receive its result. The time-edit dialog then opens
                                        // under END_DAY_EDIT_ACTIVITY_KEY, and its non-cancel
                                        // result leads to the StartWorkdayActivity end dialog.
                                        if (Utils.checkSuppliment()) {
                                            if (Utils.networkConnectionAvailable()) {
                                                new HttpPresenter(Utils.getApplicationContext(), null).startEvent(11, "");
                                            }

                                            Intent toStart = new Intent(getActivity(), EditStartEndTimeDialg.class);
                                            toStart.putExtra("dialogtypekey", EditStartEndTimeDialg.DIALOG_END_TYPE);

                                            startActivityForResult(toStart, EditStartEndTimeDialg.END_DAY_EDIT_ACTIVITY_KEY, null);

                                        } else {
                                            // REORDER_TO_FRONT brings an existing
                                            // StartWorkdayActivity forward instead of stacking a
                                            // second one; its result returns under 1101.
                                            Intent toEnd = new Intent(getActivity(), StartWorkdayActivity.class);
                                            toEnd.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                                            toEnd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivityForResult(toEnd, 1101, null);
                                        }
                                    }
                                } else if (parked > 0 && started == 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_parked);
                                }
                                if (started > 0 && parked == 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_started);
                                }
                                if (parked > 0 && started > 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_started_parked);
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Info");
                                builder.setMessage("Turen kan ikke afsluttes, da dagen ikke er startet");
                                builder.setIcon(R.drawable.ic_dialog_info);
                                builder.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            break;
                        // Mirrors the end-of-day branch with two differences: there is no
                        // checkSuppliment branch, and the final launch uses DIALOG_ENDWEEK_TYPE.
                        // The warning dialogs' OK still opens the end-of-day type through
                        // OpenErrorDialog.
                        case R.id.date_end_of_week:
                            if(!isBrowseMode())
                                canendDay();
                            if (Utils.getSessionStart() != null) {
                                if (parked == 0 && started == 0) {
                                    RouteScheduleJobRegAttch[] attachments = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
                                    List relations = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[]{RegistrationSentRelation.READY__CODE, RegistrationSentRelation.NOT_SENT_CODE, RegistrationSentRelation.ERROR_SENT_CODE,
                                                    RegistrationSentRelation.CANCELLED_READY_CODE});

                                    if (relations.size() > 0 && attachments.length > 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, getActivity().getString(R.string.route_fragment_unsent)
                                                + " " + relations.size() + "\n" + getActivity().getString(R.string.route_fragment_unsent_images) + " " + attachments.length + ". Prøv at sende igen eller kontakt kontor");
                                    } else if (relations.size() > 0 && attachments.length == 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                                getActivity().getString(R.string.route_fragment_unsent) + " " + relations.size() + ". Prøv at sende igen eller kontakt kontor.");
                                    } else if (relations.size() == 0 && attachments.length > 0) {
                                        OpenErrorDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info,
                                                getActivity().getString(R.string.route_fragment_unsent_images) + " " + attachments.length + ". Prøv at sende igen eller kontakt kontor.");
                                    } else {


                                        Intent toStart = new Intent(getActivity(), StartWorkdayActivity.class);
                                        toStart.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_ENDWEEK_TYPE);
                                        toStart.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivityForResult(toStart, 1101, null);
                                    }
                                } else if (parked > 0 && started == 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_parked);
                                }
                                if (started > 0 && parked == 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_started);
                                }
                                if (parked > 0 && started > 0) {
                                    createAlertDialog(R.string.dialog_error_title, R.drawable.ic_dialog_info, R.string.can_t_end_started_parked);
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Info");
                                builder.setMessage("Turen kan ikke afsluttes, da dagen ikke er startet");
                                builder.setIcon(R.drawable.ic_dialog_info);
                                builder.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            break;
                    }

                }


            };
    /**
     * Progress dialog created in createFragmentView, shown by loadJobsForRoute and dismissed in
     * its onPostExecute and in onPause.
     */
    private ProgressDialog dialogLoad;
    /**
     * Maps the adapter's row key to its Route. It is replaced by the Cache's "routekey" map after
     * each refill and after starting the day, and the click handler reads keys from whatever map
     * it holds.
     */
    HashMap<Integer, Route> routes;
    /**
     * Dismissing the vehicle dialog leads into the start-of-day check, so choosing a vehicle is
     * followed by starting the workday.
     */
    private DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            openStartDay();
        }
    };
    /**
     * Receives the HttpPresenter reply started after a vehicle is saved. For any message carrying
     * data it refills the routes unless a refill is running, then closes the static load dialog.
     */
    private Handler UpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData() != null) {
                Bundle data = msg.getData();
                String error = data.getString("error");
                int code = data.getInt("httpcode");
                boolean isSuccess = data.getBoolean("success");
                int addEvent = data.getInt("event");
                if (!isDataCaching) {
                    CacheRouteData();
                }
                closeLoadDialog();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Diagonal in inches is the pixel size divided by dpi on each axis. For example, 1080x1920
        // at 420 dpi gives 2.57 by 4.57 inches, a diagonal of about 5.24, which is below 6.5 and
        // counts as a phone.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float wi = width / dm.xdpi;
        float hi = height / dm.ydpi;
        double screenInches = Math.sqrt(wi * wi + hi * hi);
        if (screenInches < 6.5) {
            isPhone = true;
        } else {
            isPhone = false;
        }

        // Paired with removeCacheCompletedListener in onDestroy so the Cache stops calling back
        // once the fragment is gone.
        Cache.getInstance().addCacheCompleteListener(this);
        DaoFactory.getInstance().getRouteScheduleDao().getAll();
        boolean requiresAction = Utils.checkSuppliment();
        DaoFactory.getInstance().getRouteDao().getAll();
        closeLoadDialog();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return createFragmentView(inflater, container);
    }

    /**
     * Reuses the static dialog once it exists, so later calls show the dialog first built with
     * whichever activity was current then. Any exception from building or showing it is caught and
     * ignored, leaving no dialog on screen.
     */
    private void openLoadDialog() {
        try {
            if (_loadDialog != null) {
                _loadDialog.show();
            } else {

                _loadDialog = new ProgressDialog(getActivity());
                _loadDialog.setCancelable(false);
                _loadDialog.setMessage(getActivity().getString(R.string.dialog_processing_request));
                _loadDialog.show();
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Static so the static closeLoadDialog can reach it; it is shared by every instance of this
     * fragment.
     */
    private static ProgressDialog _loadDialog;

    /**
     * Does nothing when no dialog was ever built or it is already hidden, so calling it twice is
     * harmless.
     */
    private static void closeLoadDialog() {

        if (_loadDialog != null && _loadDialog.isShowing()) {
            _loadDialog.dismiss();
        }
    }


    /**
     * Assumes the host's menu already contains all four items, since findItem returns null for a
     * missing id and the setVisible calls would then throw. With checkSuppliment true, only the
     * icon of the change item is swapped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem logout = menu.findItem(R.id.action_logout);
        logout.setVisible(true);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        refresh.setVisible(true);
        MenuItem sendData = menu.findItem(R.id.action_send_data);
        sendData.setVisible(true);
        boolean requiresAction = Utils.checkSuppliment();
        if (requiresAction) {
            MenuItem supimentItem = menu.findItem(R.id.action_change);
            supimentItem.setIcon(R.drawable.baseline_manage_accounts_white_24);
        }
        MenuItem changeState = menu.findItem(R.id.action_change);
        changeState.setVisible(true);
    }




    /**
     * Without a saved vehicle, the vehicle dialog opens first and its save path triggers the
     * refill; otherwise the routes for the selected date load right away.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDateText();
        if (!isVehicleSelected()) {
            openVehicleDialog();
        } else {
            CacheRouteData();
        }



    }

    /**
     * Runs from onResume and after the vehicle dialog closes. It returns early without a vehicle,
     * when detached, or when Utils reports an activity already open. With no login type it asks to
     * start the day. When the stored session id differs from the current login session, it
     * recounts jobs and passes "Start" as true if any job is started. A matching session does
     * nothing.
     */
    private void openStartDay() {
        if (!isVehicleSelected()) return;
        if (!isAdded()) return;
        if (Utils.getisActivityOpen()) return;
        String session = Utils.getLoginSession();
        SessionLoginType type = Utils.getLoginType();
        if (type == null) {
            Intent toStart = new Intent(mActivity, StartWorkdayActivity.class);
            toStart.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_START_TYPE);
            startActivityForResult(toStart, StartWorkdayActivity.START_DAY_ACTIVITY_KEY, null);
        } else {
            if (!type.getSessionId().equals(session)) {
                Intent toStart = new Intent(mActivity, StartWorkdayActivity.class);
                toStart.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_START_TYPE);
                canendDay();
                if(started > 0)
                    toStart.putExtra("Start", true);
                else
                    toStart.putExtra("Start", false);
                startActivityForResult(toStart, StartWorkdayActivity.START_DAY_ACTIVITY_KEY, null);
            }

        }

    }

    /**
     * SimpleDateFormat prints a year pattern of any length other than two in full, so "yyy" shows
     * a four-digit year unchanged; "EEEE" gives the full weekday name and "EE" the short form.
     * Both views are null until createFragmentView has run.
     */
    private void setDateText() {
        Calendar cal = ((IDateChangeListener) mActivity).getSelectedDate();
        Date date = cal.getTime();
        SimpleDateFormat shortDay = new SimpleDateFormat("dd/MM/yyy");
        SimpleDateFormat longDay = new SimpleDateFormat("EEEE dd MMM");
        SimpleDateFormat shorterDay = new SimpleDateFormat("EE dd MMM");
        if (date_txt != null) {
            String shortDate = shortDay.format(date);
            date_txt.setText(shortDate);
        }
        if (date_name_txt != null) {
            String longDate = isPhone ? shorterDay.format(date) : longDay.format(date);
            date_name_txt.setText(longDate);
        }
    }

    /**
     * A new empty routes map is made on every view creation and handed to the adapter, so the list
     * starts empty until a refill replaces it. The end-of-week button is shown and wired only in
     * the case decided by the "modulesWeekButton" module value; otherwise it is hidden.
     */
    private View createFragmentView(LayoutInflater inflater, final ViewGroup container) {
        routes = new HashMap<>();
        fragmentView = inflater.inflate(R.layout.route_fragment_blue, container, false);
        ListView listview = fragmentView.findViewById(R.id.routelist_listview);
        unsent_txt = fragmentView.findViewById(R.id.route_fragment_unsent_stuff);
        unsent_image_txt = fragmentView.findViewById(R.id.route_fragment_unsent_image);
        vehicle_btn = fragmentView.findViewById(R.id.route_fragment_vehicle_btn);
        vehicle_txt = fragmentView.findViewById(R.id.route_fragment_vehicle_txt);

        date_next_btn = fragmentView.findViewById(R.id.date_changer_next);
        enddayBut = fragmentView.findViewById(R.id.date_end_of_day);
        date_previous_btn = fragmentView.findViewById(R.id.date_changer_previous);
        date_txt = fragmentView.findViewById(R.id.date_changer_txt_date);
        date_name_txt = fragmentView.findViewById(R.id.date_name_changer_txt);
        endweekBut = fragmentView.findViewById(R.id.date_end_of_week);

        enddayBut.setOnClickListener(click);

        date_next_btn.setOnClickListener(click);
        date_previous_btn.setOnClickListener(click);
        date_txt.setOnClickListener(click);
        adapter = new RouteListviewAdapter(routes, click);
        listview.setAdapter(adapter);
        boolean requiresAction = Utils.checkSuppliment();
        if (requiresAction) {
            vehicle_btn.setText(getString(R.string.route_fragment_change_user));
        }
        Vehicle vehicle = Utils.getCurrentVehicleFromPreference();
        if (vehicle != null) {
            vehicle_txt.setText(vehicle.getName() + "\n" + vehicle.getRegistrationNumber());
        }
        vehicle_btn.setOnClickListener(click);
        String weektextbtn = Utils.getModules("modulesWeekButton");
        if (weektextbtn != "") {
            endweekBut.setVisibility(View.VISIBLE);
            endweekBut.setOnClickListener(click);
        } else {
            endweekBut.setVisibility(View.GONE);
        }

        if (fragmentView != null) {
            adapter.setNewData(routes);
            adapter.notifyDataSetChanged();
        }
        setUnsentText();
        // dialogLoad is only created here, so loadJobsForRoute and route taps depend on the view
        // having been created first.
        dialogLoad = new ProgressDialog(getActivity());


        return fragmentView;
    }

    /**
     * True only when a login type exists and its type equals LOGIN_TYPE_BROWSE; with no login type
     * it returns false.
     */
    private boolean isBrowseMode() {
        final SessionLoginType type = Utils.getLoginType();
        if (type != null && type.getLoginType() == AppConstants.LOGIN_TYPE_BROWSE)
            return true;
        return false;

    }

    /**
     * Writes each label followed by its count. For example, 2 pending registrations shows the
     * route_fragment_unsent text plus " 2". Nothing happens before the view exists, and the image
     * line is left unchanged when the attachment DAO returns null.
     */
    public void setUnsentText() {

        if (unsent_txt != null) {
            DaoFactory.getInstance().getRegistrationSentRelationDao().getAll();
            List relations = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(new int[] {RegistrationSentRelation.READY__CODE, RegistrationSentRelation.NOT_SENT_CODE,
                    RegistrationSentRelation.ERROR_SENT_CODE, RegistrationSentRelation.CANCELLED_READY_CODE});
           String unsentStuff = Utils.getApplicationContext().getString(R.string.route_fragment_unsent) +
                    " " +   relations.size();
           unsent_txt.setText(unsentStuff);

            RouteScheduleJobRegAttch[] attchments = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS);
            if(attchments != null) {
                unsentStuff = Utils.getApplicationContext().getString(R.string.route_fragment_unsent_images) +
                        " " + attchments.length;
                if(unsent_image_txt  != null)
                unsent_image_txt.setText(unsentStuff);
            }

        }
    }

    /**
     * A vehicle counts as selected only when one can be read back from preferences.
     */
    private boolean isVehicleSelected() {
        Vehicle current = Utils.getCurrentVehicleFromPreference();
        return current != null;

    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The dialog is stored as
     * each button's tag for the shared click listener, the spinner is filled with vehicle key
     * pairs, and the OK handling is in the vehicle_dialog_button case of click.
     */
    public void openVehicleDialog() {
        Dialog vehicleDialog = new Dialog(getActivity());
        vehicleDialog.setContentView(R.layout.vehicle_select);
        vehicleDialog.setCancelable(false);
        vehicleDialog.setTitle(R.string.dialog_vehicle_select_title);
        TextView suppText = vehicleDialog.findViewById(R.id.vehicle_dialog_description);
        boolean requiresAction = Utils.checkSuppliment();
        if (requiresAction) {
            suppText.setText(Utils.getApplicationContext().getString(R.string.route_fragment_change_long_user));
        }
        Spinner vehicleSpin = vehicleDialog.findViewById(R.id.vehicle_dialog_spinner);
        Button okBut = vehicleDialog.findViewById(R.id.vehicle_dialog_button);
        Button cancelBut = vehicleDialog.findViewById(R.id.vehicle_dialog_cancel_button);
        cancelBut.setTag(vehicleDialog);
        okBut.setTag(vehicleDialog);
        okBut.setOnClickListener(click);
        KeyValueSpinner adapter = new KeyValueSpinner(getActivity(),  DaoFactory.getInstance().getVehicleDao().GetAllVehiclesAsKeyPair());
        cancelBut.setOnClickListener(click);
        vehicleSpin.setAdapter(adapter);
        vehicleDialog.show();
    }

    /**
     * Marks a refill as running, disables both date buttons so the index cannot move meanwhile,
     * and asks the Cache to load the selected date; onActionComplete clears the flag and
     * re-enables the buttons.
     */
    public void CacheData()
    {
        isDataCaching = true;
        DisableDateButtons();
        Cache.getInstance().cacheDataMultiThreaded(((IDateChangeListener) mActivity).getSelectedDate());
    }

    /**
     * Same request as CacheData but leaves the date buttons enabled.
     */
    public void CacheJobData()
    {
        isDataCaching = true;

        Cache.getInstance().cacheDataMultiThreaded(((IDateChangeListener) mActivity).getSelectedDate());
    }


    /**
     * Route refills go through CacheData, so they also disable the date buttons.
     */
    public void CacheRouteData()
    {
        CacheData();
    }

    /**
     * Counters are reset first, so both stay 0 when no job map is cached. Jobs with no
     * registration, or with any other status, are ignored. For example, three jobs with statuses
     * started, parked and another status give started 1 and parked 1.
     */
    public  void canendDay()
    {
      HashMap<Integer, RouteSchedule> map = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
      parked = 0;
      started = 0;
        if (map != null) {
            for (RouteSchedule schedule  :  map.values()) {
                RouteScheduleJobReg reg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
                if(reg != null)
                {
                    // 1 = started, 6 = parked
                    if (reg.getStatus() == RouteScheduleJobReg.STATUS_CODE_STARTED) {
                        started++;
                    } else if (reg.getStatus() == RouteScheduleJobReg.STATUS_PARKED){
                        parked++;
                    }
                }

            }
        }
    }

    /**
     * Coming back to the screen re-runs the start-of-day check each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        openStartDay();
    }

    /**
     * After the user confirms, the end-of-day StartWorkdayActivity is always launched under 1101,
     * so unsent data is reported but does not stop the day from ending.
     */
    private void OpenErrorDialog(int title, int icon, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                Intent toEnd = new Intent(getActivity(), StartWorkdayActivity.class);
                toEnd.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                toEnd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(toEnd, 1101, null);
            }
        });
        builder.show();
    }


    /**
     * Only the date arrows are disabled; the end buttons and the date text stay clickable while
     * caching.
     */
    private void DisableDateButtons()
    {
        if (date_previous_btn != null)
            date_previous_btn.setEnabled( false);
        if (date_next_btn != null)
            date_next_btn.setEnabled( false);
    }

        /**
         * Unregisters so the Cache stops delivering onActionComplete to a destroyed fragment.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            Cache.getInstance().removeCacheCompletedListener(this);
        }

    /**
     * The success path needs non-null data and a running refill; any other call takes the error
     * path. On success the cached route map replaces the list, previous is re-enabled while the
     * index is above -28 and next while it is below 14; for example, at index 14 next stays
     * disabled. The error path uses -14 for previous and stores need_to_download as false.
     */
    @Override
    public void onActionComplete(EventObject data) {
        if(data != null && isDataCaching)
        {
            LogFile.InsertToLogFile(new EntryEvent("Finished download", "Will update Order list",
                    "after download orders", "Route fragment", "OnActionComplete"));
            isDataCaching = false;
            routes = (HashMap<Integer, Route>) Cache.getInstance().getFromCache("routekey");
            adapter.setNewData(routes);
            adapter.notifyDataSetChanged();
            if(date_previous_btn != null && ((IDateChangeListener)mActivity).getSelectedDateIndex() > -28)
            {
                date_previous_btn.setEnabled(true);
            }

            if(date_next_btn != null && ((IDateChangeListener)mActivity).getSelectedDateIndex() < 14)
            {
                date_next_btn.setEnabled(true);
            }

            setDateText();
        }
        else
        {
            isDataCaching = false;
            LogFile.InsertToLogFile(new EntryEvent("Finished Cacheing data", "With error", "after download orders",
                    "Route fragment", "OnActionComplete"));
            if(date_previous_btn != null && ((IDateChangeListener)mActivity).getSelectedDateIndex() > -14)
            {
                date_previous_btn.setEnabled(true);
            }

            if(date_next_btn != null && ((IDateChangeListener)mActivity).getSelectedDateIndex() < 14)
            {
                date_next_btn.setEnabled(true);
            }
            Cache.getInstance().addToCache("need_to_download", false);
        }
    }



    /**
     * Shows the load dialog, then in the background builds the job map for the route and date
     * using the sent-order map and the session key. It replaces "jobkey" and clears "currentjob",
     * then on the main thread dismisses the dialog and sends the host a JOB FragmentEvent.
     * canendDay and the 1213 result later read that "jobkey" map.
     */
    private void loadJobsForRoute(final Route route, final Calendar selectedDate)
    {
        dialogLoad.setMessage("Collecting requested data");
        dialogLoad.show();
        new AsyncTask<Void, Boolean, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... voids) {
                HashMap<String, UniqueScheduleIdSentManager>  manager =    DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().GetSentOrderNo();
                // The job query is keyed by the running session, or by the fixed value
                // "browseMode" when browsing. Before the day is started there is no session (null).
                String session = isBrowseMode()  ? "browseMode" : Utils.getSessionStart() != null ? Utils.getSessionStart().getSession() : null;
               HashMap<Integer, RouteSchedule> jobs =   DaoFactory.getInstance().getRouteScheduleDao().getAllJobsForRoute(route, selectedDate, manager, session);


                Cache.getInstance().removeFromCache("jobkey");
                Cache.getInstance().addToCache("jobkey", jobs);
                Cache.getInstance().removeFromCache("currentjob");
                return  true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                dialogLoad.dismiss();
                FragmentEvent event = new FragmentEvent(R.id.route_listview_imgbutton, R.id.route_listview_imgbutton, Main.FRAGMENT_TYPE.JOB);
                ((IFragmentEventListener) mActivity).onFragmentNotify(event);
            }
        }.execute();

    }

    /**
     * The adapter always gets the new map, but the routes field is only replaced when isNewData is
     * true, so otherwise route taps keep resolving keys against the previous map.
     */
    public void updateView(HashMap<Integer, Route> routes, boolean isNewData)
    {
        adapter.setNewData(routes);
        adapter.notifyDataSetChanged();
        if(isNewData)
        {
            this.routes = routes;
        }
    }




        /**
         * Casts in this method assume the host is Main. Request code 1213 ignores the result code
         * and opens the first cached job whose registration is started, returning at once; with
         * none it does nothing.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1213:
                    HashMap<Integer, RouteSchedule> map = (HashMap<Integer, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");

                    if (map != null) {
                        for (RouteSchedule schedule : map.values()) {
                            RouteScheduleJobReg reg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);

                            if (reg != null) {
                                if (reg.getStatus() == RouteScheduleJobReg.STATUS_CODE_STARTED) {
                                    ((Main) getActivity()).openStartedOrder(schedule);
                                    return;
                                }

                            }
                        }
                    }
                    break;
                // Only RESULT_OK continues into the end-of-day dialog; other results do nothing.
                case SUPPLIMENT_CODE:
                    if (resultCode == Main.RESULT_OK) {
                        Intent toChange = new Intent(getActivity(), StartWorkdayActivity.class);
                        toChange.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                        toChange.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(toChange, 1101, null);
                    }
                    break;
                // After the start-of-day dialog returns with any result, the list is reloaded from
                // the routes cached under "routekey".
                case StartWorkdayActivity.START_DAY_ACTIVITY_KEY: {
                    routes = (HashMap<Integer, Route>) Cache.getInstance().getFromCache("routekey");
                    adapter.setNewData(routes);
                    adapter.notifyDataSetChanged();

                }
                break;
                // RESULT_OK or Main.RESULT_CANCEL releases the SimpleLock and finishes the host
                // activity; any other result relaunches the same end dialog, so the flow only ends
                // with one of those two results.
                case 1101:
                    if (resultCode == Main.RESULT_OK) {
                        SimpleLock.getInstance().releaseLock();
                        getActivity().finish();
                    } else if (resultCode == Main.RESULT_CANCEL) {
                        SimpleLock.getInstance().releaseLock();
                        getActivity().finish();
                    } else {
                        Intent toEnd = new Intent(getActivity(), StartWorkdayActivity.class);
                        toEnd.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                        toEnd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(toEnd, 1101, null);

                    }
                    break;
                // Any result other than cancel moves on from editing the times to the end-of-day
                // StartWorkdayActivity under 1101.
                case EditStartEndTimeDialg.END_DAY_EDIT_ACTIVITY_KEY:
                    if (resultCode != Main.RESULT_CANCEL) {
                        Intent toEnd = new Intent(getActivity(), StartWorkdayActivity.class);
                        toEnd.putExtra("dialogtypekey", StartWorkdayActivity.DIALOG_END_TYPE);
                        toEnd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(toEnd, 1101, null);

                    }
                    break;

            }


        }

    /**
     * Hides the job-loading dialog when leaving the screen; the background task still finishes,
     * and its onPostExecute dismisses again.
     */
    @Override
        public void onPause() {
            super.onPause();
            if (dialogLoad != null)
                dialogLoad.dismiss();
        }



    /**
     * Passes every argument unchanged to BaseFragment.
     */
    @Override
    protected void createAlertDialog(boolean cancel, int title, String message, int icon, DialogInterface.OnClickListener listener, int button) {
        super.createAlertDialog(cancel, title, message, icon, listener, button);
    }
}
