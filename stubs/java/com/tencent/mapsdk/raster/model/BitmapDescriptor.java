package com.tencent.mapsdk.raster.model;

/** Stands in for Tencent map's marker image; here the drawable resource id it was made from. */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
