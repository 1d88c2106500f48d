/*
 * Appends log entries to FenvaRio_Log.txt in a FenvaRio folder on external storage: logException
 * writes the exception's stack trace text and logMessage writes the given string, by identical
 * steps. Each call rereads the storage state, creates the folder and file when missing, then
 * opens, writes and closes its own append writer. Nothing is written unless storage is mounted
 * read-write, and failures are only printed. show does nothing.
 */
package com.fenvario.health.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;

public class FileLogger implements Logger{
	public static FileHandler fileHandler;
	/**
	 * Static, so shared by every instance; each log call resets both from the state it has just
	 * read.
	 */
	static boolean mediaAvailable, mediaWritable;
	static String storageState = Environment.getExternalStorageState();
	String logFileName = "FenvaRio_Log";
	private PrintWriter writer;

	static {
		fileHandler = null;
		mediaAvailable = false;
		mediaWritable = false;
	}
	
	public void logException(Exception e) {
		String ErrorMessage = Log.getStackTraceString(e);
		// Reread on each call because storage can be mounted or removed while the app runs.
		storageState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			mediaAvailable = true;
			mediaWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			mediaAvailable = true;
			mediaWritable = false;
		} else {
			mediaAvailable = false;
			mediaWritable = false;
		}

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "FenvaRio");
		// Only a read-write mount gets this far; read-only or missing storage makes the call do
		// nothing.
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {

			if (!mediaStorageDir.exists()) {
				// create the storage directory if it does not exist

				Log.d("Dir Created:", "Directory is created");
				mediaStorageDir.mkdir();
			} else
				Log.i("Directory:", "Already exists.!!");
			File file = new File(mediaStorageDir, logFileName + ".txt");

			if (!file.exists()) {
				try {
					Log.d("File Create:", "Log File Created ");
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {

				// Append mode, so entries accumulate across calls and runs.
				writer = new PrintWriter(new FileWriter(file, true));
				Date logTime = new Date();
				Calendar logCal = Calendar.getInstance();
				logCal.setTime(logTime);
				// Fields are unpadded, and the month adds one because Calendar months start at
				// zero; HOUR is the 12-hour field with no AM/PM, so 14:05:09 appears as 2:5:9. No
				// space follows "Logged at".
				String logTS = "Logged at"
						+ logCal.get(Calendar.DATE)
						+ "-"
						+ (logCal.get(Calendar.MONTH) + 1)
						+ "-"
						+ logCal.get(Calendar.YEAR)
						+ " , "
						+ String.valueOf(logCal.get(Calendar.HOUR)
								+ ":"
								+ logCal.get(Calendar.MINUTE)
								+ ":"
								+ logCal.get(Calendar.SECOND)
								+ "\n");
				writer.write(logTS);
				writer.write(ErrorMessage);
				// The -- line ends each entry, separating it from the next appended one.
				writer.println("--");
				writer.flush();
				writer.close();
				Log.i("File:", "Data written on File.!!");
			}

			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Same storage checks, file and entry layout as logException, with the message text in place
	 * of the stack trace.
	 */
	public void logMessage(String message) {
		String ErrorMessage = message;
		storageState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			mediaAvailable = true;
			mediaWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			mediaAvailable = true;
			mediaWritable = false;
		} else {
			mediaAvailable = false;
			mediaWritable = false;
		}

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "FenvaRio");
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {

			if (!mediaStorageDir.exists()) {
				// create the storage directory if it does not exist

				Log.d("Dir Created:", "Directory is created");
				mediaStorageDir.mkdir();
			} else
				Log.i("Directory:", "Already exists.!!");
			File file = new File(mediaStorageDir, logFileName + ".txt");

			if (!file.exists()) {
				try {
					Log.d("File Create:", "Log File Created ");
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {

				writer = new PrintWriter(new FileWriter(file, true));
				Date logTime = new Date();
				Calendar logCal = Calendar.getInstance();
				logCal.setTime(logTime);
				String logTS = "Logged at"
						+ logCal.get(Calendar.DATE)
						+ "-"
						+ (logCal.get(Calendar.MONTH) + 1)
						+ "-"
						+ logCal.get(Calendar.YEAR)
						+ " , "
						+ String.valueOf(logCal.get(Calendar.HOUR)
								+ ":"
								+ logCal.get(Calendar.MINUTE)
								+ ":"
								+ logCal.get(Calendar.SECOND)
								+ "\n");
				writer.write(logTS);
				writer.write(ErrorMessage);
				writer.println("--");
				writer.flush();
				writer.close();
				Log.i("File:", "Data written on File.!!");
			}

			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void show(Context context, String header, String description) {
	}
}
