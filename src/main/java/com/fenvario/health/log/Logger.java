/*
 * Contract each logging target implements: an on-screen message plus exception and text logging.
 */
package com.fenvario.health.log;

import android.content.Context;

public interface Logger {
	public void show(Context context, String header, String description);
	public void logException(Exception e);
	public void logMessage(String message);
}
