package com.wellevik.TransportApp.adapter;

import android.content.Context;

import com.wellevik.TransportApp.model.KeyPairValue;

import java.util.List;

/**
 * Spinner adapter over KeyPairValue items; each row shows the value text.
 */
public class KeyValueSpinner extends TextSpinnerAdapter<KeyPairValue> {

    public KeyValueSpinner(Context context, List<KeyPairValue> objects) {
        super(context, objects);
    }

    @Override
    protected String text(KeyPairValue item) {
        return item.getValue();
    }
}
