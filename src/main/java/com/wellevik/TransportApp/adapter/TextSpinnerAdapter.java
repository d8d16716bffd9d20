package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over the caller's list (kept, not copied, so the caller may refill it in place).
 * Positions are list indices; each row, closed and dropped down, shows text(item). ArrayAdapter
 * inflates with LayoutInflater.from, so the application context will do.
 */
public abstract class TextSpinnerAdapter<T> extends ArrayAdapter<T> {

    public TextSpinnerAdapter(Context context, List<T> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    protected abstract String text(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(text(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(text(getItem(position)));
        return row;
    }
}
