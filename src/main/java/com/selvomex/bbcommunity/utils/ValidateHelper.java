package com.selvomex.bbcommunity.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for strings and collections.
 */
public class ValidateHelper {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isEmptyString(String str) {
		// trim drops only characters up to U+0020. So "\t \n" counts as empty, but text of
		// full-width spaces does not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmptyString(String str) {
		return !isEmptyString(str);
	}

	/**
	 * True for null and for a collection without elements.
	 */
	public static boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmptyCollection(Collection<?> collection) {
		return !isEmptyCollection(collection);
	}
}
