/*
 * A navigation radio button that overlays red markers on its normal drawing: a count, shown only
 * when above zero, and a dot while setHasNew(true) holds. Each setter invalidates so the change
 * repaints.
 */
package com.selvomex.bbcommunity.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class NavRadioButton extends RadioButton {

	private boolean hasNew;
	private int count;

	public NavRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavRadioButton(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getMeasuredWidth();
		TextPaint tp = new TextPaint();
		tp.setTextSize(20);
		tp.setAntiAlias(true);
		tp.setColor(Color.RED);
		Rect bounds = new Rect();
		String str = "";
		if (count > 0) {
			str = String.valueOf(count);
		}
		tp.getTextBounds(str, 0, str.length(), bounds);
		// Baseline sits at the text's own height; x is three text widths from the right, so a 10
		// px wide "5" on a 200 px button starts at 170.
		canvas.drawText(str, w - bounds.width() * 3, bounds.height(), tp);
		if (hasNew) {
			canvas.drawCircle(getWidth() / 2 + 20, 18, 9, tp);
		}
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
		invalidate();
	}
}
