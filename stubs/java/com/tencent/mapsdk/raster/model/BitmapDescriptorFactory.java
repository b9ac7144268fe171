package com.tencent.mapsdk.raster.model;

/** Stands in for Tencent map's marker image factory; it keeps the resource id, decoding nothing. */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
