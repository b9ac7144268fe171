/*
 * Static logging helpers over android.util.Log, all gated by one flag. Overloads without a tag
 * take the caller's class name as the tag and prefix the message with the caller's method name;
 * overloads with an explicit tag pass tag and message through unchanged. getTag and buildMessage
 * each read index 2 of a fresh stack trace, so they give the right caller only when called
 * directly from one of the public methods here.
 */
package com.selvomex.bbcommunity.utils;

import android.util.Log;

public class YLog {
	protected static final String TAG = "selvomex";
	/**
	 * Each public method checks this before calling Log; when false, nothing is written.
	 */
	private static boolean bOutPutLog = true; 
	/**
	 * When false, getTag derives the tag from the calling class; when true, the fixed default
	 * string is returned.
	 */
	private static boolean bDefaultTag = false;
	public static void V(String msg) {
		if (bOutPutLog == true)
			Log.v(getTag(), buildMessage(msg));
	}

	public static void V(String msg, Throwable thr) {
		if (bOutPutLog == true)
			Log.v(getTag(), buildMessage(msg), thr);
	}

	public static void D(String msg) {
		if (bOutPutLog == true)
			Log.d(getTag(), buildMessage(msg));
	}

	public static void D(String msg, Throwable thr) {
		if (bOutPutLog == true)
			Log.d(getTag(), buildMessage(msg), thr);
	}

	public static void I(String msg) {
		if (bOutPutLog == true)
			Log.i(getTag(), buildMessage(msg));
	}

	public static void I(String msg, Throwable thr) {
		if (bOutPutLog == true)
			Log.i(getTag(), buildMessage(msg), thr);
	}

	public static void E(String msg) {
		if (bOutPutLog == true)
			Log.e(getTag(), buildMessage(msg));
	}

	public static void W(String msg) {
		if (bOutPutLog == true)
			Log.w(getTag(), buildMessage(msg));
	}

	public static void W(String msg, Throwable thr) {
		if (bOutPutLog == true)
			Log.w(getTag(), buildMessage(msg), thr);
	}

	public static void W(Throwable thr) {
		// An empty message still gets the method prefix, e.g. "bar(): ".
		if (bOutPutLog == true)
			Log.w(getTag(), buildMessage(""), thr);
	}

	public static void W(String tag, String message, Throwable thr) {
		if (bOutPutLog == true)
			Log.w(tag, message, thr);
	}

	public static void E(String msg, Throwable thr) {
		if (bOutPutLog == true)
			Log.e(getTag(), buildMessage(msg), thr);
	}

	public static void E(String tag, String message, Throwable thr) {
		if (bOutPutLog == true)
			Log.e(tag, message, thr);
	}

	public static void V(String tag, String msg) {
		if (bOutPutLog == true)
			Log.v(tag, msg);
	}

	public static void I(String tag, String msg) {
		if (bOutPutLog == true)
			Log.i(tag, msg);
	}

	public static void D(String tag, String msg) {
		if (bOutPutLog == true)
			Log.d(tag, msg);
	}

	public static void W(String tag, String msg) {
		if (bOutPutLog == true)
			Log.w(tag, msg);
	}

	public static void E(String tag, String msg) {
		if (bOutPutLog == true)
			Log.e(tag, msg);
	}

	protected static String getTag() {
		String tag = "selvomex";
		if(!bDefaultTag){
			StackTraceElement stack[] = (new Throwable())
					.fillInStackTrace().getStackTrace();
			// Frame 0 is getTag, frame 1 the public YLog method, frame 2 its caller; e.g.
			// Foo.bar() calling D("x") gives tag "com.x.Foo". Calling getTag through any extra
			// helper shifts which frame is read.
			StackTraceElement caller = stack[2];
			tag = caller.getClassName();
		}
		return tag;
	}

	protected static String buildMessage(String msg) {
		StackTraceElement stack[] = (new Throwable())
				.fillInStackTrace().getStackTrace();
		StackTraceElement caller = stack[2];
		// Same frame rule as getTag, so Foo.bar() calling D("x") logs "bar(): x".
		return caller.getMethodName() + "(): " + msg;
	}
}
