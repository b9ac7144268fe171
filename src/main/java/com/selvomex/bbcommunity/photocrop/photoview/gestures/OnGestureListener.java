package com.selvomex.bbcommunity.photocrop.photoview.gestures;

/**
 * Receives the gestures a GestureDetector recognises. All values are floats taken from the touch
 * events.
 */
public interface OnGestureListener {

	/**
	 * 缩放
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	void onScale(float scaleFactor, float focusX, float focusY);

	/**
	 * 滑动
	 * @param dx
	 * @param dy
	 */
	void onDrag(float dx, float dy);

	/**
	 *滑动放手
	 * @param startX
	 * @param startY
	 * @param velocityX
	 * @param velocityY
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);
}
