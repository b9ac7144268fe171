/*
 * Lists vouchers inside MyFavorableActivity in one of two modes, chosen by the "id" argument. With
 * 0 it loads the user's available vouchers. With any other value it asks the Tencent location SDK
 * for a fix and then loads vouchers near that latitude and longitude. A loading indicator is shown
 * when either mode starts and is dismissed on success or failure. Location updates are removed
 * after the first callback and again in onDestroy.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Vouchr;
import com.selvomex.bbcommunity.ui.activitys.MyFavorableActivity;
import com.selvomex.bbcommunity.ui.adapter.MyFavorableAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class DiscountsFragment extends BaseFragment implements  TencentLocationListener{

	private MyFavorableActivity activity;
	/**
	 * Read from the "id" argument in onCreateView; 0 selects the user's vouchers, and any other
	 * value selects nearby ones.
	 */
	private int id ;
	private MyFavorableAdapter adapter;
	private ListView listView;
	private TextView hint;
	private TencentLocationManager gpsManager;
	private TencentLocationRequest gpsRequest;
	/**
	 * Built as latitude, comma, longitude; a fix at 39.9 and 116.4 gives "39.9,116.4".
	 */
	private String latLng;
	private View view;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((MyFavorableActivity) activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		id = getArguments().getInt("id");
		view = inflater.inflate(R.layout.act_my_favorable, null);
		hint = (TextView) view.findViewById(R.id.tv_hint_favorable);
		listView = (ListView) view.findViewById(R.id.lv_favorable);
		// The adapter starts with no data; rows appear only after update is called from a
		// response.
		adapter = new MyFavorableAdapter(this.activity, null);
		listView.setAdapter(adapter);	
		return view;
	}
	
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		if(id == 0){
			getData();
		}else{
			initGPS();
			// Dismissed later in onLocationChanged on failure, or in either callback of
			// getDataByNear.
			activity.showLoading("");
		}
	}
	private void initGPS(){
		gpsRequest = TencentLocationRequest.create()
				.setRequestLevel(3);
		gpsManager = TencentLocationManager.getInstance(activity);
		gpsManager.requestLocationUpdates(gpsRequest, this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// Error 0 means a fix was obtained; either outcome stops updates, so only the first
		// callback is used.
		if(error==0){
			YLog.D(location.toString());
			latLng = location.getLatitude()+","+location.getLongitude();
			stopGPS();
			getDataByNear();
		}else{
			stopGPS();
			activity.dismissLoading();
			activity.showToast("定位失败!");
			hint.setText("您附近没有优惠劵");
			hint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		
	}
	/**
	 * Needs gpsManager to be set, which happens only in initGPS; onDestroy checks for null before
	 * calling this.
	 */
	private void stopGPS(){
		gpsManager.removeUpdates(this);
	}

	@Override
	public void onDestroy() {
		if(gpsManager != null){
			stopGPS();
		}
		super.onDestroy();
	}

	private void getData(){
		activity.showLoading("");

		UserCtl.getInstance().getAvailableVouchrs(new ResponseArrayListener<Vouchr>() {

			@Override
			public void onSuccess(List<Vouchr> t) {
				// On a non-empty result the hint is hidden; otherwise it shows the "no vouchers
				// yet" message in its place.
				if(ValidateHelper.isNotEmptyCollection(t)){
					hint.setVisibility(View.GONE);
					adapter.update(t);
				}else{
					hint.setText("您还没有优惠劵");
					hint.setVisibility(View.VISIBLE);
				}
				activity.dismissLoading();
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				activity.dismissLoading();

			}
		});
	}
	private void getDataByNear(){

		UserCtl.getInstance().getAvailableVouchrsByNear(latLng,new ResponseArrayListener<Vouchr>() {

			@Override
			public void onSuccess(List<Vouchr> t) {
				// In nearby mode the hint stays visible in both cases, as a label above the
				// results or as the "none nearby" message, and the list is resized to fit all its
				// rows.
				if(ValidateHelper.isNotEmptyCollection(t)){
					hint.setText(R.string.lab_favorable);
					adapter.update(t);
					SelvomexHelper.setListViewHeightBasedOnChildren(listView);
				}else{
					hint.setText("您附近没有优惠劵");
				}
				hint.setVisibility(View.VISIBLE);
				activity.dismissLoading();
			}

			// On failure only the loading indicator is dismissed; the hint and the list keep their
			// current state.
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				activity.dismissLoading();

			}
		});
	}

	
}
