/*
 * Callback asking for more items to be loaded.
 */
package com.selvomex.bbcommunity.ui.views.pulltorefresh;

public interface OnLoadListener {
	public abstract void onLoadMore();
}
