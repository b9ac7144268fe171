package com.tencent.map.geolocation;

/**
 * Stands in for Tencent's location fix. It carries the position that the app's settings give
 * (see TencentLocationManager) rather than one measured by the device.
 */
public class TencentLocation {

	public static final int ERROR_OK = 0;

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String address;

	TencentLocation(double latitude, double longitude, String province, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null when the request level leaves out the administrative area or no city is set. */
	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return "TencentLocation{latitude=" + latitude + ", longitude=" + longitude + ", province=" + province
				+ ", city=" + city + ", address=" + address + "}";
	}
}
