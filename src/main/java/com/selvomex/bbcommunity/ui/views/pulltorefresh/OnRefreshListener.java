/*
 * Callback invoked when the user triggers a refresh.
 */
package com.selvomex.bbcommunity.ui.views.pulltorefresh;

public interface OnRefreshListener {
    public abstract void onRefresh();
}
