package com.selvomex.bbcommunity.ui.views.bgapull;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Plain header: a status text that follows the pull, with a spinner while refreshing.
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

	private View mRefreshHeaderView;
	private TextView mHeaderStatusTv;
	private ProgressBar mHeaderProgressBar;
	private String mPullDownRefreshText = "下拉刷新";
	private String mReleaseRefreshText = "释放更新";
	private String mRefreshingText = "加载中...";

	public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		super(context, isLoadingMoreEnabled);
	}

	@Override
	public View getRefreshHeaderView() {
		if (mRefreshHeaderView == null) {
			int height = (int) (60 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout header = new LinearLayout(mContext);
			header.setOrientation(LinearLayout.HORIZONTAL);
			header.setGravity(Gravity.CENTER);
			header.setMinimumHeight(height);
			mHeaderProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
			mHeaderProgressBar.setVisibility(View.GONE);
			header.addView(mHeaderProgressBar);
			mHeaderStatusTv = new TextView(mContext);
			mHeaderStatusTv.setText(mPullDownRefreshText);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = height / 6;
			header.addView(mHeaderStatusTv, params);
			mRefreshHeaderView = header;
		}
		return mRefreshHeaderView;
	}

	@Override
	public void handleScale(float scale, int moveYDistance) {
	}

	@Override
	public void changeToIdle() {
		mHeaderStatusTv.setText(mPullDownRefreshText);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void changeToPullDown() {
		mHeaderStatusTv.setText(mPullDownRefreshText);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void changeToReleaseRefresh() {
		mHeaderStatusTv.setText(mReleaseRefreshText);
	}

	@Override
	public void changeToRefreshing() {
		mHeaderStatusTv.setText(mRefreshingText);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEndRefreshing() {
		mHeaderStatusTv.setText(mPullDownRefreshText);
		mHeaderProgressBar.setVisibility(View.GONE);
	}
}
