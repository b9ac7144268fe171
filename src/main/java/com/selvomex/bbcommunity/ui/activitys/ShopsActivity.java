/*
 * Lists nearby shops for one service type and returns the shop the user picks to the caller. Views
 * and the first page are not set up in onCreate: they wait for the first location callback, so the
 * adapter and the server query get real coordinates when the fix succeeds. Updates are removed
 * after that one callback. Pulling down reloads from offset 0, and pulling up appends from the
 * count already held in shops. Tapping a row opens the shop's details, while the adapter's select
 * callback stores the shop and ends this screen with a result.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Shop;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ShopsAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.SelectShopListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopsActivity extends BaseActivity implements
		TencentLocationListener, SelectShopListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView listView;

	private ShopsAdapter adapter;

	private String serverType;

	private PullToRefreshView pullToRefreshView;

	private TencentLocationRequest gpsRequest;
	private TencentLocationManager gpsManager;

	/**
	 * Stay at zero until a fix reports no error; the query and the adapter receive whatever values
	 * these hold at that moment.
	 */
	private double latitude = 0;
	private double longitude = 0;

	/**
	 * Pages loaded so far, in order; its size is the skip offset for the next page, and list
	 * positions index straight into it.
	 */
	private List<Shop> shops = new ArrayList<Shop>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackButton();
		setTopicName("附近店铺");
		setBaseContentView(R.layout.act_shops);

		// The service type comes in under the key "seeverType". It is forwarded to the shop query
		// and used as the key when the chosen shop is saved as the default.
		serverType = (String) getValue4Intent("seeverType");

		// init is not called here; it runs from onLocationChanged.
		initGPS();
	}

	private void init() {

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_shop_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		listView = (ListView) findViewById(R.id.lv_shops_listView);

		// Starts with no rows; the coordinates passed are the ones known when the first fix
		// arrived.
		adapter = new ShopsAdapter(this, null, latitude, longitude, this);

		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

	}

	private void initGPS() {
		gpsRequest = TencentLocationRequest.create();
		gpsRequest.setRequestLevel(3);
		gpsManager = TencentLocationManager.getInstance(this);
		gpsManager.requestLocationUpdates(gpsRequest, this);
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error,
			String reason) {

		// Only error code 0 updates the coordinates; on any other code the list still loads with
		// the previous values, which start at zero.
		if (error == 0) {
			latitude = tencentLocation.getLatitude();
			longitude = tencentLocation.getLongitude();
		}
		init();
		// shops is still empty on the first fix, so this asks for the first page (skip 0).
		getShopsList(shops.size());

		// Removing updates here means the list is built from a single callback.
		stopGPS();
	}

	private void getShopsList(final int skip) {
		UserCtl.getInstance().getShopsList(latitude, longitude, serverType,
				skip, new ResponseArrayListener<Shop>() {

					@Override
					public void onSuccess(List<Shop> t) {

						// A null or empty page leaves the list and adapter as they were but still
						// ends the refresh indicators.
						if (ValidateHelper.isNotEmptyCollection(t)) {
							// Offset 0 means a full reload. For example, with 20 shops held a
							// header pull clears them and the new page replaces them, while a
							// footer pull at skip 20 appends.
							if (skip == 0) {
								shops.clear();
							}
							shops.addAll(t);

							adapter.update(shops);
						}

						// Ends both header and footer indicators, whichever one started the
						// request.
						stopRefresh();
					}

					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error t) {

						stopRefresh();
					}
				});

	}

	private void stopGPS() {
		gpsManager.removeUpdates(this);
	}

	@Override
	protected void onDestroy() {
		// Removes updates again, which covers leaving the screen before any fix arrived.
		stopGPS();
		super.onDestroy();
	}

	@Override
	public void onStatusUpdate(String provider, int status, String reason) {

	}

	@Override
	public void onSelectedShop(Shop shop) {

		if (shop != null) {
			// The launching intent is reused as the result data, carrying the shop under "shop".
			Intent intent = getIntent();
			Bundle bundle = new Bundle();

			bundle.putSerializable("shop", shop);

			intent.putExtras(bundle);

			// The shop is stored twice as JSON: once as the default for this service type, and
			// once as the last shop regardless of type.
			UserCtl.getInstance().saveDefaultShop(serverType,
					JSONHelper.objToJson(shop));

			UserCtl.getInstance().saveLastShop(JSONHelper.objToJson(shop));

			setResult(SubscribeActivity.SELECT_TAG_SHOP, intent);
			finish();
		}
	}

	private void stopRefresh() {

		pullToRefreshView.onFooterRefreshComplete();

		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The row position is used directly as an index into shops, which is the same list handed
		// to the adapter.
		bundle.putSerializable("shop", shops.get(position));
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		
		startActivityByClass(ShopDetailsActivity.class, bundle);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Continues from the current count; with 20 shops held, the next request uses skip 20.
		getShopsList(shops.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getShopsList(0);
	}

}
