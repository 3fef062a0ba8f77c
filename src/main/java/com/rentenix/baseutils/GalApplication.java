/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until the application has been created.
 */
package com.rentenix.baseutils;

import android.app.Application;

public class GalApplication extends Application {

	private  static GalApplication instance = null;  


	
	public static GalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
