package com.selvomex.bbcommunity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the "SystemParamters" private preferences file, for values that must outlive a
 * logout (UserCtl.clearBylogout clears only UserParams). The file handle is static and set by
 * init.
 */
public class SystemParams {
	/**
	 * Null until init runs. Every getter and setter below reads it, so calling one first throws
	 * NullPointerException.
	 */
	private static SharedPreferences sysSharedPrerers = null;
	private static SystemParams instance = null;
	private static Object lockSys = new Object();

	private SystemParams() {

	}

	/**
	 * Must be called before any getter or setter.
	 */
	public static void init(Context c) {
		sysSharedPrerers = c.getSharedPreferences("SystemParamters", Context.MODE_PRIVATE);
	}

	/**
	 * The instance holds no state of its own. The file handle is static, so init must still be
	 * called before it is used.
	 */
	public static SystemParams getInstance() {
		if (null == instance) {
			synchronized (lockSys) {
				if (null == instance) {
					instance = new SystemParams();
				}
			}
		}
		return instance;
	}

	public int getInt(String key) {
		// An absent key reads as 0, so a stored 0 and a missing key look the same.
		return sysSharedPrerers.getInt(key, 0);
	}

	public int getInt(String key, int defaultVal) {
		return sysSharedPrerers.getInt(key, defaultVal);
	}

	/**
	 * Absent keys return null unless a default is given.
	 */
	public String getString(String key) {
		return sysSharedPrerers.getString(key, null);
	}

	public String getString(String key, String defaultVal) {
		return sysSharedPrerers.getString(key, defaultVal);
	}

	public boolean getBoolean(String key, boolean defaultVal) {
		return sysSharedPrerers.getBoolean(key, defaultVal);
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putInt(key, value);
		// commit writes to disk before returning, so the calling thread waits for the write.
		editor.commit();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.remove(key);
		editor.commit();
	}
}
