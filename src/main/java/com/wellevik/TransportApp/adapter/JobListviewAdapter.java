/*
 * Binds RouteSchedule entries to list rows, taking them from a map keyed by row position and
 * inflating a new job_listview_item row on each call. Highlight state lives on each schedule's
 * enabled flag: setHighLight writes it, getHighlighted reads it back, and getView turns it into
 * text colours and a background. For every row, getView also looks up a RouteScheduleJobReg and a
 * ZipCode through DaoFactory. It then picks status icons from job type, status, parking
 * registration, deletion and pool flags, with later checks overriding earlier ones. None of
 * setNewDataList, setStatus or setHighLight notifies the list, so the caller has to ask it to
 * redraw.
 */
package com.wellevik.TransportApp.adapter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.ZipCode;

import java.util.HashMap;
import java.util.Map;

public class JobListviewAdapter extends BaseAdapter{


	/**
	 * getItem and getView use the keys as row positions, so they are expected to run from 0 to
	 * size minus 1. A missing key yields a null row, which keeps only the layout's defaults.
	 */
	public HashMap<Integer, RouteSchedule> jobs;
	private LayoutInflater inflater;
    /**
     * One listener is shared by every clickable view in every row; the view tags set in getView
     * let it tell which row was tapped.
     */
    private View.OnClickListener listener;

    /**
     * Holds one of the Configuration.ORIENTATION_* constants and chooses how getView builds the
     * address line.
     */
    private int _orientation;
	
	public JobListviewAdapter(HashMap<Integer, RouteSchedule> result, View.OnClickListener paramListener, int orientation)
	{
		jobs = result;
        listener = paramListener;
        _orientation = orientation;
	}

    /**
     * Marks as enabled only the entry whose key equals highlight and clears the flag on all
     * others, so a key not in the map leaves no row highlighted. A null map is ignored.
     */
    public void setHighLight(int highlight)
    {
        if (jobs != null) {
            for (Map.Entry<Integer, RouteSchedule> entry : jobs
                    .entrySet()) {
                if (entry.getKey() == highlight) {
                    entry.getValue().setEnabled(true);
                } else {
                    entry.getValue().setEnabled(false);
                }
            }
        }
    }

    /**
     * Returns the key of the enabled entry, or 0 when none is enabled. If several are enabled, the
     * last one met in HashMap iteration order wins. Unlike setHighLight, it expects jobs to be
     * non-null.
     */
    public int getHighlighted()
    {
        int highlight = 0;
        for (Map.Entry<Integer, RouteSchedule> entry : jobs
                .entrySet()) {
            if (entry.getValue().isEnabled()) {
                entry.getValue().setEnabled(true);
                highlight =  entry.getKey();
            }
        }

        return highlight;
    }

    /**
     * Counts the entries whose status is 4; a null map gives 0.
     */
    public int getAmountOfCompleted()
    {
        int count = 0;
        if (jobs != null) {
            for (Map.Entry<Integer, RouteSchedule> entry : jobs
                    .entrySet()) {
                if (entry.getValue().getStatus() == 4) {
                    count++;
                }
            }
        }
        return count;

    }

