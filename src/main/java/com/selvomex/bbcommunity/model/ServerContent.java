/*
 * Holds one service step parsed from serviceContent.json: a title, its text and an image, with
 * getters only; toString prints all three.
 */
package com.selvomex.bbcommunity.model;

/**
 * One step of a service in serviceContent.json.
 */
public class ServerContent extends BaseModel {

	private String title;
	private String content;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	@Override
	public String toString() {
		return "ServerContent [title=" + title + ", content=" + content + ", image=" + image + "]";
	}

}
