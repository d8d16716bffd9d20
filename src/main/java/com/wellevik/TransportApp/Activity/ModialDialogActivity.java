/*
 * Shows stored messages one at a time in a dialog that must be answered. The user picks a reply
 * option from a list of enum type 16 and may add a comment. OK saves a MessageReply, deletes the
 * answered message, then loads the next first message. When no messages are left, it cancels the
 * app notification and finishes. The chosen position, comment and message id survive recreation
 * through instance state, and back only hides the keyboard.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.ModialDialogAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.Message;
import com.wellevik.TransportApp.model.MessageReply;

import java.util.Calendar;

public class ModialDialogActivity extends Activity {

	private ListView _options;
	private Button _ok;
	private Button _txtDone;
	private TextView _msgNumber;
	private TextView _msgTxt;
	private EditText _commitEditText;
	private Message _currentMsg;
	private ScrollView _scrollview;
	
	/**
	 * A value of -1 means no reply option is picked or no message is loaded; each value is saved
	 * only when it is 0 or more.
	 */
	private int _currentPosition = -1;
	private int _currentMsgId = -1;
	
	private static final String POS_KEY = "pos";
	private static final String TXT_KEY = "txt";
	private static final String MSG_KEY = "msgid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modial_dialog_activity);
		// Touching outside the dialog does not close it.
		setFinishOnTouchOutside(false); 
		_options = (ListView)findViewById(R.id.modial_listview);
		_ok = (Button)findViewById(R.id.modial_ok_btn);
		_msgTxt = (TextView)findViewById(R.id.modial_office_text);
		_txtDone = (Button)findViewById(R.id.modial_btn_donetxt);
		_msgNumber = (TextView)findViewById(R.id.modial_txt_numberofmsg);
		_commitEditText = (EditText)findViewById(R.id.modial_edit_txt);
		_scrollview = (ScrollView)findViewById(R.id.modial_scrollview);
		
		
		_ok.setOnClickListener(clickListener);
		_txtDone.setOnClickListener(clickListener);
	    ModialDialogAdapter adapter = new ModialDialogAdapter();
	    // enum type of the reply options
	    adapter.setData(DaoFactory.getInstance().getEnumDao().getAllEnumByType(16));
	    _options.setAdapter(adapter);
	    _options.setOnItemClickListener(itemClickListener);
	    // Restored before the message lookup so that a saved id decides which message is shown
	    // after recreation.
	    handleSavedData(savedInstanceState);
	   
	    _commitEditText.setOnFocusChangeListener(focusChangeListener);
		// A restored id reloads that message; otherwise the first stored message is loaded and its
		// id is remembered.
		if(_currentMsgId >= 0){
			_currentMsg = DaoFactory.getInstance().getMessageDao().getById(_currentMsgId);
		}else{
			_currentMsg = DaoFactory.getInstance().getMessageDao().getFirstMessage();
			if(_currentMsg != null){
				_currentMsgId = _currentMsg.getId();
			}
		}
		// With no message found, the text stays empty and the count is not set.
		if(_currentMsg != null){
			_msgTxt.setText(_currentMsg.getMessage());
			setNumberOfMessages();
		}
		
	
	}
	private void setNumberOfMessages(){
		long size = DaoFactory.getInstance().getMessageDao().getCountOfMessages();
		// For example, 3 messages show "3", while 1 or 0 show nothing.
		if(size>1){
			_msgNumber.setText(size + "");
		}else{
			_msgNumber.setText("");
		}
	
	}
	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this activity; it only hides the keyboard.
		closeKeypad();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// Keys are written only for real values, so the containsKey checks in handleSavedData keep
		// the defaults otherwise.
		if (_currentPosition >= 0) {
			outstate.putInt(POS_KEY, _currentPosition);
		}
		if (_commitEditText != null) {
			String comment = _commitEditText.getText().toString();
			if (!Utils.stringIsNullOrWhiteSpace(comment)) {
				outstate.putString(TXT_KEY, comment);
			}
		}

		if (_currentMsgId >= 0) {
			outstate.putInt(MSG_KEY, _currentMsgId);
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tap is only recorded; validation and saving read this position when OK is
			// pressed.
			_currentPosition = position;
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.modial_btn_donetxt:{
				closeKeypad();
			}break;
			case R.id.modial_ok_btn:{
				hideKeyboard();
				getNextOrClose();
			}break;
			}
		}
	};
	
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == R.id.modial_edit_txt){
				int orientation = getWindowManager().getDefaultDisplay().getRotation();
				// In landscape (rotation 90 or 270), gaining focus hides the list and message text
				// to make room for the editor and shows the done button; in portrait any focus
				// change restores the layout.
				if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
					if(hasFocus){
						_txtDone.setVisibility(View.VISIBLE);
						_options.setVisibility(View.GONE);
						_scrollview.setVisibility(View.GONE);
					}
				}else{
					_txtDone.setVisibility(View.GONE);
					_options.setVisibility(View.VISIBLE);
					_scrollview.setVisibility(View.VISIBLE);	
				}
			}
			}
	};
	
	private void center(){
		int listheight = _options.getHeight();
		int itemheight = _options.getChildAt(0).getHeight();
		_options.setSelectionFromTop(2, (listheight/2)-(itemheight/2));
	}

	/**
	 * Reverses the landscape editing layout and drops focus so the list and message text are
	 * visible again.
	 */
	private void closeKeypad() {
		hideKeyboard();
		_txtDone.setVisibility(View.GONE);
		_options.setVisibility(View.VISIBLE);
		_scrollview.setVisibility(View.VISIBLE);
		_commitEditText.clearFocus();
	}

	private void handleSavedData(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// Any failure while reading the bundle is swallowed and leaves the defaults in place.
			try {
				if(savedInstanceState.containsKey(POS_KEY)){
					int positon = savedInstanceState.getInt(POS_KEY);
					_currentPosition = positon;
					// setSelection only scrolls the list; validation relies on _currentPosition
					// set above.
					_options.setSelection(positon);
				}
				if(savedInstanceState.containsKey(TXT_KEY)){
					String comment = savedInstanceState.getString(TXT_KEY);
					_commitEditText.setText(comment);
				}
				if(savedInstanceState.containsKey(MSG_KEY)){
					_currentMsgId = savedInstanceState.getInt(MSG_KEY);
				}
			} catch (Exception e) {
			}
		}
	}

	private void getNextOrClose() {

		// With no option picked, a toast is shown and nothing is saved.
		if (!isValidData()) {
			Toast.makeText(this, R.string.modial_toast_notvalid_data,
					Toast.LENGTH_LONG).show();
		} else {
			boolean result = saveMsg();
			if (result) {
				// The answered message has been deleted, so the first remaining message is the
				// next one to show.
				Message msg = DaoFactory.getInstance().getMessageDao()
						.getFirstMessage();
				if (msg != null) {
					_currentMsgId = msg.getId();
					_currentPosition = -1;
					_options.setItemChecked(-1, true);
					_msgTxt.setText(msg.getMessage());
					_commitEditText.setText("");
					setNumberOfMessages();
					
				} else {
					_currentMsgId = -1;
					// No messages are left, so the notification with AppConstants.NOTIFICATION_ID
					// is cancelled before the dialog closes.
					NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(AppConstants.NOTIFICATION_ID);
					finish();
				}
			}
		}
	}

	private boolean isValidData() {
		boolean result = true;
		// AdapterView returns null for a negative position, so the default -1 makes the data
		// invalid.
		com.wellevik.TransportApp.model.Enum replyOption = (com.wellevik.TransportApp.model.Enum) _options
				.getItemAtPosition(_currentPosition);
		if (replyOption == null) {
			result = false;
		}
		return result;
	}

	private boolean saveMsg() {
		MessageReply reply = new MessageReply();
		reply.setMessageId(_currentMsgId);
		com.wellevik.TransportApp.model.Enum replyOption = (com.wellevik.TransportApp.model.Enum) _options
				.getItemAtPosition(_currentPosition);
		if (replyOption != null) {
			// The enum key string is parsed to an int and stored as the answer.
			reply.setAnswer(Integer.parseInt(replyOption.getEnumkey()));
		}
		String comment = _commitEditText.getText().toString();
		// A blank comment is stored as an empty string.
		if (Utils.stringIsNullOrWhiteSpace(comment)) {
			comment = "";
		}
		reply.setAnswerNote(comment);
		reply.setAnswerDate(Calendar.getInstance().getTime());
		boolean result = false;
		long replyId = DaoFactory.getInstance().getMessageReplyDao()
				.insertMessageReply(reply);
		// The message is deleted only when the insert returns an id of 0 or more, so a failed
		// insert keeps the message for another try.
		if (replyId >= 0) {
			result = true;
			DaoFactory.getInstance().getMessageDao()
					.deleteMessageById(_currentMsgId);
		}
		return result;
	}

	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		// The keyboard is hidden only when some view has focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
