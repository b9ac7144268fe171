/*
 * Lets a SketchPadView report touch-down, touch-up and its own destruction to a listener.
 */
package com.selvomex.bbcommunity.ui.views.brushwork;

import android.view.MotionEvent;

public interface ISketchPadCallback {
	public abstract void onTouchUp(SketchPadView view, MotionEvent event);
	public abstract void onTouchDown(SketchPadView view, MotionEvent event);
	public abstract void onDestroy(SketchPadView view);
}
