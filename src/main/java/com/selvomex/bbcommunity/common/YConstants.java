package com.selvomex.bbcommunity.common;

/**
 * App-wide constants.
 */
public class YConstants {

	/**
	 * Key prefix of the photos of an order review in the upload bucket.
	 */
	public static final String PATH_REVIEW = "review/";

	/**
	 * Key prefix of pet photos in the upload bucket.
	 */
	public static final String PATH_PET = "pet/";
}
