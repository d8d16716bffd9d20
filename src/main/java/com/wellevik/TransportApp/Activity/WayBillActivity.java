/*
 * Shows a small window-sized activity where the user enters a waybill for one job line and hands
 * it back to the caller. The description, waybill and job line id arrive as intent extras under
 * the three public keys. Saved instance state is applied after the extras, so after recreation it
 * overrides them. On OK, a non-blank waybill goes back with the job line id as a RESULT_OK result.
 * A blank waybill, or Cancel, returns RESULT_CANCEL.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;

public class WayBillActivity extends Activity {

    /**
     * Key names shared by the caller's intent extras, the saved instance state and the result
     * bundle, so the same key means the same value in all three.
     */
    public static String JOB_LINE_DESCRIPTION_KEY = "joblinedescriptionkey";
    public static String JOB_LINE_WAY_BILL_KEY = "joblinewaybillkey";
    public static String JOB_LINE_ID_KEY = "joblineidkey";

    private Button ok;
    private Button cancel;
    private TextView jobLineDescription;
    private EditText waybillText;
    /**
     * Stays null when neither the extras nor the saved state carry an id, and is then returned as
     * null in the result.
     */
    private String jobLineId;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes the window from the physical diagonal rather than pixels. For example, 1080x1920
        // at 480 dpi gives 2.25 by 4 inches, a diagonal of about 4.59, so the phone branch
        // applies: width 972 and height 768 (40% of 1920).
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // hent skærm diagonal i inches for at finde ud af om det er en tablet eller telefon.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagInches >= 6.5) {
            // 6.5inch or bigger, presumably a tablet
            width = (int) (width * 0.6f);
        } else {
            // smaller than 6.5inch, presumably a phone
            width = (int) (width * 0.9f);
        }
        height = (int) (height * 0.4f);

        // setContentView must come before getWindow().setLayout and findViewById so the views
        // exist and the computed size is applied to the inflated window.
        setContentView(R.layout.way_bill_activity);
        getWindow().setLayout(width, height);


        ok = (Button) findViewById(R.id.way_bill_btn_ok);
        cancel = (Button) findViewById(R.id.way_bill_btn_cancel);
        jobLineDescription = (TextView) findViewById(R.id.way_bill_jobline);
        waybillText = (EditText) findViewById(R.id.way_bill_txt);

        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            String description = extras.getString(JOB_LINE_DESCRIPTION_KEY);
            String wayBill = extras.getString(JOB_LINE_WAY_BILL_KEY);
            String id = extras.getString(JOB_LINE_ID_KEY);
            if(id != null)
            {
                this.jobLineId = id;
            }
            if (description != null) {
                jobLineDescription.setText(description);
            }
            if (wayBill != null) {
                waybillText.setText(wayBill);
            }

        }


        // The saved description is read here, but onSaveInstanceState never stores one, so after
        // recreation the description set from the extras stays in place.
        if (savedInstanceState != null) {

            String description = savedInstanceState.getString(JOB_LINE_DESCRIPTION_KEY);
            String wayBill = savedInstanceState.getString(JOB_LINE_WAY_BILL_KEY);
            String id = savedInstanceState.getString(JOB_LINE_ID_KEY);
            if(id != null)
            {
                this.jobLineId= id;
            }
            if (description != null) {
                jobLineDescription.setText(description);
            }
            if (wayBill != null) {
                waybillText.setText(wayBill);
            }

        }

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.way_bill_btn_ok:
                    String wayBill = waybillText.getText().toString();
                    // A blank or whitespace-only waybill is treated as cancelling, so the caller
                    // never receives an empty waybill with RESULT_OK.
                    if (!Utils.stringIsNullOrWhiteSpace(wayBill)) {
                        Bundle b = new Bundle();
                        b.putString(WayBillActivity.JOB_LINE_WAY_BILL_KEY, wayBill);
                        b.putString(WayBillActivity.JOB_LINE_ID_KEY, jobLineId);
                        Intent i = new Intent();
                        i.putExtras(b);
                        setResult(Main.RESULT_OK, i);
                    } else {
                        setResult(Main.RESULT_CANCEL);
                    }
                    finish();
                    break;
                case R.id.way_bill_btn_cancel:
                    setResult(Main.RESULT_CANCEL);
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        String way = waybillText.getText().toString();
        // A blank waybill is not saved, while the id is always written, even when it is null.
        if (!Utils.stringIsNullOrWhiteSpace(way)) {
            savedInstanceState.putString(JOB_LINE_WAY_BILL_KEY, way);
        }
        savedInstanceState.putString(JOB_LINE_ID_KEY, jobLineId);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate on recreation and re-applies the waybill and id from the same bundle
        // onCreate already read.
        if (savedInstanceState != null) {
            String waybill = savedInstanceState.getString(JOB_LINE_WAY_BILL_KEY);
            if (waybill != null) {
                waybillText.setText(waybill);
            }
            String id = savedInstanceState.getString(JOB_LINE_ID_KEY);
            if (id != null) {
                jobLineId = id;
            }

        }


    }
}
