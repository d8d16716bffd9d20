/*
 * Shows and edits the job lines of the current route-schedule job in a grid, taking the job and
 * its registration from the shared Cache. In browse mode lines are only displayed; otherwise each
 * quantity or container number confirmed with the keyboard's Done action is written through the
 * detail DAO, or parked in Cache when no detail row exists yet, and focus then jumps to the next
 * open line. Waybill, container and attachment screens are opened with startActivityForResult and
 * their results routed by request code. The flags clicked and loaded coordinate programmatic
 * clicks with focus events. When the adapter reports every line done, the host activity, which
 * must implement IFragmentEventListener, is notified.
 */
package com.wellevik.TransportApp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Activity.AttachmentActivity;
import com.wellevik.TransportApp.Activity.ContainerActivity;
import com.wellevik.TransportApp.Activity.Main;
import com.wellevik.TransportApp.Activity.WayBillActivity;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Interface.IFragmentEventListener;
import com.wellevik.TransportApp.JobDetailException;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.GridViewAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.event.FragmentEvent;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;
import com.wellevik.TransportApp.model.ZipCode;
import com.wellevik.TransportApp.sync.Cache;

import java.util.HashMap;
import java.util.Map;

public class JobDetailsFragment extends BaseFragment {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * three returning screens apart.
	 */
	private static final int WAY_BILL_INTENT_KEY = 399;
	private static final int CONTAINER_INTENT_KEY = 299;
	private static final int FILE_KEY = 199;
	private TextView addressText, noteText;
	private GridView gridView;
	private GridViewAdapter gridAdapter;
	/**
	 * loaded is reset to false on each view creation and resume, so the first focus change
	 * afterwards only sets it. clicked stops the focus listener from clicking a row more than once
	 * until a handler resets it.
	 */
	private boolean clicked, loaded;
	private View currentClicledView,fragmentView;
	/**
	 * Only written to the shared Cache under "selectedIndex" when the instance state is saved.
	 */
	private int currentPostion = -1;
	private Activity mActivity;
	private TextView mOrderNoTxt;
	private RouteScheduleJobReg currentJobReg;
	private RouteSchedule currentJob;
	/**
	 * Job lines keyed by Integer, replaced by the DAO result on each createFragmentView and then
	 * handed to the adapter.
	 */
	private HashMap<Integer, JobDetails> details;
	private String errorMessage;
	private Button m_Btn_AddFiles;
	private TextView m_txt_AddedFiles;

