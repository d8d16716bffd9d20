/*
 * ArrayAdapter for spinners whose drop-down rows reuse the normal row view, then get 5-pixel
 * padding and black text.
 */
package com.wellevik.TransportApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {
	
	public SpinnerArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, final ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// The row layout must hold a TextView with id android.R.id.text1.
		TextView t = convertView.findViewById(android.R.id.text1);
		t.setPadding(5,5,5,5);
		t.setTextColor(Color.BLACK);
		return convertView;
	}
}
