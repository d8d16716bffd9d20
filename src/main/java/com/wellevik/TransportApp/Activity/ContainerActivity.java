/*
 * Lets the user choose one container from the full list, loaded once through the DAO and cached. A
 * container number passed in the intent extra, or kept in saved state, is looked up to preselect
 * an entry. OK returns the chosen number under JOB_CONTAINER_KEY with Main.RESULT_OK; Cancel, or
 * OK with nothing chosen, returns Main.RESULT_CANCEL.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.adapter.containerAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Container;

import java.util.List;

public class ContainerActivity extends Activity {

    /**
     * One key serves the incoming extra, the saved state and the returned result.
     */
    public static String JOB_CONTAINER_KEY = "containerkey";

    private ListView listView;
    private Button ok;
    private Button cancel;
    private TextView selected;
    private containerAdapter mAdapter;
    private List<Container> mContainers;
    /**
     * Current choice, set either by tapping a row or by looking up a container number.
     */
    private Container mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.container_activity);

        ok = (Button) findViewById(R.id.container_btn_ok);
        cancel = (Button) findViewById(R.id.container_btn_cancel);
        listView = (ListView) findViewById(R.id.container_listview);
        mAdapter = new containerAdapter(getAllContainer());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClickListener);
        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null){
            String containerNumber = extras.getString(JOB_CONTAINER_KEY);
            if (containerNumber != null)
               findAndSetContainer(containerNumber);
        }

        // Saved state is applied after the intent extra, so a choice made before recreation
        // replaces the initial one.
        if (savedInstanceState != null){
            String containerNumber = savedInstanceState.getString(JOB_CONTAINER_KEY);
            if (containerNumber != null)
                findAndSetContainer(containerNumber);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mContainer != null)
            outState.putString(JOB_CONTAINER_KEY, mContainer.getContainerNumber());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            // This runs after onCreate, so the same lookup is repeated; findAndSetContainer
            // ignores a null number.
            findAndSetContainer(savedInstanceState.getString(JOB_CONTAINER_KEY));
        }
    }

    /**
     * Scrolls the list to the adapter position for the number, then scans the cached list for an
     * exact equals match; e.g. if no container matches, mContainer keeps its previous value.
     */
    private void findAndSetContainer(String containerNumber) {
        if (containerNumber != null) {
            int index = mAdapter.getPositionFromContainerNumber(containerNumber);
            listView.setSelection(index);
            List<Container> containers = getAllContainer();
            for (Container c : containers) {
                if (c.getContainerNumber().equals(containerNumber)) {
                    mContainer = c;
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter; a null item leaves the previous choice unchanged.
            Container container = (Container) parent.getAdapter().getItem(position);
            if (container != null){
                mContainer = container;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.container_btn_ok:
                    // OK with no container chosen is reported as a cancel, so the caller never
                    // receives an empty number.
                    if (mContainer != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(JOB_CONTAINER_KEY, mContainer.getContainerNumber());
                        Intent output = new Intent();
                        output.putExtras(bundle);
                        ContainerActivity.this.setResult(Main.RESULT_OK, output);
                    }
                    else{
                        ContainerActivity.this.setResult(Main.RESULT_CANCEL);
                    }
                    ContainerActivity.this.finish();
                    break;
                case R.id.container_btn_cancel:
                    ContainerActivity.this.setResult(Main.RESULT_CANCEL);
                    ContainerActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Loads all containers from the DAO on first use only; the adapter and every later lookup
     * share this list.
     */
    private List<Container> getAllContainer(){
        if (mContainers == null){
            mContainers = DaoFactory.getInstance().getContainerDao().getAll();
        }
        return mContainers;
    }
}
