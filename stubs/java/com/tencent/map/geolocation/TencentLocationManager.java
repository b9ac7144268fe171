package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvomex.bbcommunity.utils.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Tencent's location service. There is no positioning here: the position is a
 * setting read through ConfigHelper (keys latitude, longitude, city, province, address, from
 * res/raw/config.properties). requestLocationUpdates reports one fix, on the main thread; with
 * latitude or longitude missing or not a number it reports an error instead.
 * removeUpdates drops a fix not yet delivered.
 */
public class TencentLocationManager {

	/** Error code when the settings hold no usable position. */
	private static final int ERROR_NO_POSITION = 1;

	private static TencentLocationManager instance;

	private final Map<TencentLocationListener, Report> pending = new HashMap<TencentLocationListener, Report>();

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	public void requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
		removeUpdates(listener);
		TencentLocation fix = null;
		String latitude = ConfigHelper.get("latitude");
		String longitude = ConfigHelper.get("longitude");
		if (latitude != null && longitude != null) {
			try {
				double lat = Double.parseDouble(latitude.trim());
				double lng = Double.parseDouble(longitude.trim());
				if (request.getRequestLevel() >= TencentLocationRequest.LEVEL_ADMIN_AREA) {
					fix = new TencentLocation(lat, lng, ConfigHelper.get("province"), ConfigHelper.get("city"),
							ConfigHelper.get("address"));
				} else {
					fix = new TencentLocation(lat, lng, null, null, null);
				}
			} catch (NumberFormatException e) {
				// not a number: reported as an error
			}
		}
		Report report = new Report(listener, fix);
		synchronized (this) {
			pending.put(listener, report);
		}
		report.handler.post(report);
	}

	public void removeUpdates(TencentLocationListener listener) {
		Report report;
		synchronized (this) {
			report = pending.remove(listener);
		}
		if (report != null) {
			report.handler.removeCallbacks(report);
		}
	}

	/** One fix (or error) on its way to a listener on the main thread. */
	private class Report implements Runnable {
		final Handler handler = new Handler(Looper.getMainLooper());
		final TencentLocationListener listener;
		final TencentLocation location;

		Report(TencentLocationListener listener, TencentLocation location) {
			this.listener = listener;
			this.location = location;
		}

		@Override
		public void run() {
			synchronized (TencentLocationManager.this) {
				if (pending.get(listener) != this) {
					return;
				}
				pending.remove(listener);
			}
			if (location != null) {
				listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
			} else {
				listener.onLocationChanged(null, ERROR_NO_POSITION, "no position in the settings");
			}
		}
	}
}
