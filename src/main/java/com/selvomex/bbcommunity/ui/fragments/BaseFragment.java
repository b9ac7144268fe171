package com.selvomex.bbcommunity.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's fragments. It tells a fragment when the user first sees it and when he sees
 * it again, so pages of a ViewPager load their data only once they come into view.
 */
public class BaseFragment extends Fragment {

	/**
	 * A fragment counts as seen until a pager marks it as an off-screen page.
	 */
	private boolean isUserVisible = true;
	/**
	 * Set once onActivityCreated has run, so the view exists when the hooks are called.
	 */
	private boolean isPrepared;
	/**
	 * onFirstUserVisible fires once per instance. A view rebuilt later gets onUserVisible instead.
	 */
	private boolean isFirstVisible = true;
	private boolean isFirstResume = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		// A fragment not held in a pager never gets setMenuVisibility(false), so it reports its
		// first visit here.
		if (isUserVisible) {
			dispatchUserVisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onActivityCreated, which has already reported the visit.
		if (isFirstResume) {
			isFirstResume = false;
			return;
		}
		// Coming back to the screen counts as another visit only for the page in view whose view
		// exists.
		if (isUserVisible && isPrepared) {
			onUserVisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Visibility changes while the view is gone are only recorded; the next onActivityCreated
		// reports them.
		isPrepared = false;
	}

	/**
	 * The support library's pager adapters mark the page in view with setMenuVisibility(true) and
	 * the other pages with false; in this version they do not call setUserVisibleHint, so the
	 * page's visibility is taken from here.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Only a change from hidden to shown counts, so repeated true calls do nothing. If this
		// runs before the view exists, onActivityCreated reports the visit instead.
		boolean becameVisible = menuVisible && !isUserVisible;
		isUserVisible = menuVisible;
		if (becameVisible && isPrepared) {
			dispatchUserVisible();
		}
	}

	private void dispatchUserVisible() {
		if (isFirstVisible) {
			isFirstVisible = false;
			onFirstUserVisible();
		} else {
			onUserVisible();
		}
	}

	/**
	 * Called the first time the user sees this fragment, after its view has been created.
	 */
	public void onFirstUserVisible() {
	}

	/**
	 * Called each later time the fragment comes into view again, or resumes while in view.
	 */
	public void onUserVisible() {
	}

	/**
	 * This support library version has no child fragment manager; child fragments are hosted by
	 * the manager that holds this fragment, in containers inside this fragment's view.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}
}
