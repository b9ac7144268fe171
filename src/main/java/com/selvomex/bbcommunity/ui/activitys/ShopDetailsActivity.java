/*
 * Shows one shop's detail page: a header with an image banner, service and feature tags, ratings,
 * address, phone and distance, above a review list that pages in from the server and is filtered
 * by rating type. onCreate reads the shop from the launching intent, init builds the header and
 * list, initData fills the header from that intent shop, and getShopDetails fetches the shop again
 * and calls initData a second time with the fresh copy. A one-shot Tencent location fix supplies
 * the user's position, which feeds the distance label and the map screen. Two handlers keep work
 * on the main thread: handler ends refresh and load-more animations, and mHandler drives the
 * banner's auto-advance thread and its reveal.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.LocationModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.RatingSummary;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.Shop;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ActivityBannerAdapter;
import com.selvomex.bbcommunity.ui.adapter.ReviewedAdapter;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.WordWrapView;
import com.selvomex.bbcommunity.ui.views.bgapull.BGANormalRefreshViewHolder;
import com.selvomex.bbcommunity.ui.views.bgapull.BGARefreshLayout;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the rating filter radio group, location updates,
 * pull-to-refresh and load-more, and category callbacks, so these callbacks all share the fields
 * below.
 */
@SuppressLint("WrongViewCast")
public class ShopDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		TencentLocationListener, BGARefreshLayout.BGARefreshLayoutDelegate, CallbacksListener {

	private ListView listView;

	private RadioGroup group;
	private RadioButton rbEcmmend;
	private RadioButton rbSatisfaction;
	private RadioButton rbWrong;
	// 下拉
	private BGARefreshLayout ptr;
	// shop的id
	private String shopid;
	// intent跳转过来的shop
	private Shop intentShop;
	// ptr adapter
	private ReviewedAdapter adapter;

	// 店铺详情的界面
	private SimpleDraweeView imageView;
	private TextView tvShopName;
	private TextView tvShopAddress;
	private Button btnCheckMap;
	private TextView tvDistance;
	private TextView tvOrderCount;
	private TextView tvMajor;
	private TextView tvServer;
	private TextView tvProportion;
	private TextView tvServerTime;
	private TextView tvServerPhone;
	private TextView tvReviewCount;
	private WordWrapView normServer;
	private WordWrapView featureServer;
	/** 经纬度 */
	private double lat = 0;
	private double lng = 0;

	// 店铺的坐标
	private LocationModel locationModel;
	// 腾讯地图的gps管理
	private TencentLocationManager gpsManager;
	private TencentLocationRequest gpsRequest;

	private Map<String, Integer> rating = null;
	// ptr的数组
	private List<Review> datalist = new ArrayList<Review>();
	// 店铺名
	private String shopNameToMap = "";

	// viewpager
	private ViewPager viewPager;
	private ActivityBannerAdapter bannerAdapter;
	// 指示器布局
	private LinearLayout IndicatorLayout;
	/**
	 * Holds one dot per banner page, in page order, so onPageSelected can focus a dot by page
	 * index.
	 */
	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();

	/**
	 * Holds the banner's page views; it starts with one placeholder and is rebuilt by
	 * fillImageBanner when the shop has more than one image.
	 */
	private ArrayList<SimpleDraweeView> imageSource = null;

	/**
	 * Stores the last page reported by onPageSelected; auto-advance moves from this position to
	 * the next one.
	 */
	private int selectedItem = 0;
	/**
	 * Runs the auto-advance loop, which sleeps 4 seconds and then posts message 2 to mHandler; it
	 * is created once, guarded by IsPlay, and started by message 1.
	 */
	private Thread mThread;
	private boolean IsPlay = false;
	/**
	 * Is set true in onResume and false in onPause, so the loop only advances the banner while the
	 * page is in the foreground; the thread keeps sleeping either way.
	 */
	private boolean isScrolling = false;
	// viewpager的图片资源数组
	private ArrayList<String> pagerImage = new ArrayList<String>();

	// 1 吐槽 2还行 3推荐
	private static int value = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题和返回
		setBackButton();
		setTopicName("店铺详情");
		setBaseContentView(R.layout.act_imagetext_bga);

