package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.PrivateMsgReplyAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

/**
 * @description:	Class implementation to show sent message details.It also provides option to reply to the sent message box
 */
public class SentMsgDetailsActivity extends BaseActivity{
	
	TextView titleText;
	TextView dateLabel;
	TextView categoryLabel;
	TextView fullMessage;
	TextView replyButton;
	HttpJsonClient stringHelper = new HttpJsonClient();
	EditText replyInput;
	ListView replyList;
	NetworkChecker connectionDetector;
	PrivateMsgReplyAdapter repliesAdapter;
	/**
	 * Starts empty in loadTypefaces; FetchReplyTask is started only when online.
	 */
	ArrayList replies;
	String dateText,messageText,category;
	String pmsgId,doctorId,imageUrl,categoryId,replyText;
	
	/**
	 * Method to load all the views and read the message details from the intent.
	 */
	
	private void loadTypefaces() {
		connectionDetector = new NetworkChecker(this);
		
		replies = new ArrayList();
		
		titleText = (TextView) findViewById(R.id.tview_sentbox);
		dateLabel = (TextView) findViewById(R.id.tview_msgdate);
		categoryLabel = (TextView) findViewById(R.id.tview_catagory);
		fullMessage = (TextView) findViewById(R.id.tview_fullmsg);
		replyButton = (TextView) findViewById(R.id.tview_replybtn);
		replyInput = (EditText) findViewById(R.id.edtxt_writereply);
		replyList = (ListView) findViewById(R.id.lstview_sentmsgreplylist);
		
		Intent replyIntent = getIntent();
		
		// The extra keys must match the names used by whoever starts this activity. A missing
		// extra yields null.
		pmsgId = replyIntent.getStringExtra("strPMsgId");
		messageText = replyIntent.getStringExtra("strMessege");
		category = replyIntent.getStringExtra("strCategory");
		categoryId = replyIntent.getStringExtra("strCategoryId");
		dateText = replyIntent.getStringExtra("strDate");
		doctorId = replyIntent.getStringExtra("strDoctorId");
		imageUrl = replyIntent.getStringExtra("strImage");		
		
		// The labels are filled straight from the intent values, with no network call.
		dateLabel.setText(dateText);
		categoryLabel.setText(category);
		fullMessage.setText(messageText);
	}
	
	/**
	 * Method to implement typeface for all the views.
	 */
	
	private void loadSession() {
		titleText.setTypeface(robotoThinFont);
		dateLabel.setTypeface(robotoLightItalicFont);
		categoryLabel.setTypeface(robotoLightItalicFont);
		fullMessage.setTypeface(robotoLightItalicFont);
		replyButton.setTypeface(robotoRegularFont);
		replyInput.setTypeface(robotoLightItalicFont);
	}
	
	/**
	 * Method to load the event listener of the reply button.	
	 */
	
	private void setListeners() {
		replyButton.setOnClickListener(new SentMsgReplyClickListener(this));
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sentmsgdetail_activity);
		
		// Order matters: loadTypefaces assigns the views and connectionDetector that loadSession,
		// setListeners and the network check use.
		loadTypefaces();
		loadSession();
		setListeners();
		// Replies are fetched only when online; otherwise an alert is shown and the reply list
		// stays empty.
		if(connectionDetector.isNetworkAvailable()) {
			new FetchReplyTask(this).execute(new String[0]);
		}
		else {
			LogDispatcher.dispatch(this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
		}
	}

}
