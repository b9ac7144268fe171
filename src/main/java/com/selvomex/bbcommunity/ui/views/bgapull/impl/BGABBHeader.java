/*
 * Supplies the pull-to-refresh header view and prepares two rotation animations. The constructor
 * builds the animations, and the header layout with its spinning GIF is inflated on the first
 * request and reused after that. Most state callbacks do nothing: pull-down sets the down
 * animation to 150 ms, and ending a refresh sets it to 0.
 */
package com.selvomex.bbcommunity.ui.views.bgapull.impl;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.ant.liao.GifView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.views.bgapull.BGARefreshViewHolder;

/**
 * 下拉刷新头
 * 
 */
public class BGABBHeader extends BGARefreshViewHolder {

	private RotateAnimation mUpAnim;
	private RotateAnimation mDownAnim;
	private View view;
	private GifView mHeaderProgressBar;
	private Context context;

	public BGABBHeader(Context context, boolean isLoadingMoreEnabled) {
		super(context, isLoadingMoreEnabled);
		this.context = context;
		// The animations must exist before any state callback changes mDownAnim's duration.
		initAnimation();
	}

	private void initAnimation() {
		// Turns about the view's own centre (0.5, 0.5 of its size), and fillAfter holds the final
		// angle.
		mUpAnim = new RotateAnimation(0, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mUpAnim.setDuration(150);
		mUpAnim.setFillAfter(true);

		// Its duration is not set here; changeToPullDown and onEndRefreshing set it.
		mDownAnim = new RotateAnimation(-180f, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mDownAnim.setFillAfter(true);
	}

	@Override
	public View getRefreshHeaderView() {
        // The view is cached, so repeated calls return the same instance and the GIF is loaded
        // only once.
        if (view==null){
            view =  View.inflate(context, R.layout.xlistview_header, null);
            mHeaderProgressBar = (GifView)view.findViewById(R.id.xlistview_header_progressbar);
        
            mHeaderProgressBar.setGifImage(R.drawable.juhua);
            mHeaderProgressBar.setGifImageType(GifView.GifImageType.COVER);
            
        }
		return view;
	}

	@Override
	public void handleScale(float scale, int moveYDistance) {
	}

	@Override
	public void changeToIdle() {
	}

	@Override
	public void changeToPullDown() {
		mDownAnim.setDuration(150);
	}

	@Override
	public void changeToReleaseRefresh() {
	}

	@Override
	public void changeToRefreshing() {
	}
	
	@Override
	public void onEndRefreshing() {	
		mDownAnim.setDuration(0);
	}
}
