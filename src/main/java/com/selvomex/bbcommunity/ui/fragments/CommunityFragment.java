/*
 * Hosts three tabs in a ViewPager joined to a PagerSlidingTabStrip: a moments page, the school
 * page and a favorites page. onCreateView inflates the layout and sets the tab titles. The pager
 * and strip are wired in a handler message posted from there, so that work runs after the view is
 * returned. Each tab's fragment is kept in a field and built once per instance, and the school tab
 * receives a channel id argument.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.views.navviewpager.PagerSlidingTabStrip;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

	private HomeActivity activity;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private List<String> listTitle = new ArrayList<String>();
	/**
	 * Held per instance like BBSchoolFragment's view; detached from any old parent before it is
	 * re-inflated.
	 */
	private View view;
	private BBMomentFragment momentFragment;
	private BBSchoolFragment schoolFragment;
	private FavoriteFragment favoriteFragment;
	private List<Category> categoriesList;
	private List<String> ListId = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((HomeActivity) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_home, container, false);

		listTitle = new ArrayList<String>();
		listTitle.add(getResources().getString(R.string.some_baba));
		listTitle.add(getResources().getString(R.string.college_baba));
		listTitle.add(getResources().getString(R.string.sharon_baba));

		// Posting the setup runs it after onCreateView returns; the handler ignores msg.what and
		// wires the tabs whenever the title list is non-empty.
		handler.sendEmptyMessageDelayed(0, 0);

		return view;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (ValidateHelper.isNotEmptyCollection(listTitle)) {
				tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_home);
				viewPager = (ViewPager) view.findViewById(R.id.viewPager_home);
				// A limit of 3 keeps every tab page alive while another is shown.
				viewPager.setOffscreenPageLimit(3);
				viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

				tabs.setViewPager(viewPager);
				viewPager.setCurrentItem(0);
			}
		};
	};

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
			// Capped at 3 because getItem builds only positions 0 to 2; with 3 titles this returns
			// 3.
			return listTitle.size() <= 3 ? listTitle.size(): 3;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				if (momentFragment == null) {
					momentFragment = new BBMomentFragment();
				}
				fragment = momentFragment;
				break;
			case 1:
				if (schoolFragment == null) {
					schoolFragment = new BBSchoolFragment();
					// The school tab gets a fixed channel id under "channelId", which
					// BBSchoolFragment reads in onAttach; the bundle is attached only when that
					// fragment is first built.
					bundle.putString("channelId", "554afd1f764ef66120ccbc3a".toString());
					schoolFragment.setArguments(bundle);
				}
				fragment = schoolFragment;
				break;
			case 2:
				if (favoriteFragment == null) {
					favoriteFragment = new FavoriteFragment();
				}
				fragment = favoriteFragment;
			}

			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
	/**
	 * Switches to the first tab; viewPager is assigned only once the setup message has run, and
	 * only activity is checked here.
	 */
	public void setFirstTabClick(){
		if(activity!=null){
			viewPager.setCurrentItem(0);
		}
	}
}