	/**
	 * Status 4 records the schedule id under the "Start" preference; any status other than 4 or 6
	 * is set to 1. Rows are addressed with getChildAt(position - first visible position) because
	 * the grid holds children only for laid-out rows; for example, position 7 with first visible 5
	 * is child 2, and an off-screen row gives null and is skipped.
	 */
	public void startOrder() {

		if (currentJob.getStatus() == 4) {
			Utils.saveInPreferences("Start", currentJob.getUniqueScheduleId());
		} else if (currentJob.getStatus() != 6) {
			currentJob.setStatus(1);
		}

		gridAdapter.notifyDataSetChanged();
		gridView.invalidateViews();

		// With nothing highlighted, getPositionOfNextAvailable(-1) searches from the start for the
		// first open line, and clicking its row makes it the highlighted one.
		if (gridAdapter.getHighlighted() == -1) {
			final int postion = gridAdapter.getPositionOfNextAvailable(-1);
			gridView.smoothScrollToPosition(postion);
			View v = gridView.getChildAt(postion - gridView.getFirstVisiblePosition());
			if (v != null) {
				v.performClick();
			}
		}
		if (gridAdapter != null) {
			int curFoc = gridAdapter.getHighlighted();
			if (curFoc != -1) {
				final View vFoc = gridView.getChildAt(curFoc - gridView.getFirstVisiblePosition());
				if (vFoc != null) {
					final EditText edittext = vFoc.findViewById(R.id.jobdetails_listview_quantity);
					final Context context = getActivity();
					if (edittext != null) {
						// Focus and the soft keyboard are requested in a posted runnable so they
						// apply after the pending layout from notifyDataSetChanged.
						edittext.post(new Runnable() {
							@Override
							public void run() {
								edittext.setFocusableInTouchMode(true);
								edittext.requestFocus();
								InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// errorMessage is set by the catch blocks in createFragmentView; the dialog is raised
		// here, where the view exists, and its OK handler sends the user back through
		// ErrorDialogOk.
		if (errorMessage != null) {
			createAlertDialog(true, R.string.dialog_error_title, errorMessage, android.R.drawable.ic_dialog_alert, ErrorDialogOk, R.string.btn_Ok);
		}
		// For a started registration, the 500 ms delay gives the grid time to lay out its children
		// before startOrder looks them up and clicks them.
		if(currentJobReg != null && currentJobReg.getStatus() == RouteScheduleJobReg.STATUS_CODE_STARTED){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startOrder();
				}
			}, 500);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Four items of the inflated menu are hidden, so only its remaining items appear for this
		// screen.
		inflater.inflate(R.menu.jobdetails_menu, menu);
		MenuItem mi = menu.findItem(R.id.action_logout);
		mi.setVisible(false);
		mi = menu.findItem(R.id.action_refresh);
		mi.setVisible(false);
		mi = menu.findItem(R.id.action_send_data);
		mi.setVisible(false);
		mi = menu.findItem(R.id.action_change);
		mi.setVisible(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The position goes to the app-wide Cache rather than to outState.
		Cache.getInstance().addToCache("selectedIndex", currentPostion);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createFragmentView(inflater, container);
	}

	private View createFragmentView(LayoutInflater inflater, ViewGroup container) {
		// Both objects must already be in the shared Cache. A missing job makes a call inside the
		// try block below throw, which ends in an empty errorMessage.
		currentJob = (RouteSchedule) Cache.getInstance().getFromCache("currentjob");
		currentJobReg = (RouteScheduleJobReg) Cache.getInstance().getFromCache("currentjobreg");

		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}

		// The view, the adapter and the listeners are built only once per fragment instance; later
		// calls reuse fragmentView and only reload the data below.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.job_details_fragment, container, false);
			gridView = fragmentView.findViewById(R.id.jobDetail_gridview);
			noteText = fragmentView.findViewById(R.id.jobDetail_note_textview);
			mOrderNoTxt = fragmentView.findViewById(R.id.jobdetails_orderNo);
			addressText = fragmentView.findViewById(R.id.jobDetail_jobAddress_textview);
			m_Btn_AddFiles = fragmentView.findViewById(R.id.job_detail_button_add_files);
			m_txt_AddedFiles = fragmentView.findViewById(R.id.job_detail_textview_files);
			m_Btn_AddFiles.setOnClickListener(saveClickListener);
			details = new HashMap<Integer, JobDetails>();
			loaded = false;

			// The adapter receives this fragment's listeners so that widgets in each row call back
			// into the click, focus and editor handlers here.
			gridAdapter = new GridViewAdapter(details, saveClickListener, focusChangeListener, editorActionListener, clicEditText, currentJob);
			gridView.setAdapter(gridAdapter);
			// Runs once after the grid has a measured height, then removes itself.
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

			getActivity().getWindow().setSoftInputMode(
				     WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		try {

			// Browse mode loads the lines by schedule job and puts the adapter in browsing mode;
			// every input handler here checks isBrowseMode and does nothing then.
			if (isBrowseMode()) {
				gridAdapter.setBrowsingMode(true);
				details = DaoFactory.getInstance().getJobDetailDao().GetJobDetailsForJob(currentJob);
			} else {
				gridAdapter.setBrowsingMode(false);
				details = DaoFactory.getInstance().getJobDetailDao().GetJobDetailsForJob(currentJobReg);
				// Key-in lines that are not completed and already carry a quantity above 0 are
				// saved straight away. They are marked completed only if saveJobDetailWithPreValue
				// inserted a new row, not when a row already existed.
				for (Map.Entry<Integer, JobDetails> entry : details.entrySet()) {
					if (entry.getValue().isKeyIn() && !entry.getValue().isCompleted() && entry.getValue().getQuantity() > 0) {
						if (saveJobDetailWithPreValue(entry.getValue())) {
							entry.getValue().setCompleted(true);
						}
					}
				}
				m_txt_AddedFiles.setText(generateAttachedText());
			}

			// Values stored in Cache for lines without a detail row are applied again using the
			// same key as the cacheSave methods: prefix + line key + "-" + order number, for
			// example "waybill-12-" followed by the order number. A cached waybill fills only an
			// empty waybill, while a cached container always replaces the line's value.
			for (Map.Entry<Integer, JobDetails> entry : details.entrySet()) {
				Cache.getInstance().removeFromCache("DET ER DENNE SOM BURDE BLIVE KØRT.... men det kan jeg jo ikke styre på denne måde");
				String key = WayBillCachePrefix + entry.getValue().getKey() + "-"+ currentJob.getOrderNo();
				String containerkey = ContainerCachePrefix + entry.getValue().getKey() + "-"+ currentJob.getOrderNo();
				String wayBillCache = (String) Cache.getInstance().getFromCache(key);
				String containerCache = (String) Cache.getInstance().getFromCache(containerkey);
				if (wayBillCache != null && entry.getValue().getWayBill() == null) {
					entry.getValue().setWayBill(wayBillCache);
				}
				if (containerCache != null) {
					entry.getValue().setContainerId(containerCache);
				}
			}

			// An empty order time shows only the note; otherwise the time and the note go on two
			// lines.
			if (currentJob.getOrderTime().equals("")) {
				noteText.setText(currentJob.getmJobNote());
			} else {
				noteText.setText(currentJob.getOrderTime() + "\n" + currentJob.getmJobNote());
			}

			mOrderNoTxt.setText(currentJob.getOrderNo());
			// The zip code is turned into a String for the lookup. An unknown zip leaves the city
			// text empty, so only the street line shows.
			ZipCode zip = DaoFactory.getInstance().getZipCodeDao().getCityForZip("" + currentJob.getmAddressZipCode());
			String cityText = "";
			if (zip != null) {
				cityText = zip.getZipCode() + " " + zip.getCity();
			}
			if (Utils.isTablet()) {
				addressText.setText(currentJob.getmAddressAddress1() + "\n" + cityText);
			} else {
				addressText.setText(currentJob.getmAddressAddress1() + ", " + cityText);
			}

			// An empty result leaves the adapter with the map it already holds.
			if (details.size() != 0) {
				gridAdapter.setJobDetails(details);
				gridAdapter.notifyDataSetChanged();
			}
			// Cleared on success so that a later view creation does not repeat an old error.
			errorMessage = null;

		} catch (JobDetailException e) {
			errorMessage = e.getMessage();
		} catch (Exception e) {
			// Any other failure leaves an empty but non-null message, so onViewCreated still shows
			// the error dialog.
			errorMessage = "";
		}
		
		getActivity().getWindow().setSoftInputMode(
			     WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return fragmentView;
	}

	/**
	 * A null login type counts as not browsing.
	 */
	private boolean isBrowseMode() {
		return Utils.getLoginType() != null && Utils.getLoginType().getLoginType() == AppConstants.LOGIN_TYPE_BROWSE;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The news dialog appears until its OK button stores "done" under "news"; dismissing it
		// without OK keeps it coming back on every start.
		if (Utils.getFromPreference("news").equals("")) {
			createAlertDialog(R.string.news, R.string.start_order, R.drawable.ic_dialog_info, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.saveInPreferences("news", "done");
				}
			}, R.string.btn_Ok);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are reset so that the next focus change counts as the initial one and the
		// next focus-driven row click is allowed through.
		clicked = false;
		loaded = false;
		gridAdapter.notifyDataSetChanged();
		getActivity().getWindow().setSoftInputMode(
			     WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled for waybill and container results; any other result code is
		// ignored. The file result refreshes the attachment count whatever the result code is.
		switch (requestCode) {
		case WAY_BILL_INTENT_KEY: {
			switch (resultCode) {
			case Main.RESULT_OK: {
				Bundle bun = data.getExtras();
				if (bun != null) {
					String waybill = bun.getString(WayBillActivity.JOB_LINE_WAY_BILL_KEY);
					String id = bun.getString(WayBillActivity.JOB_LINE_ID_KEY);
					if (waybill != null && id != null) {
						
						// The adapter line is updated first, and the value is then persisted to
						// the database or to Cache; the grid is redrawn only when persisting
						// succeeded.
						JobDetails jobDetail = gridAdapter.setWayBill(id, waybill);
						if (!cacheSaveOrUpdateDbWaybill(jobDetail, waybill)) {
							createAlertDialog(R.string.dialog_error_title,android.R.drawable.ic_dialog_alert,R.string.error_update_jobreg_line_waybill);
						} else {
							gridAdapter.notifyDataSetChanged();
						}
					} else {
						createAlertDialog(R.string.dialog_error_title,android.R.drawable.ic_dialog_alert,R.string.error_update_jobreg_line_waybill);
					}
				}
				break;
			}
			}
			break;
		}
		case CONTAINER_INTENT_KEY: {
			switch (resultCode) {
			case Main.RESULT_OK: {
				Bundle bun = data.getExtras();
				if (bun != null) {
					String container = bun.getString(ContainerActivity.JOB_CONTAINER_KEY);
					if (container != null) {
						currentJobReg.setContainerNumber(container);
						// A return of 0 from UpdateContainerNumber shows an error, while the
						// in-memory registration keeps the new container number.
						if (DaoFactory.getInstance().getRouteScheduleJobRegDao().UpdateContainerNumber(container, currentJobReg.getKey()) == 0) {
							createAlertDialog(R.string.dialog_error_title,android.R.drawable.ic_dialog_alert,R.string.error_update_jobreg_container);
						}
					}
				}
				break;
			}
			}
			break;
		}
		case FILE_KEY:{
			m_txt_AddedFiles.setText(generateAttachedText());
			break;
		}
		}
	}
	
	/**
	 * Counts the attachments stored for the registration GUID; a null array or a missing
	 * registration counts as 0, so three stored attachments give "(3)" in the label.
	 */
	private String generateAttachedText(){
		String text="";
		if(currentJobReg!=null){
			RouteScheduleJobRegAttch[] atch = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForJobReg(currentJobReg.getRegGuid());
			int length = 0;
			if(atch!=null) length = atch.length;
			text = "Vedhæftede filer (" + length + ").";
		}else{
			text = "Vedhæftede filer (0).";
		}
		return text;
	}

	/**
	 * Handles clicks for the add-files button and for widgets inside grid rows, dispatching by
	 * view id. Row tags differ by widget: the waybill button carries an Integer position, while
	 * the base item and the container field carry the adapter's ViewHolder.
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A view without an id opens the container screen, pre-filled with the registration's
			// current container number when there is one.
			case View.NO_ID:{
				if (!isBrowseMode()) {
					Intent intent = new Intent(getActivity(), ContainerActivity.class);
					String container = currentJobReg.getContainerNumber();
					Bundle bundle = new Bundle();
					if (container != null) {
						bundle.putString(ContainerActivity.JOB_CONTAINER_KEY, container);
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, CONTAINER_INTENT_KEY, bundle);
				}
				break;
			}

			// The registration GUID, or null when there is none, is passed as a one-element array
			// under "routeschedulejobregparcelkey".
			case R.id.job_detail_button_add_files: {
				if (!isBrowseMode()) {
					Intent intent = new Intent(getActivity(), AttachmentActivity.class);
					Bundle args = new Bundle();
					String guid = currentJobReg.getRegGuid() == null ? null:currentJobReg.getRegGuid().toString();
					String[] key = new String[] { guid };
					args.putStringArray("routeschedulejobregparcelkey", key);
					intent.putExtras(args);
					startActivityForResult(intent, FILE_KEY, args);
				}
				break;
			}
			// The line's description, current waybill and key are sent along; the key comes back
			// with the result so that onActivityResult can find the line again.
			case R.id.jobdetails_extended_waybill_btn: {
				if (!isBrowseMode()) {
					if (v.getTag() != null) {
						int position = (Integer) v.getTag();
						JobDetails job = (JobDetails) gridAdapter.getItem(position);
						Intent intent = new Intent(getActivity(), WayBillActivity.class);
						Bundle bun = new Bundle();
						bun.putString(WayBillActivity.JOB_LINE_DESCRIPTION_KEY, job.getDescription());
						bun.putString(WayBillActivity.JOB_LINE_WAY_BILL_KEY, job.getWayBill());
						bun.putString(WayBillActivity.JOB_LINE_ID_KEY, job.getKey());
						intent.putExtras(bun);
						startActivityForResult(intent, WAY_BILL_INTENT_KEY, bun);
					}
				}
				break;
			}
			case R.id.jobdetails_baseitem: {

				if (!isBrowseMode()) {
					if (v.getTag() != null) {
						GridViewAdapter.ViewHolder holderBase = (GridViewAdapter.ViewHolder) v.getTag();
						// A row is highlighted and its quantity field focused only when that field
						// has a tag and is not already selected.
						if (holderBase.quantity.getTag() != null && !holderBase.quantity.isSelected()) {
							final int position = holderBase.position;
							gridAdapter.setHighLight(position);
							gridAdapter.notifyDataSetChanged();
							final View vB = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
							final EditText edittext = vB.findViewById(R.id.jobdetails_listview_quantity);
							edittext.setFocusableInTouchMode(true);
							edittext.setFocusable(true);
							edittext.setTextIsSelectable(true);
							edittext.requestFocus();
							
							// notifyDataSetChanged may rebind the row, so after 100 ms the child
							// is looked up again before its text is selected.
							holderBase.baseLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									View v = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
									if (v != null) {
										EditText field = v.findViewById(R.id.jobdetails_listview_quantity);
										field.setSelectAllOnFocus(true);
										field.selectAll();
									}
								}
							}, 100);
									
							if (edittext != null) {
								InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					}
				}
				break;
			}
			case R.id.jobdetails_listview_containerNo: {
				if (!isBrowseMode()) {
					if (v.getTag() != null) {
						GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) v.getTag();
						final int position = holder.position;
						final View vB = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
						final EditText edittext = vB.findViewById(R.id.jobdetails_listview_containerNo);
						edittext.setFocusableInTouchMode(true);
						edittext.setFocusable(true);
						edittext.setTextIsSelectable(true);
						edittext.requestFocus();
						
						// After 100 ms the container field is looked up again and the cursor is
						// put at the end of its text.
						holder.baseLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								View v = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
								EditText contanerBox = v.findViewById(R.id.jobdetails_listview_containerNo);
								int length = contanerBox.getText().toString().length();
								contanerBox.setSelection(length);
							}
						}, 100);

						InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * The same adapter check that decides, after each save, whether to show the automatic-end
	 * dialog.
	 */
	public boolean areWeDone() {
		return gridAdapter.areWeDone();
	}

	/**
	 * Returns "" when there is no registration or no note.
	 */
	public String getJobNote() {
		if (currentJobReg != null && currentJobReg.getNote() != null) {
			return currentJobReg.getNote();
		}
		return "";
	}

	public void refreshGrid() {
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * The first event after a load or resume only sets loaded. After that, gaining focus opens the
	 * extended frame for garbage key-in lines and clicks the row at most once until clicked is
	 * reset, while a container field clicks itself every time. Losing focus hides the frame.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (loaded) {
				if (v.getTag() != null) {
					int position;
					// A container field carries the ViewHolder as its tag; the other fields carry
					// their Integer position.
					if (v.getId() == R.id.jobdetails_listview_containerNo) {
						GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) v.getTag();
						position = holder.position;
					} else {
						position = (Integer) v.getTag();
					}
					View currentView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
					if (currentView != null) {
						RelativeLayout extendedView = currentView.findViewById(R.id.jobdetails_extended_frame);
						JobDetails job = (JobDetails) gridAdapter.getItem(position);
						if (hasFocus) {
							if (job != null) {
								if (job.isGarbageKeyIn()) {
									extendedView.setVisibility(View.VISIBLE);
								}
								job.isContainerKeyIn();
							}
							if (v.getId() != R.id.jobdetails_listview_containerNo) {
								if (!clicked) {
									currentView.performClick();
									clicked = true;
								}
							} else {
								v.performClick();
							}
						} else {
							extendedView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				loaded = true;
			}
		}
	};

	/**
	 * Acts only on the Done action, read through IME_MASK_ACTION, outside browse mode, with a
	 * tagged view and non-empty text. It always returns false, so the default editor handling
	 * still runs.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// If triggered by an enter key, this is the event; otherwise, this
			// is null.
			if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
				if (!isBrowseMode()) {
					if (view.getTag() != null) {
						String value = view.getText().toString();
						if (value.length() > 0) {
							switch (view.getId()) {
							case R.id.jobdetails_listview_quantity: {
								int postion = -1;
								boolean error = false;
								try {
									postion = (Integer) view.getTag();
									// Text that is not a number, such as "abc", throws here and is
									// caught below, which shows the save-error dialog.
									final double quantity = Double.parseDouble(value);
									JobDetails job = (JobDetails) gridAdapter.getItem(postion);
									// The adapter line is marked completed and given the quantity
									// only after the database write succeeds.
									if (saveJobDetailToDB(job, quantity)) {
										gridAdapter.setCompleted(postion, true);
										gridAdapter.setQuantity(postion, quantity);
										gridAdapter.notifyDataSetChanged();
									} else {
										error = true;
									}
								} catch (Exception ex) {
									error = true;
								}
								if (error) {
									createAlertDialog(R.string.dialog_error_title, R.string.dialog_jobdetail_save_error_message, R.drawable.ic_dialog_info, null, R.string.btn_Ok);
								} else {
									if (gridAdapter.areWeDone()) {
										createAlertDialog(R.string.dialog_automatic_end_title, R.string.dialog_automatic_end_message, android.R.drawable.ic_dialog_info, finishedDialog, R.string.btn_Ok);
									} else {
										// The next open line after this one is scrolled to, and it
										// is clicked after 400 ms so the scroll can settle before
										// its child view is looked up. clicked is reset so that
										// the focus listener may click again.
										final int newPosition = gridAdapter.getPositionOfNextAvailable(postion);
										gridView.smoothScrollToPosition(newPosition);
										gridView.postDelayed(new Runnable() {
											@Override
											public void run() {
												int firstPos = gridView.getFirstVisiblePosition();
												int realPos = newPosition - firstPos;
												View v = gridView.getChildAt(realPos);
												if (v != null) {
													clicked = false;
													v.performClick();
												}
											}
										}, 400);
									}
								}
								break;
							}
							case R.id.jobdetails_listview_containerNo: {

								int postion = -1;
								boolean error = false;
								try {
									GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) view.getTag();
									postion = holder.position;
									JobDetails job = (JobDetails) gridAdapter.getItem(postion);
									// Stores the value in the database or in Cache; the adapter
									// line is updated only on success.
									if (cacheSavePrUpdateDbContainerNo(job, value)) {
										gridAdapter.setContainerNo(postion, value);
										gridAdapter.notifyDataSetChanged();
									} else {
										error = true;
									}
								} catch (Exception ex) {
									error = true;
								}
								if (error) {
									createAlertDialog(R.string.dialog_error_title, R.string.dialog_jobdetail_save_error_message, R.drawable.ic_dialog_info, null, R.string.btn_Ok);
								} else {
									if (gridAdapter.areWeDone()) {
										createAlertDialog(R.string.dialog_automatic_end_title, R.string.dialog_automatic_end_message, android.R.drawable.ic_dialog_info, finishedDialog, R.string.btn_Ok);
									} else {
										final int newPosition = gridAdapter.getPositionOfNextAvailable(postion);
										gridView.smoothScrollToPosition(newPosition);
										gridView.postDelayed(new Runnable() {
											@Override
											public void run() {
												int firstPos = gridView.getFirstVisiblePosition();
												int realPos = newPosition - firstPos;
												View v = gridView.getChildAt(realPos);
												if (v != null) {
													clicked = false;
													v.performClick();
												}
											}
										}, 400);
									}
								}
								break;
							}
							}
						}

					}
				}
			}
			return false;
		}
	};

	/**
	 * Average cell height is grid height divided by visible rows; for example 800 px with 4 rows
	 * gives 200, and a highlighted row is then scrolled to 800/2 - 200 = 200 px from the top. The
	 * listener removes itself on the first pass with a positive height and visible rows, using the
	 * removal method that matches the API level.
	 */
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			if (gridView == null || gridAdapter == null)
				return;

			int gridHeight = gridView.getHeight();
			int visibleItems = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition() + 1;
			if (gridHeight > 0 && visibleItems > 0) {
				int calculatedCellHeight = gridHeight / visibleItems;

				ViewTreeObserver vto = gridView.getViewTreeObserver();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					vto.removeOnGlobalLayoutListener(this);
				} else {
					vto.removeGlobalOnLayoutListener(this);
				}
				int position = gridAdapter.getHighlighted();

				// With no highlight it scrolls to the first open line, but clicks it only once
				// loaded is set and the row has a child view.
				if (position == -1) {
					final int postion = gridAdapter.getPositionOfNextAvailable(-1);
					gridView.smoothScrollToPosition(postion);
					View v = gridView.getChildAt(postion - gridView.getFirstVisiblePosition());

					if (loaded) {
						if (v != null) {
							clicked = false;
							v.performClick();
						}
					}

				} else {
					gridView.smoothScrollToPositionFromTop(position, gridHeight / 2 - calculatedCellHeight);
				}
			}
		}
	};

	/**
	 * Tapping an unfocused field clears any other focus and requests focus for this one, which
	 * triggers the focus listener with clicked reset. Tapping a field that already has focus
	 * selects all its text.
	 */
	View.OnClickListener clicEditText = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof EditText) {
				if (!v.hasFocus()) {
					clicked = false;
					EditText e = (EditText) v;
					if (getActivity() != null && getActivity().getCurrentFocus() != null) {
						getActivity().getCurrentFocus().clearFocus();
					}
					e.requestFocus();
				} else {
					EditText e = (EditText) v;
					e.selectAll();
				}
			}
		}
	};

	/**
	 * Android recreates fragments through this public no-argument constructor.
	 */
	public JobDetailsFragment() {
	}

	/**
	 * The new line is appended, the previously highlighted quantity field loses focus after 500
	 * ms, and the highlight moves to the last position, count - 1.
	 */
	public void addJobDetailAndUpdateView(JobDetails newJob) {
		gridAdapter.addJobToList(newJob);
		gridView.invalidateViews();
		gridAdapter.notifyDataSetChanged();
		int postion = gridAdapter.getHighlighted();
		View vFoc = gridView.getChildAt(postion - gridView.getFirstVisiblePosition());
		if (vFoc != null) {
			final EditText edittext = vFoc.findViewById(R.id.jobdetails_listview_quantity);
			edittext.postDelayed(new Runnable() {
				@Override
				public void run() {
					edittext.clearFocus();
				}
			}, 500);
		}

		gridAdapter.setHighLight(gridAdapter.getCount() - 1);
		gridView.smoothScrollToPosition(gridAdapter.getCount() - 1);
	}

	DialogInterface.OnClickListener finishedDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// mActivity is the activity stored in onAttach; the cast requires it to implement
			// IFragmentEventListener.
			IFragmentEventListener listner = (IFragmentEventListener) mActivity;
			listner.onJobDetailsDone(currentJobReg);
		}
	};

