/*
 * Shows the orders of one pool in a list and lets the user tick each order, saving the change
 * right away. The fragment is retained across configuration changes, so on later view creations it
 * reuses its inflated view and adaptor and only swaps in freshly loaded orders. The pool id comes
 * from setSelectedPoolId or, failing that, from Cache. Ticks go through click, which looks the
 * order up in the same map the adaptor shows. refreshData reloads that map in place for a given
 * pool id.
 */
package com.wellevik.TransportApp.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Interface.IDataActionListener;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.PoolOrderAdaptor;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Pool;
import com.wellevik.TransportApp.model.PoolOrder;
import com.wellevik.TransportApp.sync.Cache;

import java.util.EventObject;
import java.util.HashMap;

public class PoolOrdersFragment extends BaseFragment implements IDataActionListener {

    public static final String POOL_TAG = "POOL";

    /**
     * Keyed by the Integer that click reads back from each checkmark view's tag.
     */
    private HashMap<Integer, PoolOrder> poolOrders;
    private String title;
    private PoolOrderAdaptor adaptor;
    private View fragmentView;
    private ListView poolsListView;
    private TextView poolName;
    private Pool pool;
    private String selectedPoolId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Because the instance is retained, fields such as fragmentView, adaptor and
        // selectedPoolId survive recreation, which is why createFragmentView checks fragmentView
        // for null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createFragmentView(inflater, container);
    }

    private View createFragmentView(LayoutInflater inflater, ViewGroup container) {
        // Check if we have a selected pool id
        if (selectedPoolId == null) {
            // The cache is used only when no id was set beforehand, and the id stays null if the
            // cache holds none.
            selectedPoolId = (String) Cache.getInstance().getFromCache(AppConstants.CACHE_POOLID_KEY);
            setSelectedPoolId((String) Cache.getInstance().getFromCache(AppConstants.CACHE_POOLID_KEY));
        }
        // Pool and orders are reloaded from the DAOs on every view creation, so the list reflects
        // what is stored at that moment.
        pool = DaoFactory.getInstance().getPoolDao().getPoolsByID(selectedPoolId);
        poolOrders = DaoFactory.getInstance().getPoolOrderDao().getAllPoolOrders(selectedPoolId);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_pool, container, false);
            poolName = fragmentView.findViewById(R.id.pulje_title);
            // For pool number 12 named North, the header reads "Puljeoversigt: 12 North". When no
            // pool is found, the header is left as laid out.
            if (pool != null) poolName.setText(String.format("%s%s %s", "Puljeoversigt: ", pool.getPoolNumber(), pool.getPoolName()));
            poolsListView = fragmentView.findViewById(R.id.poollist_listview);
            // The orientation is read once, when the adaptor is first created.
            adaptor = new PoolOrderAdaptor(poolOrders, click, Utils.getApplicationContext().getResources().getConfiguration().orientation);
            poolsListView.setAdapter(adaptor);
        } else {
            // The retained adaptor is pointed at the map just loaded, which click and refreshData use.
            adaptor.poolOrdersList = poolOrders;
            adaptor.notifyDataSetChanged();
        }
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pool_order_menu, menu);
        // Pool actions are shown, and the general refresh, change, send and logout items from the
        // same menu are hidden.
        menu.findItem(R.id.action_refreshpool).setVisible(true);
        menu.findItem(R.id.action_return_from_pool).setVisible(true);
        menu.findItem(R.id.action_pools_to_order).setVisible(true);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_change).setVisible(false);
        menu.findItem(R.id.action_send_data).setVisible(false);
        menu.findItem(R.id.action_logout).setVisible(false);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on other views are ignored. The tag is cast to Integer, so a tag of another
            // type throws ClassCastException.
            if (v.getId() == R.id.pool_checkmark) {
                int key = (Integer) v.getTag();
                PoolOrder order = poolOrders.get(key);
                // A key with no order in the current map, for example after refreshData loaded
                // another pool, is silently ignored.
                if (order != null) {
                    // Flips the tick, saves it at once through the DAO, then redraws the list.
                    if (order.isChecked()) order.setChecked(false);
                    else order.setChecked(true);
                    DaoFactory.getInstance().getPoolOrderDao().updateEntityInternal(order);
                    adaptor.notifyDataSetChanged();
                }
            }
        }
    };

    public PoolOrdersFragment() {
        super();
    }

    /**
     * Data action events are accepted but have no effect here.
     */
    @Override
    public void onActionComplete(EventObject eventObject) {
    }

    /**
     * Read only on the next createFragmentView, so a later call does not change the list already
     * shown.
     */
    public void setSelectedPoolId(String poolId) {
        this.selectedPoolId = poolId;
    }

    /**
     * Clears and refills the same map instance the adaptor and click hold, so both see the new
     * orders. It needs the view to have been created, and it leaves selectedPoolId and the header
     * unchanged.
     */
    public void refreshData(String poolId) {
        poolOrders.clear();
        poolOrders.putAll(DaoFactory.getInstance().getPoolOrderDao().getAllPoolOrders(poolId));
        adaptor.notifyDataSetChanged();
    }
}
