/*
 * Shows one question and its replies. onCreate looks up the views, reads the message and category
 * ids from the launching intent, sets fonts and attaches the reply handler. If a network is
 * available, it starts FetchQuestionDetailsTask and FetchRepliesTask, each given this activity.
 * Otherwise it reports the no-internet message through LogDispatcher.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.ReplyAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

/**
 * The font fields used here come from BaseActivity.
 */
public class MyQuesDetailsActivity extends BaseActivity {

	// define variables

	// define variables - texts

	TextView titleView, questionView, questionHeader, questionDateView,
			replyButton;

	EditText replyInput;

	HttpJsonClient utils;

	ListView replyListView;

	String messageId, categoryId, questionTitle, questionBody,
			questionDate;

	ReplyAdapter replyAdapter;
	ArrayList replyList;
	NetworkChecker connectionDetector;
	DateHelper dateHelper;
	/** initialises helpers and views **/
	private void loadTypefaces() {

		dateHelper = new DateHelper(getApplicationContext());
		connectionDetector = new NetworkChecker(this);

		utils = new HttpJsonClient();

		replyList = new ArrayList();

		Intent intent = getIntent();

		// getStringExtra returns null when an extra is missing. Both ids are read here, before
		// either task starts.
		messageId = intent.getStringExtra("strMsgId");
		categoryId = intent.getStringExtra("strCatId");

		// texts view

		titleView = (TextView) findViewById(R.id.tview_myqusdetail);
		questionView = (TextView) findViewById(R.id.tview_question);
		questionHeader = (TextView) findViewById(R.id.tview_questionheader);

		questionDateView = (TextView) findViewById(R.id.tview_questiondate);
		replyInput = (EditText) findViewById(R.id.edtxt_writereply);

		replyButton = (TextView) findViewById(R.id.tview_replybtn);

		// list view
		replyListView = (ListView) findViewById(R.id.lstview_replylist);

	}

	/** loads typefaces **/
	private void loadSession() {

		titleView.setTypeface(robotoThinFont);
		questionView.setTypeface(robotoLightItalicFont);
		questionHeader.setTypeface(robotoLightItalicFont);

		questionDateView.setTypeface(robotoLightItalicFont);
		replyInput.setTypeface(robotoLightItalicFont);

		replyButton.setTypeface(robotoLightItalicFont);
	}

	/** attaches the reply click listener **/
	private void setListeners() {

		replyButton.setOnClickListener(new SendReplyClickListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myquesdetails_activity);

		loadTypefaces();

		loadSession();

		setListeners();

		// Network access is checked only once, at creation. Without a network, neither task runs
		// and the screen keeps only its layout text.
		if (connectionDetector.isNetworkAvailable()) {

			// load question details and replies
			new FetchQuestionDetailsTask(this)
					.execute();

			new FetchRepliesTask(this).execute();

		} else {

			LogDispatcher.dispatch(this,
					getResources().getString(R.string.alertheader_str),
					getResources().getString(R.string.no_internet_str));
		}
	}

}
