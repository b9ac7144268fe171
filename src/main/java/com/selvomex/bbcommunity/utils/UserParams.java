/*
 * Wraps one private SharedPreferences file behind a lazily created singleton whose typed getters
 * and setters all go through the static preferences reference set by init. init must run before
 * any getter or setter, otherwise that reference is null and each call throws
 * NullPointerException; getInstance itself does not depend on init.
 */
package com.selvomex.bbcommunity.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserParams{
	private static SharedPreferences sysSharedPrerers = null;
	private static UserParams instance = null;
	private static Object lockSys = new Object();
	
	private UserParams(){
		
	}
	public static void init(Context c){
		sysSharedPrerers = c.getSharedPreferences("UserParamters", Context.MODE_PRIVATE);
	}
	
	/**
	 * Double-checked locking on lockSys so that concurrent first calls create only one instance;
	 * the instance holds no state of its own.
	 */
	public static UserParams getInstance(){
		if(null == instance ){
			synchronized(lockSys) {
				if(null == instance){
					instance = new UserParams();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * The one-argument getters return 0, 0.0F, 0L, null or false when the key is absent.
	 */
	public int getInt(String key){
		return sysSharedPrerers.getInt(key, 0);
	}
	
	public int getInt(String key, int defaultVal){
		return sysSharedPrerers.getInt(key, defaultVal);
	}
	
	public float getFloat(String key){
		return sysSharedPrerers.getFloat(key, 0.0F);
	}
	
	public float getFloat(String key, float defaultVal){
		return sysSharedPrerers.getFloat(key, defaultVal);
	}
	
	public long getLong(String key){
		return sysSharedPrerers.getLong(key, 0L);
	}
	
	public long getLong(String key, long defaultVal){
		return sysSharedPrerers.getLong(key, defaultVal);
	}
	
	public String getString(String key){
		return sysSharedPrerers.getString(key, null);
	}
	
	public String getString(String key, String defaultVal){
		return sysSharedPrerers.getString(key, defaultVal);
	}
	
	public boolean getBoolean(String key){
		return sysSharedPrerers.getBoolean(key, false);
	}
	
	public boolean getBoolean(String key, boolean defaultVal){
		return sysSharedPrerers.getBoolean(key, defaultVal);
	}
	
	/**
	 * Each setter uses its own editor and commit, which writes to disk synchronously, so several
	 * settings mean several writes on the calling thread.
	 */
	public void setInt(String key, int value){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setFloat(String key, float value){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public void setLong(String key, long value){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void setString(String key, String value){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setBoolean(String key, boolean value){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Removes every key stored in the file in one commit.
	 */
	public void clear() {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.clear().commit();
	}
	
	public void remove(String key){
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.remove(key);
		editor.commit();
	}
}
