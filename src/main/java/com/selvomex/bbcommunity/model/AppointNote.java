/*
 * A title plus its note lines, each line a Content that holds its text.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 预约须知, read from appointNote.json.
 */
public class AppointNote extends BaseModel {

	private String title;

	private List<Content> items;

	public String getTitle() {
		return title;
	}

	public List<Content> getItems() {
		return items;
	}

}
