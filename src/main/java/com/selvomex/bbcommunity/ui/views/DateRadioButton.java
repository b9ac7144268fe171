/*
 * A radio button that, once given a week string, paints it over the normal button drawing in a
 * fixed dimension-resource size and an optional color resource. setWeekStr and setWeekColor store
 * their value and invalidate, and each onDraw recomputes the text position from the current size.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class DateRadioButton extends RadioButton {

	private String week;
	private float textSize;
	private float viewWidth;
	private float viewHeight;
	private float  textY;
	/**
	 * Holds a color resource id, not a color value; the default 0 leaves the paint at its default
	 * black.
	 */
	private int textClor;

	public DateRadioButton(Context context) {
		super(context);
	}

	public DateRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ValidateHelper.isNotEmptyString(week)) {
			textSize = getTextSize();
			viewHeight = getHeight();
			// Half the width; the text starts at viewWidth - viewWidth / 3, a third of the full
			// width, so a 300 px button gives viewWidth 150 and x 100.
			viewWidth = getWidth() / 2;
			calculateLociation();
			Paint paint = new Paint();
			paint.setTextSize(getResources().getDimension(
					R.dimen.x20));
			paint.setAntiAlias(true);
			if (textClor > 0) {
				paint.setColor(getResources().getColor(textClor));
			}
			ViewGroup.LayoutParams params = getLayoutParams();
			boolean resize = params.height != 160;
			if (resize) {
				params.height = 160;
				setLayoutParams(params);
			}
			canvas.drawText(week, viewWidth - viewWidth / 3, textY, paint);
			// setWidth and setLayoutParams inside onDraw request a new layout only while the height
			// is not yet set.
			if (resize) {
				setWidth(getWidth() * 2);
			}
		}
	}

	public void setWeekStr(String week) {
		// Null or empty strings are ignored, so the week text cannot be cleared through this
		// setter.
		if (ValidateHelper.isNotEmptyString(week)) {
			this.week = week;
			invalidate();
		}
	}

	private void calculateLociation() {
		textY = viewHeight / 2 + getFontHeight(textSize);
	}
	
	public void setWeekColor(int clor){
		this.textClor = clor;
		invalidate();
	}
	
	public int getFontHeight(float fontSize){
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Font box height from top to descent, rounded up, plus 2 px; textY adds it to half the
		// view height, putting the baseline below the center.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
}
