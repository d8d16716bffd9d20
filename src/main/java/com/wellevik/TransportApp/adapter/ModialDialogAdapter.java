/*
 * Shows a list of Enum items, each as its getEnumValue text in a modial_list_item row, with the
 * list supplied through setData. getView recycles rows by keeping the text view in a ViewHolder
 * stored as the row's tag. A reused row therefore needs only its text set again.
 */
package com.wellevik.TransportApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.model.Enum;

import java.util.List;

public class ModialDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Enum> _data;

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged is called.
     */
    public void setData(List<Enum> data)
    {
        _data = data;
    }

    /******** Size of the passed list ********/
    @Override
    public int getCount() {

        if (_data != null){
            return _data.size();
        } else {
           return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        if(_data != null && _data.size() > position) {
            return _data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /****** Called for each row, creates each ListView row *****/
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        ViewHolder holder;

        // A row is inflated and given a holder only when none is offered for reuse; otherwise the
        // holder is read back from the tag.
        if (view == null) {

            view = inflater.inflate(R.layout.modial_list_item, null);

            /****** View Holder Object to contain the list item elements ******/
            holder = new ViewHolder();
            holder.mainText = view.findViewById(R.id.modial_listitem_main_txt);


            /************  Set holder with LayoutInflater ************/
            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        // Unlike getItem, this indexes the list directly, so the position must be within range.
        Enum item = _data.get(position);

        if (item != null) {

            holder.mainText.setText(item.getEnumValue());
        }
        
        return view;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    private class ViewHolder {

        TextView mainText;

    }
}