		// 获取详情页的shop
		intentShop = (Shop) getValue4Intent("shop");
		init();
		initData(intentShop);
		getShopDetails();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the banner loop resume posting advance messages once the page is visible again.
		isScrolling = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isScrolling = false;
	}

	@Override
	public void onDestroy() {
		stopGPS();
		// Drops pending banner messages so none of them touch views after destroy; the interrupt
		// then ends the loop, since the InterruptedException is caught outside the while.
		mHandler.removeCallbacksAndMessages(null);
		if (mThread != null) {
			mThread.interrupt();
		}
		super.onDestroy();
	}

	private void init() {
		if ((intentShop != null)) {
			shopid = intentShop.getId();
		}
		// 获取头部的view
		View header = LayoutInflater.from(this).inflate(
				R.layout.act_shop_details, null);
		imageView = (SimpleDraweeView) header.findViewById(R.id.iv_shop_details_image);
		tvShopName = (TextView) header
				.findViewById(R.id.iv_shop_details_shopName);
		tvShopAddress = (TextView) header
				.findViewById(R.id.iv_shop_details_shopAddress);
		btnCheckMap = (Button) header.findViewById(R.id.btn_checkMap);
		tvDistance = (TextView) header
				.findViewById(R.id.tv_shop_details_distance);
		tvOrderCount = (TextView) header
				.findViewById(R.id.tv_shop_details_orderCount);
		tvMajor = (TextView) header.findViewById(R.id.tv_shop_details_Major);
		tvServer = (TextView) header.findViewById(R.id.tv_shop_details_Server);
		tvProportion = (TextView) header
				.findViewById(R.id.tv_shop_details_Proportion);
		tvServerTime = (TextView) header
				.findViewById(R.id.tv_shop_details_ServerTime);
		tvServerPhone = (TextView) header
				.findViewById(R.id.tv_shop_details_ServerPhone);
		normServer = (WordWrapView) header
				.findViewById(R.id.wwv_shop_details_normServer);
		featureServer = (WordWrapView) header
				.findViewById(R.id.wwv_shop_details_featureServer);

		btnCheckMap.setOnClickListener(mapListener);

		// headerview3
		rbEcmmend = (RadioButton) header.findViewById(R.id.rb_reviews_recommend);
		rbSatisfaction = (RadioButton) header
				.findViewById(R.id.rb_reviews_satisfaction);
		rbWrong = (RadioButton) header.findViewById(R.id.rb_reviews_wrong);
		IndicatorLayout = (LinearLayout) header.findViewById(R.id.ll_shop_details_Indicator);
		tvReviewCount = (TextView) header
				.findViewById(R.id.rg_reviews_count);
		group = (RadioGroup) header.findViewById(R.id.rg_reviews_radioGroup);
		// From now on, every change of the checked radio button resets the review list and reloads
		// it with the new filter.
		group.setOnCheckedChangeListener(this);
		
		listView = (ListView) findViewById(R.id.lv_imagetext_listview);
		ptr = (BGARefreshLayout) findViewById(R.id.pull_vote_view1);
		// Pull-down and load-more gestures on this layout come back to this activity's
		// BGARefreshLayout delegate methods.
		ptr.setDelegate(this);
		BGANormalRefreshViewHolder normal = new BGANormalRefreshViewHolder(this, true);
		ptr.setRefreshViewHolder(normal);
		// Adds the header before the adapter is set.
		listView.addHeaderView(header);
		adapter = new ReviewedAdapter(ShopDetailsActivity.this, datalist);
		listView.setAdapter(adapter);
		// Runs after IndicatorLayout has been looked up, because initIndicator fills that layout.
		initViewPager();
		initGPS();
		
		if(datalist == null){
			String json = "";
			UserCtl.getInstance().getCategoriesListByCache(shopid);

			List<Review> cache = JSONHelper.strToList(UserCtl.getInstance().getCategoriesListByCache(json), Review.class);
			if (ValidateHelper.isNotEmptyCollection(datalist)) {
				datalist.addAll(cache);
			}
		}
		listView.setAdapter(adapter);
		// Loads the first page of reviews with skip 0, using the current static filter.
		getShopsReviewedData(0);
	}

	private void initViewPager(){
		// Builds one placeholder page, so the banner shows a default image until fillImageBanner
		// gets a list of shop images.
		int images[] = new int[] { R.drawable.default_banner};
		imageSource = new ArrayList<SimpleDraweeView>();

		SimpleDraweeView view;
		for (int i = 0; i < images.length; i++) {
			view = new SimpleDraweeView(this);
			view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					R.dimen.y300));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
			imageSource.add(view);
		}

		initIndicator();

		viewPager = (ViewPager) findViewById(R.id.vp_shop_details_pager);
		
		// Swaps the ViewPager's private mScroller for a FixedSpeedScroller through reflection, so
		// page changes animate over a fixed 800 ms; if the field cannot be found or set, the
		// exception is swallowed and the default scroller stays.
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(this,
					new AccelerateDecelerateInterpolator());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}

		bannerAdapter = new ActivityBannerAdapter(imageSource, this);
		viewPager.setAdapter(bannerAdapter);

		// Keeps selectedItem and the indicator dots in step with the visible page.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	private void initIndicator() {
		// Clears both the dot list and the layout first, so a rebuild after fillImageBanner
		// doesn't stack new dots on the old ones.
		indicator_imgs.clear();
		IndicatorLayout.removeAllViews();
		for (int i = 0; i < imageSource.size(); i++) {
			ImageView imgView = new ImageView(this);
			// Each dot is 10 by 10 pixels with a 10-pixel left margin; only the first starts
			// focused, matching the first page.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10, 10);
			params_linear.setMargins(10, 0, 0, 0);
			imgView.setLayoutParams(params_linear);
			if (i == 0) {
				imgView.setBackgroundResource(R.drawable.pic_indicator_focused);
			} else {
				imgView.setBackgroundResource(R.drawable.pic_indicator);
			}
			indicator_imgs.add(imgView);
			IndicatorLayout.addView(imgView);
		}
	}
	
	private void getImageUrlList(List<Picture> images){
		// Cleared first, because initData runs twice and would otherwise list each URL twice.
		pagerImage.clear();
		for(Picture picture:images){
			pagerImage.add(picture.getUrl());
		}
	}
	
	// 填充banner的数据
	private void fillImageBanner(final List<Picture> images) {
		if(ValidateHelper.isNotEmptyCollection(images)){
			// Collects the URLs before building any views, so every click listener below passes
			// the same pagerImage list.
			getImageUrlList(images);
			// Two or more images go to the swiping pager; exactly one goes to the static header
			// image; an empty or null list leaves the banner unchanged.
			if(images.size() > 1){
				imageSource.clear();
				for(int i = 0;i < images.size();i++){
					final Picture picture = images.get(i);
					// Copies the loop index into a final local so each page's click listener opens
					// ImagePlayActivity at its own image.
					final int position = i;
					final SimpleDraweeView view = new SimpleDraweeView(this);
					view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,R.dimen.y300));
					view.setImageURI(Uri.parse(picture.getUrl()));
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent(ShopDetailsActivity.this,ImagePlayActivity.class);
							bundle.putStringArrayList("arrayPicture", pagerImage);
							bundle.putInt("position", position);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					imageSource.add(view);
				}
				initIndicator();
				bannerAdapter.update(imageSource);
				// Starts far into the range so the user can swipe backward as well; onPageSelected
				// maps positions back with modulo, for example 3 images give item 3000, and 3000 %
				// 3 = 0 focuses the first dot.
				viewPager.setCurrentItem(imageSource.size() * 1000);
				//开启滑动
				if (!IsPlay) {
					IsPlay = true;
					mThread = new Thread() {
						@Override
						public void run() {
							try {
								while (true) {
									Thread.sleep(4000);
									if (isScrolling) {
										mHandler.sendEmptyMessage(2);
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					// Starts the thread one second later through message 1, so it starts on the
					// main thread after the pages have been set.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}else if(images.size() == 1){
				Picture picture = images.get(0);
				if(picture != null){
					imageView.setImageURI(Uri.parse(picture.getUrl()));
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent(ShopDetailsActivity.this,ImagePlayActivity.class);
							bundle.putStringArrayList("arrayPicture", pagerImage);
							bundle.putInt("position", 0);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedItem = position;

			// Turns the pager position into an image index, for example position 3001 with 3
			// images gives dot 1.
			int i = position % imageSource.size();
			for (int j = 0; j < indicator_imgs.size(); j++) {
				indicator_imgs.get(j).setBackgroundResource(R.drawable.pic_indicator);
			}
			indicator_imgs.get(i).setBackgroundResource(R.drawable.pic_indicator_focused);
		}
	}

	/**
	 * 填充店铺的数据 或者更新
	 * 
	 * @param shop
	 */
	private void initData(Shop shop) {
		// Runs once for the intent shop and again for the fetched details, so each block below
		// overwrites the earlier values or clears them first.
		if (shop != null) {
			String name = shop.getName();
			if (ValidateHelper.isNotEmptyString(name)) {
				tvShopName.setText(name);
				shopNameToMap = name;
			} else {
				tvShopName.setText("");
			}
			List<Picture> images = shop.getImages();
			fillImageBanner(images);
			List<String> serviceKinds = shop.getServiceKinds();
			// Both tag containers are emptied before filling, so the second call doesn't duplicate
			// tags; featureServer collects service, environment and product tags, each with its
			// own background.
			normServer.removeAllViews();
			featureServer.removeAllViews();
			if (ValidateHelper.isNotEmptyCollection(serviceKinds)) {
				for (String tag : serviceKinds) {
					TextView textView = new TextView(this);
					String text = "";
					// Maps the known service kind codes to display labels; any other code still
					// adds a tag, but with empty text.
					if (tag.equals("bath")) {
						text = "洗澡";
					} else if (tag.equals("style")) {
						text = "造型";
					} else if (tag.equals("spa")) {
						text = "SPA";
					} else if (tag.equals("scaling")) {
						text = "洁牙";
					}
					textView.setText(text);
					textView.setTextColor(getResources().getColor(
							R.color.font_white));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_shop_tag_server));
					normServer.addView(textView);
				}
			}
			List<String> serviceTags = shop.getServiceTags();
			if (ValidateHelper.isNotEmptyCollection(serviceTags)) {
				for(int i = 0;i < serviceTags.size();i++){
					String tags = serviceTags.get(i);
					TextView textView = new TextView(this);
					textView.setText(tags);
					textView.setTextColor(getResources().getColor(
							R.color.font_white));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_shop_tag_server));
					featureServer.addView(textView);
					
				}

			}
			List<String> environmentTags = shop.getEnvironmentTags();
			if (ValidateHelper.isNotEmptyCollection(environmentTags)) {
				for(int i = 0;i < environmentTags.size();i++){
					String tags = environmentTags.get(i);
					TextView textView = new TextView(this);
					textView.setText(tags);
					textView.setTextColor(getResources().getColor(
							R.color.font_white));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_shop_tag_environment));
					featureServer.addView(textView);
				}
			}

			List<String> productTags = shop.getProductTags();
			if (ValidateHelper.isNotEmptyCollection(productTags)) {
				for(int i = 0;i < productTags.size();i++){
					String tags = productTags.get(i);
					TextView textView = new TextView(this);
					textView.setText(tags);
					textView.setTextColor(getResources().getColor(
							R.color.font_white));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_shop_tag_product));
					featureServer.addView(textView);
				}
			}

			int orderCount = shop.getOrderCount();
			tvOrderCount.setText(orderCount + "");

			Address address = shop.getAddress();
			String district = "";
			String street = "";
			if (address != null) {
				district = address.getDistrict();
				street = address.getStreet();
			}
			// District and street are joined with no separator.
			tvShopAddress.setText(district + street);

			Rating rating = shop.getRating();
			if (rating != null) {
				double ratingCount = rating.getRatingCount();
				double rating3 = 0;
				double rating2 = 0;
				double rating1 = 0;
				RatingSummary summary = rating.getRatingSummary();
				if (summary != null) {
					rating3 = summary.getRating3();
					rating2 = summary.getRating2();
					rating1 = summary.getRating1();
				}

				// Counts are cast to int for display, for example a rating3 of 12.0 shows as "推荐
				// 12".
				rbEcmmend.setText("推荐 " + (int) rating3);
				rbSatisfaction.setText("还行 " + (int) rating2);
				rbWrong.setText("吐槽 " + (int) rating1);

				tvReviewCount.setText("用户评论（" + (int) (rating3 + rating2 + rating1) + "）");

				double ratio = 0;
				// Shows the share of recommend plus okay ratings in the total; for example rating3
				// 6, rating2 2 and ratingCount 10 give 80, which is formatted by reserveTiDecimals
				// with 0 as its second argument.
				if (rating3 + rating2 > 0) {
					ratio = (rating3 + rating2) / ratingCount * 100;
				}
				tvProportion.setText(reserveTiDecimals(ratio, 0) + "%");
			
			} else {
				tvProportion.setText("0%");
			}
			
			// Stored for both the distance calculation in onLocationChanged and the map screen
			// opened by mapListener.
			locationModel = shop.getLocation();
			final String telePhone = shop.getTelephone();
			if (ValidateHelper.isNotEmptyString(telePhone)) {
				tvServerPhone.setText(telePhone);
				// Tapping the number opens the dialer with it filled in through ACTION_DIAL.
				tvServerPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + telePhone));
						startActivity(intent);
					}
				});
			} else {
				tvServerPhone.setText("           ");
			}
			
			String openingHours = shop.getOpeningHours();
			if (ValidateHelper.isNotEmptyString(openingHours)) {
				tvServerTime.setText(openingHours);
			} else {
				tvServerTime.setText("");
			}
			
			Rating skillRating = shop.getSkillRating();
			if (skillRating != null) {
				double value = skillRating.getValue();
				tvMajor.setText(reserveTiDecimals(value, 0));
			} else {
				tvMajor.setText("0.0");
			}
			
			Rating mannerRating = shop.getMannerRating();
			if (mannerRating != null) {
				double value = mannerRating.getValue();
				tvServer.setText(reserveTiDecimals(value, 0));
			} else {
				tvServer.setText("0.0");
			}
			
		}
	}
	
    /** 请求店铺详情 */
    private void getShopDetails(){
    	// The request is skipped when the activity was started without a shop; shopid was already
    	// copied from intentShop in init.
    	if(intentShop != null){
    		UserCtl.getInstance().getShopDetailsByID(shopid, new ResponseObjectListener<Shop>() {

				@Override
				public void onSuccess(Shop t) {
					if (t != null) {
						// Fills the header again with the server copy; a null result leaves the
						// intent shop's data on screen.
						initData(t);
					}
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					showToast("获取数据失败");
				}
			});
    	}
    }


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_reviews_recommend:
			value = 3;
			break;
		case R.id.rb_reviews_satisfaction:
			value = 2;
			break;
		case R.id.rb_reviews_wrong:
			value = 1;
			break;
		default:
			break;
		}
		// Clears before reloading so reviews from the previous filter don't stay visible while the
		// new first page loads.
		clearList();
		getShopsReviewedData(0);

	}

	private void clearList() {
		datalist.clear();
	}

	private View.OnClickListener mapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the user's position, which is 0,0 before any location fix, along with the
			// shop's location model and name, to MapActivity.
			Bundle bundle = new Bundle();
			bundle.putDouble("lat_map", lat);
			bundle.putDouble("lon_map", lng);
			bundle.putSerializable("latlng", locationModel);
			bundle.putString("shop", shopNameToMap);
			startActivityByClass(MapActivity.class, bundle);
		}
	};
	
	/** 根据评论，获取店铺数据（推荐，还行，吐槽） 3:推荐 2：还行 1：吐槽 */
	private void getShopsReviewedData(final int skip){
		// skip is the offset into the server's review list: 0 replaces the list and a larger value
		// appends a page, as onBGARefreshLayoutBeginLoadingMore does with datalist.size().
		UserCtl.getInstance().getShopsReviewed(shopid, skip, value, new ResponseArrayListener<Review>() {

			@Override
			public void onSuccess(List<Review> list) {
				if(ValidateHelper.isNotEmptyCollection(list)){
					if (skip == 0) {
						datalist.clear();
					}
					datalist.addAll(list);

					stopLoad();
					adapter.update(datalist);
					// Resizes the ListView to the height of all its rows after each update.
					SelvomexHelper.setListViewHeightBasedOnChildren(listView);
				}else{
					// An empty first page clears the old reviews from the screen; an empty later
					// page only ends the loading animation and keeps what is already listed.
					if (skip == 0) {
						datalist.clear();
					adapter.update(datalist);
					}
					stopLoad();
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				// Failures only stop the refresh or load-more animation; the list keeps its
				// current contents.
				stopLoad();
			}
		});

	}

	/**
	 * 初始化GPS定位
	 */
	private void initGPS() {
		gpsRequest = TencentLocationRequest.create();
		gpsRequest.setRequestLevel(3);

		gpsManager = TencentLocationManager.getInstance(this);
		// Updates go to onLocationChanged on this activity; stopGPS removes them after the first
		// callback.
		gpsManager.requestLocationUpdates(gpsRequest, this);
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error,
			String reason) {
		// Any error hides the distance; a fix stores the user's position even when the shop's
		// location is not known yet.
		if (error == TencentLocation.ERROR_OK) {
			lat = tencentLocation.getLatitude();
			lng = tencentLocation.getLongitude();
			// 算距离
			if(locationModel != null){
				List<Double> location = locationModel.getCoordinates();
				if(ValidateHelper.isNotEmptyCollection(location)){
					// Coordinates are read as longitude at index 0 and latitude at index 1.
					double shopLat = location.get(1);
					double shopLng = location.get(0);
					double distance = SelvomexHelper.distanceOfTwoPoints(lat, lng, shopLat, shopLng);
					// The result is labelled as meters up to 1000 and converted to kilometers
					// above that; for example 2500 becomes 2.5 and shows as km.
					if(distance > 1000){
						distance = distance / 1000;
						tvDistance.setText(String.valueOf(reserveTiDecimals(distance, 2)) + " km");
					}else{
						tvDistance.setText(String.valueOf(reserveTiDecimals(distance, 2)) + " m");
					}
					tvDistance.setVisibility(View.VISIBLE);
				} else {
					tvDistance.setVisibility(View.GONE);
				}
			}
		} else {
			tvDistance.setVisibility(View.GONE);
		}
		// Stops updates after the first callback, whether or not it succeeded, so distance is
		// computed at most once per activity.
		stopGPS();
	}
	
	private void stopGPS(){
		gpsManager.removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
	
	  private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            // Ends both the pull-to-refresh and the load-more animations, whichever one is
	            // running, then redraws the list.
	            ptr.endRefreshing();
	            ptr.endLoadingMore();
	            adapter.notifyDataSetChanged();
	        }
	    };
	    
	    private void stopLoad(){
			// Queues the message instead of running the code directly, so the animations end on
			// the main thread after the current network callback returns.
			handler.sendEmptyMessageDelayed(0, 0);
	    }

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Pull-down reloads the first page with the current filter, which replaces datalist on
		// success.
		getShopsReviewedData(0);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Load-more starts only when some reviews are already listed, for example 10 loaded
		// reviews request skip 10; returning false tells the layout that no load began.
		boolean ret=false;
		if (ValidateHelper.isNotEmptyCollection(datalist)) {
			getShopsReviewedData(datalist.size());
			ret=true;
		}
		return ret;
	}
	
	
	 /**
	  * Drives the banner: message 1 starts the auto-advance thread, message 2 moves to the next
	  * page when there is more than one, and message 3 shows the pager and dots in place of the
	  * single header image.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message message) {
	            switch (message.what) {
	                case 1:
	                    mThread.start();
	                    break;
	                case 2:
	                    if(imageSource.size() > 1){
	                    	int position = selectedItem;
	                        viewPager.setCurrentItem(position + 1);
	                    }
	                case 3:
	                	if(imageSource.size() > 1){
	                		viewPager.setVisibility(View.VISIBLE);
	                    	IndicatorLayout.setVisibility(View.VISIBLE);
	                    	imageView.setVisibility(View.GONE);
	                	}
	                	break;
	            }
	        }
	    };
	    
	    
	    public class FixedSpeedScroller extends Scroller {
	        /**
	         * Forces every page scroll to take this many milliseconds, whatever duration the
	         * ViewPager asks for.
	         */
	        private int mDuration = 800;

	        public FixedSpeedScroller(Context context) {
	            super(context);
	        }

	        public FixedSpeedScroller(Context context, Interpolator interpolator) {
	            super(context, interpolator);
	        }

	        public FixedSpeedScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
	        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	            // Ignore received duration, use fixed one instead
	            super.startScroll(startX, startY, dx, dy, mDuration);
	        }

	        @Override
	        public void startScroll(int startX, int startY, int dx, int dy) {
	            // Ignore received duration, use fixed one instead
	            super.startScroll(startX, startY, dx, dy, mDuration);
	        }
	    }


	/**
	 * Ignores the category and shows the banner one second later through message 3, which only
	 * switches views when more than one image was loaded.
	 */
	@Override
	public void onSelectedCategory(Integer category) {
		// 延迟1秒显示banner
		mHandler.sendEmptyMessageDelayed(3, 1000);
	}

}
