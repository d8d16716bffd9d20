package com.wellevik.TransportApp.adapter;

import android.content.Context;

import com.wellevik.TransportApp.model.Pool;

import java.util.List;

/**
 * Spinner adapter over pools; each row shows the pool name and number.
 */
public class SpinnerPoolAdapter extends TextSpinnerAdapter<Pool> {

    public SpinnerPoolAdapter(Context context, List<Pool> objects) {
        super(context, objects);
    }

    @Override
    protected String text(Pool item) {
        return item.getPoolName() + " " + item.getPoolNumber();
    }
}
