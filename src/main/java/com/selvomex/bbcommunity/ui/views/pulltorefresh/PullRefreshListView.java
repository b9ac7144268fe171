/*
 * Fits a ListView into the generic pull-to-refresh base. It creates the list, registers the base
 * as its scroll listener, and reports whether the list is at its top and whether the last item is
 * visible.
 */
package com.selvomex.bbcommunity.ui.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullRefreshListView extends PullRefreshBase<ListView> {

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isTop() {
        View firstChild = mContentView.getChildAt(0);
        // An empty list counts as the top; otherwise position 0 must be first visible and not
        // scrolled above the list's top.
        return firstChild == null || mContentView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= mContentView.getTop();
    }

    @Override
    protected boolean isShowFooterView() {
        // For example, with 10 items the footer shows only when the last visible position is 9.
        return mContentView != null && mContentView.getAdapter() != null && mContentView.getLastVisiblePosition() == mContentView.getAdapter().getCount() - 1;
    }

    @Override
    protected void initContentView() {
        mContentView = new ListView(getContext());
        mContentView.setOnScrollListener(this);
    }
}
