package com.fenvario.health.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/*
 * This class act as a holder for family history item views
 */

class FamilyHistoryHolder {
	/**
	 * These are the cached row views, stored as the row's tag by FamilyHistoryAdapter.
	 */
	TextView familyHistoryText;
	ImageView deleteButton;
}
