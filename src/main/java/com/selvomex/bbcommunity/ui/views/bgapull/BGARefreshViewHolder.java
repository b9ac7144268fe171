package com.selvomex.bbcommunity.ui.views.bgapull;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Supplies the views of a {@link BGARefreshLayout} and follows its states: the pull-down header
 * comes from the subclass, the load-more footer (a spinner with a status text) from here when
 * load-more is enabled.
 */
public abstract class BGARefreshViewHolder {

	protected Context mContext;
	/**
	 * Whether the layout may load more when its content reaches the end.
	 */
	protected boolean mIsLoadingMoreEnabled;
	protected View mLoadMoreFooterView;
	protected TextView mFooterStatusTv;
	/**
	 * This is the footer text while loading; changeToLoadingMore sets it again each time.
	 */
	protected String mLodingMoreText = "加载中...";

	public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		mContext = context;
		mIsLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	public boolean isLoadingMoreEnabled() {
		return mIsLoadingMoreEnabled;
	}

	/**
	 * The footer shown while more is loading, made once; null when load-more is disabled.
	 */
	public View getLoadMoreFooterView() {
		// With load-more disabled there is no footer, and the layout adds none.
		if (!mIsLoadingMoreEnabled) {
			return null;
		}
		// Built once and then reused, so a later setRefreshViewHolder receives the same view; the
		// layout detaches it before adding it again.
		if (mLoadMoreFooterView == null) {
			// The footer is at least 50dp tall. At density 2 that is 100 pixels, and the text sits
			// 20 pixels to the right of the spinner.
			int height = (int) (50 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout footer = new LinearLayout(mContext);
			footer.setOrientation(LinearLayout.HORIZONTAL);
			footer.setGravity(Gravity.CENTER);
			footer.setMinimumHeight(height);
			ProgressBar progress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
			footer.addView(progress);
			mFooterStatusTv = new TextView(mContext);
			mFooterStatusTv.setText(mLodingMoreText);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = height / 5;
			footer.addView(mFooterStatusTv, params);
			mLoadMoreFooterView = footer;
		}
		return mLoadMoreFooterView;
	}

	/**
	 * Called when the layout starts loading more.
	 */
	public void changeToLoadingMore() {
		// Null until the footer has been built.
		if (mFooterStatusTv != null) {
			mFooterStatusTv.setText(mLodingMoreText);
		}
	}

	/**
	 * Called when the layout ends loading more.
	 */
	public void onEndLoadingMore() {
	}

	/**
	 * The header view shown above the content while pulling and refreshing.
	 */
	public abstract View getRefreshHeaderView();

	/**
	 * Called on every move of a pull.
	 *
	 * @param scale         how far the header has come in, from 0 (hidden) to 1 (fully shown)
	 * @param moveYDistance the finger's distance from where the pull began, in pixels
	 */
	public abstract void handleScale(float scale, int moveYDistance);

	/** The header is hidden and nothing is going on. */
	public abstract void changeToIdle();

	/** Pulled, but not far enough that releasing would refresh. */
	public abstract void changeToPullDown();

	/** Pulled far enough that releasing refreshes. */
	public abstract void changeToReleaseRefresh();

	/** Released: the refresh is running. */
	public abstract void changeToRefreshing();

	/** The refresh has ended. */
	public abstract void onEndRefreshing();
}
