/*
 * A bare custom view, built only from code, that draws a fixed string with a red anti-aliased
 * stroke paint set up once in the constructor.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

public class FollowView extends View {

	private String content = "dfsfsdffds";
	private Paint paint;
	private TextPaint tp;

	public FollowView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		tp = new TextPaint(paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(content, 0, 0, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The switch has no cases, so every touch event goes to the default View handling.
		switch (event.getAction()) {
		}
		return super.onTouchEvent(event);
	}

	private int l;
	private int t;
	private int vw;
	private int vh;
}
