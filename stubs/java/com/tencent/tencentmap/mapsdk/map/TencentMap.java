package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for Tencent map's map controller. No tiles and no camera animation: it keeps the
 * markers added, the centre and the zoom level, which the getters give back.
 */
public class TencentMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng center;
	private int zoom;

	TencentMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	/** Moves the centre to the point at once. */
	public void animateTo(LatLng point) {
		center = point;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Null until animateTo. */
	public LatLng getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}
}
