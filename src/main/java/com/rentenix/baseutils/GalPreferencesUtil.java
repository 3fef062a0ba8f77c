/*
 * Reads and writes single typed values, or a whole map, in a SharedPreferences file picked by name
 * and mode on each call. Each typed reader returns the caller's default when the lookup throws,
 * and logs the message. Each writer returns false instead of throwing, and commits synchronously
 * before it returns.
 */
package com.rentenix.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 应用偏好设置相关工具
 */
public class GalPreferencesUtil {

	/**
	 * The default is returned both when the key is absent and when the stored value is not a
	 * String, because SharedPreferences then throws ClassCastException, which is caught here.
	 */
	public static String getPreferencesString(Context ct, String prefName,
			int mode, String key, String defValue) {
		String rs = defValue;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rs = sp.getString(key, defValue);
		} catch (Exception e) {
			// getMessage may be null; LogUtil.e logs a fixed text in that case.
			LogUtil.e(e.getMessage());
		}
		return rs;
	}

	public static int getPreferencesInt(Context ct, String prefName, int mode,
			String key, int defValue) {
		int rs = defValue;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rs = sp.getInt(key, defValue);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rs;
	}

	public static boolean getPreferencesBoolean(Context ct, String prefName,
			int mode, String key, boolean defValue) {
		boolean rs = defValue;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rs = sp.getBoolean(key, defValue);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rs;
	}

	public static float getPreferencesFloat(Context ct, String prefName,
			int mode, String key, float defValue) {
		float rs = defValue;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rs = sp.getFloat(key, defValue);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rs;
	}

	public static long getPreferencesLong(Context ct, String prefName,
			int mode, String key, long defValue) {
		long rs = defValue;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rs = sp.getLong(key, defValue);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rs;
	}

	/**
	 * Returns null rather than an empty map when the lookup throws, so callers must check for null
	 * before iterating.
	 */
	public static Map<String, ?> getPreferencesMap(Context ct, String prefName,
			int mode) {
		Map<String, ?> rsMap = null;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			rsMap = sp.getAll();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rsMap;
	}

	public static boolean writePreferenceString(Context ct, String prefName,
			int mode, String key, String value) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			sp.edit().putString(key, value).commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	/**
	 * A null Boolean fails when it is unboxed for putBoolean; the exception is caught and false is
	 * returned with nothing written.
	 */
	public static boolean writePreferenceBoolean(Context ct, String prefName,
			int mode, String key, Boolean value) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			sp.edit().putBoolean(key, value).commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	public static boolean writePreferenceInt(Context ct, String prefName,
			int mode, String key, int value) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			sp.edit().putInt(key, value).commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	public static boolean writePreferenceFloat(Context ct, String prefName,
			int mode, String key, float value) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			sp.edit().putFloat(key, value).commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	public static boolean writePreferenceLong(Context ct, String prefName,
			int mode, String key, long value) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			sp.edit().putLong(key, value).commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	/**
	 * All entries go into one editor that is committed once, so the map is saved as a single
	 * batch.
	 */
	public static boolean writePreferenceMap(Context ct, String prefName,
			int mode, Map<String, ?> map) {
		boolean rs = true;
		try {
			SharedPreferences sp = ct.getSharedPreferences(prefName, mode);
			SharedPreferences.Editor editor = sp.edit();
			Set<String> keys = map.keySet();
			// Only Integer, Boolean, Float, Long and String values are written; any other type,
			// including null and Double, is skipped without changing the result.
			for (String key : keys) {
				Object value = map.get(key);
				if (value instanceof Integer) {
					// The value passes through its text form, which parses back to the same
					// number, e.g. Integer 42 becomes "42" and then 42.
					editor.putInt(key, Integer.valueOf(String.valueOf(value)));
				} else if (value instanceof Boolean) {
					editor.putBoolean(key,
							Boolean.valueOf(String.valueOf(value)));
				} else if (value instanceof Float) {
					editor.putFloat(key, Float.valueOf(String.valueOf(value)));
				} else if (value instanceof Long) {
					editor.putLong(key, Long.valueOf(String.valueOf(value)));
				} else if (value instanceof String) {
					editor.putString(key, String.valueOf(value));
				}
			}
			// Nothing from the map is stored until this commit; an exception in the loop, such as
			// from a null map, returns false before any edit is saved.
			editor.commit();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

}
