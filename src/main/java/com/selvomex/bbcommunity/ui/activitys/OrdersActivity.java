/*
 * Shows the user's orders on two swipeable tabs, linked to a PagerSlidingTabStrip. Both tabs are
 * UnPayFragment instances, told apart by an "id" argument of 0 for unpaid and 1 for paid.
 * resultDefault must fill listTitle before the pager adapter is attached, because the adapter
 * reads titles and the page count from it.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.fragments.UnPayFragment;
import com.selvomex.bbcommunity.ui.views.navviewpager.PagerSlidingTabStrip;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity {
	private UnPayFragment payFragment, unPayyFragment;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private List<String> listTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("订单");
		setBaseContentView(R.layout.fragment_home);

		resultDefault();
		// resultDefault always adds two titles, so this branch is always taken.
		if (ValidateHelper.isNotEmptyCollection(listTitle)) {
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_home);
			viewPager = (ViewPager) findViewById(R.id.viewPager_home);
			// A limit of 2 keeps both tab pages alive while the user swipes between them.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			tabs.setViewPager(viewPager);
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 默认数据
	 */
	private List<String> resultDefault() {
		listTitle = new ArrayList<String>();
		listTitle.add("未支付");
		listTitle.add("已支付");

		return listTitle;
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listTitle.get(position);
		}

		@Override
		public int getCount() {
			// The count is capped at 2, because getItem builds pages only for positions 0 and 1.
			return listTitle.size() <= 2 ? listTitle.size() : 2;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				// Each fragment is created once and cached in a field with its "id" argument.
				// Later calls for the same position return the cached instance.
				if (payFragment == null) {
					payFragment = new UnPayFragment();
					bundle.putInt("id", 0);
					payFragment.setArguments(bundle);
				}
				return payFragment;
			case 1:
				if (unPayyFragment == null) {
					unPayyFragment = new UnPayFragment();
					bundle.putInt("id", 1);
					unPayyFragment.setArguments(bundle);
				}
				return unPayyFragment;
			default:
				break;
			}
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed whenever the
			// adapter is notified.
			return POSITION_NONE;
		}

	}
}
