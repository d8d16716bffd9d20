/*
 * Feeds a list view from a HashMap of routes, using each row's position as the map key, so keys
 * must run from 0 to getCount()-1 for every row to resolve. setNewData refills that same map in
 * place. The click listener on each row's image button learns which row was clicked from the
 * position stored in the button's tag.
 */
package com.wellevik.TransportApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.model.Route;

import java.util.HashMap;

public class RouteListviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	View.OnClickListener listener;
	public HashMap<Integer, Route> routes;
	
	public RouteListviewAdapter(HashMap<Integer, Route> routes,View.OnClickListener listener)
	{
		super();
		this.routes = routes;
		this.listener = listener;
	}
	
	/**
	 * Null data leaves the current routes untouched. An empty map becomes a single placeholder
	 * route (key "0", empty name) only when Utils.getPoolsModule() is true; otherwise the routes
	 * end up empty. The new entries are copied into the map given to the constructor rather than
	 * replacing it, and nothing is stored if that map is null.
	 */
	public void setNewData(HashMap<Integer, Route> data)
	{
		if ( data != null ) {
			if ( data.size() == 0 ) {
				if ( Utils.getPoolsModule() ) {
					data = new HashMap<Integer, Route>();
					Route r = new Route();
					r.setKey("0");
					r.setName("");
					data.put(0,r);
				}
			}
			if ( data != null ) {
				if ( routes != null ) {
					routes.clear();
					routes.putAll(data);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is used as a map key, so a position with no entry returns null.
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if ( inflater == null ) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		if ( convertView == null )
		{
			convertView = inflater.inflate(R.layout.route_listview_item, null);
			holder = new ViewHolder();
			holder.text = convertView.findViewById(R.id.route_listview_text);
			holder.imgBtn = convertView.findViewById(R.id.route_listview_imgbutton);
			convertView.setTag(holder);
		} else {
			// View της γραμμής υπάρχει, αλλά πρέπει να τροποποιηθεί
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setVisibility(View.VISIBLE);
		holder.imgBtn.setVisibility(View.VISIBLE);
		// The route's name is read without a null check, so every position up to getCount()-1
		// needs an entry in the map.
		Route route = routes.get(position);
		holder.text.setText(route.getName());
		holder.imgBtn.setOnClickListener(listener);
		// The shared listener reads this Integer tag back to tell which row's button was pressed.
		holder.imgBtn.setTag(position);
		return convertView;
	}

	private class ViewHolder 
	{
		TextView text;
		ImageButton imgBtn;
	}
}
