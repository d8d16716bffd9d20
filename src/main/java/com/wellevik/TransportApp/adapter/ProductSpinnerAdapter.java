/*
 * Shows an array of Product in a spinner, with item number and name side by side in
 * product_adapter rows. getCount and getItem read this class's own array rather than the
 * superclass's copy. setNewData therefore changes what the spinner shows once the caller notifies
 * it. A product whose key is "-1" is shown by name only, with an empty number.
 */
package com.wellevik.TransportApp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.model.Product;

public class ProductSpinnerAdapter extends ArrayAdapter<Product> {

    private Context mContext;
    private LayoutInflater inflater;
    private Product[] mProducts;

    public ProductSpinnerAdapter(Context context, int resourceId, Product[] objects) {

        super(context, resourceId, objects);
        mContext = context;
        mProducts = objects;
        // The context must be an Activity, because the inflater is taken from it through a cast.
        inflater = ((Activity) context).getLayoutInflater();
    }


    public int getCount()
    {
        return mProducts.length;
    }

    public Product getItem(int position)
    {
        return mProducts[position];
    }

    /**
     * Replaces only this class's array; the array held by ArrayAdapter stays the one from the
     * constructor.
     */
    public void setNewData(Product[] products)
    {
        mProducts = products;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated anew each time, ignoring convertView; with a null root, the attachToRoot flag
        // has no effect.
        View rowview = inflater.inflate(R.layout.product_adapter, null, true);

        TextView textViewId = rowview.findViewById(R.id.productId);
        TextView textViewName = rowview.findViewById(R.id.productName);

        // The key is compared by value, so it must not be null.
        if (mProducts[position].getKey().equals("-1"))
        {
            textViewId.setText("");
            textViewName.setText(mProducts[position].getItemName());

        } else {

            textViewId.setText(mProducts[position].getItemNumber());
            textViewName.setText(mProducts[position].getItemName());
        }

        return rowview;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = inflater.inflate(R.layout.product_adapter, null, true);

        TextView textViewId = rowview.findViewById(R.id.productId);
        TextView textViewName = rowview.findViewById(R.id.productName);

        // The open dropdown uses black 20sp text, while the closed spinner keeps the layout's
        // styling.
        textViewId.setTextColor(Color.BLACK);
        textViewId.setTextSize(20);
        textViewName.setTextColor(Color.BLACK);
        textViewName.setTextSize(20);
        if (mProducts[position].getKey().equals("-1"))
        {
            textViewId.setText("");
            textViewName.setText(mProducts[position].getItemName());

        } else {

            textViewId.setText(mProducts[position].getItemNumber());
            textViewName.setText(mProducts[position].getItemName());
        }

        return rowview;
    }

    /**
     * Uses the position itself as the id.
     */
    public long getItemId(int position) {
        return position;
    }
}
