package com.selvomex.bbcommunity.ui.views.bgapull;

import android.content.Context;

import com.selvomex.bbcommunity.ui.views.bgapull.impl.BGABBHeader;

/**
 * The refresh header under the name its callers use: the app's own BGABBHeader, whose header
 * spins the GifView.
 */
public class BGANormalRefreshViewHolder extends BGABBHeader {

	/**
	 * Passes both arguments to BGABBHeader unchanged; nothing else differs.
	 */
	public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		super(context, isLoadingMoreEnabled);
	}
}
