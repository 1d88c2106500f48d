/*
 * Builds a question search screen. loadTypefaces creates the network checker, database helper and
 * views, and restyles the SearchView's inner text field and icon; loadSession then wires the
 * search, focus and voice listeners. onCreate starts SearchQuestionsTask only when a network is
 * available and otherwise shows an alert. showSuggestions turns the suggestions list into a
 * two-column cursor for the SearchView, and onActivityResult puts the first speech recognizer
 * result into the query and submits it.
 */
package com.fenvario.health;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenvario.health.adapters.QuestionsAdapter;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description:	Activity class implementation to provide all the user questions and search options
 */
public class MyQuestionsActivity extends BaseActivity{
	
	ListView questionList;
	TextView titleText;
	SearchView searchView;
	AutoCompleteTextView searchText;
	TextView speechMic;
	QuestionsAdapter questionAdapter;
	DateHelper questionDatabase;
	ArrayList<HashMap<String, String>> questions;
	NetworkChecker connectionDetector;
	String query;
	/**
	 * Used as a switch case label in onActivityResult, which is allowed because a final field set
	 * from a literal is a compile-time constant; it has the same value as the literal checked
	 * there.
	 */
	private final int speechRequestCode = 100;
	
	/**
	 * Not assigned in this class; it must hold a list before showSuggestions runs, since that
	 * method reads its size.
	 */
	List<String> suggestions;
	
	/**
	 * Method to load all the views & layouts and implement typeface for all the views.
	 */
	
	private void loadTypefaces() {
		connectionDetector = new NetworkChecker(this);
		
		questionDatabase = new DateHelper(this);
		questions = new ArrayList<>();
		
		questionList = (ListView) findViewById(R.id.lstview_myquestionslist);
		titleText = (TextView) findViewById(R.id.tview_myquestions);
		
		speechMic = (TextView) findViewById(R.id.tview_speechmic);
		speechMic.setVisibility(View.INVISIBLE);
		
		//Setting search view and related attributes
		searchView = (SearchView) findViewById(R.id.srchview_search);
		// The search text field has no id in the app's R class, so its platform id is looked up by
		// name at runtime.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    searchText = (AutoCompleteTextView) searchView.findViewById(id);
	    
		// getDimension already returns pixels, so the size is applied with the pixel unit to avoid
		// scaling it a second time.
		searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fields_textsize));
	    searchText.setTextColor(Color.WHITE);
	    searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	    searchText.setHintTextColor(Color.WHITE);
	    searchText.setTypeface(robotoLightItalicFont);
		
		int idd = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
		ImageView icon = (ImageView)searchView.findViewById(idd);
		icon.setImageResource(R.drawable.icon_search);
		
		// Resets the cursor drawable of the search text field
		try {
			    // This is a private framework field reached by reflection; if it cannot be found
			    // or set, the exception is logged and the rest of setup still runs.
			    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			    f.setAccessible(true);
			    f.set(searchText, 0);
		}
		catch(Exception e) {
			LogDispatcher.dispatchException(e);
		}
		
		titleText.setTypeface(robotoThinFont);
	}
	
	/**
	 * Method to load all the event listeners.
	 */
	
	private void loadSession() {
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
	    
	    // Hands the SearchView this activity's searchable configuration, looked up by component
	    // name.
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(
	    getComponentName()));
	    
	    searchView.setOnQueryTextListener(new SearchQueryListener(this));
	    searchText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
	    speechMic.setOnClickListener(new VoiceSearchClickListener(this));
	}
	
	/**
	 * @description: Method to show suggestions for the given query using suggestion provider.	
	 */
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showSuggestions() {
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		// Cursor-based suggestion adapters need a column named "_id".
    		String[] columnNames = {"_id", "text"};
    	    Object[] columnValues = {0, "default"};
    	    
    	    final MatrixCursor c = new MatrixCursor(columnNames);
    	    // Each suggestion becomes one row whose id is its list index, so ["diet", "sleep"]
    	    // gives rows (0, "diet") and (1, "sleep"); one values array is refilled for every row.
    	    for (int i = 0; i<suggestions.size();i++) {
    	        columnValues[0] = i; 
    	        columnValues[1] = suggestions.get(i);
    	        c.addRow(columnValues);
    	    }
    	    SearchItemAdapter adapter = new SearchItemAdapter(this,MyQuestionsActivity.this,c,suggestions);
    	    searchView.setSuggestionsAdapter(adapter);
    	    
    	    searchView.setOnSuggestionListener(new SearchSuggestionListener(this));
    	}
	}
	
	/**
	 * Method to listen the speech inputs given by the user.
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The outer test already limits this to request 100 with RESULT_OK, so inside the switch
		// only the null check on data can still fail.
		if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			switch (requestCode) {
		    case speechRequestCode: {
		        if (resultCode == RESULT_OK && null != data) {
		
		            ArrayList<String> result = data
		            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		
		            // Search with the first string the recognizer returned
		            searchView.setQuery(result.get(0), true);
		            // Puts the cursor after the spoken text so further typing appends to it.
		            searchText.setSelection(searchText.getText().length());
		            
		            // Asks for the soft keyboard to be shown once the voice result has arrived.
		            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		        }
		        break;
		    }
		}
		}
	}
	
	/**
	 * Activity life cycle callback method
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myquestions_activity);
		// loadTypefaces must run first because it creates the views and connectionDetector that
		// loadSession and the network check below use.
		loadTypefaces();
		loadSession();
		
		if(connectionDetector.isNetworkAvailable()) {
			new SearchQuestionsTask(this).execute();
		}
		else {
			LogDispatcher.dispatch(this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
		}
	}
}
