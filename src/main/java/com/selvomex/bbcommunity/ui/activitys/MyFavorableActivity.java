/*
 * Shows a two-tab pager of coupon lists under a sliding tab strip, reusing the home fragment
 * layout. resultDefault builds the tab titles. MyPagerAdapter reads those titles and creates a
 * DiscountsFragment for each page. Each fragment receives its tab index as the "id" argument.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.fragments.DiscountsFragment;
import com.selvomex.bbcommunity.ui.views.navviewpager.PagerSlidingTabStrip;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class MyFavorableActivity extends BaseActivity {

	private List<String> listTitle = null;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("优惠劵");
		setBaseContentView(R.layout.fragment_home);

		// resultDefault must fill listTitle before the emptiness check. Because it always adds two
		// titles, the pager set-up always runs.
		resultDefault();
		if (ValidateHelper.isNotEmptyCollection(listTitle)) {
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_home);
			viewPager = (ViewPager) findViewById(R.id.viewPager_home);

			// With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			tabs.setViewPager(viewPager);
			viewPager.setCurrentItem(0);
			
		}

	

	}

	/**
	 * 默认的两个标签标题
	 */
	private List<String> resultDefault() {
		listTitle = new ArrayList<String>();
		listTitle.add("我的优惠劵");
		listTitle.add("附近的优惠劵");
		return listTitle;
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position always lies within 0..getCount()-1, and getCount never exceeds the list
			// size, so the lookup stays in range.
			return listTitle.get(position);
		}

		@Override
		public int getCount() {
			// 最多显示两块
			return listTitle.size() > 2 ? 2 : listTitle.size();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			DiscountsFragment discountsFragment = null;
			// Only positions 0 and 1 exist because getCount caps at 2. Any other position would
			// return null.
			switch (position) {
			case 0:
				discountsFragment = new DiscountsFragment();
				bundle.putInt("id", 0);
				discountsFragment.setArguments(bundle);
				break;
			case 1:
				discountsFragment = new DiscountsFragment();
				bundle.putInt("id", 1);
				discountsFragment.setArguments(bundle);
				break;
			}
			return discountsFragment;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate its fragments whenever the adapter
			// is notified of a change, instead of keeping the old ones.
			return POSITION_NONE;
		}
	}
}
