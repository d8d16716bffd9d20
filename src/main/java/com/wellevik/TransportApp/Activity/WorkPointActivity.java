/*
 * Shows a fixed-size dialog-style activity for picking a product for a new work point from a
 * spinner and returns the product's key and item name. The spinner starts with the DAO's
 * line-creation products. Pressing Done in the search field replaces the spinner data with
 * matching products, or restores the full list when the search text is blank. On OK, a selected
 * key of "-1" is taken as no choice: the search text is then looked up across all products and, if
 * found, becomes the single entry and the result. Every exit path hides the soft keyboard first.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.ProductSpinnerAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Product;
import com.wellevik.TransportApp.model.Settings;

import java.util.ArrayList;
import java.util.List;

public class WorkPointActivity extends Activity {

    /**
     * Keys of the result bundle returned with RESULT_OK, holding the product key and item name.
     */
    public static String JOB_POINT_KEY = "jobpointkey";
    public static String JOB_POINT_DESCRIPTION = "jobpointdescription";

    private Button ok;
    private Button cancel;
    private EditText mJobDescription;
    private Spinner mProdSpinner;
    private TextView mErrorText;
    private ProductSpinnerAdapter mAdapter;
    private EditText mSearch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // hent skærm diagonal i inches for at finde ud af om det er en tablet eller telefon.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagInches = Math.sqrt(xInches * xInches + yInches * yInches);
        // Window size as a fraction of the screen per case. In landscape, tablets get 60% by 70%
        // and phones 90% by 90%. In portrait, tablets get 60% by 40% and phones 90% by 70%. A
        // diagonal of 6.5 inches or more counts as a tablet.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (diagInches >= 6.5) {
                // 6.5inch or bigger, presumably a tablet
                width = (int) (width * 0.6f);
                height = (int) (height * 0.7f);
            } else {
                // smaller than 6.5inch, presumably a phone
                width = (int) (width * 0.9f);
                height = (int) (height * 0.9f);
            }


        } else {
            if (diagInches >= 6.5) {
                // 6.5inch or bigger, presumably a tablet
                width = (int) (width * 0.6f);
                height = (int) (height * 0.4f);
            } else {
                // smaller than 6.5inch, presumably a phone
                width = (int) (width * 0.9f);
                height = (int) (height * 0.7f);
            }
        }

        setContentView(R.layout.product_add);
        getWindow().setLayout(width, height);

        // Touching outside the window does not finish the activity, so only OK, Cancel or a chosen
        // product closes it.
        setFinishOnTouchOutside(false);

        mJobDescription = (EditText) findViewById(R.id.job_add_dialog_description_edttxt);
        ok = (Button) findViewById(R.id.job_add_ok_dialog_button);
        cancel = (Button) findViewById(R.id.job_add_cancel_dialog_button);


        mSearch = (EditText) findViewById(R.id.job_add_dialog_search);
        mSearch.setOnEditorActionListener(editorActionListener);

        // The initial spinner contents come from the same DAO query the search listener uses for
        // blank search text, so clearing the search and pressing Done restores this list.
        List<Product> list = DaoFactory.getInstance().getProductDao().getAllProductForLineCreation();
        Product[] products = list.toArray(new Product[list.size()]);

        mAdapter = new ProductSpinnerAdapter(WorkPointActivity.this, android.R.layout.simple_spinner_item, products);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mProdSpinner = (Spinner) findViewById(R.id.job_add_product);

        mProdSpinner.setAdapter(mAdapter);

        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);


    }

    //search edittext entered
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action of the search field is handled. Returning false leaves the
            // event unconsumed, so the default editor-action handling still runs.
            if (v.getId() == R.id.job_add_dialog_search) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String searchString = mSearch.getText().toString();

                    Product[] products;
                    List<Product> list = new ArrayList<Product>();

                    if (Utils.stringIsNullOrWhiteSpace(searchString)) {
                        list = DaoFactory.getInstance().getProductDao().getAllProductForLineCreation();
                    } else {
                        list = DaoFactory.getInstance().getProductDao().getSearchProductForLineCreation(searchString);
                    }

                    products = list.toArray(new Product[list.size()]);

                    // The adapter's array is swapped and then notifyDataSetChanged is called so
                    // the spinner redraws with the new items.
                    mAdapter.setNewData(products);
                    mAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };


    //ok or cancel on add product dialog clicked
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.job_add_ok_dialog_button:
                    try {
                        hideKeyboard();
                        Product product = (Product) mProdSpinner.getSelectedItem();
                        // A key of "-1" means no real product is selected. In that case a
                        // non-blank search text gets a second chance through a lookup across all
                        // products rather than only the line-creation ones.
                        if (!product.getKey().equals("-1")) {
                            Bundle b = new Bundle();
                            b.putString(WorkPointActivity.JOB_POINT_KEY, product.getKey());
                            b.putString(WorkPointActivity.JOB_POINT_DESCRIPTION, product.getItemName());
                            Intent i = new Intent();
                            i.putExtras(b);
                            setResult(Main.RESULT_OK, i);
                            finish();
                        } else {

                            String searchString = mSearch.getText().toString();

                            Product[] products;
                            List<Product> list = new ArrayList<Product>();

                            if (Utils.stringIsNullOrWhiteSpace(searchString)) {
                                openErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_error_message_select_product);

                            } else {
                                // When the lookup finds a product, the spinner holds just that
                                // product, so reading getSelectedItem again returns it. That
                                // product is then returned only if its key is not also "-1".
                                product = DaoFactory.getInstance().getProductDao().getSearchProductFromAllProducts(searchString);
                                if (product != null) {
                                    list.add(product);

                                    products = list.toArray(new Product[list.size()]);

                                    mAdapter.setNewData(products);
                                    mAdapter.notifyDataSetChanged();

                                    product = (Product) mProdSpinner.getSelectedItem();
                                    if (!product.getKey().equals("-1")) {
                                        Bundle b = new Bundle();
                                        b.putString(WorkPointActivity.JOB_POINT_KEY, product.getKey());
                                        b.putString(WorkPointActivity.JOB_POINT_DESCRIPTION, product.getItemName());
                                        Intent i = new Intent();
                                        i.putExtras(b);
                                        setResult(Main.RESULT_OK, i);
                                        finish();
                                    } else {
                                        openErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_error_message_select_product);
                                    }

                                } else {
                                    openErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_error_message_select_product);
                                }
                            }

                        }
                    } catch (Exception e) {
                        openErrorDialog(R.string.dialog_error_title, android.R.drawable.ic_dialog_alert, R.string.dialog_error_message_workpoint_unknown);
                    }

                    break;
                case R.id.job_add_cancel_dialog_button:
                    hideKeyboard();
                    setResult(Main.RESULT_CANCEL);
                    finish();
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Builds a one-element product array whose key is the default-product setting's int value as
     * text, for example 12 gives "12", or "0" when no setting exists.
     */
    private Product[] GetProductFromSettings() {
        Product prod = new Product();
        Settings settings = DaoFactory.getInstance().getSettingsDao().getDefaultProduct();
        if (settings != null) {
            prod.setKey("" + settings.getmIntValue());
        } else {
            prod.setKey("" + 0);
        }
        prod.setItemName("Default Setting");
        Product[] prodArray = {prod};
        return prodArray;
    }

    /**
     * Title and message are string resource ids and the icon is a drawable id. The OK button only
     * dismisses the dialog, and the activity stays open.
     */
    private void openErrorDialog(int title, int icon, int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(getString(R.string.btn_Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed(){
        hideKeyboard();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        this.hideKeyboard();
    }

    /**
     * Uses the focused view's window token to hide the keyboard and does nothing when no view has
     * focus. Clearing focus afterwards keeps that view from holding focus after the keyboard is
     * hidden.
     */
    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }

    }

}
