package com.selvomex.bbcommunity.utils.imageloader;

import android.os.Environment;

/**
 * Storage location helpers for the file cache.
 */
public class CommonUtil {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSDCard() {
		// Storage mounted read-only reports a different state, so it counts as absent here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Root folder for app files, ending in "/": external storage when present, else /data/data/.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			// getDataDirectory is /data, so this yields "/data/data/".
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
