/*
 * Wraps a list of Picture entries that is stored and returned as given, so it may be null and is
 * shared with callers.
 */
package com.selvomex.bbcommunity.model;

import java.util.ArrayList;

/**
 * 图片本地集合模型
 * 
 */
public class Pictures extends BaseModel {

	/**
	 * 本地图片地址
	 */
	private ArrayList<Picture> photos ;

	public ArrayList<Picture> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Picture> photos) {
		this.photos = photos;
	}

	@Override
	public String toString() {
		return "Pictures [photos=" + photos + "]";
	}
	


}
