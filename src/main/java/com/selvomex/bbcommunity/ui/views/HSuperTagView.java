package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * Tag on the photo-editing canvas: its text on a dark rounded label with a white dot at the
 * left, moved, scaled, rotated and closed like a sticker (see HSuperView). A tag wider than 80%
 * of the canvas first shows scaled down to that width.
 */
public class HSuperTagView extends HSuperView {

	private final String content;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bgRect = new RectF();
	private final float padding, dotRadius, contentWidth, contentHeight;

	/**
	 * @param content
	 *            text of the tag
	 * @param w
	 *            width of the canvas the tag goes on
	 */
	public HSuperTagView(Context context, String content, int w) {
		super(context, w);
		this.content = content == null ? "" : content;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		// Black with alpha 0x99, so the photo shows through the label.
		bgPaint.setColor(0x99000000);
		padding = textPaint.getTextSize() / 2f;
		dotRadius = textPaint.getTextSize() / 4f;
		// At 14sp on density 2 the text is 28 px. That gives padding 14, dot radius 7 and height
		// 56.
		contentHeight = textPaint.getTextSize() + padding * 2;
		// Padding, dot, padding, text, padding. With 28 px text the width is 56 plus the text
		// width.
		contentWidth = padding * 3 + dotRadius * 2 + textPaint.measureText(this.content);
		bgRect.set(0, 0, contentWidth, contentHeight);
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
		float max = canvasWidth * 0.8f;
		// A tag is only ever shrunk, never enlarged. Without a canvas width it keeps its size.
		return canvasWidth > 0 && contentWidth > max ? max / contentWidth : 1f;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// A corner radius of half the height gives round ends.
		float r = contentHeight / 2f;
		canvas.drawRoundRect(bgRect, r, r, bgPaint);
		// The dot is drawn with the white text paint.
		canvas.drawCircle(padding + dotRadius, r, dotRadius, textPaint);
		// This baseline centres the text vertically, because ascent is negative.
		float y = r - (textPaint.ascent() + textPaint.descent()) / 2f;
		canvas.drawText(content, padding * 2 + dotRadius * 2, y, textPaint);
	}
}
