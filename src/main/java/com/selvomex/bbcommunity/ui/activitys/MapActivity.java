/*
 * Shows a map with a marker at the shop location passed in the intent, then asks for the device
 * location and adds a second marker there. init must run first because initData and initGPS both
 * use the map it fetches. initGPS registers this activity as the location listener. The first
 * onLocationChanged callback centres the map and then stops updates, so only one fix is ever
 * handled. The lifecycle overrides pass each event on to the MapView.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.LocationModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;

public class MapActivity extends BaseActivity implements
		TencentLocationListener {
	private TencentMap map;
	private MapView mapView;
	private TencentLocationRequest gpsRequest;
	private TencentLocationManager gpsManager;
	/**
	 * Hold the last location fix; they stay 0.0 until a callback reports error 0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private LocationModel shopLocation;
	private double lat;
	private double lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setBaseContentView(R.layout.act_map);
		setTopicName(((String) getValue4Intent("shop")));
		// The intent must carry both extras as Double, because a missing extra would be unboxed
		// from null into the primitive field.
		lat = (Double) getValue4Intent("lat_map");
		lng = (Double) getValue4Intent("lon_map");
		shopLocation = (LocationModel) getValue4Intent("latlng");
		init();
		initData();
		initGPS();
	}
	private void init() {
		mapView = (MapView) findViewById(R.id.mapview);
		map = mapView.getMap();
	}
	private void initData(){
		if(shopLocation!=null){
			// 坐标顺序为 [经度, 纬度]
			LatLng shop = new LatLng((Double)shopLocation.getCoordinates().get(1), (Double)shopLocation.getCoordinates().get(0));
			map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_local))
					.position(shop));
		}
	}
	private void initGPS() {
		gpsRequest = TencentLocationRequest.create();
		gpsRequest.setRequestLevel(3);
		gpsManager = TencentLocationManager
				.getInstance(MapActivity.this);
		// Results are delivered to onLocationChanged on this activity.
		gpsManager.requestLocationUpdates(gpsRequest, this);
	}
	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error,
			String reason) {
		// Only error code 0 adds the self marker and moves the camera. Any other code still
		// reaches stopGPS, so a failed first fix ends location requests for this screen.
		if (error == 0) {
			latitude = tencentLocation.getLatitude();
			longitude = tencentLocation.getLongitude();
			LatLng selvomex = new LatLng(latitude, longitude);
			map.animateTo(selvomex);
			map.setZoom(12);
			map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_self_local))
					.position(selvomex));
		}
		stopGPS();
	}

	private void stopGPS() {
		gpsManager.removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String s, int i, String s1) {

	}
	@Override
	protected void onPause(){
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onStop(){
		super.onStop();
		mapView.onStop();
	}
	@Override
	protected void onDestroy(){
		// Listener removal comes before super.onDestroy so no callback reaches a destroyed
		// activity.
		stopGPS();
		super.onDestroy();
		mapView.onDestroy();
	}
}
