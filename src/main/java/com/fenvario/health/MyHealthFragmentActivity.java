package com.fenvario.health;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

/**
 * <p>
 * The My Health Fragment Activity extends from Base Activity class and manages the display of My Health Section related pages.
 * </p>
 * <p>
 * The pages are floated by My Health Fragment Pager Adapter and scrolled between pages using gestures.
 * </p>
 */
public class MyHealthFragmentActivity extends BaseActivity {
	
	private ViewPager pager;
	private MyHealthPagerAdapter pagerAdapter;
	PageIndicator indicator;

	/**
	 * Sets the current pager position to the supplied index 
	 */
	public void setCurrentPage(int index, boolean animateMove)
	{
		// The index goes straight to the ViewPager, which clamps values outside the adapter's page
		// range.
		pager.setCurrentItem(index, animateMove);
	}
	
	/**
	 * Handles the back button related event. Traverses the pager to the previous view if available; closes the activity on the first page.
	 */	
	@Override
	public void onBackPressed()
	{
		int pagePosition = pager.getCurrentItem();
			
		// Back moves one page at a time with animation and finishes only from page 0. The default
		// back handling is never called.
		if(pagePosition >= 1)
		{
			pager.setCurrentItem(pagePosition-1, true);
		}
		else
		{
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhealth_fragmrntactivity);
		
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter must be set before the indicator is bound, because setViewPager expects a
        // pager that already has an adapter.
        pagerAdapter = new MyHealthPagerAdapter(this,getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        
        indicator = (IconPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
