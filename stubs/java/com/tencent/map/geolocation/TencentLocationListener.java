package com.tencent.map.geolocation;

/** Stands in for Tencent's location callback; the stand-in manager calls it on the main thread. */
public interface TencentLocationListener {

	/** error is TencentLocation.ERROR_OK when location holds a fix. */
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
