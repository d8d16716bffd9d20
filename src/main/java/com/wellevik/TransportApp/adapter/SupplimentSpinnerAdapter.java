package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellevik.TransportApp.model.Suppliment;

import java.util.List;

/**
 * Spinner adapter over wage supplements. Positions are list indices; each row shows number, name
 * and unit. It gets the application context: ArrayAdapter inflates with LayoutInflater.from, so no
 * Activity is needed.
 */
public class SupplimentSpinnerAdapter extends ArrayAdapter<Suppliment> {

    public SupplimentSpinnerAdapter(Context context, List<Suppliment> objects) {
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

    private String text(Suppliment s) {
        String text = (s.getSupNumber() != null ? s.getSupNumber() + " " : "") + s.getSupName();
        if (s.getSupUnit() != null) {
            text += " (" + s.getSupUnit() + ")";
        }
        return text.trim();
    }
}
