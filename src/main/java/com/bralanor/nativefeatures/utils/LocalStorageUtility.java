/*
 * Static helpers that read and write typed values in the preferences held by NativeData, so
 * NativeData.setActivity has to run first. Writes go through apply. Reads return the type's
 * default for a missing key: an empty string, 0 or false.
 */
package com.bralanor.nativefeatures.utils;

import android.content.SharedPreferences;

public class LocalStorageUtility {
	public static void storeLocally(String dataName, String value) {
		// Only this string overload catches exceptions; the other overloads let them propagate.
		try {
			SharedPreferences preferences = NativeData.getPreferences();
			SharedPreferences.Editor editor = null;
			if (null != preferences) {
				editor = preferences.edit();

				if (editor != null) {
					//storing data locally
					editor.putString(dataName, value);
					// apply updates the in-memory copy at once and writes to disk in the
					// background, so a read right after sees the new value.
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void storeLocally(String dataName, int value) { //overloading
		SharedPreferences preferences = NativeData.getPreferences();
		SharedPreferences.Editor editor = null;
		if (null != preferences) {
			editor = preferences.edit();
			if (editor != null) {
				editor.putInt(dataName, value);
				editor.apply();
			}			
		}
	}
	
	public static void storeLocally(String dataName, long value) { //overloading
		SharedPreferences preferences = NativeData.getPreferences();
		SharedPreferences.Editor editor = null;
		if (null != preferences) {
			editor = preferences.edit();
			if (editor != null) {
				editor.putLong(dataName, value);
				editor.apply();
			}
		}
	}
	
	public static void storeLocally(String dataName, float value) { //overloading
		SharedPreferences preferences = NativeData.getPreferences();
		SharedPreferences.Editor editor = null;
		if (null != preferences) {
			editor = preferences.edit();
			if (editor != null) {
				editor.putFloat(dataName, value);
				editor.apply();
			}
		}
	}
	public static void storeLocally(final String dataName, boolean value) { //overloading
		SharedPreferences preferences = NativeData.getPreferences();
		SharedPreferences.Editor editor = null;
		if (null != preferences) {
			editor = preferences.edit();
			if (editor != null) {
				editor.putBoolean(dataName, value);
				editor.apply();
			}
		}
	}
	
	public static String getStringValue(String name){
		String value=null;
		SharedPreferences preferences = NativeData.getPreferences();
		if (null != preferences) {
			// The result is null only when preferences are not set yet; a missing key gives an
			// empty string.
			value = preferences.getString(name, "");
		}		
		return value;
	}
	
	public static int getIntValue(String name){
		int value=0;
		SharedPreferences preferences = NativeData.getPreferences();
		try {
			// getInt throws ClassCastException when the key was stored as a long. The fallback
			// then reads the long and casts it, which keeps only its low 32 bits; a stored long 5
			// reads back as 5.
			value = preferences.getInt(name, 0);
		} catch (Exception e) {
			value = (int) preferences.getLong(name, 0);
		}

		
		return value;
	}
	
	public static long getLongValue(String name){
		long value=0;
		SharedPreferences preferences = NativeData.getPreferences();
		try {
			// Mirror of getIntValue: a key stored as an int is read in the fallback and widened to
			// long.
			value = preferences.getLong(name, 0);			
		} catch (Exception e) {
			value = preferences.getInt(name, 0);
		}
		return value;
	}
	
	public static float getFloatValue(String name){
		float value=0;
		SharedPreferences preferences = NativeData.getPreferences();
		if (null != preferences) {
			value = preferences.getFloat(name, 0.0f);	
		}		
		return value;
	}
	
	public static boolean getBooleanValue(String name){
		boolean value=false;
		SharedPreferences preferences = NativeData.getPreferences();
		if (null != preferences) {
			value = preferences.getBoolean(name, false);		
		}
		
		return value;
	}
}
