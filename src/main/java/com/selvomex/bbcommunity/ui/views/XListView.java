package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose screens answer refresh and load-more through {@link IXListViewListener}. Its
 * first row is the refresh header, so the screens' item positions count from 1.
 */
public class XListView extends ListView {

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// This is an empty header that cannot be selected. As a header it takes position 0, so
		// adapter items count from 1 in click callbacks.
		addHeaderView(new View(context), null, false);
	}

	/**
	 * Refresh and load-more callbacks of a list screen.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