    /**
     * The key must be present, because the looked-up schedule is dereferenced directly.
     */
    public void setStatus(int key, int status)
    {
        jobs.get(key).setStatus(status);
    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged is called.
     */
    public void setNewDataList(HashMap<Integer, RouteSchedule> result)
    {
    	jobs = result;
    }

	@Override
	public int getCount() {
		if (jobs != null) {
			return jobs.size();
		} else {
			return 0;
		}
	}

	/**
	 * The position is used directly as a map key, so this returns null when no entry has that key.
	 */
	@Override
	public Object getItem(int position) {
		
		return jobs.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// The inflater is created once from the first parent's context and then reused, so the
		// error-level log line is written only on that first call.
		if (inflater == null){
			Log.e("Adapter", "Children " + parent.getChildCount() + " view " + position);
			inflater = LayoutInflater.from(parent.getContext());
		} 
        // A new row is inflated on every call instead of reusing v, so each row starts from the
        // layout's defaults rather than from another row's colours and icons.
        View vi = inflater.inflate(R.layout.job_listview_item, null);
        ViewHolder holder = new ViewHolder();
        holder.text = vi.findViewById(R.id.job_listview_text);
        holder.custText = vi.findViewById(R.id.job_listview_customer_text);
        holder.noteText = vi.findViewById(R.id.job_listview_note_text);
        holder.time = vi.findViewById(R.id.job_listview_time);
        holder.statusImageButton = vi.findViewById(R.id.job_listview_status_imgview);
        // The customer text carries the schedule as its tag and each status button carries the row
        // position, so the single listener can work out which job was clicked.
        holder.custText.setOnClickListener(listener);
		holder.orderNo = vi.findViewById(R.id.job_listview_orderNo);
		holder.zipCity = vi.findViewById(R.id.job_listview_text_zipCode);
		holder.movedFrom = vi.findViewById(R.id.job_listview_moved_from);
        holder.statusImageButtonExtre = vi.findViewById(R.id.job_listview_status_imgview_extra);
        vi.setTag(holder);
        RouteSchedule schedule = jobs.get(position);
		// The registration is looked up for every bound row before the null check on the schedule;
		// it decides whether the parking icon appears.
		RouteScheduleJobReg jobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(schedule);
        if (schedule != null) {
        	holder.custText.setTag(schedule);
			holder.statusImageButton.setTag(position);
            holder.statusImageButtonExtre.setTag(position);
			holder.orderNo.setText(schedule.getOrderNo() == null ? "" : schedule.getOrderNo());
			holder.time.setText(schedule.getOrderTime());
            // An enabled schedule is drawn highlighted: white text on the listitem_nine
            // background, unless the customer id equals "hcs" in any letter case, which gets black
            // text instead.
            if(schedule.isEnabled())
            {//shall be highlighted..
				Utils.getCustomerId();
				if (!Utils.getCustomerId().toLowerCase().equals("hcs")) {
					holder.text.setTextColor(Color.parseColor("#ffffff"));
					holder.noteText.setTextColor(Color.parseColor("#ffffff"));
					holder.custText.setTextColor(Color.parseColor("#ffffff"));
					holder.orderNo.setTextColor(Color.parseColor("#ffffff"));
					holder.zipCity.setTextColor(Color.parseColor("#ffffff"));
					holder.time.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.text.setTextColor(Color.parseColor("#000000"));
					holder.noteText.setTextColor(Color.parseColor("#000000"));
					holder.custText.setTextColor(Color.parseColor("#000000"));
					holder.orderNo.setTextColor(Color.parseColor("#000000"));
					holder.zipCity.setTextColor(Color.parseColor("#000000"));
					holder.time.setTextColor(Color.parseColor("#000000"));
				}
            	vi.setBackgroundResource(R.drawable.listitem_nine);
            } else {

				// Rows that are not highlighted get black text on yellow_nine when origin is 2 or
				// 1802, and grey text on blueitemsecond_nine otherwise.
				if (schedule.getOrigin() == 2 || schedule.getOrigin() == 1802){
					holder.text.setTextColor(Color.parseColor("#000000"));
				    holder.noteText.setTextColor(Color.parseColor("#000000"));
				    holder.custText.setTextColor(Color.parseColor("#000000"));
					holder.orderNo.setTextColor(Color.parseColor("#000000"));
					holder.zipCity.setTextColor(Color.parseColor("#000000"));
					holder.time.setTextColor(Color.parseColor("#000000"));
                    vi.setBackgroundResource(R.drawable.yellow_nine);
				}else{
					holder.text.setTextColor(Color.parseColor("#bdbdbd"));
					holder.noteText.setTextColor(Color.parseColor("#bdbdbd"));
					holder.custText.setTextColor(Color.parseColor("#bdbdbd"));
					holder.orderNo.setTextColor(Color.parseColor("#bdbdbd"));
					holder.zipCity.setTextColor(Color.parseColor("#bdbdbd"));
					holder.time.setTextColor(Color.parseColor("#bdbdbd"));
					vi.setBackgroundResource(R.drawable.blueitemsecond_nine);
				}

                // Applied after the origin colours, so season 70 overrides them with black text on
                // a flat background colour.
                if (schedule.getmSeason() == 70)
                {
                    holder.text.setTextColor(Color.parseColor("#000000"));
                    holder.noteText.setTextColor(Color.parseColor("#000000"));
                    holder.custText.setTextColor(Color.parseColor("#000000"));
                    holder.orderNo.setTextColor(Color.parseColor("#000000"));
                    holder.zipCity.setTextColor(Color.parseColor("#000000"));
                    holder.time.setTextColor(Color.parseColor("#000000"));
                    vi.setBackgroundColor(Color.parseColor("#A3B7C2"));
                }


            }

			// Without a first address line, the main text is cleared and no zip or city lookup is
			// made.
			if (schedule
					.getmAddressAddress1() != null) {

				String cityName = "";
				String zipCode = "";

				if (schedule
						.getmAddressZipCode() != null) {
					// The zip is turned into a string for the lookup. When no ZipCode is found,
					// zipCode and cityName stay empty and the zip view keeps its layout text.
					ZipCode zip = DaoFactory.getInstance().getZipCodeDao().getCityForZip(schedule.getmAddressZipCode()+"");

					if (zip!=null){
						cityName=zip.getCity();
						zipCode=zip.getZipCode();
						holder.zipCity.setText(zipCode + " " + cityName);

						// On tablets the zip and city are appended to the main text instead, so
						// the separate view is hidden.
						if(Utils.isTablet()){
							holder.zipCity.setVisibility(View.GONE);
						}
					}
				}


				String showText = schedule
	                    	.getmAddressAddress1();
				String zipCity = "";
				// zipCity is empty on phones and ", zip city" on tablets; for example, zip 1234
				// and city Town give ", 1234 Town".
				if(Utils.isTablet()){
					zipCity = ", " + zipCode + " " + cityName;
				}
				if (schedule.getmAddressAddrName() != null){
					switch (_orientation)
					{
						// Landscape always shows name, address, zip and city. On a tablet this
						// text already ends with zipCity, so the final append adds nothing.
						case Configuration.ORIENTATION_LANDSCAPE:{
							showText = schedule
									.getmAddressAddrName() + " - " + schedule
									.getmAddressAddress1() + ", " + zipCode + " " + cityName;
							break;
						}
						case Configuration.ORIENTATION_PORTRAIT:
						{
							// Example: a 40-character address on a phone gives strinLen 40, which
							// becomes 43, and length becomes -7, so the text is the address plus
							// zipCity.
							int strinLen = schedule.getmAddressAddress1().length() + zipCity.length();
							if (strinLen > 38)
							{
								strinLen += 3;
								int length = 36- strinLen;
								if (length > 0)
								{
									String nameText;
									if (schedule.getmAddressAddrName().length() > length)
									{
										nameText = (schedule
												.getmAddressAddrName() + zipCity).substring(0, length - 2);
										nameText+="...";

									} else {
										nameText = schedule
												.getmAddressAddrName() + zipCity;
									}
									showText = nameText + " - " +  schedule.getmAddressAddress1() + zipCity;

								} else {
									showText = schedule.getmAddressAddress1() + zipCity;
								}

							} else {
								// Example: with a 30-character address and a 40-character name,
								// remainder is 4 and the text becomes the first 36 name characters
								// plus "...". A name under 36 characters leaves showText as the
								// address alone.
								String nameText = schedule.getmAddressAddrName() + zipCity;
								if (nameText.length() > 0 && nameText.length() >=36)
								{
									int remainder = nameText.length()-36;
									showText = nameText.substring(0, nameText.length() - remainder) + "...";
								}
							}
							break;
						}

						default:
						{
							// Covers ORIENTATION_UNDEFINED and any other value.
							showText = schedule
									.getmAddressAddrName() + " - " + schedule
									.getmAddressAddress1() + zipCity;
							break;
						}

					}
				}
				// zipCity is appended to whichever text the branches above built, unless it already
				// ends with it.
				holder.text.setText(showText.endsWith(zipCity) ? showText : showText + zipCity);

			} else {
				holder.text.setText("");
			}
			
			// A null customer name leaves the layout's text in place.
			if (schedule.getmCustomerName() != null){
				holder.custText.setText(schedule.getmCustomerName());
			}
			
			if (schedule.getmJobNote() != null){
				holder.noteText.setVisibility(TextView.VISIBLE);
				// Strips that fixed heading and its blank lines wherever they occur, so only the
				// note body is shown.
				String note = schedule.getmJobNote().replace("Bemærkning:\n\n", "");
				holder.noteText.setText(note);
			} else {
				holder.noteText.setVisibility(TextView.GONE);
			}

            // Both status buttons start hidden and transparent, with no image and no click
            // listener; the branches below switch on only what applies.
            holder.statusImageButton.setOnClickListener(null);
            holder.statusImageButton.setImageDrawable(null);
            holder.statusImageButton.setBackgroundColor(vi.getResources().getColor(android.R.color.transparent));
            holder.statusImageButtonExtre.setBackgroundColor(vi.getResources().getColor(android.R.color.transparent));

			holder.statusImageButton.setVisibility(ImageButton.GONE);
			holder.statusImageButtonExtre.setVisibility(ImageButton.GONE);

			holder.movedFrom.setVisibility(TextView.GONE);
			// The moved-from line is hidden for null or empty values and otherwise shown with its
			// prefix.
			if (schedule.getMovedFrom() != null && !schedule.getMovedFrom().equals(""))
			{
				holder.movedFrom.setVisibility(TextView.VISIBLE);
				holder.movedFrom.setText("Flyttet fra: " + schedule.getMovedFrom());

			}
			
			// Job type 1 has its own icon rules; every other type goes to the else branch.
			if (schedule.getmJobJobType() == 1) {

                if (schedule.getStatus() == 4)
                {
					holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
					holder.statusImageButton.setImageResource(R.drawable.check_mark_small);
                } else {
	                //when there is a registered job, show the parking image..
                    if (jobReg != null)
                    {
	                // The parking image is set for any registration, but the button becomes
	                // visible only when the registration is parked. Otherwise it stays hidden from
	                // the reset above.
	                if (jobReg.getStatus() == RouteScheduleJobReg.STATUS_PARKED)
	                {
	                	
	                		holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
	                		
	                	
	                }
		                holder.statusImageButton.setImageResource(R.drawable.parking);
		                holder.statusImageButton.setOnClickListener(null);
		                
		                // A registration combined with status 2 adds the info icon on the extra
		                // button, clickable through the shared listener.
		                if (schedule.getStatus() == 2) {
		                	holder.statusImageButtonExtre.setVisibility(ImageButton.VISIBLE);
		                	holder.statusImageButtonExtre.setImageResource(R.drawable.ic_dialog_info);
		                	holder.statusImageButtonExtre.setOnClickListener(listener);
		                }
	
	                } else {
		                // With no registration, the white check mark is always shown and
		                // clickable, and oversized text adds the info icon on the extra button.
		                if(schedule.isTextTooLarge())
		                {
		                	holder.statusImageButtonExtre.setVisibility(ImageButton.VISIBLE);
		                	holder.statusImageButtonExtre.setImageResource(R.drawable.ic_dialog_info);
		                	holder.statusImageButtonExtre.setOnClickListener(listener);
		                }
		                holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
	                    holder.statusImageButton.setImageResource(R.drawable.check_mark_small_white);
	                    holder.statusImageButton.setOnClickListener(listener);
	                	
	
	                }
                }
            } else {
            	
                holder.statusImageButton.setVisibility(ImageButton.GONE);
				holder.statusImageButtonExtre.setVisibility(ImageButton.GONE);
                holder.statusImageButton.setOnClickListener(null);
                holder.statusImageButton.setImageDrawable(null);
                holder.statusImageButton.setBackgroundColor(vi.getResources().getColor(android.R.color.transparent));
                holder.statusImageButtonExtre.setBackgroundColor(vi.getResources().getColor(android.R.color.transparent));

            	// Status 4 shows the check mark, which is clickable only when the text is too
            	// large.
            	if (schedule.getStatus() == 4)
                {
            		holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
					holder.statusImageButton.setImageResource(R.drawable.check_mark_small);
					if(schedule.isTextTooLarge()){
						holder.statusImageButton.setOnClickListener(listener);
					}
                }
                
                // A parked registration replaces any check mark with the parking image and removes
                // its click listener.
                if (jobReg != null)
                {
	                if (jobReg.getStatus() == RouteScheduleJobReg.STATUS_PARKED)
	                {
	                	
	                		holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
								holder.statusImageButton.setImageResource(R.drawable.parking);
		                	    holder.statusImageButton.setOnClickListener(null);
	                		
	                	
	                }
                }

                // Runs last, so it can replace the parking image. For statuses other than 4 and 6,
                // the main button becomes a clickable info icon; status 6 puts the info icon on
                // the extra button instead.
                if (schedule.isTextTooLarge())
				{
					if (schedule.getStatus() != 4) {
						if (schedule.isTextTooLarge()) {
							if (schedule.getStatus()!= 6) {
								holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
								holder.statusImageButton.setImageResource(R.drawable.ic_dialog_info);
								holder.statusImageButton.setOnClickListener(listener);
							}else{
								holder.statusImageButtonExtre.setVisibility(ImageButton.VISIBLE);
								holder.statusImageButtonExtre.setImageResource(R.drawable.ic_dialog_info);
								holder.statusImageButtonExtre.setOnClickListener(listener);
							}
						}
					}
				}


            }
            
            // Checked after all job-type rules, so the deleted icon replaces whatever image the
            // main button had, while any click listener it had stays.
            if (schedule.isDeleted())
            {
                holder.statusImageButton.setVisibility(ImageButton.VISIBLE);
                holder.statusImageButton.setImageResource(R.drawable.deleted_48p);
            }

			// Also applied last, so this background overrides the highlight, origin and season
			// backgrounds.
			if (schedule.isIsfromPool())
			{
				vi.setBackgroundColor(Color.parseColor("#B0E0E6"));
			}
        }
		return vi;
	}

	private class ViewHolder{
        TextView text;
        TextView custText;
        TextView noteText;
        TextView time;
		TextView orderNo;
		TextView zipCity;
		TextView movedFrom;
        ImageButton statusImageButton;
        ImageButton statusImageButtonExtre;
    }

}
