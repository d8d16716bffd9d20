/*
 * A simpler list adapter over the same kind of map from position to JobDetails. For each row it
 * binds the description, note, unit, quantity and a status icon, and it tracks which row is
 * highlighted and which rows are complete. The shared click, focus and editor listeners are
 * attached once per inflated row. Each bind tags the buttons and the quantity field with the row
 * position so those listeners can tell rows apart. Changes made through the setters show only when
 * rows are bound again.
 */
package com.wellevik.TransportApp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.JobDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class JobDetailsListviewAdapter extends BaseAdapter {
	/**
	 * Keyed by list position; addJobToList assumes the keys run contiguously from 0 to size()-1.
	 */
	private HashMap<Integer, JobDetails> details;
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private View.OnFocusChangeListener focusListener;
	private TextView.OnEditorActionListener editListener;

	public JobDetailsListviewAdapter(HashMap<Integer, JobDetails> details,
			View.OnClickListener listener, View.OnFocusChangeListener focusListener,
			TextView.OnEditorActionListener editListener) {
		super();
		
		this.details = details;
		this.listener = listener;
		this.focusListener = focusListener;
		this.editListener = editListener;
	}
	
	public void setJobDetails(HashMap<Integer, JobDetails> jobDetails)
	{
		details = jobDetails;
	}
	
	public void addJobToList(JobDetails detail)
	{
		int size = details.size();
		// The new detail takes key size(): with keys 0 and 1 it goes in at 2.
		details.put(size, detail);
	}
	
	/**
	 * Highlights only the row keyed by position and clears every other row.
	 */
	public void setHighLight(int position)
	{
		Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
		while(setit.hasNext())
		{
			Map.Entry<Integer, JobDetails> pairs = setit.next();
		    int key = pairs.getKey();
		    JobDetails detail = pairs.getValue();
		    if(key == position)
		    	detail.setHighlighted(true);
		    else
		    	detail.setHighlighted(false);
		}
	}
	
	/**
	 * Sets completed to true only, and throws NullPointerException when the position has no row.
	 */
	public void setCompleted(int position)
	{
		details.get(position).setCompleted(true);
	}
	
	/**
	 * Every row counts here, key-in or not; an empty map gives true.
	 */
	public boolean areWeDone()
	{
		Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
		while(setit.hasNext())
		{
			Map.Entry<Integer, JobDetails> pairs = setit.next();
		    JobDetails detail = pairs.getValue();
		    if(!detail.isCompleted())
		    	return false;
		}
		return true;
	}
	
	public void setQuantity(int position, double qty)
	{
		details.get(position).setQuantity(qty);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is made once from the parent's context.
		if(inflater == null)
			inflater = LayoutInflater.from(parent.getContext());
		View view = convertView;
		ViewHolder holder = null;
		// Widgets and listeners are set up only when a row is inflated; recycled views carry the
		// holder in their tag.
		if(view == null)
		{
			view = inflater.inflate(R.layout.job_details_listview_item, null);
			holder = new ViewHolder();
			holder.baseLayout = view.findViewById(R.id.jobdetails_baseitem);
			holder.text = view.findViewById(R.id.jobdetails_listview_text);
			holder.statusImg = view.findViewById(R.id.jobdetails_listview_status_imgview); 
			holder.updateButton = view.findViewById(R.id.jobdetails_listview_status_imgview);
			holder.quantity = view.findViewById(R.id.jobdetails_listview_quantity);
			holder.unitText = view.findViewById(R.id.jobdetails_listview_unit);
			holder.note = view.findViewById(R.id.jobdetails_listview_note);
			holder.wayBillButton = view.findViewById(R.id.jobdetails_extended_waybill_btn);
			holder.wayBillButton.setOnClickListener(listener);
			holder.baseLayout.setOnClickListener(listener);
			holder.quantity.setOnEditorActionListener(editListener);
			holder.quantity.setOnFocusChangeListener(focusListener);
			holder.updateButton.setOnClickListener(listener);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		
		JobDetails jobDetail = details.get(position);
				
		if(jobDetail != null)
		{
			
			// Retagged on each bind so a recycled view reports its current position to the
			// listeners.
			holder.updateButton.setTag(position);
			holder.quantity.setTag(position);
			holder.wayBillButton.setTag(position);
			
			String unit = jobDetail.getUnitName();
			// A missing unit shows as an asterisk.
			if(unit != null)
				holder.unitText.setText(unit);
			else
				holder.unitText.setText("*");
			//note
			if(jobDetail.getNote() != null)
				holder.note.setText(jobDetail.getNote());
			else
				holder.note.setText("");
			// A null description shows as empty text, clearing whatever a recycled view held.
			if(jobDetail.getDescription() != null)
				holder.text.setText(jobDetail.getDescription());
			else
				holder.text.setText("");
			// Whole quantities are shown without decimals
			if(jobDetail.getQuantity() - ((int)jobDetail.getQuantity()) != 0)
				holder.quantity.setText(""+(jobDetail.getQuantity()));
			else
				holder.quantity.setText(""+((int)jobDetail.getQuantity()));
			// Completed rows show a check mark, and all other rows show the platform save icon.
			if(jobDetail.isCompleted())
				holder.statusImg.setImageResource(R.drawable.check_mark_small);
			else
				holder.statusImg.setImageResource(android.R.drawable.ic_menu_save);
			
			if(jobDetail.isHighlighted())
			{
				// Here black highlight text applies to every customer except hcs, the reverse of
				// GridViewAdapter.
				if(!Utils.getCustomerId().toLowerCase().equals("hcs"))
				{
					holder.text.setTextColor(Color.parseColor("#000000"));
					holder.note.setTextColor(Color.parseColor("#000000"));
					holder.unitText.setTextColor(Color.parseColor("#000000"));
				}
				view.setBackgroundResource(R.drawable.listitem_nine);
			}
			else
				view.setBackgroundResource(R.drawable.blueitemsecond_nine);
		}
		return view;
	}
	
	/**
	 * Caches row widgets so getView looks them up once per inflated view.
	 */
	public class ViewHolder{
		public RelativeLayout baseLayout;
		public TextView text;
		public TextView note;
		public TextView unitText;
		public EditText quantity;
		public ImageView statusImg;
		public ImageButton updateButton;
		public Button wayBillButton;
	}

}
