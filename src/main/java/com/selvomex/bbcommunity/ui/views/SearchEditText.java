package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field of the sign-in, profile and photo-editing forms; it behaves as a plain EditText.
 */
public class SearchEditText extends EditText {

	/**
	 * All three constructors only pass through, so XML attributes and styles apply as they do on
	 * an EditText.
	 */
	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
