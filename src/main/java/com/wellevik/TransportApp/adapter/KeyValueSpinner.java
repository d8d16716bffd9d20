package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellevik.TransportApp.model.KeyPairValue;

import java.util.List;

/**
 * Spinner adapter over KeyPairValue items. Positions are list indices and each row shows the
 * value text.
 */
public class KeyValueSpinner extends ArrayAdapter<KeyPairValue> {

    public KeyValueSpinner(Context context, List<KeyPairValue> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getValue());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(getItem(position).getValue());
        return row;
    }
}
