package com.selvomex.bbcommunity.model;

/**
 * One line of the booking notes.
 */
public class Content extends BaseModel {

	/**
	 * null when the entry has no content key.
	 */
	private String content;

	public String getContent() {
		return content;
	}

}
