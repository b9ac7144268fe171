/*
 * Splits the view's height into 27 equal slots, one per entry of letters. onDraw paints each
 * letter centred in its slot, and dispatchTouchEvent maps the finger's y to a slot index. The two
 * share the field choose: a touch sets it and calls invalidate, and onDraw then draws that slot
 * bold in blue. The listener and the text view are both optional, may be set in any order, and are
 * checked for null before each use.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z index bar (with "#" for the rest). Touching or sliding over it reports the letter
 * under the finger once per change, highlights it and shows it in the given text view until the
 * finger lifts.
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the touched letter, or -1. */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view that shows the touched letter large while the finger is down.
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// For a bar 540 pixels tall, each of the 27 slots is 20 pixels.
		float singleHeight = 1f * height / letters.length;
		paint.setAntiAlias(true);
		// The text is 80% of a slot, capped at 14dp. With 20-pixel slots at density 2 that is
		// min(16, 28) = 16 pixels.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// This puts the glyph's vertical centre on the slot's centre. Ascent is negative, so
			// subtracting half of descent plus ascent moves the baseline down.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int oldChoose = choose;
		// The value is truncated to a slot index. With a height of 540, y = 250 gives 250 / 540 *
		// 27 = 12.5, so slot 12 ("M"). A finger far enough above or below the bar gives an index
		// outside 0..26, which the check below ignores, so the last chosen letter stays.
		int c = (int) (event.getY() / getHeight() * letters.length);

		// Returning true keeps the rest of the gesture with this view.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// The listener fires only when the slot changes, so sliding within one letter does not
		// repeat the call.
		if (oldChoose != c && c >= 0 && c < letters.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
