/*
 * All five calls return at once, ignoring their arguments.
 */
package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics service's SDK, which no package registry serves. It reports nothing:
 * each call only lets the launcher run as it would with the SDK present.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void update(Context context) {
	}

	public static void setReportPolicy(int policy) {
	}
}
