/*
 * Lets the user choose a department and one of its pools in a dialog-sized window, and hands their
 * keys back to the caller. onCreate fills the department spinner with department names, preselects
 * the department tied to the current vehicle and loads its pools into a shared list that backs the
 * pool spinner. One item listener serves both spinners: a department choice reloads the pool list
 * and clears the chosen pool, while a pool choice records it. When there are no pool orders, both
 * spinners are hidden, a message is shown, and OK just closes the window.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.SpinnerArrayAdapter;
import com.wellevik.TransportApp.adapter.SpinnerPoolAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Department;
import com.wellevik.TransportApp.model.Pool;
import com.wellevik.TransportApp.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class PoolDialogActivity extends Activity
{
    public static final int OK_BUTTON_CLICK = 1010;

    private Button okButton, cancelButton;
    private Spinner departmentSpinner;
    private SpinnerArrayAdapter departmentSpinnerAdapter;
    private List<String> depList;
    private Spinner poolSpiner;
    /**
     * Backing list of poolSpinnerAdapter; it is cleared and refilled in place, so the adapter
     * reads the current department's pools without being rebuilt.
     */
    private List<Pool> poolsList;
    private SpinnerPoolAdapter poolSpinnerAdapter;
    private Department selectedDepartment;
    private Pool selectedPool;
    private TextView title;
    private TextView emtptyMessage;
    private TextView departmentTitle;
    private TextView poolTitle;
    /**
     * Set when no pool orders exist; OK then finishes without setting a result.
     */
    private boolean isEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        // Screens with a diagonal of 7 inches or more get a window of half the width and 30% of
        // the height, smaller ones 90% by 70%. At 1200x1920 pixels and 240 dpi the diagonal is
        // about 9.4 inches, giving a 600x576 window.
        if (diagonalInches >= 7.0)
        {
            screenWidth = (int) (screenWidth * 0.5f);
            screenHeight = (int) (screenHeight * 0.3f);
        }
        else
        {
            screenWidth = (int) (screenWidth * 0.9f);
            screenHeight = (int) (screenHeight * 0.7f);
        }

        setContentView(R.layout.custom_pool_dialog);
        getWindow().setLayout(screenWidth, screenHeight);
        // A touch outside closes the window without setResult, so the caller receives
        // RESULT_CANCELED.
        setFinishOnTouchOutside(true);

        okButton = findViewById(R.id.pool_dialog_btn_ok);
        cancelButton = findViewById(R.id.pool_dialog_btn_cancel);
        title = findViewById(R.id.pool_header_title);

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        departmentSpinner = findViewById(R.id.dpartment_spinner);
        DaoFactory daoFactory = DaoFactory.getInstance();
        depList = daoFactory.getDepartmentDao().getAllDeartmentAsStrings();
        // The adapter gets the names as an array, and the listener maps a position back to a name
        // by indexing depList the same way, so both must keep the same order.
        departmentSpinnerAdapter = new SpinnerArrayAdapter(this, android.R.layout.simple_spinner_item, depList.toArray());
        departmentSpinner.setAdapter(departmentSpinnerAdapter);

        emtptyMessage = findViewById(R.id.empty_message);
        departmentTitle = findViewById(R.id.department_template_txt);
        poolTitle = findViewById(R.id.poolname_title);

        departmentSpinner.setOnItemSelectedListener(spinnerItemSelectedListener);

        poolSpiner = findViewById(R.id.pool_spinner);
        poolsList = new ArrayList<Pool>();

        poolSpinnerAdapter = new SpinnerPoolAdapter(this, poolsList);

        poolSpiner.setAdapter(poolSpinnerAdapter);
        // Both spinners share this listener, which tells them apart by view id.
        poolSpiner.setOnItemSelectedListener(spinnerItemSelectedListener);


        Vehicle vehicle = Utils.getCurrentVehicleFromPreference();

        // Without a current vehicle the pool list stays empty until the department spinner reports
        // a selection.
        if (vehicle != null)
        {
            Department defaultDepartment = daoFactory.getDepartmentDao().getDepartmentByVehicle(vehicle);
            if (defaultDepartment != null)
            {
                poolsList.clear();
                poolsList.addAll(daoFactory.getPoolDao().getAllPoolsByDepartment(defaultDepartment.getKey()));

                // The spinner reports this selection to the listener, which reloads the pools and
                // sets selectedDepartment; loading pools here does not set it.
                departmentSpinner.setSelection(departmentSpinnerAdapter.getPosition(defaultDepartment.getDepName()));
            }
            else
            {
                poolsList.clear();
                // A vehicle with no matching department falls back to the pools stored under
                // department key "0".
                List<Pool> pools = daoFactory.getPoolDao().getAllPoolsByDepartment("0");
                poolsList.addAll(pools);
            }
        }

        // Emptiness is judged by the pool orders for key "0", not by the pools just loaded.
        if (daoFactory.getPoolOrderDao().getAllPoolOrders("0").size() == 0)
        {
            isEmpty = true;
            departmentSpinner.setVisibility(View.GONE);
            departmentTitle.setVisibility(View.GONE);

            emtptyMessage.setVisibility(View.VISIBLE);
            emtptyMessage.setText(getString(R.string.pool_is_empty));
            poolSpiner.setVisibility(View.GONE);
            poolTitle.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            switch (parent.getId())
            {
                case R.id.dpartment_spinner:
                    DaoFactory daoFactory = DaoFactory.getInstance();
                    // The department is looked up by its displayed name at the chosen position.
                    Department department = daoFactory.getDepartmentDao().getDepartmentByName((String) depList.toArray()[position]);

                    if (department != null)
                    {
                        poolsList.clear();
                        // A new department discards any earlier pool choice, so OK needs a fresh
                        // pool selection.
                        selectedPool = null;
                        poolsList.addAll(daoFactory.getPoolDao().getAllPoolsByDepartment(department.getKey()));
                        // Setting the same adapter again makes the pool spinner redraw from the
                        // refilled list.
                        poolSpiner.setAdapter(poolSpinnerAdapter);
                        selectedDepartment = department;
                    }
                    else
                    {
                        // If no department matches the name, the pool list is emptied, but
                        // selectedDepartment and selectedPool keep their earlier values.
                        poolsList.clear();
                        poolSpiner.setAdapter(poolSpinnerAdapter);
                    }
                    break;
                case R.id.pool_spinner:
                    // The position indexes poolsList directly, since the adapter is built on that
                    // list.
                    selectedPool = poolsList.get(position);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.pool_dialog_btn_cancel:
                    Intent intent = getIntent();
                    // Cancel returns RESULT_CANCELED and hands the launching intent back
                    // unchanged.
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    break;
                case R.id.pool_dialog_btn_ok:
                    if (!isEmpty)
                    {
                        // OK does nothing until both a department and a pool are chosen, leaving
                        // the window open.
                        if (selectedDepartment != null && selectedPool != null)
                        {
                            // intent is declared in the cancel case; switch cases share one scope,
                            // so here it is only assigned. The keys are added under "Department"
                            // and "Pool".
                            intent = getIntent();
                            intent.putExtra("Department", selectedDepartment.getKey());
                            intent.putExtra("Pool", selectedPool.getKey());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                    else
                    {
                        finish();
                    }
                    break;
            }
        }
    };
}
