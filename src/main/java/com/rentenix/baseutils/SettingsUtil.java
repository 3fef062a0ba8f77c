package com.rentenix.baseutils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;

public class SettingsUtil {
	/**
	 * Toasts are queued, so their messages appear after the settings calls have already run. Only
	 * the GPS step catches an exception (a refused secure write); one that throws in any other
	 * step skips every later step and message.
	 */
	public static void OneKeySaveEnergy(Activity ct) {
		GalToastUtil.center("正在优化为单任务模式...", ct);
		setSingleProcess(ct);
		GalToastUtil.center("正在优化网络设置...", ct);
		setNetWork(ct);
		GalToastUtil.center("正在优化屏幕亮度...", ct);
		setBrightness(ct);
		GalToastUtil.center("正在优化屏幕待机时间...", ct);
		setScreenTimeout(ct);
		GalToastUtil.center("正在优化动画效果...", ct);
		setAnimation(ct);
		GalToastUtil.center("正在优化按键音量设置...", ct);
		setVolume(ct);
		GalToastUtil.center("正在优化按键震动设置...", ct);
		setVibrate(ct);
		GalToastUtil.center("正在调试设置...", ct);
		setUSBConnect(ct);
		GalToastUtil.center("正在关闭蓝牙...", ct);
		setBlueTooth(ct);
		GalToastUtil.center("正在关闭GPS...", ct);
		setGPS(ct);
		GalToastUtil.center("恭喜你,一键省电设置完毕", ct);
	}

	private static void setAnimation(Activity ct) {

	}

	/**
	 * 设置单任务
	 * 
	 * @param ct
	 */
	private static void setSingleProcess(Activity ct) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ct);
		// The three flags are written together in one commit to the default preferences.
		sp.edit().putBoolean("single_process", true).putBoolean("double_launcher", false).putBoolean("use_systembg", false).commit();
	}

	/**
	 * 设置声音
	 * 
	 * @param ct
	 */
	private static void setVolume(Activity ct) {
		AudioManager am = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 changes the volume without showing UI or playing a sound. Key clicks play on the
		// system stream and dial pad tones on the DTMF stream; media and ringer are left alone.
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
		am.setStreamVolume(AudioManager.STREAM_DTMF, 0, 0);
	}

	/**
	 * 设置关屏时间
	 * 
	 * @param ct
	 */
	private static void setScreenTimeout(Activity ct) {
		// 60000 ms is a one-minute timeout. Writing Settings.System values needs the
		// WRITE_SETTINGS permission.
		Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	/**
	 * 设置震动开关
	 * 
	 * @param ct
	 */
	private static void setVibrate(Activity ct) {
		Settings.System.putInt(ct.getContentResolver(), Settings.System.VIBRATE_ON, 0);
	}

	/**
	 * 设置USB connect
	 * 
	 * @param ct
	 */
	private static void setUSBConnect(Activity ct) {
		// 0 clears stay-on-while-plugged-in, so the screen can still turn off while charging.
		Settings.System.putInt(ct.getContentResolver(), Settings.System.STAY_ON_WHILE_PLUGGED_IN, 0);
	}

	/**
	 * 设置GPS
	 * 
	 * @param ct
	 */
	private static void setGPS(Activity ct) {
		// Leaves only the network provider allowed, which turns GPS off. The setting lives in the
		// secure table, which only a system install may write; elsewhere this step is skipped.
		try {
			Settings.Secure.putString(ct.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
		} catch (SecurityException e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * 设置蓝牙开关
	 * 
	 * @param ct
	 */
	private static void setBlueTooth(Activity ct) {
		// Null on devices without Bluetooth.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt != null) {
			bt.disable();
		}
	}

	/**
	 * 设置亮度
	 * 
	 * @param ct
	 */
	private static void setBrightness(Activity ct) {
		// Mode 0 is manual, so the fixed level applies. 76 of 255 is about 0.3, which matches the
		// window's screenBrightness below.
		Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 76);
		// The window brightness applies to this activity's window.
		final WindowManager.LayoutParams lp = ct.getWindow().getAttributes();
		lp.screenBrightness = 0.3f;
		ct.getWindow().setAttributes(lp);
		ct.getWindow().makeActive();
	}

	/**
	 * 设置网络
	 * 
	 * @param ct
	 */
	private static void setNetWork(Activity ct) {
		// The null check covers devices without the Wi-Fi service.
		WifiManager wm = (WifiManager) ct.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			wm.setWifiEnabled(false);
		}
	}
}
