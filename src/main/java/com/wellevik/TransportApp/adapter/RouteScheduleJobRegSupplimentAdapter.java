/*
 * Shows supplement registrations as rows with a number, a name and an editable quantity, in a
 * numeric or an hours:minutes form chosen by setType. Each getView call inflates a new row,
 * attaches the long-click, focus and editor listeners, and tags both the row and the quantity
 * field with the position so those listeners can find the item in supRegs. An entry with key "0"
 * and an empty name is drawn as a blank row.
 */
package com.wellevik.TransportApp.adapter;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.model.RouteScheduleJobRegSuppliment;

import java.util.List;

public class RouteScheduleJobRegSupplimentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<RouteScheduleJobRegSuppliment> supRegs;
	private View.OnLongClickListener listener;
	private View.OnFocusChangeListener focusListener;
	private int type; // 0 για το αριθμητικο, 1 για το χρονικο
	TextView.OnEditorActionListener onEditorListener;

	public RouteScheduleJobRegSupplimentAdapter (List<RouteScheduleJobRegSuppliment> supRegs,final View.OnLongClickListener listener,
			View.OnFocusChangeListener focusListener,final TextView.OnEditorActionListener onEditorAction)
	{
		super();
		this.supRegs = supRegs;
		this.listener = listener;
		this.focusListener = focusListener;
		this.onEditorListener = onEditorAction;
		
	}

	@Override
	public int getCount() {
		return supRegs.size();
	}

	@Override
	public Object getItem(int position) {
		return supRegs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only the value 1 selects the time form; any other value gives the numeric form. The field is
	 * read on each getView call, so it should be set before the rows are drawn.
	 */
	public void setType(int type){
		this.type = type; 
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if ( inflater == null ) {
			inflater = LayoutInflater.from(parent.getContext());
		}
			// convertView is not reused, so a row never keeps an input type, visibility or
			// listener left over from another row.
			convertView = inflater.inflate(R.layout.supliment_reg_list_adapter, null);	
			ViewHolder holder = new ViewHolder(); 
			holder.SupNumber = convertView.findViewById(R.id.regsup_itemnumber);
			holder.SupName = convertView.findViewById(R.id.regsup_itemname);
			holder.quantity = convertView.findViewById(R.id.regsup_quantity);
			convertView.setOnLongClickListener(listener);
			holder.quantity.setOnFocusChangeListener(focusListener);
			holder.quantity.setOnEditorActionListener(onEditorListener);
			holder.quantity.setTag(position);
			// Time mode also switches the keyboard to time entry.
			if ( type == 1 ) {
				holder.quantity.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
			}
			convertView.setTag(position);

		
		RouteScheduleJobRegSuppliment supReg = supRegs.get(position);
		// Both the key and the supplement name must be non-null, because equals is called on them.
		if ( (supReg.getKey().equals("0")) && (supReg.getSupplimentName().equals("")) ) {
			holder.SupName.setText("");
			holder.SupNumber.setVisibility(View.INVISIBLE);
			holder.quantity.setVisibility(View.INVISIBLE);
		} else {
			holder.SupName.setVisibility(View.VISIBLE);
			holder.SupNumber.setVisibility(View.VISIBLE);
			holder.quantity.setVisibility(View.VISIBLE);
			holder.SupName.setText(supReg.getSupplimentName());
			holder.SupNumber.setText(supReg.getSupplimentNumber());
			if ( type == 1 ) {
				// The two decimal places are shown directly as minutes: a quantity of 8.5 formats
				// as "8.50" ("8,50" under a comma-decimal locale, which the replace normalises),
				// giving h "8" and m "50", displayed as "8:50".
				String quan = String.format("%.2f", supReg.getQuantity());
				quan = quan.replace(",","."); 
				int pos = quan.indexOf('.');
				int len = quan.length();
				String h = quan.substring(0,pos);
				String m = quan.substring(pos+1,len);
				int n = Integer.parseInt(m);
				if ( (n < 10) && (m.length() != 2 )) {
					m = "0" + m;
				}
				holder.quantity.setText(h + ":" + m);
			} else {
				// For example, a quantity of 3 is shown as "3.00" whatever the locale's decimal
				// separator.
				String quan = String.format("%.2f", supReg.getQuantity());
				quan = quan.replace(",","."); 
				holder.quantity.setText(quan);
			}
		}
		return convertView;
	}

	private class ViewHolder 
	{
		TextView SupName;
		TextView SupNumber;
		EditText quantity;
	}

}
