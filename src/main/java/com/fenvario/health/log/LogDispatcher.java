/*
 * Static fan-out for logging: setListeners builds the Logger list from type codes, and each
 * dispatch method passes its call to every listed logger in order. With an empty list, dispatches
 * do nothing.
 */
package com.fenvario.health.log;

import android.content.Context;

import java.util.ArrayList;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class LogDispatcher{
	private static ArrayList listeners = new ArrayList();
	
	public static void dispatch(Context context, String title, String message)
	  {
	    int size = LogDispatcher.listeners.size();
	    for (int i = 0; i < size; i++)
	    {
	      Logger logger = (Logger)LogDispatcher.listeners.get(i);
	      logger.show(context, title, message);
	    }
	  }
	
	public static void dispatchException(Exception e){
		int size = LogDispatcher.listeners.size();
	    for (int i = 0; i < size; i++)
	    {
			Logger logger = (Logger)LogDispatcher.listeners.get(i);
			logger.logException(e);
	    }
	}
	
	public static void dispatchMessage(String message){
		int size = LogDispatcher.listeners.size();
	    for (int i = 0; i < size; i++)
	    {
			Logger logger = (Logger)LogDispatcher.listeners.get(i);
			logger.logMessage(message);
	    }
	}
	
	public static void setListeners(ArrayList loggerTypes){
		// Clearing first makes each call replace the previous set.
		LogDispatcher.listeners.clear();
	    int size = loggerTypes.size();
	    for (int i = 0; i < size; i++){
	    	// Elements must be Integers: 1000 adds a FileLogger, 1001 adds a DialogLogger, and
	    	// others are skipped; a repeated code adds a second logger that gets every call too.
	    	switch ((Integer) loggerTypes.get(i)){
	        case 1000:
	        	LogDispatcher.listeners.add(new FileLogger());
	        	break;
	        case 1001:
	        	LogDispatcher.listeners.add(new DialogLogger());
	        	break;
			default:
				break;
	        }
	    }
	}
}
