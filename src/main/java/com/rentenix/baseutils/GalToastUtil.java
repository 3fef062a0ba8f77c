/*
 * Shows short toasts through a given Context at the default, centred, top or bottom position, or
 * with a caller-supplied view.
 */
package com.rentenix.baseutils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class GalToastUtil {

	public static void def(String str,Context ct) {
		Toast.makeText(ct, str, Toast.LENGTH_SHORT).show();
	}	
	
	/**
	 * Posts the toast to the handler's thread and builds it with the application instance, so
	 * callers on a background thread need no Context.
	 */
	public static void def(String str,Handler handler){
		handler.post(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(GalApplication.getInstance(), str, Toast.LENGTH_SHORT).show();				
			}
		});
	}
	public static void center(String str,Context ct) {
		Toast toast = Toast.makeText(ct, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}	
	
	public static void top(String str,Context ct) {
		Toast toast = Toast.makeText(ct, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}	
	public static void bottom(String str,Context ct) {
		Toast toast = Toast.makeText(ct, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}	
	
	/**
	 * 自定义View,类似于Dialog,像气泡遮住视图一样
	 * 
	 * @param view
	 * @param str
	 * @param ct
	 */
	public static void view(View view,String str,Context ct) {
		Toast toast = new Toast(ct);
		// Offsets are in pixels, placing the view 12 from the right edge and 40 down from the top.
		toast.setGravity(Gravity.RIGHT | Gravity.TOP, 12, 40);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();	

	}
}
