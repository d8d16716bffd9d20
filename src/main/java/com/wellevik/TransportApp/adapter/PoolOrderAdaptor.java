/*
 * Binds PoolOrder entries to poolorder_adaptor rows, taking them from a map keyed by row position
 * and inflating a new row on each getView call. Each row shows the order's customer, notes, order
 * number, time, address, and zip with city. It also has an image button whose background reflects
 * the order's checked flag. The button carries its row position as a tag and reports clicks to the
 * listener given to the constructor, which ties a tap back to one order.
 */
package com.wellevik.TransportApp.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.PoolOrder;

import java.util.HashMap;

public class PoolOrderAdaptor extends BaseAdapter {

    /**
     * The keys are used directly as row positions, so they are expected to run from 0 to size
     * minus 1.
     */
    public HashMap<Integer, PoolOrder> poolOrdersList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;

    private int _orientation;

    public PoolOrderAdaptor(HashMap<Integer, PoolOrder> result, View.OnClickListener paramListener, int orientation) {
        poolOrdersList = result;
        listener = paramListener;
        _orientation = orientation;
    }

    @Override
    public int getCount() {
        // Expects a non-null map.
        return poolOrdersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no order has this position as its key.
        return poolOrdersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // The inflater is created once from the first parent's context, so the log line appears
        // only on the first call.
        if (inflater == null) {
            Log.e("Adapter", "Children " + parent.getChildCount() + " view " + position);
            inflater = LayoutInflater.from(parent.getContext());
        }

        View vi = inflater.inflate(R.layout.poolorder_adaptor, null);
        ViewHolder holder = new ViewHolder();
        holder.text = vi.findViewById(R.id.pool_listview_text);
        holder.custText = vi.findViewById(R.id.pool_listview_customer_text);
        holder.noteText = vi.findViewById(R.id.pool_listview_note_text);
        holder.time = vi.findViewById(R.id.pool_listview_time);
        holder.orderNo = vi.findViewById(R.id.pool_listview_orderNo);
        holder.zipCity = vi.findViewById(R.id.pool_listview_text_zipCode);
        holder.checkMark = vi.findViewById(R.id.pool_checkmark);
        holder.checkMark.setOnClickListener(listener);
        // The position tag lets the shared listener know which order was tapped.
        holder.checkMark.setTag(position);


        vi.setTag(holder);
        // A null order leaves the row with the layout's defaults, but its check button is still
        // wired to the listener.
        PoolOrder poolOrder = poolOrdersList.get(position);

        if (poolOrder != null) {

            holder.custText.setText(poolOrder.getCustomerName());
            holder.noteText.setText(poolOrder.getNotes());
            holder.orderNo.setText(poolOrder.getOrderNo());
            holder.time.setText(poolOrder.getTimeStr());

            String txt = poolOrder.getAddress();
            // Example: zip 1234 and city Town give "1234 Town".
            String zipCity = poolOrder.getZipCode() + " " + poolOrder.getCity();

            Bitmap bitmap;
            Bitmap bitmapResized;
            // On every bind, either image is taken from resources, scaled to 60 by 60 pixels and
            // wrapped in a BitmapDrawable as the button background. The cast requires both
            // drawables to be bitmaps.
            if (poolOrder.isChecked()) {
                bitmap =  ((BitmapDrawable)Utils.getApplicationContext().getResources().getDrawable(R.drawable.checkmark_green)).getBitmap();
                bitmapResized = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                BitmapDrawable resizedResourceDrawable = new BitmapDrawable(Utils.getApplicationContext().getResources(), bitmapResized);
                holder.checkMark.setBackground(resizedResourceDrawable);
            } else {
                bitmap = ((BitmapDrawable)Utils.getApplicationContext().getResources().getDrawable(R.drawable.checkmark_empy)).getBitmap();
                bitmapResized = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                BitmapDrawable resizedResourceDrawable = new BitmapDrawable(Utils.getApplicationContext().getResources(), bitmapResized);
                holder.checkMark.setBackground(resizedResourceDrawable);
            }

            holder.text.setText(txt);
            holder.zipCity.setText(zipCity);

        }

        return vi;
    }

    private class ViewHolder {
        TextView text;
        TextView custText;
        TextView noteText;
        TextView time;
        TextView orderNo;
        TextView zipCity;
        ImageButton checkMark;
    }
}
