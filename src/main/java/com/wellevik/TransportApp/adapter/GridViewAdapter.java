/*
 * Backs a scrolling list of job detail rows held in a map from row position to JobDetails. The
 * owning screen uses it to mark rows highlighted or completed, fill in quantities, waybills and
 * container numbers, and find the next row still waiting for a keyed-in quantity. getView binds
 * each row through a cached ViewHolder and tags its widgets with the position, so the shared
 * click, focus and editor listeners passed to the constructor can tell which row fired. Setters
 * change the JobDetails objects in place, and a row shows the change only when getView binds it
 * again. Browsing mode and the current job's status decide whether a row's inputs can be edited.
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
import com.wellevik.TransportApp.model.RouteSchedule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Rows keyed by list position; addJobToList and getPositionOfNextAvailable index it from 0 to
     * size()-1, so keys are expected to run contiguously from 0.
     */
    private HashMap<Integer, JobDetails> details;
    private LayoutInflater inflater;
    /**
     * Shared by every row; it finds the row from the position tag on the view that was clicked.
     */
    private View.OnClickListener listener;
    private View.OnFocusChangeListener focusListener;
    private TextView.OnEditorActionListener editListener;
    /**
     * Its status decides whether row inputs are enabled; when it is null and browsing is off,
     * getView changes neither enablement nor highlight styling.
     */
    private RouteSchedule currentJob;
    /**
     * Replaces listener as the quantity field's click handler each time a row is bound.
     */
    private View.OnClickListener click;
    /**
     * When true, getView disables every row's inputs whatever currentJob says; starts false.
     */
    private boolean isBrowsing;

    public GridViewAdapter(
            HashMap<Integer, JobDetails> details,
            View.OnClickListener listener,
            View.OnFocusChangeListener focusListener,
            TextView.OnEditorActionListener editListener,
            View.OnClickListener click,
            RouteSchedule currentJob) {
        super();

        this.details = details;
        this.listener = listener;
        this.focusListener = focusListener;
        this.editListener = editListener;
        this.currentJob = currentJob;
        this.click = click;
        isBrowsing = false;
    }

    /**
     * Stores the given map itself, without copying; getCount and getView use it from the next
     * refresh on.
     */
    public void setJobDetails(HashMap<Integer, JobDetails> jobDetails) {
        details = jobDetails;
    }

    /**
     * Appends at key size(): with keys 0, 1 and 2 the new detail goes in at 3.
     */
    public void addJobToList(JobDetails detail) {
        int size = details.size();
        details.put(size, detail);
    }

    /**
     * Highlights only the row whose key equals position and clears all others; a position with no
     * row clears them all.
     */
    public void setHighLight(int position) {
        Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
        while (setit.hasNext()) {
            Map.Entry<Integer, JobDetails> pairs = setit.next();
            int key = pairs.getKey();
            JobDetails detail = pairs.getValue();
            if (key == position) {
                detail.setHighlighted(true);
            } else {
                detail.setHighlighted(false);
            }
        }
    }

    /**
     * Throws NullPointerException when no row has this position.
     */
    public void setCompleted(int position, boolean status) {
        details.get(position).setCompleted(status);
    }

    /**
     * True when no key-in row is still incomplete; rows that are not key-in are ignored, and an
     * empty map gives true.
     */
    public boolean areWeDone() {
        Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
        while (setit.hasNext()) {
            Map.Entry<Integer, JobDetails> pairs = setit.next();
            JobDetails detail = pairs.getValue();
            if (!detail.isCompleted() && detail.isKeyIn()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the key of a highlighted row, or -1 if none is; if several are highlighted,
     * whichever the map iterates over last wins.
     */
    public int getHighlighted() {
        int position = -1;
        Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
        while (setit.hasNext()) {
            Map.Entry<Integer, JobDetails> pairs = setit.next();
            JobDetails detail = pairs.getValue();
            if (detail.isHighlighted()) {
                position = pairs.getKey();
            }
        }
        return position;
    }

    /**
     * Finds the first incomplete key-in row after position, else wraps to the first such row
     * before it; the row at position itself is never returned. Example: with pending rows 1 and 3,
     * position 2 gives 3, position 3 gives 1, and no pending rows gives -1.
     */
    public int getPositionOfNextAvailable(int position) {
        int key = -1;
        int pre = -1;
        for (int i = 0; i < details.size(); i++) {
            JobDetails detail = details.get(i);
            if (!detail.isCompleted() && detail.isKeyIn()) {
                // Only the first earlier candidate is kept, so the wrap lands on the lowest index.
                if (i < position && pre == -1) {
                    pre = i;
                } else if (i > position) {
                    key = i;
                    break;
                }
            }
        }

        if (key > -1) {
            return key;
        }

        return pre;
    }

    /**
     * Overwrites the stored quantity; getView formats it on the next bind and throws if the
     * position has no row.
     */
    public void setQuantity(int position, double qty) {
        details.get(position).setQuantity(qty);
    }

    public void setWayBill(int position, String wayBill) {
        // Does nothing for a null map or a position at or past size().
        if (details != null && position < details.size()) {
            details.get(position).setWayBill(wayBill);
        }
    }

    /**
     * Matches on the detail's own key string rather than on position, updates the first match and
     * returns it for the caller to use; returns null when nothing matches or the map is null.
     */
    public JobDetails setWayBill(String key, String wayBill) {
        if (details != null) {
            Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
            while (setit.hasNext()) {
                Map.Entry<Integer, JobDetails> pairs = setit.next();
                JobDetails detail = pairs.getValue();
                if (detail.getKey().equals(key)) {
                    detail.setWayBill(wayBill);
                    return detail;
                }
            }
        }
        return null;
    }

    public void setContainerNo(int position, String containerNo) {
        if (details != null && position < details.size()) {
            details.get(position).setContainerId(containerNo);
        }
    }

    /**
     * Same lookup as setWayBill(String, String), applied to the container id.
     */
    public JobDetails setContainerNo(String key, String containerNo) {
        if (details != null) {
            Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
            while (setit.hasNext()) {
                Map.Entry<Integer, JobDetails> pairs = setit.next();
                JobDetails detail = pairs.getValue();
                if (detail.getKey().equals(key)) {
                    detail.setContainerId(containerNo);
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setBrowsingMode(boolean state) {
        isBrowsing = state;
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

    /**
     * Linear search by key string; null when no detail has that key or the map is null.
     */
    public JobDetails getItem(String key) {
        if (details != null) {
            Iterator<Entry<Integer, JobDetails>> setit = details.entrySet().iterator();
            while (setit.hasNext()) {
                Map.Entry<Integer, JobDetails> pairs = setit.next();
                JobDetails detail = pairs.getValue();
                if (detail.getKey().equals(key)) {
                    return detail;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Created on first use from the parent's context, then reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = convertView;
        ViewHolder holder = null;
        // A new row looks up its widgets once and attaches the shared listeners; a recycled row
        // reuses the holder stored in its tag and keeps those listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.job_details_listview_item, null);
            holder = new ViewHolder();
            holder.baseLayout = view.findViewById(R.id.jobdetails_baseitem);
            holder.text = view.findViewById(R.id.jobdetails_listview_text);
            holder.statusImg = view.findViewById(R.id.jobdetails_listview_status_imgview);
            holder.updateButton = view.findViewById(R.id.jobdetails_listview_status_imgview);
            holder.quantity = view.findViewById(R.id.jobdetails_listview_quantity);
            holder.unitText = view.findViewById(R.id.jobdetails_listview_unit);
            holder.note = view.findViewById(R.id.jobdetails_listview_note);
            holder.containerLayout = view.findViewById(R.id.jobdetails_extended_container_frame);
            holder.waybillButton = view.findViewById(R.id.jobdetails_extended_waybill_btn);
            holder.wayBillText = view.findViewById(R.id.jobdetails_extended_waybill_txt);
            holder.containerEdit = view.findViewById(R.id.jobdetails_listview_containerNo);
            holder.quantity.setEnabled(true);

            holder.containerEdit.setOnClickListener(listener);
            holder.containerEdit.setOnFocusChangeListener(focusListener);
            holder.containerEdit.setOnEditorActionListener(editListener);
            holder.baseLayout.setOnClickListener(listener);
            holder.quantity.setOnEditorActionListener(editListener);
            holder.quantity.setOnFocusChangeListener(focusListener);
            holder.quantity.setOnClickListener(listener);
            holder.updateButton.setOnClickListener(listener);
            holder.waybillButton.setOnClickListener(listener);

            view.setTag(holder);
            // The holder is tagged on containerEdit as well, so listeners on the container field
            // can read holder.position.
            holder.containerEdit.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        JobDetails jobDetail = details.get(position);

        if (jobDetail != null) {

            // Tags are reset on every bind because a recycled row may last have shown a different
            // position.
            holder.updateButton.setTag(position);
            holder.quantity.setTag(position);
            holder.position = position;
            holder.waybillButton.setTag(position);

            // Overrides the listener attached at creation, so quantity clicks go to click rather
            // than listener.
            holder.quantity.setOnClickListener(click);

            if (jobDetail.isKeyIn()) {
                holder.quantity.setVisibility(View.VISIBLE);
            } else {
                holder.quantity.setVisibility(View.GONE);
            }

            // Each optional widget is shown or hidden and its text reset on every bind, so no
            // value carries over from the row this view last showed.
            if (jobDetail.isGarbageKeyIn()) {
                holder.waybillButton.setVisibility(View.VISIBLE);

                if (jobDetail.getWayBill() != null) {
                    holder.wayBillText.setText(jobDetail.getWayBill());
                } else {
                    holder.wayBillText.setText("");
                }

            } else {
                holder.waybillButton.setVisibility(View.GONE);
                holder.wayBillText.setText("");
            }

            if (jobDetail.isContainerKeyIn()) {
                holder.containerLayout.setVisibility(View.VISIBLE);
                if (jobDetail.getContainerId() != null) {
                    holder.containerEdit.setText(jobDetail.getContainerId());
                } else {
                    holder.containerEdit.setText("");
                }
            } else {
                holder.containerLayout.setVisibility(View.GONE);
                holder.containerEdit.setText("");
            }

            String unit = jobDetail.getUnitName();
            if (unit != null) {
                holder.unitText.setText(unit);
            } else {
                holder.unitText.setText("");
            }

            //note
            if (jobDetail.getNote() != null) {
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(jobDetail.getNote());
            } else {
                holder.note.setVisibility(View.GONE);
                holder.note.setText("");
            }

            if (jobDetail.getDescription() != null) {
                holder.text.setText(jobDetail.getDescription());
            } else {
                holder.text.setText("");
            }

            // Whole quantities are shown without decimals
            if (jobDetail.getQuantity() - ((int) jobDetail.getQuantity()) != 0) {
                // Fractional quantity: 2.5 shows as 2.5, while a whole 3.0 takes the else branch
                // and shows as 3.
                holder.quantity.setText("" + jobDetail.getQuantity());
            } else {
                holder.quantity.setText("" + ((int) jobDetail.getQuantity()));
            }

            // Cleared first so a recycled row drops its old icon; a completed row then gets a
            // check mark, an incomplete key-in row on a tablet gets an info icon, and any other
            // row keeps it hidden.
            holder.statusImg.setVisibility(View.GONE);
            holder.statusImg.setImageDrawable(null);

            if (jobDetail.isCompleted()) {
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.statusImg.setImageResource(R.drawable.check_mark_small);
            } else if (!jobDetail.isCompleted()
                    && jobDetail.isKeyIn() && Utils.isTablet()) {
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.statusImg.setImageResource(R.drawable.ic_dialog_info);
            }

            // Browsing disables the inputs and also skips the highlight styling further down.
            if (isBrowsing) {
                holder.containerEdit.setEnabled(false);
                holder.updateButton.setEnabled(false);
                holder.quantity.setEnabled(false);
                holder.waybillButton.setEnabled(false);

                holder.containerEdit.setFocusableInTouchMode(false);
                holder.updateButton.setFocusableInTouchMode(false);
                holder.quantity.setFocusableInTouchMode(false);
            } else if (currentJob != null) {
                // Only statuses 1 and 4 make the row's inputs editable; any other status disables
                // them.
                if (currentJob.getStatus() == 1
                        || currentJob.getStatus() == 4) {
                    holder.containerEdit.setEnabled(true);
                    holder.updateButton.setEnabled(true);
                    holder.quantity.setEnabled(true);
                    holder.waybillButton.setEnabled(true);

                    holder.containerEdit.setFocusableInTouchMode(true);
                    holder.updateButton.setFocusableInTouchMode(true);
                    holder.quantity.setFocusableInTouchMode(true);
                } else {
                    holder.containerEdit.setEnabled(false);
                    holder.updateButton.setEnabled(false);
                    holder.quantity.setEnabled(false);
                    holder.waybillButton.setEnabled(false);

                    holder.containerEdit.setFocusableInTouchMode(false);
                    holder.updateButton.setFocusableInTouchMode(false);
                    holder.quantity.setFocusableInTouchMode(false);
                }

                if (jobDetail.isHighlighted()) {
                    // Only customer id hcs switches highlighted text to black; for other customers
                    // the text keeps its current colour on the highlighted background.
                    if (Utils.getCustomerId().toLowerCase().equals("hcs")) {
                        holder.text.setTextColor(Color.parseColor("#000000"));
                        holder.note.setTextColor(Color.parseColor("#000000"));
                        holder.unitText.setTextColor(Color.parseColor("#000000"));
                    }
                    view.setBackgroundResource(R.drawable.listitem_nine);

                    final EditText qView = holder.quantity;
                    // Posted so it runs after this bind returns and the row is in the list; it
                    // focuses the quantity field and selects its text so typing replaces the
                    // value.
                    qView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!qView.hasFocus()) {
                                qView.setFocusableInTouchMode(true);
                                qView.requestFocus();
                                qView.selectAll();
                            } else
                                qView.selectAll();
                        }
                    });
                } else {
                    // Rows that are not highlighted always get white text, which also undoes any
                    // black set while the view was highlighted.
                    view.setBackgroundResource(R.drawable.blueitemsecond_nine);
                    holder.text.setTextColor(Color.parseColor("#ffffff"));
                    holder.note.setTextColor(Color.parseColor("#ffffff"));
                    holder.unitText.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }
        return view;
    }

    /**
     * Caches a row's widgets so getView looks them up only when the row is inflated.
     */
    public class ViewHolder {
        public RelativeLayout baseLayout;
        public TextView text;
        public TextView note;
        public TextView unitText;
        public EditText quantity;
        public EditText containerEdit;
        public ImageView statusImg;
        public ImageButton updateButton;
        public Button waybillButton;
        public RelativeLayout containerLayout;

        /**
         * Position of the row last bound to this holder, reachable through containerEdit's tag.
         */
        public int position;

        public TextView wayBillText;
    }

}