	/**
	 * Returns the schedule job, not its registration.
	 */
	public RouteSchedule completedJob() {
		return currentJob;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When a hardware keyboard becomes available, any text in the last clicked EditText is
		// selected.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			if (currentClicledView != null) {
				if (currentClicledView instanceof EditText) {
					EditText field = (EditText) currentClicledView;
					field.selectAll();
				}
			}
		}
	}

	DialogInterface.OnClickListener ErrorDialogOk = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Tells the activity to go back to the job list view, sending a JOB-type fragment
			// event.
			FragmentEvent fe = new FragmentEvent(R.id.route_listview_imgbutton, R.id.route_listview_imgbutton, Main.FRAGMENT_TYPE.JOB);
			IFragmentEventListener listner = (IFragmentEventListener) mActivity;
			listner.onFragmentNotify(fe);
		}
	};

	public RouteScheduleJobReg getCurrentJob() {
		return currentJobReg;
	}

	public void setNoteText(String noteText) {
		// Requires a non-null registration.
		currentJobReg.setNote(noteText);
	}

	private static final String ContainerCachePrefix = "containerNo-";

	/**
	 * Without a detail row for this registration and line, the value is kept in Cache under the
	 * key read back in createFragmentView; otherwise it is written to that row, and success needs
	 * at least one updated row. A null job or any exception returns false.
	 */
	private boolean cacheSavePrUpdateDbContainerNo(JobDetails job, String container) {
		boolean updated = false;
		if (job != null) {
			try {
				RouteScheduleJobRegDetail detail = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getSingleByJobRegGuidAndjobDetail(currentJobReg.getRegGuid(), job.getKey());
				if (detail == null) {
					// Gem det i cache
					String container_key = ContainerCachePrefix + job.getKey() + "-"+currentJob.getOrderNo();
					Cache.getInstance().addToCache(container_key, container);
					updated = true;
				} else {
					// Gem den i DB
					int rows = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().UpdateContainerNo(container, detail.getKey());
					if (rows > 0) {
						updated = true;
					}
				}
			} catch (Exception ex) {
				ex.toString();
			}
		}
		return updated;
	}

	private static final String WayBillCachePrefix = "waybill-";

	/**
	 * Works the same way as the container version: Cache under the waybill key when no detail row
	 * exists, or else a database update that must change at least one row.
	 */
	private boolean cacheSaveOrUpdateDbWaybill(JobDetails job, String waybill) {
		boolean updated = false;
		if (job != null) {
			try {
				RouteScheduleJobRegDetail detail = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getSingleByJobRegGuidAndjobDetail(currentJobReg.getRegGuid(), job.getKey());
				if (detail == null) {
					// Gem det i cache
					String key = WayBillCachePrefix + job.getKey() + "-"+currentJob.getOrderNo();
					Cache.getInstance().addToCache(key, waybill);
					updated = true;
				} else {
					// Gem den i DB
					int rows = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().UpdateWayBill(waybill, detail.getKey());
					if (rows > 0) {
						updated = true;
					}
				}
			} catch (Exception ex) {
				ex.toString();
			}
		}
		return updated;
	}

	/**
	 * Inserts a detail row built from the line's preset quantity, waybill and container, and only
	 * when none exists; an existing row gives false. A positive id from insertEntity counts as
	 * success.
	 */
	private boolean saveJobDetailWithPreValue(JobDetails job) {
		boolean updated = false;
		if (job != null && job.getQuantity() > 0) {
			RouteScheduleJobRegDetail detail = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getSingleByJobRegGuidAndjobDetail(currentJobReg.getRegGuid(), job.getKey());
			if (detail == null) {
				detail = new RouteScheduleJobRegDetail();
				detail.setRouteScheduleJobRegGuid(currentJobReg.getRegGuid());
				detail.setProductId(job.getProductId());
				detail.setUnit(job.getUnit());
				detail.setQuantity(job.getQuantity());
				if (job.getWayBill() != null) {
					detail.setWayBill(job.getWayBill());
				}
				if (job.getContainerId() != null) {
					detail.setContainerNo(job.getContainerId());
				}
				detail.setUserCreated(RouteScheduleJobRegDetail.USER_CREATED_NO); // 2=No
				int jdID =Integer.parseInt(job.getKey());
				detail.setJobDetail(jdID);
				long res = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().insertEntity(detail);
				if (res > 0) {
					updated = true;
				}
			}
		}
		return updated;

	}

	/**
	 * Inserts a new detail row or updates the quantity of the existing one. User-created lines
	 * store the user job detail id and their note; other lines store their own key as the job
	 * detail. Insert success needs an id above 0 and update success at least one row, while a null
	 * job or any exception returns false.
	 */
	private boolean saveJobDetailToDB(JobDetails job, double quantity) {
		boolean updated = false;
		if (job != null) {
			try {
				RouteScheduleJobRegDetail detail = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getSingleByJobRegGuidAndjobDetail(currentJobReg.getRegGuid(), job.getKey());
				if (detail == null) {
					detail = new RouteScheduleJobRegDetail();
					detail.setRouteScheduleJobRegGuid(currentJobReg.getRegGuid());
					detail.setProductId(job.getProductId());
					detail.setUnit(job.getUnit());
					detail.setQuantity(quantity);
					if (job.getWayBill() != null) {
						detail.setWayBill(job.getWayBill());
					}
					if (job.getContainerId() != null) {
						detail.setContainerNo(job.getContainerId());
					}
					if(job.isUserCreated()){
						detail.setUserCreated(RouteScheduleJobRegDetail.USER_CREATED_YES); //1=yes
						detail.setJobDetail(Integer.parseInt(job.getUserJobDetailId()));
						detail.setNote(job.getNote());
					}else{
						detail.setUserCreated(RouteScheduleJobRegDetail.USER_CREATED_NO); // 2=No
						detail.setJobDetail(Integer.parseInt(job.getKey()));
					}
					
					
					long res = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().insertEntity(detail);
					if (res > 0) {
						updated = true;
					}
				} else {
					// Gem den i DB
					int rows = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().UpdateQuantity(quantity, detail.getKey());
					if (rows > 0) {
						updated = true;
					}
				}
			} catch (Exception ex) {
				ex.toString();
			}
		}
		return updated;
	}

}
