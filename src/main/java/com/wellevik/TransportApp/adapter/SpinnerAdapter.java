package com.wellevik.TransportApp.adapter;

import android.content.Context;

import com.wellevik.TransportApp.model.StandardMessages;

import java.util.List;

/**
 * Spinner adapter over the standard messages of the note dialog; each row shows the message text.
 */
public class SpinnerAdapter extends TextSpinnerAdapter<StandardMessages> {

    public SpinnerAdapter(Context context, List<StandardMessages> objects) {
        super(context, objects);
    }

    @Override
    protected String text(StandardMessages item) {
        return item.getmMessage();
    }
}
