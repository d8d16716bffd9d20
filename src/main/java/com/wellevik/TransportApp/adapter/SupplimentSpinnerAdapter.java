package com.wellevik.TransportApp.adapter;

import android.content.Context;

import com.wellevik.TransportApp.model.Suppliment;

import java.util.List;

/**
 * Spinner adapter over wage supplements; each row shows number, name and unit. It gets the
 * application context.
 */
public class SupplimentSpinnerAdapter extends TextSpinnerAdapter<Suppliment> {

    public SupplimentSpinnerAdapter(Context context, List<Suppliment> objects) {
        super(context, objects);
    }

    @Override
    protected String text(Suppliment s) {
        String text = (s.getSupNumber() != null ? s.getSupNumber() + " " : "") + s.getSupName();
        if (s.getSupUnit() != null) {
            text += " (" + s.getSupUnit() + ")";
        }
        return text.trim();
    }
}
