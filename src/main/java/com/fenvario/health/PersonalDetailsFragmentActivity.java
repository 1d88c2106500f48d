package com.fenvario.health;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

/**
 * @description:	Activity class which adds view pager indicator to the view pager items
 */
public class PersonalDetailsFragmentActivity extends FragmentActivity{
	
	/**
	 * Indicator shown on top of the view pager items.
	 */
	PageIndicator pageIndicator;
	private PersonalDetailsPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	SessionManager sessionManager;
	/**
	 * Static, so it keeps the last value set even across instances. initSession assigns it.
	 */
	public static String userId;
	
	/**
	 * Method for initializing the session for the patient.
	 */
	
	private void initSession() {
		try{
			sessionManager = new SessionManager(this);
			// Login is required before the session details are read.
			sessionManager.requireLogin();
			userId = (String) sessionManager.getSessionDetails().get(SessionManager.patientIdKey);
		}
		catch(Exception e) {
			// On failure userId keeps its previous value, which may be null.
			LogDispatcher.dispatchException(e);
		}
	}
	
	public void setCurrentPage(int index,boolean animateMove) {
		// animateMove is passed as ViewPager's smoothScroll argument.
		viewPager.setCurrentItem(index,animateMove);
	}
	
	@Override
	public void onBackPressed() {
		// Back is consumed so the user cannot leave the pager with the back key.
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.myhealth_fragmrntactivity);
		
		// userId is set before the pager adapter and its pages are created.
		initSession();
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		pagerAdapter = new PersonalDetailsPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		pageIndicator = (IconPageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
	}
	
	/**
	 * Activity life cycle callback method
	 */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
