package com.selvomex.bbcommunity.album;

import java.io.File;

/**
 * File helpers of the photo album.
 */
public class FileUtils {

	/**
	 * Deletes everything inside the directory at path; the directory itself stays, so code that
	 * writes there keeps working. A missing path changes nothing.
	 */
	public static void deleteDir(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
	}

	private static void deleteFile(File file) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// A directory is deleted only after its contents, as File.delete removes only empty
		// directories.
		file.delete();
	}
}
