/*
 * Hosts the two registration pages in a ViewPager without a page indicator and maps the back
 * button onto paging: from the second page it slides back to the first, and otherwise it opens
 * LoginActivity and closes itself. onStart and onStop pair the analytics tracker and app event
 * logger calls with the activity's visible lifetime.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.facebook.AppEventsLogger;

/**
 * @description: Activity class implementation to show personal and system details fragments.
 */
public class RegistrationFragmentActivity extends FragmentActivity{

	/**
	 * RegistrationPagerAdapter class implementation.
	 */
	private RegistrationPagerAdapter pagerAdapter;
	/**
	 * View pager implementation to change the screen.
	 */
	private ViewPager viewPager;
	
	/**
	* (non-Javadoc)
	* @see android.app.Activity#onBackPressed()
	*/
	@Override
    public void onBackPressed() {
        int position = viewPager.getCurrentItem();
        // Only position 1 pages back; position 0, or any other position, leaves for the login
        // screen.
        if(position==1){
            viewPager.setCurrentItem(position-1,true);
        }else{
        	startActivity(new Intent(RegistrationFragmentActivity.this,LoginActivity.class));
        	finish();
        }
    }
	
	/**
	* (non-Javadoc)
	* @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noindiacator_fragmentactivity);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new RegistrationPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);		
	}
	
	/**
	* (non-Javadoc)
	* @see android.app.Activity#onDestroy()
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	* (non-Javadoc)
	* @see android.app.Activity#onStart()
	*/
	@Override
	public void onStart() {
	    super.onStart();
	    // Matched by activityStop and deactivateApp in onStop.
	    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	    AppEventsLogger.activateApp(this);
	}
	/**
	* (non-Javadoc)
	* @see android.app.Activity#onStop()
	*/
	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
		AppEventsLogger.deactivateApp(this);
	}
}
