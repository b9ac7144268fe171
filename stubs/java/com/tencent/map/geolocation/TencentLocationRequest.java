package com.tencent.map.geolocation;

/**
 * Stands in for Tencent's location request. It keeps the request level: from level 3 on a fix
 * includes the administrative area (province, city, address), below it only coordinates.
 */
public class TencentLocationRequest {

	/** Lowest level that includes the administrative area. */
	static final int LEVEL_ADMIN_AREA = 3;

	private int requestLevel;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}

	int getRequestLevel() {
		return requestLevel;
	}
}
