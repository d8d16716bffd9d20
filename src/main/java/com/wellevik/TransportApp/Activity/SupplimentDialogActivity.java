/*
 * Shows a dialog-sized window where the user picks supplements from a spinner, enters a quantity
 * for each listed row and deletes a row by long press. The intent extras choose one of three
 * modes: a single order registration looked up by guid, all orders for the uuid, or tasks for the
 * session uuid. Each insert, edit or delete goes straight to the DAO, after which supList is
 * cleared, refilled by getData and the adapter is notified. OK returns RESULT_OK only when every
 * named row has a quantity above zero, and Cancel returns RESULT_CANCEL.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.RouteScheduleJobRegSupplimentAdapter;
import com.wellevik.TransportApp.adapter.SupplimentSpinnerAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;
import com.wellevik.TransportApp.model.Suppliment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SupplimentDialogActivity extends Activity {
    /**
     * These keys must match the extras the caller puts in the Intent; ROUTE_SCHEDULE_KEY must
     * carry a UUID string, because it is parsed with UUID.fromString.
     */
    public static final String REQUEST_CODE_KEY = "requestcodekey";
    public static final String ROUTE_SCHEDULE_KEY = "rsjrkey";
    public static final String ISORDER_CODE_KEY = "isOrder";
    public static final String ALL_CODE_KEY = "all";

    private ListView supRegListView;
    private RouteScheduleJobRegSupplimentAdapter adapter;
    /**
     * This same list object is handed to the adapter, so it is always cleared and refilled in
     * place and never replaced, or the adapter would keep showing the old list.
     */
    private List<RouteScheduleJobRegSuppliment> supList;
    /**
     * Indexed by the spinner position in onItemSelected, so it must stay the list given to the
     * spinner adapter.
     */
    private List<Suppliment> spinnerList;
    private Spinner supplimentSpinner;
    private Button okSupButton;
    private Button cancelSupButton;
    private TextView titleDialog;
    private int requestCode ;
    private boolean isOrder;
    /**
     * In task mode this is both the session id for queries and the regGuid of new rows; in
     * all-orders mode it is passed as a string to fetch today's orders.
     */
    private UUID uuid ;
    private boolean all ;
    /**
     * Loaded only when isOrder is true and all is false; getData and onItemSelected read it only
     * in that same mode.
     */
    private RouteScheduleJobReg routeScheduleJobReg;
    private ListView addedSuppliment;
    private TextView titleOver;
    private TextView extraopgavetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The screen diagonal in inches decides the window size, e.g. 1080x1920 px at 480 dpi
        // gives 2.25 by 4 inches, a diagonal of about 4.59, so the 90% branch applies and the
        // window becomes 972x1728.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int dialogWidth = metrics.widthPixels;
        int dialogHeight = metrics.heightPixels;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.wage_supplimant_dialog, null);

        float yInches= metrics.heightPixels/metrics.ydpi;

        float xInches= metrics.widthPixels / metrics.xdpi;

        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        if (diagonalInches >= 6.5) {
            //6.5inch device or bigger
            dialogWidth = (int)(dialogWidth*0.80f);
            dialogHeight = (int) (dialogHeight * 0.80f);

        } else{
            //smaller device
            dialogWidth = (int)(dialogWidth*0.90f);
            dialogHeight = (int) (dialogHeight * 0.90f);

        }

        all = false;


        setContentView(v);

        // Applied after setContentView so the window takes the computed size instead of wrapping
        // the inflated layout.
        this.getWindow().setLayout(dialogWidth, dialogHeight);


        // getBoolean returns false when a key is absent, so a missing isOrder extra means task
        // mode and a missing all extra means a single registration.
        Bundle extras = getIntent().getExtras();
        requestCode = extras.getInt(REQUEST_CODE_KEY);
        isOrder = extras.getBoolean(ISORDER_CODE_KEY);
        all = extras.getBoolean(ALL_CODE_KEY);
        if (extras != null) {

            String key = extras.getString(ROUTE_SCHEDULE_KEY);
            uuid = UUID.fromString(key);
            if (isOrder && !all) {
                uuid =  UUID.fromString(key);
                // The registration is looked up by the same guid; its regGuid, order number and
                // login session are copied into every new row in this mode.
                routeScheduleJobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getRouteScheduleJobRegByGuid(uuid);
            }
        }

        // Touching outside the window does not close it, so the rows are left by OK or Cancel.
        setFinishOnTouchOutside(false);
        supplimentSpinner = (Spinner) findViewById(R.id.supplimant_spinner);
        addedSuppliment = (ListView) findViewById(R.id.suppliment_list);
        titleOver = (TextView) findViewById(R.id.title);
        okSupButton = (Button) findViewById(R.id.sup_add_ok_dialog_button);
        okSupButton.setOnClickListener(click);
        cancelSupButton = (Button) findViewById(R.id.sup_add_cancel_dialog_button);
        cancelSupButton.setOnClickListener(click);
        titleDialog = (TextView) findViewById(R.id.suppliment_title);
        extraopgavetext = (TextView) findViewById(R.id.title_extra);
        extraopgavetext.setText("");
        supList = new ArrayList<>();
        // Filled before the adapter is built, so the first layout already shows the stored rows.
        getData();
        adapter = new RouteScheduleJobRegSupplimentAdapter(supList,longClick,focusChangeListener,edtiListener);
        // Type 0 stays in order mode and is switched to 1 in task mode, the mode that also shows
        // the tt:mm hint.
        adapter.setType(0);
        if (isOrder) {
            // The spinner source depends on isOrder; a chosen item whose key is "0" adds no row.
            spinnerList = DaoFactory.getInstance().getSupplimentDao().getAllSuplimentsForOrder();
            titleDialog.setText("Registrering af l\u00f8ntill\u00e6g");
            titleOver.setText("Tilf\u00f8j till\u00e6g");
        } else {
            spinnerList = DaoFactory.getInstance().getSupplimentDao().getAllSuplimentsForOpgave();
            titleDialog.setText("Registrering af opgaver");
            titleOver.setText("Tilføj opgave");
            adapter.setType(1);
            extraopgavetext.setText("Angives i timer og minutter tt:mm");

        }

        SupplimentSpinnerAdapter customAdapter=new SupplimentSpinnerAdapter(getApplicationContext(),spinnerList);
        supplimentSpinner.setAdapter(customAdapter);
        // A Spinner also reports its initial selection, so the item at position 0 is passed to
        // onItemSelected as soon as the list is laid out, and it adds a row unless its key is "0".
        supplimentSpinner.setOnItemSelectedListener(spinnerSelector);
        supRegListView = (ListView) findViewById(R.id.suppliment_list);
        // Lets the EditText inside each row take focus, which the quantity entry and the focus
        // code in onItemSelected rely on.
        supRegListView.setItemsCanFocus(true);
        supRegListView.setAdapter(adapter);

    }




    /**
     * Each selection turns the chosen Suppliment into a new row with the DAO's next key and
     * quantity 0, stores it, reloads the list and then moves focus and the keyboard to a quantity
     * field.
     */
    private AdapterView.OnItemSelectedListener spinnerSelector = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            Suppliment item = spinnerList.get(position);
            RouteScheduleJobRegSuppliment supliment = new RouteScheduleJobRegSuppliment();
            if(!item.getKey().equals("0")){
                int key =DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getNextKey();

                supliment.setUnitId(item.getSupUnitId());
                supliment.setUnit(item.getSupUnitId() + "");
                supliment.setKey(key+"");
                supliment.setSupplimentId(item.getKey());
                supliment.setSupplimentName(item.getSupName());
                // Starts as uuid; in single-order mode it is replaced below by the registration's
                // own login session.
                supliment.setLoginSessionId(uuid);
                supliment.setSupplimentNumber(item.getSupNumber());

                // Single order: registration guid and order number, isSent 1; all orders: regGuid
                // uuid, order "0", isSent 0; tasks: the same as all orders but with isOrder 0.
                if (isOrder) {

                    if (!all) {
                        supliment.setLoginSessionId(UUID.fromString(routeScheduleJobReg.getLogInSession()));
                        supliment.setRegGuid(routeScheduleJobReg.getRegGuid());
                        supliment.setOrderNo(routeScheduleJobReg.getOrderNo());
                        supliment.setIsSent(1);
                        supliment.setIsOrder(1);
                    } else {
                        supliment.setRegGuid(uuid);
                        supliment.setOrderNo("0");
                        supliment.setIsOrder(1);
                        supliment.setIsSent(0);
                    }
                }else{
                    supliment.setRegGuid(uuid);
                    supliment.setOrderNo("0");
                    supliment.setIsOrder(0);
                    supliment.setIsSent(0);
                }

                // Starts at 0, so OK refuses to close until the user enters a value for this named
                // row.
                supliment.setQuantity(0);
                DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().insertEntity(supliment);
                // getData only appends, so the list must be cleared first or every row would
                // appear twice.
                supList.clear();
                getData();
                adapter.notifyDataSetChanged();

                // The 200 ms delay lets the ListView lay out the new rows before its children are
                // read; getChildAt counts only visible children and returns null when the index is
                // out of range, e.g. with 4 rows it reads visible child 2.
                supRegListView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        ViewGroup view = (ViewGroup) supRegListView.getChildAt(supList.size()-2);
                        if(view!=null) {
                            // The row's first child is a ViewGroup that is searched for its first
                            // EditText.
                            view = (ViewGroup) view.getChildAt(0);
                            for (int i = 0; i < view.getChildCount(); i++) {
                                final View s = view.getChildAt(i);
                                if (s instanceof EditText) {

                                    final EditText selVal = (EditText) s;
                                    if(selVal!=null){
                                        selVal.requestFocus();
                                        supRegListView.smoothScrollToPosition(position);
                                        // A second 200 ms delay lets the focus change settle
                                        // before the soft keyboard is asked for.
                                        selVal.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                mgr.showSoftInput(selVal, InputMethodManager.SHOW_IMPLICIT);

                                            }
                                        }, 200);
                                    }
                                    // Stops after the first EditText, so only one field takes
                                    // focus.
                                    break;
                                }
                            }
                        }


                    }
                }, 200);

            }



        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Appends rows from one of three queries: today's orders by the uuid string, the single
     * registration's guid, or the session uuid; callers clear supList first.
     */
    private void getData(){
        if (isOrder) {
            if (all) {
                supList.addAll(DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForOrdersToday("" + uuid, true));
            }else{
                supList.addAll(DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForOrder(routeScheduleJobReg.getRegGuid(), true));
            }

        }
        else {
            supList.addAll(DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().getAllSuplimentsForSession(uuid,true));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, such as leaving the app, closes the dialog without calling setResult on this
        // path.
        finish();
    }


    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {



        }
    };

    /**
     * The view's tag is read as the row position in the adapter; a missing tag, an unparsable
     * value or a row with an empty name or key "0" saves nothing.
     */
    private TextView.OnEditorActionListener edtiListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // IME_MASK_ACTION keeps only the action bits of actionId before comparing with Done.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {

                if(v.getTag() == null){
                    return false;
                } else{
                    // A colon becomes a decimal point, so the text must then parse as a number;
                    // an empty field or other text saves nothing.
                    // For example, "1:30" becomes 1.30, with 1 hour and 30 minutes. A single digit
                    // is read as tenths: "1:5" gives 1.5 and 50 minutes.
                    String val = v.getText().toString().replace(":",".");
                    int pos = (int) v.getTag();
                    double valNumb;
                    try {
                        valNumb = Double.parseDouble(val);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // The minutes are the fraction times 100, rounded to two places and truncated,
                    // e.g. "1:75" gives 1.75, so the integer part is 1 and the minutes are 75,
                    // which task mode rejects.
                    int intVal = (int) valNumb;
                    int minutes = new BigDecimal(valNumb - intVal).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).intValue();
                    RouteScheduleJobRegSuppliment editedRow = (RouteScheduleJobRegSuppliment) adapter.getItem(pos);

                    if(editedRow.getSupplimentName().equals("") || editedRow.getKey().equals("0")){
                        return false;
                    }

                    // In order mode, or when all is set, any number is stored as the quantity with
                    // no minute check.
                    if (isOrder || all) {
                        editedRow.setQuantity(valNumb);

                        int result = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().updateEntityInternalByKey(editedRow);
                        // The list is reloaded only when the update changed at least one row.
                        if (result > 0) {
                            supList.clear();
                            getData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Outside orders the value is hours:minutes, so minutes must be below 60
                    else {
                        // Rejecting here leaves the stored quantity unchanged, so "1:60" or
                        // anything above it is not saved.
                        if (minutes >= 60) {
                            return false;
                        }

                        editedRow.setQuantity(valNumb);

                        int result = DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().updateEntityInternalByKey(editedRow);
                        if (result > 0) {
                            supList.clear();
                            getData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }


                // Every path returns false, so the action is not consumed and the editor's default
                // handling still runs.
                return false;
            }
            return false;
        }
    };

    /**
     * A long press deletes the row at the tagged position from the database and reloads the list;
     * returning true consumes the press, so no click follows.
     */
    private View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

                // The tag is used as an index into supList, so it must match the adapter position
                // of the pressed row.
                int position = (int) v.getTag();
                RouteScheduleJobRegSuppliment val =  supList.get(position);
                DaoFactory.getInstance().getRouteScheduleJobRegSupplimentDao().deleteEntity(val);
                supList.clear();
                getData();
                adapter.notifyDataSetChanged();

            return true;
        }
    };
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sup_add_ok_dialog_button:
                    // allHaveQuantity stays true only when every named row has a quantity above 0. Rows with
                    // an empty name are ignored.
                    boolean allHaveQuantity = true;
                    for (RouteScheduleJobRegSuppliment rsjrs:supList) {
                        if (rsjrs.getQuantity() <= 0 && !rsjrs.getSupplimentName().equals("")) {
                            allHaveQuantity = false;
                        }
                    }

                    if (allHaveQuantity) {
                        SupplimentDialogActivity.this.setResult(Main.RESULT_OK);
                        SupplimentDialogActivity.this.finish();
                    } else {
                        // Passing a null listener gives the dialog a single OK button that only
                        // dismisses it, so the user stays in the list to fix the rows.
                        openCustomDialog(R.string.started_order_dialog_title, Utils.getApplicationContext().getResources().getString(R.string.emtpy_quantity), android.R.drawable.ic_dialog_info, null, R.string.btn_Ok);

                    }
                    break;
                case R.id.sup_add_cancel_dialog_button:
                    // Rows inserted, edited or deleted earlier are already written to the
                    // database; only the result code differs from OK.
                    SupplimentDialogActivity.this.setResult(Main.RESULT_CANCEL);
                    SupplimentDialogActivity.this.finish();

                    break;
            }
        }
    };
    /**
     * The title and icon are set only when their ids are positive. With okListener there are two
     * buttons, and positiveButtonId labels the positive one. Without okListener there is a
     * single OK button that only dismisses.
     */
    private void openCustomDialog(int title, String msg, int icon, DialogInterface.OnClickListener okListener, int positiveButtonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (title > 0)
            builder.setTitle(title);

        // A null message leaves the dialog with title and buttons only.
        if (msg != null)
            builder.setMessage(msg);

        if (icon > 0)
            builder.setIcon(icon);

        if (okListener != null) {
            builder.setPositiveButton(positiveButtonId, okListener);
            builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
