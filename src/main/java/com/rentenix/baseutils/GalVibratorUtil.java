package com.rentenix.baseutils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动工具
 * 
 */
public class GalVibratorUtil {
	/**
	 * 震动功能
	 * 
	 * @param milliseconds 震动时间ms
	 */
	public static void DoVibrating(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	/**
	 * 长震动
	 * @param pattern  震动的模式
	 * @param repeat  重复开始的下标,-1表示不重复
	 */
	public static void DoLongVibrating(Context context, long[] pattern,int repeat) {
		// pattern alternates wait and vibrate durations in ms, starting with a wait. repeat is an
		// index into pattern, and -1 plays it once.
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, repeat);		
	}
}
