/*
 * Shows a channel's category list under a banner carousel, with pull-down refresh and pull-up
 * load-more. The list is first filled from cache in onCreateView. It is then reloaded from the
 * server each time the fragment becomes visible, through message 1 on handler reaching
 * getCategroyDate. Banners are requested from init; with two or more, fillBannerImage builds one
 * pager page per banner and rebuilds the indicator dots. It then starts a background thread that
 * posts message 2 to mHandler every 4 seconds to advance the pager, while isScrolling is true
 * between onResume and onPause. Two handlers keep the work apart: handler ends refreshes and
 * reloads, and mHandler drives the carousel.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.DataCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Banner;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.adapter.ActivityBannerAdapter;
import com.selvomex.bbcommunity.ui.adapter.HomeBaBaAdapter;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BBSchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, CallbacksListener {

	private HomeActivity activity;
	@SuppressWarnings("unused")
	private int selectedItem = 0;
	/**
	 * True only between onResume and onPause; the auto-advance thread posts a page step only while
	 * this is set, so a paused screen keeps its page.
	 */
	private boolean isScrolling = false;
	private ActivityBannerAdapter adapter;
	private ViewPager viewPager;
	private Thread mThread;
	private LinearLayout IndicatorLayout;
	/**
	 * Pages of the carousel; init seeds one placeholder, fillBannerImage clears and refills it,
	 * and initIndicator builds one dot per entry, so the two lists stay the same length.
	 */
	private ArrayList<SimpleDraweeView> imageSource = new ArrayList<SimpleDraweeView>();
	@SuppressWarnings("unused")
	private ArrayList<View> dots = null;
	@SuppressWarnings("unused")
	private int pageCount = 4;
	/**
	 * Read from the "channelId" argument, or "" when there are no arguments; getCategroyDate sends
	 * no request while it is empty.
	 */
	private String categorieId;
	/**
	 * Shared with listAdapter; a footer refresh appends to it, and a header refresh or visibility
	 * reload replaces it with the response list.
	 */
	private List<Category> categories = new ArrayList<Category>();
	private HomeBaBaAdapter listAdapter;
	private ListView listView;
	/**
	 * Held per fragment instance; the old view is detached from its parent before a new one is
	 * inflated.
	 */
	private View view;
	private PullToRefreshView pullToRefreshView;
	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();
	private ImageView defaultImage;
	private List<Banner> banners;
	/**
	 * Ensures the auto-advance thread is created and started at most once per fragment instance,
	 * even if banners are filled again.
	 */
	private boolean IsPlay = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((HomeActivity) activity);
		this.categorieId = getArguments() == null ? "" : getArguments().getString("channelId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is reused across onCreateView calls, so it is detached from any previous parent
		// before being replaced.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_scholl, null);
		defaultImage = (ImageView) view.findViewById(R.id.iv_scholl_image);
		defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.school_refresh_list);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		IndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_school_Indicator);
		listView = (ListView) view.findViewById(R.id.lv_fragment_scholl_listview);

		// The cache is read only while the list is empty, so a re-created view keeps categories
		// already loaded from the server.
		if (ValidateHelper.isEmptyCollection(categories)) {
			String string = DataCtl.getCategoriesListByCache(categorieId);
			List<Category> temp = (List<Category>) JSONHelper.strToList(string, Category.class);
			if (ValidateHelper.isNotEmptyCollection(temp)) {
				categories.addAll(temp);
			}
		}
		listAdapter = new HomeBaBaAdapter(activity, this.categories, false);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		init(view);
		return view;
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Message 1 falls to handler's default branch, which reloads the first page; posting it,
		// even with zero delay, runs the load after the current callback returns.
		handler.sendEmptyMessageDelayed(1, 0);

	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
		handler.sendEmptyMessageDelayed(1, 0);

	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A Thread can be started only once; message 1 is posted to mHandler only from
				// fillBannerImage inside its IsPlay guard.
				mThread.start();
				break;

			// Posted by the auto-advance thread; moving to selectedItem + 1 steps one page past
			// the one onPageSelected last recorded.
			case 2:
				if (imageSource.size() > 1) {
					viewPager.setCurrentItem(selectedItem + 1);
				}
			// Posted one second after onSelectedCategory; the pager and dots replace the static
			// default image only when there are at least two pages.
			case 3:
				if (imageSource.size() > 1) {
					viewPager.setVisibility(View.VISIBLE);
					IndicatorLayout.setVisibility(View.VISIBLE);
					defaultImage.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};

	/**
	 * Message 0 ends both the header and footer refresh animations; any other message reloads the
	 * first page of categories.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;

			default:
				getCategroyDate(false, 0);
				break;

			}
		}
	};

	/**
	 * Builds one 10 by 10 dot with a 10 pixel left margin per page, the first one focused; it must
	 * run after imageSource changes, because onPageSelected indexes these dots by page position.
	 */
	private void initIndicator() {

		// 清除所有的图片
		indicator_imgs.clear();
		IndicatorLayout.removeAllViews();
		for (int i = 0; i < imageSource.size(); i++) {
			ImageView imgView = new ImageView(activity);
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

	private void init(View view) {
		// A single placeholder page gives the pager content before any banner response arrives.
		int[] ints = { R.drawable.default_banner };
		imageSource = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < ints.length; i++) {
			SimpleDraweeView image = new SimpleDraweeView(activity);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, R.dimen.y300);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
			imageSource.add(image);
		}
		initIndicator();
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		// 设置滚动速度
		Field mScroller;
		// Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection, so page
		// changes animate over 800 ms; if the lookup or assignment throws, the exception is
		// dropped and the default scroller stays.
		try {
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		adapter = new ActivityBannerAdapter(imageSource, this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Banners are requested only after the adapter and listener are attached, since
		// fillBannerImage updates the adapter and moves the pager.
		getBanner();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Skip equals the count already loaded; with 20 categories shown, the next request starts
		// at offset 20 and its results are appended.
		getCategroyDate(true, categories.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getCategroyDate(false, 0);
	}

	@Override
	public void onSelectedCategory(Integer id) {
		mHandler.sendEmptyMessageDelayed(3, 1000);
	}

	/**
	 * Maps a pager position to a dot by modulus: with 3 banners, position 3001 gives 3001 % 3 = 1,
	 * so the second dot is focused and the rest are reset.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int i) {
			selectedItem = i;
			int newPosition = i % imageSource.size();

			for (int j = 0; j < indicator_imgs.size(); j++) {
				indicator_imgs.get(j).setBackgroundResource(R.drawable.pic_indicator);
			}
			indicator_imgs.get(newPosition).setBackgroundResource(R.drawable.pic_indicator_focused);
		}

		public void onPageScrollStateChanged(int i) {
		}

		public void onPageScrolled(int i, float f, int pixels) {
		}
	}

	/**
	 * Forces every scroll started through either startScroll overload to last mDuration (800 ms),
	 * whatever duration the caller passes.
	 */
	public class FixedSpeedScroller extends Scroller {

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		private int mDuration = 800;

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// 使用固定的mDuration
			// 而不是调用者传递的duration
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	private void getBanner() {
		// With two or more banners, the pager is filled; with exactly one, its image goes into the
		// static defaultImage instead; with none, or on failure, the placeholder stays.
		UserCtl.getInstance().getBanner(false, new ResponseArrayListener<Banner>() {

			@Override
			public void onSuccess(List<Banner> t) {
				if (ValidateHelper.isNotEmptyCollection(t)) {
					if (t.size() > 1) {
						fillBannerImage(t);
					} else {
						Banner banner = t.get(0);
						if (banner != null) {
							defaultImage.setImageURI(Uri.parse(banner.getImage().getUrl()));
						}
					}

				}

			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
			}
		});
	}

	/**
	 * Works in two passes: first one placeholder page per banner, then each non-null banner's
	 * image URL and click handler, which opens the banner through HomeActivity.
	 */
	private void fillBannerImage(List<Banner> t) {
		if (ValidateHelper.isNotEmptyCollection(t)) {
			this.banners = t;
			imageSource.clear();
			for (int i = 0; i < t.size(); i++) {
				SimpleDraweeView image = new SimpleDraweeView(activity);
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, R.dimen.y300);
				image.setLayoutParams(params);
				image.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
				imageSource.add(image);
			}
			for (int i = 0; i < t.size(); i++) {
				final Banner banner = t.get(i);
				// A null entry keeps its placeholder page and gets no click handler.
				if (banner != null) {
					imageSource.get(i).setImageURI(Uri.parse(banner.getImage().getUrl()));
					imageSource.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.onClickBannner(activity, banner, banner.getTitle());
						}
					});
				}
			}
			adapter.update(imageSource);
			initIndicator();
			if (imageSource.size() > 1) {
				// Starting at size × 1000 keeps position % size at 0, so the first banner and
				// first dot line up: 3 banners give item 3000, and 3000 % 3 = 0.
				viewPager.setCurrentItem((imageSource.size()) * 1000);
			}
			if (!IsPlay) {
				IsPlay = true;
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							// Loops until interrupted; onDestroy interrupts the thread, so sleep
							// throws InterruptedException and run returns.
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
				// The start is deferred one second through mHandler's message 1, so the thread
				// begins on the main thread's schedule.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending carousel messages keeps queued page steps and start requests from
		// running after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
			imageSource = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isScrolling = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		isScrolling = false;

	}

	/**
	 * isPager true appends a page at offset skip; otherwise the categories field is replaced by
	 * the response list. An empty response leaves the list unchanged. Success ends the refresh
	 * animation at once, failure one second later.
	 */
	public void getCategroyDate(final boolean isPager, int skip) {
		if (ValidateHelper.isNotEmptyString(categorieId)) {
			UserCtl.getInstance().getCategoriesById(categorieId, skip, new ResponseArrayListener<Category>() {

				@Override
				public void onSuccess(List<Category> t) {
					handler.sendEmptyMessage(0);
					if (ValidateHelper.isNotEmptyCollection(t)) {
						if (isPager) {
							categories.addAll(t);
						} else {
							categories.clear();
							categories = t;
						}
						listAdapter.update(categories);
					}
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					stopRefresh();
				}
			});
		}
	}

	private void stopRefresh() {
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens VoteActivity with the tapped category stored under the "categroie" key; a null
		// item opens nothing.
		Category data = (Category) listAdapter.getItem(position);
		if (data != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("categroie", data);
			activity.startActivityByClass(VoteActivity.class, bundle);
		}
	}
}
