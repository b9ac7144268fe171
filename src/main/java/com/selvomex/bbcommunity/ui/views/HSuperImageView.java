package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Sticker on the photo-editing canvas: a drawable that can be moved, scaled, rotated and closed
 * (see HSuperView). It first shows at a third of the canvas width. A sticker of type 0 also
 * holds a text drawn across its middle, set through setInputText; a double tap on any sticker is
 * passed to onHSImageDoubleClick.
 */
public class HSuperImageView extends HSuperView {

	private final Drawable drawable;
	private final int hsivType;
	private final float contentWidth, contentHeight;
	private int hsivId;
	private String inputText = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param drawable
	 *            drawable resource of the sticker
	 * @param hsivType
	 *            0 for a sticker that holds a text
	 * @param w
	 *            width of the canvas the sticker goes on
	 */
	public HSuperImageView(Context context, int drawable, int hsivType, int w) {
		super(context, w);
		this.drawable = context.getResources().getDrawable(drawable);
		this.hsivType = hsivType;
		// Drawables with no size of their own (colours, shapes) are given a square of a third of
		// the canvas.
		float side = w > 0 ? w / 3f : 100;
		contentWidth = this.drawable.getIntrinsicWidth() > 0 ? this.drawable.getIntrinsicWidth() : side;
		contentHeight = this.drawable.getIntrinsicHeight() > 0 ? this.drawable.getIntrinsicHeight() : side;
		// The bounds are set once at the origin, because drawContent draws in content coordinates.
		this.drawable.setBounds(0, 0, (int) contentWidth, (int) contentHeight);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getHsivType() {
		return hsivType;
	}

	public void setHSIVId(int hsivId) {
		this.hsivId = hsivId;
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
		invalidate();
	}

	@Override
	protected float getContentWidth() {
		return contentWidth;
	}

	@Override
	protected float getContentHeight() {
		return contentHeight;
	}

	@Override
	protected float getInitialScale() {
		// With a 900 px canvas and 150 px content, the scale is 2 and the sticker shows 300 px
		// wide. Without a canvas width it keeps its own size.
		return canvasWidth > 0 ? canvasWidth / 3f / contentWidth : 1f;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		drawable.draw(canvas);
		if (hsivType == 0 && inputText != null && inputText.length() > 0) {
			// A fifth of the sticker's height, made smaller when the text is wider than 80% of it.
			float size = contentHeight / 5f;
			textPaint.setTextSize(size);
			float textWidth = textPaint.measureText(inputText);
			if (textWidth > contentWidth * 0.8f) {
				textPaint.setTextSize(size * contentWidth * 0.8f / textWidth);
			}
			// ascent is negative, so this baseline puts the middle of the text on the middle of
			// the sticker.
			float y = contentHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
			canvas.drawText(inputText, contentWidth / 2f, y, textPaint);
		}
	}

	@Override
	protected void onDoubleTap() {
		if (callback != null) {
			callback.onHSImageDoubleClick(this);
		}
	}
}
