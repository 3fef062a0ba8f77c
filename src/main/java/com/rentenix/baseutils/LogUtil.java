/*
 * Writes tagged messages to the Android log and appends debug and warning messages to a private
 * text file, using the Context stored by openLog. openLog must run before d, w or writeIntoFile,
 * because the file is opened through that Context.
 */
package com.rentenix.baseutils;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;

public class LogUtil {

	private static final boolean Log_IN_FILE = true;
	private static final boolean Log_WITH_TIME = false;

	private static final String LOG_TAG = "caldanex";
	private static final String LOG_FILE = "caldanex_logfile.txt";

	private static long curTime;

	private static Context mContext = null;

	public static void openLog(Context ctx) {
		mContext = ctx;
	}

	/**
	 * beginCal stores the start time; each Cal logs the milliseconds since the previous beginCal
	 * or Cal and then restarts the clock, so successive calls time successive steps.
	 */
	public static void beginCal(String info) {
		curTime = System.currentTimeMillis();
		d(info + new Time(curTime).toLocaleString());
	}

	public static void Cal(String info) {
		long curTime2 = System.currentTimeMillis();
		d(info + " cost " + (curTime2 - curTime));
		curTime = curTime2;
	}

	public static void i(String info) {
		Log.i(LOG_TAG, info);
	}

	public static void e(String info) {
		if (info != null) {
			Log.e(LOG_TAG, info);
		} else {
			Log.e(LOG_TAG, "info null");
		}
	}

	public static void w(String info) {
		
			Log.w(LOG_TAG, info);		
			writeIntoFile(LOG_TAG + " w: " + info);
		
	}

	public static void d(String info) {
		
			// Debug messages are sent to the Android log at warning level.
			Log.w(LOG_TAG, info);
			 writeIntoFile(LOG_TAG + " d: " + info);		

	}

	/**
	 * Appends to LOG_FILE in app-private storage and closes it again. Returns true only if the bytes
	 * were written.
	 */
	public static boolean writeIntoFile(String info) {
		info += "\n";
		boolean res = false;

		try {
			// MODE_APPEND creates the file if needed and keeps earlier lines; the
			// try-with-resources closes the stream after the write.
			FileOutputStream fOut = mContext.openFileOutput(LOG_FILE,
					Context.MODE_APPEND);
			try (fOut) {
				fOut.write(info.getBytes());
				res = true;
			} catch (IOException e) {
				Log.e(LOG_TAG, e.toString());
			}
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, e.toString());
		}

		return res;
	}

}
