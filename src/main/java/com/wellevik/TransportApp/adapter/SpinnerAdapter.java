package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellevik.TransportApp.model.StandardMessages;

import java.util.List;

/**
 * Spinner adapter over the standard messages of the note dialog. Positions are list indices and
 * each row shows the message text.
 */
public class SpinnerAdapter extends ArrayAdapter<StandardMessages> {

    public SpinnerAdapter(Context context, List<StandardMessages> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getmMessage());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(getItem(position).getmMessage());
        return row;
    }
}
