package com.selvomex.bbcommunity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Captures what an activity's window shows, below the status bar.
 */
public class ScreenShot {

	/**
	 * Draws the window's decor view into a new bitmap and cuts off the status bar at the top.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			// Not laid out yet: fall back to the screen size.
			width = activity.getResources().getDisplayMetrics().widthPixels;
			height = activity.getResources().getDisplayMetrics().heightPixels;
		}
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Drawing the decor view draws the whole window, status bar area included.
		view.draw(new Canvas(full));

		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = frame.top;
		// With no bar, or a frame outside the bitmap, the uncut bitmap is returned.
		if (statusBarHeight <= 0 || statusBarHeight >= height) {
			return full;
		}
		Bitmap shot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
		// createBitmap may hand back the source itself, which must not be recycled then.
		if (shot != full) {
			full.recycle();
		}
		return shot;
	}
}
