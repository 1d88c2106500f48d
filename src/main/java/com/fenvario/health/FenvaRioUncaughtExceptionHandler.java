/*
 * Receives exceptions that no code catches on the thread it is installed for and passes the thread
 * and throwable to application.reportCrash.
 */
package com.fenvario.health;

class FenvaRioUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	final FenvaRioApplication application;
	
	FenvaRioUncaughtExceptionHandler(FenvaRioApplication application) {
		this.application = application;
	}

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	application.reportCrash(thread, ex);
    }
    
};
