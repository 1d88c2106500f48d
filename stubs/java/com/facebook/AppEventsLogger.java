package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 3.x AppEventsLogger: the activities report their start and stop,
 * and this stand-in records nothing.
 */
public class AppEventsLogger {

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
