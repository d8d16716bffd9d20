/*
 * Lists attachments held in an array, showing each file's last path segment and a thumbnail
 * decoded from the file. insertFile and removeFile each swap mData for a new array that is one
 * longer or one shorter. The delete icon in every row shares one click listener, which gets the
 * row position from the icon's tag.
 */
package com.wellevik.TransportApp.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;

public class attachmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private View.OnClickListener listener;
	public RouteScheduleJobRegAttch[] mData;
	
	public attachmentAdapter(RouteScheduleJobRegAttch[] mData,View.OnClickListener listener) 
	{
		super();
		this.listener = listener;
		this.mData = mData;
	}
	
	/**
	 * Copies the old entries and appends the item at the end; for example, two entries give a new
	 * array of length 3 with the item at index 2. A null or empty array is replaced by a
	 * one-element array.
	 */
	public void insertFile(RouteScheduleJobRegAttch item) 
	{
		if ( (mData != null) && (mData.length > 0) ) {
			RouteScheduleJobRegAttch attachmentForList[] = new RouteScheduleJobRegAttch[mData.length + 1];
			int l = mData.length;
			for (int j = 0; j < l; j++) {
				attachmentForList[j] = mData[j];
			}
			attachmentForList[l] = item;
			mData = attachmentForList;
		} else {
			mData = new RouteScheduleJobRegAttch[1];
			mData[0] = item;
		}
	}
	
	/**
	 * A position at or past the array's length leaves the data unchanged. For example, removing 1
	 * from three entries copies index 0 to 0, skips index 1 and copies index 2 to 1.
	 */
	public void removeFile(int rem) 
	{
		if ( (mData != null) && (mData.length > rem) ) {
			// Δημιουργία της νεας λίστας
			RouteScheduleJobRegAttch attachmentForList[] = new RouteScheduleJobRegAttch[mData.length - 1];
			int j = 0;
			int l = mData.length;
			// Αντιγραφή των αρχείων στη νέα λίστα
			for (int i = 0; i < l; i++) {
				if ( rem != i ) {
					// j counts the skipped entry, so each entry after it moves one slot to the
					// left.
					attachmentForList[i-j] = mData[i];
				} else 
					j++;
			}
			mData = attachmentForList;
		}
	}
	
	@Override
	public int getCount() {
		// A null array counts as an empty list.
		if ( mData != null ) 
			return mData.length;
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if ( (mData != null) && (mData.length > position) ) 
			return mData[position];
		else 
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if ( mInflater == null ) 
				mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.attachment_listview_item, null);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.attachment_listview_item_image);
			holder.name = convertView.findViewById(R.id.attachment_listview_item_text);
			holder.exit = convertView.findViewById(R.id.attachment_listview_item_delete);
			// The listener is attached once when the row is created, but the position tag is
			// refreshed on every bind.
			holder.exit.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RouteScheduleJobRegAttch attachment = mData[position];
		if ( attachment != null ) {
			// A null result from the name lookup is replaced with a fixed message.
			String fileName = Utils.getLastSplit(attachment.getFilePath(),'/');
			if ( fileName == null ) fileName = "Error getting name";
			holder.name.setText(fileName);
			holder.exit.setTag(position);
			String filePath = attachment.getFilePath();
			if ( filePath != null ) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The file is decoded at full size with default options; decodeFile returns
					// null for a file it cannot decode, and that null clears the icon.
					Bitmap bp = BitmapFactory.decodeFile(filePath, options);

					holder.icon.setImageBitmap(bp);

				} catch (OutOfMemoryError err) {
					// image too large to decode; the icon is left unset
				}
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView exit;
	}
}
