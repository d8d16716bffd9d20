/*
 * Lets the user enter an unloading weight, keeps it as the DAO's last weight row and offers
 * buttons to enter a new one, cancel or approve. The field is prefilled from the last stored
 * weight; pressing Done inserts a new row or updates the stored one, writes a log entry and shows
 * the button row. Cancel deletes the stored weight and closes, while Approve starts an
 * HttpPresenter event when a network is available and closes. Both buttons return RESULT_CANCEL to
 * the caller.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.UnloadingWieght;
import com.wellevik.TransportApp.sync.HttpPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UnloadingDialogActivity extends Activity {

    private EditText inputWeight;
    private Button newWeightButton;
    private Button cancelButton;
    private Button approveButton;
    private LinearLayout weightButtonslayout;
    /**
     * Holds the row last loaded or saved; Done updates it and Cancel deletes it.
     */
    private UnloadingWieght weightInDb;
    public static final int UNLOAD_ACTIVITY_KEY = 2020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unloading_dialog);
        inputWeight  = (EditText) findViewById(R.id.weight_input_field);
        inputWeight.setFocusable(true);
        approveButton = (Button) findViewById(R.id.approveWeightButton);
        newWeightButton = (Button) findViewById(R.id.newWeightButton);
        cancelButton = (Button) findViewById(R.id.cancelWeightButton);
        inputWeight.setOnEditorActionListener(editorListener);
        weightButtonslayout = (LinearLayout) findViewById(R.id.weigthButtonLayout);
        approveButton.setOnClickListener(clickListener);
        newWeightButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        weightInDb = DaoFactory.getInstance().getUnloadingWeightDao().getLastWeight();
        // The weight is cast to int for display, so a stored 12.5 is shown as "12".
        if (weightInDb != null) {
            inputWeight.setText((int) weightInDb.getWeigth()+"");
        }
        inputWeight.setOnFocusChangeListener(focusChanged);
    }

    private View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gaining and losing focus, since hasFocus is not checked; the 200 ms
            // delay comes before the soft keyboard is asked for.
            if (v instanceof EditText) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(inputWeight, InputMethodManager.SHOW_IMPLICIT);

                    }
                }, 200);
            }
        }
    };

    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Compared with Done exactly, without masking the action bits.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // A comma is accepted as the decimal mark for Double.valueOf. For example, "12,5"
                // becomes 12.5. Empty input, or input that is no number, saves nothing.
                String text = inputWeight.getText().toString().replace(",",".");

                if (!inputWeight.getText().toString().equals("")){
                    double weight;
                    try {
                        weight = Double.valueOf(text);
                    } catch (NumberFormatException e) {
                        // The Done action is consumed but nothing is saved and the button row
                        // keeps its visibility.
                        return true;
                    }
                    // Reloaded before choosing insert or update, so a second Done updates the row
                    // the first Done inserted instead of adding another.
                    weightInDb = DaoFactory.getInstance().getUnloadingWeightDao().getLastWeight();
                    if (weightInDb == null ) {
                        UnloadingWieght newWeight = new UnloadingWieght();

                        newWeight.setSend(false);
                        // The new row gets a random key, the current vehicle's key from
                        // preferences and send false.
                        newWeight.setKey(Utils.generateRandomId()+"");
                        newWeight.setWeigth(weight);
                        newWeight.setVehicle(Utils.getCurrentVehicleFromPreference().getKey());
                        Calendar today = Calendar.getInstance();
                        newWeight.setCreatedDate(today.getTime());
                        DaoFactory.getInstance().getUnloadingWeightDao().insertEntity(newWeight);
                        weightInDb = newWeight;
                        LogFile.InsertToLogFile(new EntryEvent("UNLOADING_WEIGHT","NEW WEIGHT IS SAVED ",text,new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()),""));

                    } else {
                        weightInDb.setWeigth(weight);
                        DaoFactory.getInstance().getUnloadingWeightDao().updateEntityInternalByKey(weightInDb);
                        LogFile.InsertToLogFile(new EntryEvent("UNLOADING_WEIGHT","NEW WEIGHT IS UPDATED ",text,new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()),""));


                    }
                    // The button row appears only after a weight has been saved.
                    weightButtonslayout.setVisibility(View.VISIBLE);
                }

                return true;
            } else
            weightButtonslayout.setVisibility(View.GONE);
            // Reached only for actions other than Done, after the else branch hid the button row;
            // false lets the editor handle the action itself.
            return false;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.newWeightButton:
                    // Focusing and selecting all lets the next typing replace the whole weight.
                    inputWeight.requestFocus();
                    inputWeight.selectAll();
                    break;
                case R.id.cancelWeightButton:
                    // Deletes the stored weight only when one exists, and logs the deletion with
                    // an empty value.
                    if (weightInDb != null) {
                        DaoFactory.getInstance().getUnloadingWeightDao().deleteEntity(weightInDb);
                        LogFile.InsertToLogFile(new EntryEvent("UNLOADING_WEIGHT","NEW WEIGHT IS DELETED ","",new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()),""));

                    }

                    UnloadingDialogActivity.this.setResult(Main.RESULT_CANCEL);
                    UnloadingDialogActivity.this.finish();
                    break;
                case R.id.approveWeightButton:
                    try{
                        // The event starts only with a network connection; any exception is
                        // swallowed, so the dialog closes either way with the same result code as
                        // Cancel.
                        if(Utils.networkConnectionAvailable()){
                            HttpPresenter presenter = new HttpPresenter(getApplicationContext(), null);
                            presenter.startEvent(16, "");}
                        }catch(Exception e){

                    }
                    UnloadingDialogActivity.this.setResult(Main.RESULT_CANCEL);
                    UnloadingDialogActivity.this.finish();
                    break;
            }

        }
    };


}
