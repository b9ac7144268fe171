/*
 * A thin ExtendLinearLayout subclass that only forwards its three constructors to the parent and
 * adds no behaviour of its own.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;

public class SubscribePetInfoView extends ExtendLinearLayout{
	
	public SubscribePetInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SubscribePetInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SubscribePetInfoView(Context context) {
		super(context);
	}
	
	private void initView() {
		
	}

}
