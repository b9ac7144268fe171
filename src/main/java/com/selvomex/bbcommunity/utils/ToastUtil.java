package com.selvomex.bbcommunity.utils;

import android.widget.Toast;

import com.selvomex.bbcommunity.SelvomexApplication;

/**
 * Toasts shown on the application context, so callers need no Context of their own.
 */
public class ToastUtil {

	/**
	 * Needs SelvomexApplication's instance to be set. Toast.makeText must run on a thread with a
	 * Looper.
	 */
	public static void showShortToast(String msg) {
		Toast.makeText(SelvomexApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * resId is looked up as a string resource; the number itself is never shown.
	 */
	public static void showShortToast(int resId) {
		Toast.makeText(SelvomexApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String msg) {
		Toast.makeText(SelvomexApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
}
