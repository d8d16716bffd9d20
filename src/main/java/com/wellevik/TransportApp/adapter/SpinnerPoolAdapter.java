package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellevik.TransportApp.model.Pool;

import java.util.List;

/**
 * Spinner adapter over pools. It reads the caller's list itself, so the caller refills that list
 * in place; each row shows the pool name and number.
 */
public class SpinnerPoolAdapter extends ArrayAdapter<Pool> {

    public SpinnerPoolAdapter(Context context, List<Pool> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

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

    private String text(Pool pool) {
        return pool.getPoolName() + " " + pool.getPoolNumber();
    }
}
