/*
 * Shows containers by their container number and tracks a single selection through each
 * container's selected flag. getPositionFromContainerNumber maps a number to its row, and the two
 * setSelected methods mark one container selected and all others unselected, by position or by
 * number. Each row's text view carries its Container as a tag.
 */
package com.wellevik.TransportApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.model.Container;

import java.util.List;

public class containerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<Container> mData;

	public containerAdapter(List<Container> containers) 
	{
		super();
		mData = containers;
	}

	@Override
	public int getCount() 
	{
		if ( mData != null ) 
			return mData.size();
		return 0;
	}

	/**
	 * The match is exact. The method returns 0 when nothing matches or when the list or cn is
	 * null, which looks the same as a match on the first row.
	 */
	public int getPositionFromContainerNumber(String cn)
	{
		if ( mData != null ) {
			if ( cn != null ) {
				for (int ii = 0; ii < mData.size(); ii++) {
					if ( mData.get(ii).getContainerNumber().equals(cn) ) {
						return ii;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * A position outside the list leaves every container unselected.
	 */
	public void setSelected(int position)
	{
		if ( mData != null ) {
			for (int i = 0; i < mData.size(); i++) {
				if ( i == position ) {
					mData.get(i).setIsSelected(true);
				} else mData.get(i).setIsSelected(false);
			}
		}
	}

	/**
	 * The match ignores case, so every container whose number matches is selected. A null cn
	 * matches none and clears them all. i tracks the index alongside the for-each loop.
	 */
	public void setSelected(String cn)
	{
		if ( mData != null ) {
			int i = 0;
			for (Container d : mData) {
				if ( d.getContainerNumber().equalsIgnoreCase(cn) ) 
					mData.get(i).setIsSelected(true);
				else 
					mData.get(i).setIsSelected(false);
				i++;
			}
		}
	}

	@Override
	public Object getItem(int position) 
	{
		if ((mData != null) && (mData.size() > position))
			return mData.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if ( inflater == null ) 
		{	inflater = LayoutInflater.from(parent.getContext());
		}
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.container_listview_item, null);
			holder = new ViewHolder();
			holder.text = convertView.findViewById(R.id.container_item_text);
			convertView.setTag(holder);
		} else {
			// View της γραμμής υπάρχει, αλλά πρέπει να τροποποιηθεί
			holder = (ViewHolder) convertView.getTag();
		}
		Container c = mData.get(position);
		if ( c != null ) {
			// Click handlers can take the Container straight from the view's tag.
			holder.text.setTag(c);
			holder.text.setText(c.getContainerNumber());
			c.isSelected();
		}
		return convertView;
	}

	private class ViewHolder 
	{
		TextView text;
	}
}
