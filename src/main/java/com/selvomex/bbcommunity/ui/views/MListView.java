package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some screens give the full-height list: it is {@link YListView}, which already lays
 * out every row so the list can sit inside a ScrollView.
 */
public class MListView extends YListView {

	/**
	 * Only the one- and two-argument constructors are passed on to YListView.
	 */
	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
